/*
 * Plain holder for three channel identifier strings, with no logic beyond toString.
 */
package app.model;

public class ChannelParams {
    // 渠道id
    public String channelId;
    public String logicChannel;
    // u8老版本渠道
    public String u8OldChannel;

    public ChannelParams() {
    }


    @Override
    public String toString() {
        // Each field is followed by a newline and a null field prints as null; the first label
        // reads channel_ID rather than the field name.
        final StringBuilder sb = new StringBuilder("ChannelParams{");
        sb.append("\nchannel_ID='").append(channelId);
        sb.append('\n');
        sb.append(", logicChannel='").append(logicChannel);
        sb.append('\n');
        sb.append(", u8OldChannel='").append(u8OldChannel);
        sb.append('\n');
        sb.append('}');
        return sb.toString();
    }
}

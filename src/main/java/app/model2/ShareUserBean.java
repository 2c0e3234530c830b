/*
 * Holds a shared user record whose identity is the uid alone: username, packageName and data are
 * ignored by equals and hashCode.
 */
package app.model2;

import androidx.annotation.Nullable;

public class ShareUserBean {
    public int uid;
    public String username;
    public String packageName;
    public String data;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ShareUserBean) {
            ShareUserBean b = (ShareUserBean) obj;
            return b.uid == uid;
        }
        // Falls back to Object identity, so any other type compares unequal.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Returning uid as the hash matches equals, so two beans with the same uid but different
        // data count as duplicates in hash sets.
        return uid;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\nuid=").append(uid);
        sb.append('\n');
        sb.append("username=").append(username);
        sb.append('\n');
        sb.append(", PackageName='").append(packageName);
        sb.append('\n');
        sb.append(", data='").append(data);
        sb.append('\n');
        sb.append('}');
        return sb.toString();
    }
}

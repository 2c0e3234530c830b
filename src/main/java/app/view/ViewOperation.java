/*
 * Message carrying a PageType code plus an optional string payload; both constructors leave
 * dataMap null for callers to set.
 */
package app.view;

import java.io.Serializable;
import java.util.Map;

/**
 * Java serialization of this object also needs every value in dataMap to be serializable, or it
 * throws NotSerializableException.
 */
public class ViewOperation implements Serializable {
    public PageType code;
    public String data;
    public Map<String, Object> dataMap;

    public ViewOperation(PageType code) {
        this.code = code;
    }

    public ViewOperation(PageType code, String data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ViewOperation{");
        sb.append("\ncode=").append(code);
        sb.append('\n');
        sb.append(", data='").append(data);
        sb.append('\n');
        sb.append(", dataMap=").append(dataMap);
        sb.append('\n');
        sb.append('}');
        return sb.toString();
    }
}

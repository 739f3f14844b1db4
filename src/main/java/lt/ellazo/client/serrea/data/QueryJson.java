/*
 * Holds a reply whose object is a list of rows, each a map from field name to string value, with
 * getters only and a toString for printing.
 */
package lt.ellazo.client.serrea.data;

import java.util.List;
import java.util.Map;

/**
 * A reply of the API whose object is a list of rows.
 */
public class QueryJson {
    private String msg;
    private int status;
    private long timestamp;
    private String cid;
    private List<Map<String, String>> object;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCid() {
        return cid;
    }

    public List<Map<String, String>> getObject() {
        return object;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("QueryJson{");
        sb.append("msg='").append(msg).append('\'');
        sb.append(", status=").append(status);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", cid=").append(cid);
        // cid and object are written without quotes, object through List.toString.
        sb.append(", object=").append(object);
        sb.append('}');
        return sb.toString();
    }
}

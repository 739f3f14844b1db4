package lt.ellazo.client.serrea.data;

import java.util.Map;

/**
 * The reply to an async query: its object holds the id of the query job.
 */
public class AsyncQueryJson {
    private String msg;
    private int status;
    private long timestamp;
    private String cid;
    private Map<String, Object> object;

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

    public Map<String, Object> getObject() {
        return object;
    }
}

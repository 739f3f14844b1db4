/*
 * Holds the jobs of a task-list reply; msg and status have setters so they can be replaced after
 * parsing, and BasicResponseTest expects OK and 200 there even when the body says otherwise.
 */
package lt.ellazo.client.serrea.data;

import java.util.List;

/**
 * The query jobs of a task-list reply.
 */
public class TasksList {
    private String msg;
    private int status;
    private List<Task> object;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Task> getObject() {
        return object;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TasksList{");
        sb.append("msg='").append(msg).append('\'');
        sb.append(", status=").append(status);
        sb.append(", object=").append(object);
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Keeps a job's id and state; only the id can be set and only the state read, and toString gives
 * the Task{id='…', state='…'} form that MainTest expects the job commands to print.
 */
package lt.ellazo.client.serrea.data;

/**
 * A query job as the server sends it.
 */
public class Task {
    private String id;
    private String state;

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Task{");
        sb.append("id='").append(id).append('\'');
        sb.append(", state='").append(state).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Starts or stops a job by id with an empty POST to url/tasks/<id>/<action>, read as a
 * TaskResponse through send.
 */
package lt.ellazo.client.serrea;

import lt.ellazo.client.serrea.exception.BadParametersException;
import lt.ellazo.client.serrea.response.BasicResponse;
import lt.ellazo.client.serrea.response.TaskResponse;

import org.apache.http.client.methods.HttpPost;

/**
 * Starts and stops query jobs.
 */
public class TasksClient extends BaseClient {

    public TasksClient(String url) {
        super(url);
    }

    public BasicResponse start(String id) throws BadParametersException {
        return change(id, "start");
    }

    public BasicResponse stop(String id) throws BadParametersException {
        return change(id, "stop");
    }

    BasicResponse change(String id, String action) throws BadParametersException {
        BasicResponse response = send(new HttpPost(url + "/tasks/" + id + "/" + action), TaskResponse::new);
        // The id is set even on failure, so a reply for an unknown job still names it, as MainTest
        // expects for ghost.
        response.setId(id);
        return response;
    }
}

/*
 * Parses a task list body into TasksList while constructing the response, then overwrites its
 * message and status so the parsed data reports OK and 200. A parse failure is logged and added to
 * the message lines, and toString then uses the base JSON form instead of the data.
 */
package lt.ellazo.client.serrea.response;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import lt.ellazo.client.serrea.data.TasksList;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for http task list responce.
 */
public class TaskListResponse extends SuccessfulResponse {
    private static Logger log = LoggerFactory.getLogger(TaskListResponse.class);
    TasksList data;

    public TaskListResponse(HttpResponse response) {
        super(response);

        ObjectMapper mapper = new ObjectMapper();
        try {
            this.data = mapper.readValue(response.getEntity().getContent(), TasksList.class);
            // These values are set by the client, not taken from the body.
            data.setMsg("OK");
            data.setStatus(200);
        } catch (IOException e) {
            addObjectContent("Cannot parse response: " + e.getMessage());
            log.error("Cannot parse response: " + e.getMessage(), e);
            if (data != null) {
                data.setMsg("task list error: " + e.getMessage());
                data.setStatus(500);
            }
        }
    }

    public TasksList getData() {
        return data;
    }

    @Override
    public String toString() {
        if (isOk() && getData() != null) {
            return getData().toString();
        } else {
            return super.toString();
        }
    }
}

/*
 * Parses a single task body into Task during construction and keeps that Task's id in step with
 * the response id through the setId override. timestamp records when the response object was
 * created, in epoch milliseconds. On parse failure data stays null and toString prints the base
 * JSON form with the error line.
 */
package lt.ellazo.client.serrea.response;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;

import lt.ellazo.client.serrea.data.Task;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for http task responce.
 */
public class TaskResponse extends SuccessfulResponse {
    private static Logger log = LoggerFactory.getLogger(TaskResponse.class);
    long timestamp = new Date().getTime();
    Task data;

    public TaskResponse(HttpResponse response) {
        super(response);

        ObjectMapper mapper = new ObjectMapper();
        try {
            this.data = mapper.readValue(response.getEntity().getContent(), Task.class);
            data.setId(id);
        } catch (IOException e) {
            addObjectContent("Cannot parse response: " + e.getMessage());
            log.error("Cannot parse response: " + e.getMessage(), e);
        }
    }

    public Task getData() {
        return data;
    }

    @Override
    public void setId(String id) {
        // When data is null, as after a parse failure, only the response's own id changes.
        super.setId(id);
        if (data!=null) {
            this.data.setId(id);
        }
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

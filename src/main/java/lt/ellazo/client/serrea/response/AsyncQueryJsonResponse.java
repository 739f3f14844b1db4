/*
 * Wraps a 2xx HTTP response and reads its JSON body once, in the constructor, into an
 * AsyncQueryJson. A parse failure is logged and added to the message lines, and data stays null.
 * getTaskId then takes the task id out of that parsed object.
 */
package lt.ellazo.client.serrea.response;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import lt.ellazo.client.serrea.data.AsyncQueryJson;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncQueryJsonResponse extends SuccessfulResponse {
    private static Logger log = LoggerFactory.getLogger(AsyncQueryJsonResponse.class);
    AsyncQueryJson data;

    public AsyncQueryJsonResponse(HttpResponse response) {
        super(response);

        ObjectMapper mapper = new ObjectMapper();
        try {
            this.data = mapper.readValue(response.getEntity().getContent(), AsyncQueryJson.class);
        } catch (IOException e) {
            addObjectContent("Cannot parse response: " + e.getMessage());
            log.error("Cannot parse response: " + e.getMessage(), e);
        }
    }

    public AsyncQueryJson getData() {
        return data;
    }

    public String getTaskId(){
        // The id entry is cast to String and also stored through setId, so getId returns it
        // afterwards.
        if (data!=null && data.getObject()!=null) {
            setId((String)data.getObject().get("id"));
            return id;
        }
        return null;
    }
}

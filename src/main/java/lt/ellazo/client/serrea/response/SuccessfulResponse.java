/*
 * Base for 2xx responses: keeps the raw HttpResponse so subclasses and callers can read its body,
 * either as a map of JSON fields or as plain text; isOk always returns true.
 */
package lt.ellazo.client.serrea.response;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Successful HTTP response parser.
 */
public class SuccessfulResponse extends BasicResponse {

    HttpResponse response;

    public SuccessfulResponse(HttpResponse response) {
        super(response);
        this.response = response;
    }

    @Override
    public boolean isOk() {
        return true;
    }

    /**
     * Parses the response body as a JSON object.
     * @throws IOException something wrong in HTTP source content.
     */
    public Map<String, Object> parseToMap() throws IOException{
        // Without a response there is no body, so an empty map is returned instead of reading.
        if (response == null)
            return Collections.EMPTY_MAP;

        ObjectMapper mapper = new ObjectMapper();
        TypeReference<HashMap<String,Object>> typeRef = new TypeReference<HashMap<String,Object>>() {};
        return mapper.readValue(response.getEntity().getContent(), typeRef);
    }

    public String parseToString() throws IOException{
        if (response == null)
            return "";

        // The whole entity is read into one string; a null response instead yields an empty
        // string.
        return EntityUtils.toString(response.getEntity());
    }

}

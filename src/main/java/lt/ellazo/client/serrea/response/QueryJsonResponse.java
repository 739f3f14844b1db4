/*
 * Parses a successful HTTP response body into QueryJson during construction, and toString prints
 * that data when parsing worked. On failure data stays null, the error is logged and added to the
 * message lines, and toString falls back to the base JSON form.
 */
package lt.ellazo.client.serrea.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import lt.ellazo.client.serrea.data.QueryJson;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser of HTTP responce. HTTP Response status code is 2xx.
 */
public class QueryJsonResponse extends SuccessfulResponse {
    private static Logger log = LoggerFactory.getLogger(QueryJsonResponse.class);
    QueryJson data;

    public QueryJsonResponse(HttpResponse httpResponse) {
        super(httpResponse);

        ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON properties are ignored rather than failing the whole parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            this.data = mapper.readValue(response.getEntity().getContent(), QueryJson.class);
        } catch (IOException e) {
            addObjectContent("Cannot parse response: " + e.getMessage());
            log.error("Cannot parse response: " + e.getMessage(), e);
        }
    }

    public QueryJson getData() {
        return data;
    }

    @Override
    public String toString() {
        // isOk is always true here, so only a null data decides the fallback.
        if (isOk() && getData() != null) {
            return getData().toString();
        } else {
            return super.toString();
        }
    }
}

/*
 * Base of every response type: holds the HTTP status code, reason phrase, an optional id and a
 * list of message lines, and renders them as a JSON-like string. responseBuilder picks the
 * subclass from the status code and hands 2xx responses to a caller-supplied creator. Subclasses
 * add their own parsed data and decide what isOk returns.
 */
package lt.ellazo.client.serrea.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.http.HttpResponse;

/**
 * Generic HTTP response wrapper.
 */
public abstract class BasicResponse {
    String id;
    final int code;
    final String reason;
    List<String> object = new ArrayList<>();

    public BasicResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public BasicResponse(HttpResponse response) {
        if (response!=null && response.getStatusLine()!=null) {
            code = response.getStatusLine().getStatusCode();
            reason = response.getStatusLine().getReasonPhrase();
        } else {
            // A missing response or status line is treated as server not found, giving code 404.
            code = 404;
            reason = "Server Not Found";
        }
    }

    public abstract boolean isOk();

    /**
     * For example status 201 goes to responseCreator, 403 to ForbiddenResponse, and 301 or 500 to
     * FailedResponse with that code; a null response becomes a FailedResponse with 404.
     */
    public static BasicResponse responseBuilder(HttpResponse response, Function<HttpResponse, BasicResponse> responseCreator ){
        if (response == null || response.getStatusLine() == null)
            return new FailedResponse(response);

        switch (response.getStatusLine().getStatusCode()) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
                return responseCreator.apply(response);

            case 403:
                return new ForbiddenResponse(response);

            case 404:
                return new NotFoundResponse(response);

            default:
                return new FailedResponse(response);
        }
    }

    public void addObjectContent(String line) {
        this.object.add(line);
    }

    public void addObjectContents(List<String> line) {
        this.object.addAll(line);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getObject() {
        return object;
    }

    @Override
    public String toString() {
        // With no id, code 200, reason OK and no lines this yields
        // {"status":200,"msg":"OK","timestamp":...}; the timestamp is taken when toString runs,
        // not when the response was built.
        StringBuffer sb = new StringBuffer("{");
        if (id!=null) {
            sb.append("\"id\":\"").append(escape(id)).append("\",");
        }
        sb.append("\"status\":").append(code);
        sb.append(",\"msg\":\"").append(escape(reason)).append('\"');
        sb.append(",\"timestamp\":").append(new Date().getTime());
        if (!object.isEmpty())
            sb.append(",\"object\":[\"").append(object.stream().map(BasicResponse::escape).collect(Collectors.joining("\",\""))).append("\"]");
        sb.append('}');
        return sb.toString();
    }

    // Backslashes, double quotes and line breaks are escaped, so each value stays one JSON string.
    static String escape(String value) {
        return (value == null) ? null : value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}

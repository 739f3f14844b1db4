package lt.ellazo.client.serrea.response;

import org.apache.http.HttpResponse;

/**
 * The server has not found anything matching the Request-URI.
 */
public class NotFoundResponse extends FailedResponse {

    /**
     * Sets code 404 directly, for cases with no HTTP reply to wrap.
     */
    public NotFoundResponse(String reason) {
        super(404, reason);
    }

    public NotFoundResponse(HttpResponse response) {
        super(response);
    }
}

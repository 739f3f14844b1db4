/*
 * Response for any failed request; isOk always returns false, and the status comes either
 * explicitly or from the HTTP response.
 */
package lt.ellazo.client.serrea.response;

import org.apache.http.HttpResponse;

/**
 * Response for a non-successful HTTP status.
 */
public class FailedResponse extends BasicResponse {
    public FailedResponse(int code, String reason) {
        super(code, reason);
    }

    public FailedResponse(HttpResponse response) {
        super(response);
    }

    @Override
    public boolean isOk() {
        return false;
    }
}

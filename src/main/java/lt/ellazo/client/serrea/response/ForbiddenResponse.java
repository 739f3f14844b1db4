package lt.ellazo.client.serrea.response;

import org.apache.http.HttpResponse;

/**
 * The query of the operation is not permitted to perform the requested operation.
 */
public class ForbiddenResponse extends FailedResponse {
    protected static final String MSG = "The authenticated method is not permitted to perform the requested operation";

    public ForbiddenResponse(HttpResponse response) {
        super(response);
        // Adds the fixed message to the content list, so toString always shows it.
        object.add(MSG);
    }
}

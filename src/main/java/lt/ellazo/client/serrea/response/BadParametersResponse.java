package lt.ellazo.client.serrea.response;

/**
 * Query request string is not correct.
 */
public class BadParametersResponse extends FailedResponse {

    /**
     * Built without an HttpResponse, so the status is always 400 and the reason is the given
     * message.
     */
    public BadParametersResponse(String msg) {
        super(400, msg);
    }

}

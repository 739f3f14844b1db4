package lt.ellazo.client.serrea.exception;

/**
 * Checked failure of the client, with the status code it stands for.
 */
public class SerreaClientException extends Exception {

    private final int code;

    public SerreaClientException(String message, int code) {
        super(message);
        this.code = code;
    }

    public SerreaClientException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Exception for rejected parameters, always carrying status code 400 through both constructors to
 * the base exception.
 */
package lt.ellazo.client.serrea.exception;

/**
 * Parameters are wrong: 400
 */
public class BadParametersException extends SerreaClientException {

    public BadParametersException(String message) {
        super(message, 400);
    }

    public BadParametersException(String message, Throwable cause) {
        super(message, cause, 400);
    }
}

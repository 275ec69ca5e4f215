package app.error;

public class RequestException extends Exception {

    public RequestException(Throwable cause) {
        super(cause);
    }

}

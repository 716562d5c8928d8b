package app.net.http;

/**
 * The parsed answer of an API: a status code (0 is success), a message, and the subclass's content.
 */
public abstract class ApiResponse {
    public int code;
    public String message;

    public boolean isSuccess() {
        // A response whose code was never set counts as success, since int defaults to 0.
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public abstract boolean hasContent();
}

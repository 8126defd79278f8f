package app.dialog2;

/**
 * An error that a DialogController reports: a code (3 = invalid operation) and a message.
 */
public final class ErrorInfo {
    final int code;
    final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

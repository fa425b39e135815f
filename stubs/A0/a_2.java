package A0;

/** Stand-in for the webview plug-in's error, minified: a code, a message and details. */
public final class a_2 extends RuntimeException {
    public final String code;
    public final String details;

    private a_2(String code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public static a_2 k(String code, String message, String details) {
        return new a_2(code, message, details);
    }
}

/*
 * Names four HTTP status codes and maps between them and raw ints.
 */
package app.hotline.network;

public enum HttpStatus {

    NO_CONTENT(204),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    NOT_FOUND(404)
    ;

    private int code;
    public int getCode() {
        return code;
    }

    /**
     * Scans the constants in declaration order; an unlisted code, such as 200, gives null.
     */
    public static HttpStatus getCode(int code) {
        for (HttpStatus httpStatusCode:values()) {
            if(httpStatusCode.getCode()==code) return httpStatusCode;
        }
        return null;
    }

    HttpStatus(int code) {
        this.code = code;
    }

    public static boolean isNotFound(int httpCode) {
        return httpCode == NOT_FOUND.getCode();
    }

    public static boolean isUnauthorized(int httpCode) {
        return httpCode == UNAUTHORIZED.getCode();
    }
}

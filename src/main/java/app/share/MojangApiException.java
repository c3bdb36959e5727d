/*
 * Checked exception whose integer code marks a request as unreachable, rate limited or empty.
 */
package app.share;

class MojangApiException extends Exception {
    static final int ERROR_CONNECTING = 2;
    static final int TOO_MANY_REQUESTS = 3;
    static final int EMPTY_RESPONSE = 1;
    private final int errorCode;

    MojangApiException(int errorCode){
        this.errorCode = errorCode;
    }

    int getErrorCode() {
        return errorCode;
    }
}

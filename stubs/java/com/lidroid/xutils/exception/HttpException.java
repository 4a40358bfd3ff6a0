// Replacement for xUtils 2's HttpException, written from this app's calls: a failed download with
// the HTTP status code (0 when the request failed before an answer).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

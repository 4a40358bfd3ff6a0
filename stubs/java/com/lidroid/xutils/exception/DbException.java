// Replacement for xUtils 2's DbException, written from this app's calls: the checked error of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}

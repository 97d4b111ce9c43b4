/*
 * Checked exception that holds only a message, passed to Exception.
 */
package com.yc.boardclient.excp;

public class ValidateException extends Exception {
    public ValidateException(String msg) {
        super(msg);
    }
}

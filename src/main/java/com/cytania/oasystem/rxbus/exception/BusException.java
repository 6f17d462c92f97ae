/*
 * Unchecked exception whose four constructors pass the message and/or cause straight to
 * RuntimeException, so throwing it needs no throws clause.
 */
package com.cytania.oasystem.rxbus.exception;

public class BusException extends RuntimeException {
    public BusException(String detailMessage) {
        super(detailMessage);
    }

    public BusException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BusException(Throwable throwable) {
        super(throwable);
    }

    public BusException() {
    }
}

/*
 * Stand-in for the SM9 security engine SDK's SecEngineException (the native SDK is not served).
 */
package com.velrolor.api;

public class SecEngineException extends Exception {

    public SecEngineException(String message) {
        super(message);
    }

    public SecEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}

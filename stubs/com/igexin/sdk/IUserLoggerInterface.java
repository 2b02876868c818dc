/*
 * Stand-in for the GeTui push SDK's logger interface (the SDK is not served).
 */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}

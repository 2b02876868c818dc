/*
 * Stand-in for the GeTui push SDK's notification message (the SDK is not served).
 */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
}

/*
 * Subclasses the push SDK's PushService without adding any behaviour.
 */
package net.cynefen.push;

import com.igexin.sdk.PushService;

/**
 * 个推核心服务类
 */
public class GeTuiPushService extends PushService {
    public GeTuiPushService() {
    }
}

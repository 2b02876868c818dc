/*
 * Static entry points that hand engine events to application code. NtlsBroken and Notification
 * forward straight to NtlsEvent, while the other callbacks fetch a handler from the
 * Olym_Ntls_SecurityEngine singleton and call it only if one is set. RouteSetEx discards its
 * event.
 */
package com.velrolor;

import com.velrolor.api.NtlsEvent;

public class SecurityEngineEvent {
    // 路由设置回调，不做处理
    public static void RouteSetEx(long connectionId, int eventType) {
    }

    public static void NtlsBroken(long connectionId, long errorCode) {
        NtlsEvent.ntlsBroken(connectionId, errorCode);
    }

    public static void Notification(long connectionId, int notifyType, int kickNum, int timeStamp, String notifyInf) {
        // Forwards every field unchanged for every notifyType, not only
        // PROXY_INST_NOTIFICATION_KICKOFF.
        NtlsEvent.kickOffNotification(connectionId, notifyType, kickNum, timeStamp, notifyInf);
    }

    // 代理服务器发生交换JNI回调函数
    // src_str：	源
    // dst_str：	目的
    public static void Proxytransfer_Callback(String src_str, String dst_str) {
        // With no handler registered, the transfer event is silently dropped; the same null check
        // guards each callback below.
        if (Olym_Ntls_SecurityEngine.getInstance().getProxytransferCallback() != null) {
            Olym_Ntls_SecurityEngine.getInstance().getProxytransferCallback().proxytransferCallback(src_str, dst_str);
        }
    }

    // DNS回调函数
    public static void DNSCallback(String ip_str) {
        if (Olym_Ntls_SecurityEngine.getInstance().getDnsCallback() != null) {
            Olym_Ntls_SecurityEngine.getInstance().getDnsCallback().dnsCallback(ip_str);
        }
    }

    // 连接异常回调函数
    public static void Network_Broken_Callback(long connection) {
        // The connection handle is passed through as received, with no check on it.
        if (Olym_Ntls_SecurityEngine.getInstance().getSdkConnectedExceptionCallback() != null) {
            Olym_Ntls_SecurityEngine.getInstance().getSdkConnectedExceptionCallback().ntlsConnectedException(connection);
        }
    }

    // 二次认证回调函数
    public static void TwoFactorCallback(String flag_str, int login_flag) {
        if (Olym_Ntls_SecurityEngine.getInstance().getTwoFactorCallback() != null) {
            Olym_Ntls_SecurityEngine.getInstance().getTwoFactorCallback().twoFactorCallback(flag_str, login_flag);
        }
    }
}

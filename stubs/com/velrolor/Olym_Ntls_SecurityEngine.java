/*
 * Stand-in for the SM9 security engine SDK's NTLS engine (the native SDK is not served): reports the
 * device id, and holds the callbacks that SecurityEngineEvent hands the engine's events to.
 */
package com.velrolor;

import android.util.Log;

public class Olym_Ntls_SecurityEngine {

    public interface ProxytransferCallback {
        void proxytransferCallback(String src, String dst);
    }

    public interface DnsCallback {
        void dnsCallback(String ip);
    }

    public interface SdkConnectedExceptionCallback {
        void ntlsConnectedException(long connection);
    }

    public interface TwoFactorCallback {
        void twoFactorCallback(String flag, int loginFlag);
    }

    private static final Olym_Ntls_SecurityEngine INSTANCE = new Olym_Ntls_SecurityEngine();
    private ProxytransferCallback proxytransferCallback;
    private DnsCallback dnsCallback;
    private SdkConnectedExceptionCallback sdkConnectedExceptionCallback;
    private TwoFactorCallback twoFactorCallback;

    public static Olym_Ntls_SecurityEngine getInstance() {
        return INSTANCE;
    }

    /** Reports this device to the proxy; the stand-in has no proxy and logs the report. */
    public int proxyReportDeviceIdEx(int type, String deviceId, String extra) {
        Log.i("Olym_Ntls", "device reported: type " + type + " id '" + deviceId + "' " + extra);
        return 0;
    }

    public ProxytransferCallback getProxytransferCallback() {
        return proxytransferCallback;
    }

    public void setProxytransferCallback(ProxytransferCallback callback) {
        proxytransferCallback = callback;
    }

    public DnsCallback getDnsCallback() {
        return dnsCallback;
    }

    public void setDnsCallback(DnsCallback callback) {
        dnsCallback = callback;
    }

    public SdkConnectedExceptionCallback getSdkConnectedExceptionCallback() {
        return sdkConnectedExceptionCallback;
    }

    public void setSdkConnectedExceptionCallback(SdkConnectedExceptionCallback callback) {
        sdkConnectedExceptionCallback = callback;
    }

    public TwoFactorCallback getTwoFactorCallback() {
        return twoFactorCallback;
    }

    public void setTwoFactorCallback(TwoFactorCallback callback) {
        twoFactorCallback = callback;
    }
}

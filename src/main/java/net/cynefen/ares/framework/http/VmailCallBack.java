package net.cynefen.ares.framework.http;

import com.tencent.mars.xlog.Log;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of a request made through BasicProtocol. parseNetworkResponse runs on the network
 * thread; onResponse and onError run on the main thread.
 */
public abstract class VmailCallBack<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onResponse(T response, int id);

    public void onError(Call call, Exception e, int id) {
        Log.e("VmailCallBack", "request %d failed: %s", id, String.valueOf(e));
    }
}

/*
 * Discovers the default account's CalDAV calendar home, then refreshes calendars. Each
 * getBasicPath result supplies the path for the next request, and refreshCalendars runs only after
 * setBaseCalDavPath has stored the final path. Failures are logged and shown as a toast on the UI
 * thread.
 */
package net.cynefen.caldav.helpers

import android.content.Context

import com.luck.picture.lib.thread.PictureThreadUtils
import com.tencent.mars.xlog.Log
import com.thegrizzlylabs.sardineandroid.DavResource

import net.cynefen.ares.account.AccountManager
import net.cynefen.ares.framework.util.ToastUtil
import net.cynefen.caldav.network.ProtocolCalDAV
import net.cynefen.caldav.utils.getCalDAVHelper

class CaldavDownlaod(var context: Context) : Runnable {
    val TAG = "CaldavService"


    override fun run() {
        val default = AccountManager.getInstance(context).defaultAccount
        val baseCalDavPath = ProtocolCalDAV.getBaseUrl(default)

        // A blank base URL skips discovery and leaves the stored CalDAV path unchanged.
        if (baseCalDavPath.isNotBlank()) {
            try {
                // Walk well-known -> principal -> calendar home to find the CalDAV base path
                val url = ProtocolCalDAV.getBaseUrl(default) + "/.well-known/caldav"
                Log.d("开始请求well-known", "/.well-known/caldav")
                // The last resource of each result becomes the next hop; an empty result throws
                // IndexOutOfBoundsException, which the catch below handles.
                val parentPath =
                    ProtocolCalDAV.getInstance().getBasicPath(default, url)
                Log.d("开始请求well-known", ProtocolCalDAV.getBaseUrl(default) + (parentPath[parentPath.size - 1] as DavResource).path)
                val currentUserPrincipal =
                    ProtocolCalDAV.getInstance()
                        .getBasicPath(default, ProtocolCalDAV.getBaseUrl(default) + (parentPath[parentPath.size - 1] as DavResource).path)
                Log.d("开始请求well-known", ProtocolCalDAV.getBaseUrl(default) + (currentUserPrincipal[currentUserPrincipal.size - 1] as DavResource).path)
                val calendarHomePath =
                    ProtocolCalDAV.getInstance().getBasicPath(default, ProtocolCalDAV.getBaseUrl(default) + (currentUserPrincipal[currentUserPrincipal.size - 1] as DavResource).path)


                // Unlike earlier hops, the home is read from index 1, so this result needs at
                // least two entries.
                ProtocolCalDAV.getInstance().setBaseCalDavPath(ProtocolCalDAV.getBaseUrl(default) + (calendarHomePath[1] as DavResource).path)

                context.getCalDAVHelper().refreshCalendars()
            } catch (e: Exception) {
                Log.e("getCaldavDownload ", e.localizedMessage)

                // If localizedMessage is null, toString() makes the toast show "null".
                PictureThreadUtils.runOnUiThread { ToastUtil.showToast(context, e.localizedMessage.toString()) }
            }
        } else {
            Log.e("getCaldavDownload ", "没有serverMap地址")
            PictureThreadUtils.runOnUiThread {  }
        }

    }

}

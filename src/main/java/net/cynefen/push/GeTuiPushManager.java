/*
 * Wraps the push SDK behind one lazily created shared instance. setmContextAndChannel stores the
 * context, decides from the channel whether push features apply, and initialises the SDK. Alias
 * binding and turning push on or off then use that stored context. All of them are skipped when
 * the channel is not in channels.
 */
package net.cynefen.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import java.util.Arrays;
import java.util.List;

import net.cynefen.ares.framework.util.Md5Utils;

public class GeTuiPushManager {

    private static GeTuiPushManager instance = null;
    private Context mContext;
    private String channel;
    private boolean havePush;
    private boolean havebind;
    private List<String> channels = Arrays.asList("cnooc", "app");
    private boolean haveinit;

    public static GeTuiPushManager getInstance() {
        if (instance == null) {
            instance = new GeTuiPushManager();
        }
        return instance;
    }

    public GeTuiPushManager() {
    }

    public void setmContextAndChannel(Context mContext, String channel) {
        this.mContext = mContext;
        this.channel = channel;
        havePush = channels.contains(channel);


        init();
    }

    public void init() {
        // haveinit limits SDK initialisation to once per instance, even for channels without push.
        // Calling init before a context is stored would hand the SDK a null mContext.
        if (!haveinit) {
            haveinit = true;
            PushManager.getInstance().initialize(mContext);
            PushManager.getInstance().setDebugLogger(mContext, new IUserLoggerInterface() {
                @Override
                public void log(String s) {
                    Log.i("PUSH_LOG", s);
                }
            });
        }
    }


    public void setTagsAndAlias(String username) {
        // havebind lets only the first call bind. The alias is the MD5 of the username, and later
        // calls do nothing until cleanTagsAndAlias clears the flag.
        if (havePush && !havebind) {
            username = Md5Utils.getMd5(username);
            havebind = true;
            PushManager.getInstance().bindAlias(mContext, username);
        }
    }


    public void cleanTagsAndAlias(String username) {
        if (havePush) {
            username = Md5Utils.getMd5(username);
            havebind = false;
            PushManager.getInstance().unBindAlias(mContext, username, true);
        }
    }

    public void turnOnPush() {
        if (havePush) {
            PushManager.getInstance().turnOnPush(mContext);
        }
    }

    public void turnOffPush() {
        if (havePush) {
            PushManager.getInstance().turnOffPush(mContext);
        }
    }

}

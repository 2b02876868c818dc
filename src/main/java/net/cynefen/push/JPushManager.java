/*
 * Wraps the JPush SDK in a lazily created singleton that turns push on only for whitelisted
 * channels. setmContextAndChannel must run first: it stores the context, sets havePush and
 * initializes the SDK. Until then havePush stays false, so the tag methods do nothing.
 */
package net.cynefen.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JPushManager {
    private static JPushManager instance;
    /**
     * Channel whitelist: channel "cnooc" turns push on, while "web" leaves havePush false and
     * skips every JPush call.
     */
    private List<String> channels = Arrays.asList("cnooc", "app");
    private boolean havePush;
    private Context mContext;
    private String channel;


    public static JPushManager getInstance() {
        if (instance == null) {
            instance = new JPushManager();
        }
        return instance;
    }

    public void setmContextAndChannel(Context context,String channel) {
        this.mContext = context;
        this.channel = channel;
        this.havePush = channels.contains(channel);
        init();
    }

    private void init() {
        if (havePush) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this.mContext);
            // Right after init, removes any alias the device still carries; every call here passes
            // sequence 1.
            JPushInterface.deleteAlias(this.mContext, 1);
        }
    }

    public void setTagsAndAlias(String TagOrAlias) {
        if (havePush) {
            // 获取registration_id
            // 此处获得极光推送服务的填写参数registration_id
            JPushInterface.getRegistrationID(mContext.getApplicationContext());

            // setTags replaces the device's tags, so afterwards it holds only this one tag.
            Set<String> set = new HashSet<String>();
            set.add(TagOrAlias);


            // 绑定设备标签
            JPushInterface.setTags(mContext, 1, set);

        }
    }

    public void cleanTagsAndAlias(String TagOrAlias) {
        if (havePush) {
            //删除别名
            JPushInterface.deleteAlias(mContext, 1);

            Set<String> set = new HashSet<String>();
            set.add(TagOrAlias);
            JPushInterface.deleteTags(mContext, 1, set);
            // Removes the given tag, then cleanTags drops any tags that remain.
            JPushInterface.cleanTags(mContext, 1);
        }
    }

}

/*
 * Receives callbacks from the push SDK. A transmitted message only triggers a broadcast asking the
 * app to load mail. The client id and command results are logged, and the remaining callbacks do
 * nothing.
 */
package net.cynefen.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息
 * onReceiveMessageData 处理透传消息
 * onReceiveClientId 接收 cid
 * onReceiveOnlineState cid 离线上线通知
 * onReceiveCommandResult 各种事件处理回执
 */
public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    /**
     * The payload in msg is never read: every transmitted message sends the same ACTION_LOADMAIL
     * broadcast, so any listener has to fetch the mail itself.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 收到消息后发送广播，通知加载邮件
        context.sendBroadcast(new Intent("ACTION_LOADMAIL"));
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        Log.i(TAG, "onReceiveClientId -> " + "clientid = " + s);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.i(TAG, "onReceiveCommandResult -> " + gtCmdMessage);

        int cmd = gtCmdMessage.getAction();
        // For action 10010 the message is cast to BindAliasCmdMessage and its sn and code are
        // logged; every other action is only logged by the line above.
        if (cmd == 10010) {
            String sn = ((BindAliasCmdMessage) gtCmdMessage).getSn();
            String code = ((BindAliasCmdMessage) gtCmdMessage).getCode();
            Log.i(TAG, "unbindAlias result sn = " + sn + ", code = " + code);
        }

    }
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }
}

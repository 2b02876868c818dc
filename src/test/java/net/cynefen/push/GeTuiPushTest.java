/*
 * Checks GeTuiPushManager through the messages the push SDK logs under PUSH_LOG and the services
 * and broadcasts Robolectric records. With the first test's channel, the alias is the MD5 of the
 * address and is bound once per cycle, and after push is turned off and on and the alias is
 * cleared, the next set binds it again. With the other channel, nothing must be logged. A
 * pass-through message handed to GeTuiIntentService must lead to an ACTION_LOADMAIL broadcast.
 */
package net.cynefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 16: push through the GeTui stand-in, set up by the app start with channel cnooc. */
@RunWith(RobolectricTestRunner.class)
public class GeTuiPushTest {

    /**
     * Returns every PUSH_LOG message except initialize, in order, so the expected lists hold only
     * the calls under test.
     */
    private static List<String> pushLog() {
        // the app start initialised the SDK, once for the whole process
        return ShadowLog.getLogsForTag("PUSH_LOG").stream().map(l -> l.msg)
                .filter(m -> !m.equals("initialize")).collect(Collectors.toList());
    }

    @Test
    public void aliasIsBoundOncePerCycleAndItsResultReachesTheIntentService() {
        Application app = RuntimeEnvironment.getApplication();
        GeTuiPushManager push = GeTuiPushManager.getInstance();
        String alias = net.cynefen.ares.framework.util.Md5Utils.getMd5("li.lei@cnooc.com.cn");
        push.setmContextAndChannel(app, "cnooc");
        push.setTagsAndAlias("li.lei@cnooc.com.cn");
        // The repeated set with the same address logs nothing, which is why bindAlias appears only
        // once before turnOffPush.
        push.setTagsAndAlias("li.lei@cnooc.com.cn");
        push.turnOffPush();
        push.turnOnPush();
        // Clearing unbinds the same alias, and the set after it binds again, giving the fifth log
        // entry.
        push.cleanTagsAndAlias("li.lei@cnooc.com.cn");
        push.setTagsAndAlias("li.lei@cnooc.com.cn");
        assertEquals(List.of("bindAlias " + alias, "turnOffPush", "turnOnPush",
                "unBindAlias " + alias, "bindAlias " + alias), pushLog());

        // The next started service must be GeTuiIntentService. Running its intent is expected to
        // log an unbindAlias result with sn 1 and code 0.
        Intent result = shadowOf(app).getNextStartedService();
        assertEquals(GeTuiIntentService.class.getName(), result.getComponent().getClassName());
        Robolectric.buildService(GeTuiIntentService.class, result).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag(GTIntentService.TAG).stream()
                .anyMatch(l -> l.msg.equals("unbindAlias result sn = 1, code = 0")));
    }

    @Test
    public void channelOutsideCnoocAndAppNeitherBindsNorSwitches() {
        GeTuiPushManager push = GeTuiPushManager.getInstance();
        // With this channel, every call below must be skipped, so the filtered log stays empty.
        push.setmContextAndChannel(RuntimeEnvironment.getApplication(), "huawei");
        push.setTagsAndAlias("li.lei@cnooc.com.cn");
        push.turnOnPush();
        push.cleanTagsAndAlias("li.lei@cnooc.com.cn");
        assertEquals(List.of(), pushLog());
    }

    @Test
    public void passThroughMessageAsksForMailToBeLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        // The payload goes under EXTRA_MESSAGE as a GTTransmitMessage. Only the resulting
        // broadcast's action is checked, not its content.
        Intent message = new Intent(app, GeTuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("new mail".getBytes()));
        Robolectric.buildService(GeTuiIntentService.class, message).create().startCommand(0, 1);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ACTION_LOADMAIL".equals(i.getAction())));
    }
}

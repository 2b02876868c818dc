package net.cynefen.olym;

import static org.junit.Assert.assertEquals;

import net.cynefen.standin.IbcServerStandIn;
import net.cynefen.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 1's SDK start: the IBC server probe picks the outer server, else the inner, else the outer. */
@RunWith(RobolectricTestRunner.class)
public class IbcServerProbeTest {

    private static String probe() {
        int before = ShadowLog.getLogsForTag("TAG").size();
        Sm9Login.getInstance().initolymSdk(RuntimeEnvironment.getApplication());
        Wait.until("IBC server choice", () -> ShadowLog.getLogsForTag("TAG").stream().skip(before)
                .anyMatch(l -> l.msg.startsWith("ibcInit load")));
        return ShadowLog.getLogsForTag("TAG").stream().skip(before)
                .filter(l -> l.msg.startsWith("ibcInit load")).findFirst().get().msg;
    }

    @Test
    public void probePicksOuterElseInnerElseOuter() throws Exception {
        // the app start's own probe ends first, so that its answer is not taken for the test's
        Wait.until("the app start's IBC server choice", () -> ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(l -> l.msg.startsWith("ibcInit load")));
        IbcServerStandIn outer = new IbcServerStandIn(BuildConfig.IBCOUTERSERVER);
        IbcServerStandIn inner = new IbcServerStandIn(BuildConfig.IBCINNERSERVER);
        inner.start();
        assertEquals("ibcInit load ibc inner server url", probe());
        outer.start();
        assertEquals("ibcInit load ibc outer server url", probe());
        outer.stop();
        inner.stop();
        assertEquals("ibcInit load default ibc outer server url", probe());
    }
}

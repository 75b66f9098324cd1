/*
 * Checks that saving risk status true before sign-in keeps ads out: requested slots report 3, a
 * video open answers code 0 and no panel appears.
 */
package cn.norrovia.base.adv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norrovia.test.Game;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdvRiskUserTest {

    @After
    public void stopBackend() {
        AdvGame.stop();
    }

    @Test
    public void riskUserLoadsNoAdAndOpensNothing() throws Exception {
        // The status is saved in beforeLogin, so it is already set when /c/setVersion and sign-in
        // run.
        AdvGame.start(cop -> AdvManager.saveRiskStatus(true));
        Game.send("/c/getAdvState", "{\"advIds\":[\"video\",\"inter\"]}");
        assertEquals("{\"video\":3,\"inter\":3}", Game.reply("/c/getAdvStateResult").get("states").toString());
        Game.send("/c/openAdv", "{\"type\":\"video\"}");
        assertEquals(0, AdvGame.code("/c/openAdvResult"));
        assertNull(AdvGame.panel());
    }
}

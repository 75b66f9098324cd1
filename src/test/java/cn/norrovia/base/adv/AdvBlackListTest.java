/*
 * Checks that when the loaded cop config lists this device's user id with suffix "_1" under
 * a_sdk_adv_black_list, each requested slot reports state 3, an inter open answers code 0 and no
 * ad panel appears.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norrovia.base.NorroVia;
import cn.norrovia.test.Game;
import cn.norrovia.utils.ULUserId;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdvBlackListTest {

    @After
    public void stopBackend() {
        AdvGame.stop();
    }

    @Test
    public void blackListedUserLoadsNoAdAndOpensNothing() throws Exception {
        // The list is edited inside beforeLogin, after cop has loaded and before /c/setVersion and
        // sign-in, so the ads start with the user already listed.
        AdvGame.start(cop -> cop.set("a_sdk_adv_black_list",
                new JsonArray().add(ULUserId.get(NorroVia.getApplication()) + "_1")));
        Game.send("/c/getAdvState", "{\"advIds\":[\"video\",\"inter\"]}");
        assertEquals("{\"video\":3,\"inter\":3}", Game.reply("/c/getAdvStateResult").get("states").toString());
        Game.send("/c/openAdv", "{\"type\":\"inter\"}");
        assertEquals(0, AdvGame.code("/c/openAdvResult"));
        assertNull(AdvGame.panel());
    }
}

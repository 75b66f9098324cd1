/*
 * Stores the debugPayPrice flag before the first order and checks what it changes. The account
 * report for pay id 1 carries the price 0.01. The pay table of the ULStubChannel module keeps
 * price 1 for that id and gets a marked product name. Id 2 is absent from the table.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.norrovia.test.Game;
import cn.norrovia.utils.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A fresh process: the pay table is built once per module, on its first order. */
@RunWith(RobolectricTestRunner.class)
public class PayDebugPriceTest {

    @Test
    public void debugPriceRewritesPriceAndNameOfThePayTable() {
        Game.start();
        Game.send("/c/setVersion", "{}");
        // The flag is stored before openPay because the table is built on the first order.
        SharedPrefs.getInstance().putInt(NorroVia.getApplication(), "ul_mc_config", "debugPayPrice", 1);
        List<Object> reports = PayTest.listen("eventULAccountTask");

        Game.send("/c/openPay", "{\"payId\":\"1\",\"userData\":\"u\"}");
        assertEquals(0, Game.reply("/c/payResult").get("code").asInt());
        // Index 3 of the newest account report holds the price.
        assertEquals("0.01", ((String[]) reports.get(reports.size() - 1))[3]);

        JsonObject table = ((ULModuleBaseSdk) NorroViaManager.moduleInstances.get("ULStubChannel")).getPayInfo();
        JsonObject item = table.get("1").asObject();
        assertEquals("1", item.get("price").asString());
        assertEquals("60钻石(测)", item.get("proName").asString());
        assertNull(table.get("2"));
    }
}

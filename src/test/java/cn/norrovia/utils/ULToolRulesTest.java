/*
 * Pins down ULTool's helpers: the merged config once the cop answer has come from the local
 * backend stub, language codes for chosen locales and a configured override, JSON merging with and
 * without cover, weighted picks, and an AES hex round trip.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import cn.norrovia.base.CopManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.stub.BackendStub;
import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ULToolRulesTest {

    @Test
    public void mergedConfigPutsTheCopValueOverTheSameConfigKey() throws Exception {
        // Game.backend points the request host at the stub; the stub is stopped only after waitFor
        // has run the main looper until the cop object arrived.
        BackendStub backend = Game.backend();
        try {
            CopManager.startCop(RuntimeEnvironment.getApplication());
            Game.waitFor(() -> CopManager.getCopJsonObject() != null);
        } finally {
            backend.stop();
        }
        JsonObject merged = ULTool.getMergedConfig();
        assertEquals("stub_cop", merged.get("channel_name").asString());
        assertEquals("COP-0001", merged.get("s_sdk_common_app_filings_id").asString());
        assertEquals("1001", merged.get("cop_game_id").asString());
    }

    /**
     * Each call gets a context whose configuration carries the given locale, so the application's
     * own configuration stays unchanged.
     */
    private static String language(Locale locale) {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(locale);
        Context context = RuntimeEnvironment.getApplication().createConfigurationContext(config);
        return ULTool.getLanguageCode(context);
    }

    @Test
    public void languageCodeMapsTheSystemLocale() {
        // HK gives traditional zh-tw and SG gives simplified zh-cn; GB gives en-us and PT gives
        // pt-br, CA keeps fr-ca, and ru and de come back bare.
        assertEquals("zh-tw", language(new Locale("zh", "HK")));
        assertEquals("zh-cn", language(new Locale("zh", "SG")));
        assertEquals("ru", language(new Locale("ru", "RU")));
        assertEquals("en-us", language(new Locale("en", "GB")));
        assertEquals("pt-br", language(new Locale("pt", "PT")));
        assertEquals("fr-ca", language(new Locale("fr", "CA")));
        assertEquals("de", language(new Locale("de")));
        ULConfig.getConfigJson().set("s_sdk_common_game_language", "ja-jp");
        assertEquals("ja-jp", language(Locale.ROOT));
    }

    @Test
    public void mergeJsonOverwritesSameKeysOnlyWithCover() {
        // mergeJson(add, old, cover): without cover, only keys missing from old are added, nested
        // ones too (o.y comes in, while a and o.x keep 1); with cover, a and o.x become 2.
        String old = "{\"a\":1,\"o\":{\"x\":1}}";
        String add = "{\"a\":2,\"b\":3,\"o\":{\"x\":2,\"y\":4}}";
        assertEquals(JsonObject.readFrom("{\"a\":1,\"o\":{\"x\":1,\"y\":4},\"b\":3}"),
                ULTool.mergeJson(JsonObject.readFrom(add), JsonObject.readFrom(old), false));
        assertEquals(JsonObject.readFrom("{\"a\":2,\"o\":{\"x\":2,\"y\":4},\"b\":3}"),
                ULTool.mergeJson(JsonObject.readFrom(add), JsonObject.readFrom(old), true));
    }

    @Test
    public void pickWeightedFromStringsFallsBackToAnEvenPick() {
        assertEquals("a", ULTool.pickWeightedFromStrings("a", "5", ","));
        assertEquals("b", ULTool.pickWeightedFromStrings("a,b", "0,100", ","));
        for (String weights : new String[]{"100", "x,y", "-10,110", "30,30"}) {
            assertTrue(weights, Arrays.asList("a", "b").contains(ULTool.pickWeightedFromStrings("a,b", weights, ",")));
        }
    }

    @Test
    public void pickWeightedStringTakesStringWeightsAsInvalid() {
        JsonArray items = JsonArray.readFrom("[\"a\",\"b\"]");
        // Number weights are used (0 and 100 give b); the same weights as JSON strings are not, so
        // only a or b can be asserted.
        assertEquals("b", ULTool.pickWeightedString(items, JsonArray.readFrom("[0,100]"), "p"));
        assertTrue(Arrays.asList("a", "b").contains(ULTool.pickWeightedString(items, JsonArray.readFrom("[\"0\",\"100\"]"), "p")));
    }

    @Test
    public void aesHexRoundTripsACiphertextStartingWithAZeroByteAndAFailedDecryptIsNull() {
        String key = "0123456789abcdef";
        String hex = ULTool.aesEncryptHex("pay680", key);
        assertTrue(hex, hex.startsWith("0c0"));
        assertEquals("pay680", ULTool.aesDecryptHex(hex, key));
        // abcd is two bytes, less than one AES block, so decryption fails and null comes back
        // rather than an exception.
        assertNull(ULTool.aesDecryptHex("abcd", key));
    }
}

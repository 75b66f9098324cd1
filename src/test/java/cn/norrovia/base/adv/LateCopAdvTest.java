/*
 * Checks that ads start only once cop has arrived, even when sign-in finishes first. A local
 * HttpServer answers /cop with entry "1001"/"1" of stubs/cop.json but holds the response on a
 * CountDownLatch. That way sign-in answers code 1 while CopManager.copInited and
 * AdvManager.advInitialized are still false. Counting the latch down lets the response out, and
 * the test waits for advInitialized before opening an inter ad. The server is stopped in finally.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import cn.norrovia.base.CopManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.test.Game;

import static org.junit.Assert.*;

/** The sign-in answers while the cop load is still held: the ads start when the cop arrives. */
@RunWith(RobolectricTestRunner.class)
public class LateCopAdvTest {

    @Test
    public void signInBeforeCopStartsAdsOnceCopArrives() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The body is read and encoded before the server starts, so the handler only writes fixed
        // bytes whose length matches the header it sends.
        byte[] cop = JsonObject.readFrom(new FileReader("stubs/cop.json")).get("1001").asObject().get("1").toString()
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back through getAddress for the request
        // host.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/cop", exchange -> {
            try {
                // The handler thread waits here until release.countDown(), holding back the cop
                // response.
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, cop.length);
            exchange.getResponseBody().write(cop);
            exchange.close();
        });
        held.start();
        try {
            ULConfig.getConfigJson().set("s_sys_base_request_host", "http://127.0.0.1:" + held.getAddress().getPort());
            Game.startVersioned();
            Game.send("/c/userLogin", "{}");
            assertEquals(1, Game.reply("/c/userLoginResult").get("code").asInt());
            assertFalse(CopManager.copInited);
            assertFalse(AdvManager.advInitialized);

            release.countDown();
            Game.waitFor(() -> AdvManager.advInitialized);
            Game.send("/c/openAdv", "{\"type\":\"inter\"}");
            assertEquals(1, Game.reply("/c/openAdvResult").get("code").asInt());
            assertNotNull(AdvGame.panel());
        } finally {
            held.stop(0);
        }
    }
}

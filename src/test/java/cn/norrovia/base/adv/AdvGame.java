package cn.norrovia.base.adv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eclipsesource.json.JsonObject;

import java.util.function.Consumer;

import cn.norrovia.base.CopManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.stub.BackendStub;
import cn.norrovia.test.Game;

/** Starts the ads as a game does: cop from the stand-in backend, /c/setVersion, then the sign-in. */
public final class AdvGame {
    private static BackendStub backend;

    private AdvGame() {
    }

    /** beforeLogin may edit the loaded cop config; later calls (next test methods) only re-point the request host. */
    public static void start(Consumer<JsonObject> beforeLogin) throws Exception {
        if (backend == null) {
            backend = Game.backend();
            Game.start();
            Game.waitFor(() -> CopManager.copInited);
            beforeLogin.accept(CopManager.getCopJsonObject());
            Game.send("/c/setVersion", "{}");
            Game.send("/c/userLogin", "{}");
        }
        ULConfig.getConfigJson().set("s_sys_base_request_host", "http://127.0.0.1:" + backend.getPort());
    }

    static void stop() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** The stand-in's ad panel on the game's activity (child 0 its title, child 1 its close button), or null. */
    static ViewGroup panel() {
        ViewGroup content = Game.start().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ViewGroup && ((ViewGroup) content.getChildAt(i)).getChildAt(1) instanceof Button) {
                return (ViewGroup) content.getChildAt(i);
            }
        }
        return null;
    }

    static void tap(View view) {
        view.performClick();
        Game.idle();
    }

    /** The cmds of the replies from index from on. */
    static String cmdsFrom(int from) {
        StringBuilder cmds = new StringBuilder();
        for (String reply : Game.replies.subList(from, Game.replies.size())) {
            cmds.append(JsonObject.readFrom(reply).get("cmd").asString()).append(' ');
        }
        return cmds.toString().trim();
    }

    static int code(String cmd) {
        return Game.reply(cmd).get("code").asInt();
    }
}

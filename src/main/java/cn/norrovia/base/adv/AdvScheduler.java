/*
 * prepare fills pending, and start marks the scheduler started and posts a drain to the main
 * looper. hold and release pause and resume that drain.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 广告首次预加载的调度：prepare 收集 initAdv 创建的广告对象，start 在主线程依次 preLoad。
 * 游戏界面暂停时（AdvManager.onPause）挂起，恢复时（AdvManager.onResume）继续未完成的加载。
 */
public class AdvScheduler {
    private static AdvScheduler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<ULAdvObjectBase> pending = new ArrayList<>();
    private boolean started = false;
    private boolean held = false;

    public static AdvScheduler getInstance() {
        if (instance == null) {
            instance = new AdvScheduler();
        }
        return instance;
    }

    public void prepare() {
        for (Object obj : AdvManager.advObjById.values()) {
            // Objects already pending are not added again, so prepare can safely run more than
            // once.
            if (!pending.contains(obj)) {
                pending.add((ULAdvObjectBase) obj);
            }
        }
    }

    public void start() {
        started = true;
        post();
    }

    public void hold() {
        held = true;
    }

    public void release() {
        held = false;
        // Without a prior start, release posts nothing, so prepared objects wait for start.
        if (started) {
            post();
        }
    }

    private void post() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // held is checked before each object, so a hold stops the drain between objects;
                // each removed object is preloaded once.
                while (!held && !pending.isEmpty()) {
                    pending.remove(0).preLoad();
                }
            }
        });
    }
}

package cn.norrovia.base.o;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level hooks of a module. NorroVia builds one instance of
 * cn.norrovia.module.application.Application&lt;Name&gt; for each name in the module list and passes
 * it the Application's lifecycle.
 */
public interface ModuleLifecycle {

    /** From ULApplication.attachBaseContext, after the config has loaded. */
    void init(Context context);

    /** From ULApplication.onCreate. */
    void onStart();

    /** From ULApplication.onLowMemory. */
    void onStop();

    void onConfigurationChanged(Configuration newConfig);

    void onTerminate();

    void onTrimMemory(int level);
}

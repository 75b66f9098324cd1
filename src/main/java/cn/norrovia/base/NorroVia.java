/*
 * Static entry point that instantiates module classes named in config and forwards application
 * lifecycle events to them. initSdk sets up logging, loads config and creates the modules, calling
 * init on each; init then stores the Application, starts tracking activities, registers the OAID
 * and user ID callback and calls onStart on each module. Because init only iterates the list that
 * initSdk fills, calling init first means no module gets onStart. The module list, current
 * activity, resumed flag and Application are static state shared by every caller, and post and
 * postDelayed queue work on the main thread.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.o.ModuleCallback;
import cn.norrovia.base.o.ModuleLifecycle;
import cn.norrovia.statistics.ULStatisticsManager;
import cn.norrovia.utils.AppInitHelper;
import cn.norrovia.utils.SharedPrefs;
import cn.norrovia.utils.SignatureUtil;
import cn.norrovia.utils.ULOAID;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NorroVia {
    private static final String TAG = "NorroVia";
    /**
     * Filled only by loadModules and never cleared, so each call to initSdk appends another set of
     * instances.
     */
    private static List<ModuleLifecycle> modules = new ArrayList<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Activity currentActivity = null;
    private static Application application = null;
    private static boolean resumed = false;

    /**
     * Registers a callback with ModuleManager; its onReady chooses the order of user ID and OAID
     * setup. With a random user ID, the ID is read first and OAID is started with no callback.
     * Otherwise, and also whenever a user ID already exists, OAID is started first and
     * ULUserId.get runs in its onFinished callback.
     */
    private static void initOaidAndUserId() {
        ModuleManager.getInstance().addCallback(new ModuleCallback() {
            @Override
            public void onReady() {
                if (ULUserId.isEmpty(application)) {
                    Logger.log(TAG, "userId为空，初始化userId");
                    if (ULUserId.isRandom()) {
                        Logger.log(TAG, "使用随机生成的userId，直接初始化userId和cop");
                        ULUserId.get(application);
                        ULOAID.init(application, null);
                    } else {
                        Logger.log(TAG, "不使用随机生成的userId，直接，初始化OAID,再初始化userId，最后初始化cop");
                        ULOAID.init(application, new ULOAID.OAIDCallback() {
                            @Override
                            public void onFinished() {
                                Logger.log(TAG, "OAID初始化结束，初始化userId及cop:oaid:" + ULOAID.getOAID());
                                Logger.log(TAG, "OAID初始化结束，初始化userId及cop:vaid:" + ULOAID.getVAID());
                                Logger.log(TAG, "OAID初始化结束，初始化userId及cop:aaid:" + ULOAID.getAAID());
                                ULUserId.get(application);
                            }
                        });
                    }
                } else {
                    Logger.log(TAG, "userId不为空，直接初始化cop");
                    ULOAID.init(application, new ULOAID.OAIDCallback() {
                        @Override
                        public void onFinished() {
                            Logger.log(TAG, "OAID初始化结束:oaid:" + ULOAID.getOAID());
                            Logger.log(TAG, "OAID初始化结束:vaid:" + ULOAID.getVAID());
                            Logger.log(TAG, "OAID初始化结束:aaid:" + ULOAID.getAAID());
                            ULUserId.get(application);
                        }
                    });
                }
            }

            @Override
            public void onExit() {
                // Finishes the last tracked activity and then kills the whole process, so no
                // further lifecycle calls reach the modules.
                getCurrentActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public static void initSdk(Context context) {
        installMultiDex(context);
        AppInitHelper.init(context);
        // Logging is first set from the stored flag, so messages during config loading follow that
        // flag alone. It is set again once config is loaded, turning on if either the stored flag
        // or the config's debug field is true.
        boolean isLogcatOpen = SharedPrefs.getInstance().getBoolean(context, "ul_mc_config", "isLogcatOpen", false);
        Logger.setEnabled(isLogcatOpen);
        ULConfig.loadConfig(context);
        boolean debug = ULTool.getBooleanOr(ULConfig.getConfigJson(), "debug", false);
        Logger.setEnabled(isLogcatOpen || debug);
        // Each loaded module receives init with the same context, in the order of the configured
        // list.
        loadModules();
        for (ModuleLifecycle module : modules) {
            module.init(context);
        }
    }

    public static void initStatistics() {
        ULStatisticsManager.initBase();
        // If no application context is found by reflection, signature setup is skipped and only
        // the base statistics init has run.
        Context context = ULTool.getAppContextViaReflection();
        if (context == null) {
            return;
        }
        SignatureUtil.initSignature(context);
    }

    /**
     * Each name maps to a class, for example "Foo" becomes
     * cn.norrovia.module.application.ApplicationFoo. A class that is missing or cannot be built is
     * dropped silently. A name listed twice is added twice.
     */
    private static void loadModules() {
        String[] modulesList = ULConfig.getModuleList();
        for (String moduleName : modulesList) {
            String className = "cn.norrovia.module.application.Application" + moduleName;
            try {
                Class<?> moduleClass = Class.forName(className);
                if (moduleClass != null) {
                    ModuleLifecycle module = (ModuleLifecycle) moduleClass.newInstance();
                    modules.add(module);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Calls MultiDex.install by reflection, so the library is only looked up at run time. When it
     * is absent or the call fails, the step is skipped without error.
     */
    private static void installMultiDex(Context context) {
        try {
            Class<?> multiDexClazz = Class.forName("androidx.multidex.MultiDex");
            Method install = multiDexClazz.getMethod("install", Context.class);
            install.setAccessible(true);
            install.invoke(null, context);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isResumed() {
        return resumed;
    }

    /**
     * Forwards the change to every loaded module in list order; with no modules loaded it does
     * nothing.
     */
    public static void dispatchConfigurationChanged(Configuration newConfig) {
        for (ModuleLifecycle module : modules) {
            module.onConfigurationChanged(newConfig);
        }
    }

    public static void init(Application app) {
        // Stored before the callback below is registered, since onReady and its nested callbacks
        // read application.
        application = app;
        registerActivityTracker(application);
        initOaidAndUserId();
        for (ModuleLifecycle module : modules) {
            module.onStart();
        }
    }

    public static void dispatchStop() {
        for (ModuleLifecycle module : modules) {
            module.onStop();
        }
    }

    /**
     * currentActivity follows the latest created or resumed activity and is not cleared on pause
     * or destroy. resumed reflects only the most recent resume or pause event across all
     * activities, so switching activities sets it to false and then back to true.
     */
    private static void registerActivityTracker(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                resumed = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumed = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    public static void post(Runnable runnable) {
        // Queues the runnable on the main looper, whatever thread calls it.
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long millis) {
        mainHandler.postDelayed(runnable, millis);
    }

    public static void onTerminate() {
        for (ModuleLifecycle module : modules) {
            module.onTerminate();
        }
    }

    public static void onTrimMemory(int level) {
        for (ModuleLifecycle module : modules) {
            module.onTrimMemory(level);
        }
    }
}

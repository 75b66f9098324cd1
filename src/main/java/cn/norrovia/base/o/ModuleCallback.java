package cn.norrovia.base.o;

/**
 * Told by ModuleManager when the modules may start (onReady) or when the game has to exit (onExit).
 */
public interface ModuleCallback {
    void onReady();

    void onExit();
}

package cn.norrovia.base;

/**
 * Callbacks the SDK hands to its parts.
 */
public class SdkCallbacks {

    /**
     * Result of the module start: onSuccess once the modules may run, onFailure when they may not.
     */
    public interface ModuleCallback {
        void onSuccess();

        void onFailure();
    }
}

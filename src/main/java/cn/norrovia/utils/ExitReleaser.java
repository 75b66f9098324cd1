package cn.norrovia.utils;

/**
 * At exit lets go of the views the SDK has put over the game activity (the login mask), which
 * hold the activity.
 */
public class ExitReleaser {

    public static void release() {
        ULTool.removeLoadingOverlay();
    }
}

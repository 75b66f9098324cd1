package cn.norrovia.base;

/**
 * Base of every channel part (pay/exit modules, ad modules and ad objects).
 */
public abstract class BaseChannelSdk {

    /**
     * The channel SDK's name: the simple name of the class that implements it.
     */
    public String getChannelSdkName() {
        return getClass().getSimpleName();
    }
}

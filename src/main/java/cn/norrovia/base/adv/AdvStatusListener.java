/*
 * Callbacks for an ad's visibility changes and for its dismissal.
 */
package cn.norrovia.base.adv;

public interface AdvStatusListener {

    void onVisibilityChanged(boolean visible);


    void onDismiss();
}

/*
 * Factory building an AdvShowListener from activity, native parameters and load listener.
 */
package cn.norrovia.base.adv;

import android.app.Activity;

public interface AdvProvider {

    /**
     * 创建广告显示对象
     */
    AdvShowListener create(Activity activity, String nativeParam, String nativeType, AdvLoadListener listener);
}

package cn.norrovia.base.adv;

/**
 * 广告加载结果，由 AdvLoadListener.onLoaded 交给监听者。
 */
public class AdvResult {
}

package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvManager;

/**
 * Stand-in for an ad network's banner ad (see ULStubAdv and ULStubAdvObject).
 */
public class ULStubAdvBanner extends ULStubAdvObject {

    public ULStubAdvBanner(String param) {
        super(param, AdvManager.AdvModuleType.banner.name());
    }
}

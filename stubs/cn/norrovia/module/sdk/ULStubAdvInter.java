package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvManager;

/**
 * Stand-in for an ad network's inter ad (see ULStubAdv and ULStubAdvObject).
 */
public class ULStubAdvInter extends ULStubAdvObject {

    public ULStubAdvInter(String param) {
        super(param, AdvManager.AdvModuleType.inter.name());
    }
}

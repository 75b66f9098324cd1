package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvManager;

/**
 * Stand-in for an ad network's video ad (see ULStubAdv and ULStubAdvObject).
 */
public class ULStubAdvVideo extends ULStubAdvObject {

    public ULStubAdvVideo(String param) {
        super(param, AdvManager.AdvModuleType.video.name());
    }
}

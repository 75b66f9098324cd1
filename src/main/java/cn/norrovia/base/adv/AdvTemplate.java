/*
 * Immutable holder of one ad template from the show list, pairing an ad object module with its
 * arguments and their weights. Only rewardType and exp are read through getters. AdvSlot.getItems
 * evaluates exp with AdvManager.evalCondition before offering any of the template's items.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonArray;

/**
 * 广告模板（o_sdk_adv_show_list 的 templates 中的一项）：一个广告对象类与它的参数列表。
 */
public class AdvTemplate {
    private final String tid;
    private final String moduleName;
    private final String rewardType;
    private final String exp;
    private final JsonArray args;
    private final JsonArray weights;

    public AdvTemplate(String tid, String moduleName, String rewardType, String exp, JsonArray args, JsonArray weights) {
        this.tid = tid;
        this.moduleName = moduleName;
        this.rewardType = rewardType;
        this.exp = exp;
        this.args = args;
        this.weights = weights;
    }

    /**
     * @return 奖励时机：show 展示成功时奖励，click 点击时奖励
     */
    public String getRewardType() {
        return rewardType;
    }

    /**
     * @return 模板的展示条件，空表示总是可用
     */
    public String getExp() {
        return exp;
    }
}

/*
 * Immutable value holder for one scheme of an ad slot, built once and then only read by AdvSlot.
 * isUsable checks the weight, the black-list flag and the exp condition. getReadyTids walks tids
 * and weights side by side by index, so weights needs an entry for every tid.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonArray;

/**
 * 广告位的一个方案：可用的模板 tid 及其权重、方案条件、方案权重，以及是否为黑名单用户方案。
 */
public class AdvScheme {
    private final JsonArray tids;
    private final JsonArray weights;
    private final String exp;
    private final int weight;
    private final boolean isBlackList;

    public AdvScheme(JsonArray tids, JsonArray weights, String exp, int weight, boolean isBlackList) {
        this.tids = tids;
        this.weights = weights;
        this.exp = exp;
        this.weight = weight;
        this.isBlackList = isBlackList;
    }

    public JsonArray getTids() {
        return tids;
    }

    /**
     * @return 与 tids 一一对应的权重
     */
    public JsonArray getWeights() {
        return weights;
    }

    public String getExp() {
        return exp;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * @return true：只用于黑名单用户；false：只用于非黑名单用户
     */
    public boolean isBlackList() {
        return isBlackList;
    }
}

/*
 * Immutable value whose equality covers all six fields, so items can be compared or used as set
 * and map keys.
 */
package cn.norrovia.base.adv;

/**
 * 模板中的一个广告参数：对应一个广告对象（moduleName_advId）。
 */
public class AdvItem {
    private final String tid;
    private final String moduleName;
    private final String rewardType;
    private final String advId;
    private final int weight;
    private final String exp;

    public AdvItem(String tid, String moduleName, String rewardType, String advId, int weight, String exp) {
        this.tid = tid;
        this.moduleName = moduleName;
        this.rewardType = rewardType;
        this.advId = advId;
        this.weight = weight;
        this.exp = exp;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getAdvId() {
        return advId;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdvItem)) {
            return false;
        }
        AdvItem item = (AdvItem) o;
        // String.valueOf turns null fields into "null", so two items with the same null field
        // compare equal instead of throwing.
        return weight == item.weight && String.valueOf(tid).equals(String.valueOf(item.tid))
                && String.valueOf(moduleName).equals(String.valueOf(item.moduleName))
                && String.valueOf(rewardType).equals(String.valueOf(item.rewardType))
                && String.valueOf(advId).equals(String.valueOf(item.advId))
                && String.valueOf(exp).equals(String.valueOf(item.exp));
    }

    @Override
    public int hashCode() {
        // Joins the same six fields that equals compares, so equal items always get equal hashes.
        return (tid + "|" + moduleName + "|" + rewardType + "|" + advId + "|" + weight + "|" + exp).hashCode();
    }
}

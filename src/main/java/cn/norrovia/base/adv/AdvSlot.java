/*
 * Chooses and shows one loaded ad object for a named slot in three weighted steps: a scheme whose
 * condition holds and that has a ready template, then a template tid within that scheme, then one
 * ad item of that template. refresh and onEvent work out the slot state from the load state of
 * every item reachable through usable schemes, and state changes are pushed to the game. open
 * stores a currentRequest and registers the ad type before calling showAd. The show, click and
 * close callbacks report results, and close, onClose or a failed show clear currentRequest so the
 * slot can open again.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.Logger;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位：按方案、模板、参数的权重与条件挑选一个已加载的广告对象展示，并把展示结果回复给游戏。
 */
public class AdvSlot {
    private static final String TAG = "AdvSlot";
    private final String name;
    private final ArrayList<AdvScheme> schemes;
    /**
     * Set by open just before showAd and cleared by close and release. ULSplashActivity reads it
     * right after opening to tell whether a show started.
     */
    private AdvRequest currentRequest;
    /**
     * 1 有可展示的广告，2 加载中，3 无广告
     */
    private int state = AdvManager.STATE_UNKNOWN;

    public AdvSlot(String name, ArrayList<AdvScheme> schemes) {
        this.name = name;
        this.schemes = schemes;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public AdvRequest getCurrentRequest() {
        return currentRequest;
    }

    public void setCurrentRequest(AdvRequest currentRequest) {
        this.currentRequest = currentRequest;
    }

    /**
     * 重新计算广告位状态：可用方案里任一广告对象已加载为1，否则有加载中的为2，否则为3。
     */
    public void refresh() {
        // Starts as unknown and can only be raised to loading. One loaded item ends the scan at
        // once with CODE_OK, so loading is kept only when nothing in any usable scheme has loaded
        // yet.
        int newState = AdvManager.STATE_UNKNOWN;
        for (AdvScheme scheme : schemes) {
            if (!isUsable(scheme)) {
                continue;
            }
            for (JsonValue tid : scheme.getTids()) {
                // ready is false here, so every positive-weight item of a template whose condition
                // holds is checked, not just the loaded ones.
                for (AdvItem item : getItems(ULTool.toStr(tid, ""), false)) {
                    int itemState = AdvManager.getAdvObjectState(getKey(item));
                    if (itemState == AdvManager.CODE_OK) {
                        state = AdvManager.CODE_OK;
                        return;
                    }
                    if (itemState == AdvManager.STATE_LOADING) {
                        newState = AdvManager.STATE_LOADING;
                    }
                }
            }
        }
        state = newState;
    }

    /**
     * 广告对象加载状态变化：使用该对象的广告位刷新状态，状态变化时推送给游戏。
     */
    public void onEvent(String advKey) {
        ArrayList<String> slotNames = AdvManager.keyTriggers.get(advKey);
        // Skips slots that do not use this ad object, so an event for one object refreshes only
        // the slots listed for its key.
        if (slotNames == null || !slotNames.contains(name)) {
            return;
        }
        int oldState = state;
        refresh();
        // Only a changed state is pushed; for example, loading followed by loading sends nothing.
        if (state != oldState) {
            AdvManager.pushSlotState(name);
        }
    }

    public void open(long seq, JsonValue other) {
        JsonObject request = ULTool.toJsonObject(other, null);
        Logger.info(TAG, String.format("open:广告位[%s],seq=%s", name, seq));
        // 条件成立且有已加载广告的方案，按方案权重挑选
        ArrayList<AdvScheme> schemeList = new ArrayList<>();
        ArrayList<Integer> schemeWeights = new ArrayList<>();
        for (AdvScheme scheme : schemes) {
            // The ready tids are collected here only to test whether any exist; the throwaway
            // weight list is discarded.
            if (isUsable(scheme) && !getReadyTids(scheme, new ArrayList<Integer>()).isEmpty()) {
                schemeList.add(scheme);
                schemeWeights.add(scheme.getWeight());
            }
        }
        AdvScheme scheme = pick(schemeList, schemeWeights);
        String tid = null;
        AdvItem item = null;
        if (scheme != null) {
            ArrayList<Integer> tidWeights = new ArrayList<>();
            // Collected again for the chosen scheme, this time keeping the weights in the same
            // order as the tids, so pick can index both lists alike.
            ArrayList<String> tids = getReadyTids(scheme, tidWeights);
            tid = pick(tids, tidWeights);
            // Only loaded items are taken, so the chosen item has an ad object ready to show.
            ArrayList<AdvItem> items = getItems(tid, true);
            ArrayList<Integer> argWeights = new ArrayList<>();
            for (AdvItem advItem : items) {
                argWeights.add(advItem.getWeight());
            }
            item = pick(items, argWeights);
        }
        // Reached when no scheme qualifies or a weighted pick returns no index. The game then gets
        // a failure result with the common fail message.
        if (item == null) {
            Logger.warn(TAG, "open:广告位[" + name + "]没有可展示的广告");
            AdvManager.reportOpenResult(request, AdvManager.CODE_FAIL, AdvManager.openFailMsg);
            return;
        }
        String advKey = getKey(item);
        ULAdvObjectBase obj = AdvManager.getAdvObject(advKey);
        String type = obj.getAdvType();
        // If the pre-cooldown check for this ad type fails, failure is reported before any request
        // is stored.
        if (!AdvManager.checkPreCoolDown(type)) {
            AdvManager.reportOpenResult(request, AdvManager.CODE_FAIL, AdvManager.openFailMsg);
            return;
        }
        // playType and rewardType travel with the request to the callbacks. onShowSuccess and
        // onClick compare rewardType against show and click to decide when to report a reward.
        request.set("playType", type);
        request.set("rewardType", AdvManager.getTemplateShowType(tid));
        // Stored before showAd, so callbacks that fire during that call can already release it.
        currentRequest = new AdvRequest(advKey, request);
        AdvManager.addTypeAdv(type, name);
        obj.showAd(request);
    }

    /**
     * 关闭当前展示的广告，并回复游戏 /c/closeAdvResult。
     */
    public void close(JsonValue other) {
        if (currentRequest != null) {
            ULAdvObjectBase obj = AdvManager.getAdvObject(currentRequest.getAdvKey());
            if (obj != null) {
                obj.close();
            }
        }
        // 类型登记(userSlots)保持不变：closeAllByType 正遍历它逐个关闭
        currentRequest = null;
        // Success is reported whether or not an ad was showing.
        AdvManager.reportCloseResult(other, AdvManager.CODE_OK, AdvManager.closeSuccessMsg);
    }

    public void onShowSuccess(String msg, JsonObject info) {
        AdvManager.reportOpenResult(info, AdvManager.CODE_OK, msg);
        // Rewards on show only when the request's rewardType is show; a click-rewarded ad reports
        // its reward in onClick instead.
        if (AdvManager.AdvClickAction.show.name().equals(ULTool.getStringOr(info, "rewardType", ""))) {
            AdvManager.reportRewardResult(info, AdvManager.CODE_OK, msg);
        }
    }

    public void onClick(String msg, JsonObject info) {
        AdvManager.reportClickResult(info, AdvManager.CODE_OK, msg);
        if (AdvManager.AdvClickAction.click.name().equals(ULTool.getStringOr(info, "rewardType", ""))) {
            AdvManager.reportRewardResult(info, AdvManager.CODE_OK, msg);
        }
    }

    public void onClose(JsonObject info) {
        // Released before reporting, so the slot is already idle when the game hears the result.
        release();
        AdvManager.reportSdkCloseResult(info, AdvManager.CODE_OK, AdvManager.closeAdvMsg);
    }

    public void onShowFailed(String reason, JsonObject info) {
        release();
        AdvManager.reportOpenResult(info, AdvManager.CODE_FAIL, reason);
    }

    public void onShowError(JsonObject info) {
        release();
        AdvManager.reportOpenResult(info, AdvManager.CODE_FAIL, AdvManager.openFailMsg);
    }

    /**
     * 广告位空闲，可再次打开。
     */
    private void release() {
        // Repeat calls do nothing, for example onClose arriving after close has already cleared
        // the request.
        if (currentRequest == null) {
            return;
        }
        ULAdvObjectBase obj = AdvManager.getAdvObject(currentRequest.getAdvKey());
        if (obj != null) {
            // Undoes the addTypeAdv that open made for this slot.
            AdvManager.removeTypeAdv(obj.getAdvType(), name);
        }
        currentRequest = null;
    }

    /**
     * 方案权重大于0，黑名单方案只给黑名单用户、其他方案只给非黑名单用户，且方案条件成立。
     */
    private boolean isUsable(AdvScheme scheme) {
        // The exp condition is evaluated last, and only when the weight and the black-list flag
        // already pass.
        return scheme.getWeight() > 0 && scheme.isBlackList() == AdvManager.isBlackListed()
                && AdvManager.evalCondition(scheme.getExp());
    }

    /**
     * 方案中权重大于0且有已加载广告的模板，weights 收到对应的权重。
     */
    private ArrayList<String> getReadyTids(AdvScheme scheme, ArrayList<Integer> weights) {
        ArrayList<String> tids = new ArrayList<>();
        JsonArray schemeTids = scheme.getTids();
        for (int i = 0; i < schemeTids.size(); i++) {
            String tid = ULTool.toStr(schemeTids.get(i), "");
            // Weights are read at the same index as tids. Example: tids [a,b,c] with weights
            // [2,0,5], where only a has a loaded item, returns [a] and appends 2 to weights.
            int weight = scheme.getWeights().get(i).asInt();
            if (weight > 0 && !getItems(tid, true).isEmpty()) {
                tids.add(tid);
                weights.add(weight);
            }
        }
        return tids;
    }

    /**
     * 条件成立的模板中权重大于0的广告参数；ready 为 true 时只取已加载的。
     */
    private ArrayList<AdvItem> getItems(String tid, boolean ready) {
        ArrayList<AdvItem> result = new ArrayList<>();
        AdvTemplate template = AdvManager.templateMap.get(tid);
        ArrayList<AdvItem> items = AdvManager.moduleTidMap.get(tid);
        // An unknown tid, a tid with no item list, or a template whose condition fails each give
        // an empty list.
        if (template == null || items == null || !AdvManager.evalCondition(template.getExp())) {
            return result;
        }
        for (AdvItem item : items) {
            if (item.getWeight() > 0 && (!ready || AdvManager.getAdvObjectState(getKey(item)) == AdvManager.CODE_OK)) {
                result.add(item);
            }
        }
        return result;
    }

    private static String getKey(AdvItem item) {
        // Example: module Foo and ad id 12 give Foo_12. This key is what getAdvObject and
        // getAdvObjectState are looked up with.
        return item.getModuleName() + "_" + item.getAdvId();
    }

    private static <T> T pick(List<T> items, List<Integer> weights) {
        if (items.isEmpty()) {
            return null;
        }
        // pickWeighted returns an index into weights, and that index is applied to items, so both
        // lists must hold matching entries in the same order. A null index yields null.
        Integer index = (Integer) ULTool.pickWeighted(weights.toArray(), 0);
        return index == null ? null : items.get(index);
    }
}

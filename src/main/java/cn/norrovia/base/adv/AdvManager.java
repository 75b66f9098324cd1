/*
 * Builds and serves a static registry for ad display. initAdv reads the o_sdk_adv_show_list
 * setting, expands shorthand per-type entries into templates (tids) and slots, and indexes them by
 * tid, module name and moduleName_advId key. It then creates one ad object per key by reflection
 * and starts the preload scheduler. Game-facing calls such as openAdv, closeAdv and the native
 * click and close handlers resolve an AdvSlot by type or advId and delegate to it; report methods
 * count events, post event-bus notices and send results back over /c/ JSON-RPC paths. Counters
 * written by countAdvEvent are read by evalCondition, so the lookup maps must be filled by initAdv
 * before any of these calls find anything.
 */
package cn.norrovia.base.adv;

import android.text.TextUtils;

import sdk.event.bus.EventBus;
import cn.norrovia.base.Logger;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.NorroVia;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.SharedPrefs;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

public class AdvManager {
	/**
	 * Preference file and keys for the persisted risk-user flag and the time it was last written;
	 * checkRiskUserStatus compares that time with a configured clear time.
	 */
	private static final String CONFIG_PREFS_NAME = "ADV_CONFIG";
	private static final String RISK_USER_STATUS_KEY = "adv_risk_user_status";
	private static final String RISK_USER_TIME_KEY = "adv_risk_user_time";

	/**
	 * initAdv accepts these names as top-level keys of the show list and skips any other key;
	 * buildEnabledKeys also uses them to build one counter family per type.
	 */
	public enum AdvModuleType {
		splash, inter, video, interVideo, banner, textBanner, embed, url, feed, template, icon, crossPromotion
	}

	/**
	 * Action suffixes of counter keys; the shown code counts rc on branch requests, sc on shows,
	 * cc on clicks and fc on failures.
	 */
	public enum AdvActionType {
		rc, sc, cc, fc
	}

	public enum AdvClickAction {
		show, click
	}

	/**
	 * Counter key prefixes: nil leaves the key bare and is held in counterMap, while the other
	 * four are stored through AdvCountStore by addCounterForAll and read back by evalCondition.
	 */
	public enum CounterPrefix {
		nil, d, w, m, y
	}

	public enum CoolDownKind {
		rcd, scd, ecd
	}

	/**
	 * Values written as reportType into reportAccountAdv payloads; a success report also sets the
	 * last positional field to 1.
	 */
	public enum AdvReportType {
		totalAdvRequest, branchAdvRequest, success, failed, clicked, playStart, playCompletion, loadAdvRequest, loadAdvSuccess, loadAdvFailed, close, hide
	}

	/**
	 * External type names that toModuleType and toDisplayType map to and from embed, inter and
	 * interVideo.
	 */
	public enum AdvDisplayType {
		interstitial, embedded, fullscreen
	}

	private static final String TAG = "ULAdvManager";
	/**
	 * Result codes placed in the code field of JSON-RPC answers; CODE_FAIL is 0 and CODE_OK is 1.
	 */
	public static final int CODE_OK = 1;
	public static final int CODE_TWO = 2;
	/**
	 * Returned by getAdvObjectState and getAdvStates when no object or slot matches the requested
	 * id.
	 */
	public static final int STATE_UNKNOWN = 3;
	public static final int FLAG_ONE = 1;
	public static final int zeroFlag = 0;
	public static final int STATE_LOADING = 2;
	/**
	 * Fallback for reloadTimeMs when the i_sdk_adv_reload_time setting is absent.
	 */
	private static final int DEFAULT_RELOAD_MS = 15000;
	/**
	 * Weight given to each tid of a scheme when its tidWeights array is empty; DEFAULT_WEIGHT
	 * plays that role for template args and for a scheme's own weight.
	 */
	public static final int FULL_WEIGHT = 100;
	public static final int DEFAULT_WEIGHT = 1;
	public static final int zeroCode = 0;
	public static final int NO_VALUE = 0;
	/**
	 * Pieces of counter keys: type counters read atype, type, dot, action and template counters
	 * tid, tid name, dot, action, so a video show gives atypevideo.sc.
	 */
	public static final String ATYPE_PREFIX = "atype";
	public static final String TID_PREFIX = "tid";
	public static final String DOT = ".";
	public static final int CODE_FAIL = 0;
	/**
	 * Not final: loadAppStrings overwrites this and videoNotFinishedMsg with app string resources
	 * during initAdv, so callers sending it earlier get the built-in text.
	 */
	public static String openFailMsg = "哎呀,广告走丢啦";
	public static final String loadingMsg = "广告加载中,跳过展示";
	public static final String showSuccessMsg = "展示广告成功";
	public static final String loadNativeSuccessMsg = "加载原生广告数据成功";
	public static final String loadNativeFailMsg = "加载原生广告数据失败";
	public static String videoNotFinishedMsg = "视频未播放完成";
	public static final String clickAdvMsg = "点击广告";
	public static final String closeAdvMsg = "关闭广告";
	public static final String nativeDiscardMsg = "原生广告数据作废";
	public static final String sdkNotInitMsg = "sdk未初始化，或初始化失败";
	public static final String advSlotNotFoundMsg = "advSlot未找到!";
	public static final String splashReleasedMsg = "开屏activity载体已被释放，无法展示开屏广告";
	public static final String advSlotNoAdMsg = "advSlot没有广告执行!";
	public static final String clickSuccessMsg = "点击成功";
	public static final String closeSuccessMsg = "关闭成功";
	public static final String typeNoShowMsg = "此广告类型没有广告展示";
	// message
	public static final String advObjNotFoundMsg = "广告对象未找到";
	public static final String adNotShownMsg = "广告未展示";
	public static final String adNotCreatedMsg = "广告对象还未创建，初始化还未完成,无法展示广告";
	/**
	 * Every key evalCondition will replace with a count, in its bare form and all four prefixed
	 * forms; built once by buildEnabledKeys.
	 */
	public static ArrayList<String> enabledKeys = new ArrayList<>();
	// 广告id对应advslot
	public static HashMap<String, AdvSlot> slotMap = new HashMap<>();
	/**
	 * tid to its parsed template; initAdv inserts only absent tids, so the first definition of a
	 * tid wins.
	 */
	public static HashMap<String, AdvTemplate> templateMap = new HashMap<>();
	// tid对应的广告配置列表
	public static HashMap<String, ArrayList<AdvItem>> moduleTidMap = new HashMap<>();
	// 模块名_广告参数对应的tid列表
	public static HashMap<String, ArrayList<String>> advIdToTidMap = new HashMap<>();
	// 模块名对应的广告参数列表
	public static HashMap<String, ArrayList<String>> slotTids = new HashMap<>();
	public static HashMap<String, ArrayList<String>> typeSlots = new HashMap<>();
	// tid对应的模块名
	public static HashMap<String, String> tidToType = new HashMap<>();
	/**
	 * Module name to its Class, filled by initModuleClasses, which uses it to avoid creating a
	 * second module instance.
	 */
	public static HashMap<String, Class<?>> classMap = new HashMap<>();
	/**
	 * One no-arg instance per module class, created by initModuleClasses in addition to the
	 * per-advId objects.
	 */
	public static HashMap<String, Object> moduleInstances = new HashMap<>();
	// 模块名对应的广告对象列表
	public static HashMap<String, ArrayList<ULAdvObjectBase>> advObjByModule = new HashMap<>();
	/**
	 * tid to the ad objects created for its args; an object whose key is shared by several tids is
	 * listed under each of them.
	 */
	public static HashMap<String, ArrayList<ULAdvObjectBase>> advObjByTid = new HashMap<>();
	// 广告类型对应的广告对象列表
	public static HashMap<String, ArrayList<ULAdvObjectBase>> advObjByType = new HashMap<>();
	// 模块名对应的tid列表
	public static HashMap<String, ArrayList<String>> typeAdvIds = new HashMap<>();
	/**
	 * Bare (nil-prefixed) counters, each starting at 0; prefixed counters are kept by
	 * AdvCountStore instead.
	 */
	public static HashMap<String, Long> counterMap = new HashMap<>();
	/**
	 * moduleName_advId key to the names of slots whose schemes reference a tid using that key;
	 * refreshSlotsByType refreshes exactly these slots.
	 */
	public static HashMap<String, ArrayList<String>> keyTriggers = new HashMap<>();
	/**
	 * tid to the moduleName_advId keys built from its args.
	 */
	public static HashMap<String, ArrayList<String>> tidToSchemes = new HashMap<>();
	/**
	 * Slot name, and each of its subAids, to the tids listed across the slot's schemes.
	 */
	public static HashMap<String, ArrayList<String>> tidSubs = new HashMap<>();
	// 广告类型对应的原生广告对象列表
	public static HashMap<String, ArrayList<ULAdvNativeObjectBase>> nativeObjByType = new HashMap<>();
	// 广告id对应包含的广告对象
	public static HashMap<String, Object> advObjById = new HashMap<>();
	/**
	 * Replaced from the i_sdk_adv_reload_time setting at the start of initAdv.
	 */
	public static int reloadTimeMs = DEFAULT_RELOAD_MS;
	/**
	 * While true, openAdv answers every request as shown and rewarded without consulting any slot.
	 */
	private static boolean sdkReadyFlag = false;
	/**
	 * Set when a video show is reported; reportAdvReward measures playback and risk timing from
	 * it, and 0 means no video start has been recorded.
	 */
	private static long videoStartTime = 0;
	/**
	 * moduleName_advId to the smallest rcd value among the templates that use the key.
	 */
	public static HashMap<String, Number> rcdMap = new HashMap<>();
	/**
	 * Slot name or subAid to its rcd value, which openAdv treats as the minimum gap in
	 * milliseconds between two opens of that slot.
	 */
	public static HashMap<String, Number> rcdSlot = new HashMap<>();
	/**
	 * Per slot, the time in milliseconds of the last open that passed the rcd check in openAdv.
	 */
	public static HashMap<String, Number> lastShowTime = new HashMap<>();
	/**
	 * Ad type to advIds registered through addTypeAdv; closeAllByType walks this list.
	 */
	public static HashMap<String, ArrayList<String>> userSlots = new HashMap<>();
	/**
	 * Start of the pre-cooldown window, set through setPreCoolDownStart and compared with the
	 * current time by checkPreCoolDown.
	 */
	private static long preCoolDownStart;
	/**
	 * Milliseconds of the last recorded banner show; reportBannerShowTime sends nothing while it
	 * is 0.
	 */
	public static long lastBannerShowTime = 0;
	/**
	 * Ad type to its last close time in milliseconds, written on dismiss and read by
	 * checkPreCoolDown for the per-type and after-video cooldowns.
	 */
	public static Map<String, Long> lastCloseTime = new HashMap<>();

	/**
	 * Incremented on every openAdv call, including rejected ones, and passed to AdvSlot.open.
	 */
	public static long openAdvCount = 0;
	/**
	 * Rewarded videos finished faster than the configured threshold; reaching the configured
	 * maximum persists the risk flag.
	 */
	public static int riskCount = 0;
	/**
	 * Becomes true only at the end of a complete initAdv run; an empty show list leaves it false.
	 */
	public static boolean advInitialized = false;
	public static boolean advDebug = false;

	/**
	 * 获取广告位展示类型
	 */
	public static String getTemplateShowType(String tid) {
		// Returns the template's reward type, or show when the tid has no parsed template.
		AdvTemplate template = templateMap.get(tid);
		return template != null ? template.getRewardType() : AdvClickAction.show.name();
	}

	/**
	 * Builds all lookup maps in passes: shorthand type entries become templates and slots,
	 * templates become items and key indexes, slots become schemes, and each referenced
	 * moduleName_advId key gets one object by reflection. Objects are then grouped by type, slots
	 * refreshed, module classes instantiated and the scheduler started. The maps are only added
	 * to, so calling it again keeps the first entries for existing tids and slot names.
	 */
	public static void initAdv() {
		Logger.info(TAG, "initAdv");

		// Runs before the risk report below so that a flag cleared by the configured clear time is
		// reported as false.
		checkRiskUserStatus();
		// 上报是否为风控用户
		StatsLogger.getInstance().record(StatsLogger.getInstance().buildMessage(TAG, "initAdv", "riskUser", String.valueOf(isRiskUser())));
		// 上报是否为黑名单用户
		StatsLogger.getInstance().record(StatsLogger.getInstance().buildMessage(TAG, "initAdv", "blackList", String.valueOf(isBlackListed())));

		// Localized messages are loaded before any result can be sent from the maps built below.
		loadAppStrings();

		reloadTimeMs = ULTool.getCopInt("i_sdk_adv_reload_time", DEFAULT_RELOAD_MS);

		// Without a show list nothing is indexed, the scheduler is not started and advInitialized
		// stays false.
		JsonObject showListConfig = ULTool.getCopObject("o_sdk_adv_show_list", null);
		if (showListConfig == null || showListConfig.size() == 0) {
			Logger.error(TAG, "adv show list is null,please check");
			return;
		}
		// Missing templates or advSlots become empty objects that the shorthand pass fills in, so
		// a config with only per-type entries is enough.
		JsonObject templates = ULTool.getObjectOr(showListConfig, "templates", new JsonObject());
		JsonObject advSlots = ULTool.getObjectOr(showListConfig, "advSlots", new JsonObject());

		ArrayList<String> activeTids = new ArrayList<>();

		// Each other key must name an AdvModuleType; its value is a semicolon list of
		// module|param|rewardType entries, for example X|123;Y|456|click for key video.
		for (String key : showListConfig.names()) {
			if (TextUtils.equals(key, "templates") || TextUtils.equals(key, "advSlots")) {
				continue;
			}
			String templatesValue;
			String[] values;
			try {
				// valueOf throws for an unknown key, which lands in the catch and skips the key.
				AdvModuleType.valueOf(key);
				templatesValue = ULTool.getStringOr(showListConfig, key, "");
				values = templatesValue.split(";");
			} catch (Exception ignored) {
				continue;
			}
			JsonArray tids = new JsonArray();
			// 解析异常时放弃该类型的广告位
			boolean valid = true;

			// Entry i becomes tid key_i, or key_i_param when templates already holds key_i; entry
			// 0 of video with param 123 is video_0, or video_0_123 on a clash.
			for (int i = 0; i < values.length; i++) {
				String v = values[i];
				String[] groups = v.split("\\|");
				String moduleName;
				String rewardType;
				String param;
				try {
					moduleName = groups[0];
				} catch (Exception e) {
					valid = false;
					break;
				}
				Logger.info(TAG, "moduleName:" + moduleName);
				try {
					// An entry without a param, or with an empty one, is logged and skipped while
					// the type's other entries still load.
					param = groups[1];
				} catch (Exception e) {
					e.printStackTrace();
					Logger.warn(TAG, "initAdv:类型【" + key + "】对应【" + moduleName + "】缺少必配参数2:" + templatesValue);
					continue;
				}
				if (TextUtils.isEmpty(param)) {
					Logger.warn(TAG, "initAdv:类型【" + key + "】对应【" + moduleName + "】缺少必配参数1:" + templatesValue);
					continue;
				}
				// A missing or empty third field makes the reward type show.
				try {
					rewardType = groups[2];
				} catch (Exception ignored) {
					rewardType = null;
				}
				if (TextUtils.isEmpty(rewardType)) {
					rewardType = AdvClickAction.show.name();
				}

				try {
					String tid = String.format("%s_%s", key, i);
					if (templates.names().contains(tid)) {
						tid = String.format("%s_%s_%s", key, i, param);
					}
					tids.add(tid);
					JsonArray args = new JsonArray();
					args.add(param);
					JsonObject templateConfig = new JsonObject();
					templateConfig.set("moduleName", moduleName);
					templateConfig.set("rewardType", rewardType);
					templateConfig.set("args", args);
					// The generated template has the same fields as a configured one, so the
					// template pass below handles both the same way.
					templates.set(tid, templateConfig);
				} catch (Exception e) {
					valid = false;
					break;
				}
			}
			// valid turns false only when building a tid fails; the whole type then gets no
			// generated slot.
			if (!valid) {
				continue;
			}
			// The type becomes a slot named after itself with one scheme listing its tids in entry
			// order, replacing any advSlots entry of that name.
			JsonObject slotConfig = new JsonObject();
			JsonObject scheme = new JsonObject();
			scheme.set("tids", tids);
			JsonArray schemes = new JsonArray();
			schemes.add(scheme);
			slotConfig.set("schemes", schemes);
			advSlots.set(key, slotConfig);

		}

		Logger.info(TAG, "initAdv:" + advSlots);
		Logger.info(TAG, "initAdv:" + templates);
		StatsLogger.getInstance().recordDetail(TAG, "initAdv", "advSlotsObj", advSlots.toString());
		StatsLogger.getInstance().recordDetail(TAG, "initAdv", "templatesObj", templates.toString());

		// Called after the shorthand tids were added to templates, so their tid counter keys are
		// known to evalCondition.
		buildEnabledKeys(templates);

		ArrayList<String> tidNames = new ArrayList<>();

		// Templates lacking a string moduleName or a non-empty args array are logged and skipped,
		// so they produce no items, objects or counters.
		for (JsonObject.Member member : templates) {
			String tid = member.getName();
			JsonObject templateJsonObj = ULTool.toJsonObject(member.getValue(), null);

			String moduleName;
			try {
				moduleName = templateJsonObj.get("moduleName").asString();
			} catch (Exception e) {
				Logger.error(TAG, "模板【" + tid + "】缺少必配字段moduleName" + ",或该字段格式非法");
				continue;
			}
			if ("".equals(moduleName)) {
				Logger.error(TAG, "模板【" + tid + "】缺少必配字段moduleName" + ",或该字段格式非法");
				continue;
			}

			JsonArray args;
			try {
				args = templateJsonObj.get("args").asArray();
			} catch (Exception e) {
				Logger.error(TAG, "模板【" + tid + "】缺少必配字段args" + ",或该字段格式非法");
				continue;
			}
			if (args.size() == 0) {
				Logger.error(TAG, "模板【" + tid + "】必配字段args长度不能为0");
				continue;
			}

			// rewardType falls back to show when absent or empty.
			String rewardType = ULTool.getStringOr(templateJsonObj, "rewardType", AdvClickAction.show.toString());
			if (TextUtils.isEmpty(rewardType)) {
				rewardType = AdvClickAction.show.name();
			}

			ArrayList<String> list = typeAdvIds.get(moduleName);
			if (list == null) {
				list = new ArrayList<>();
				list.add(tid);
				typeAdvIds.put(moduleName, list);
			} else if (!list.contains(tid)) {
				list.add(tid);
			}

			ArrayList<String> advIdList = slotTids.get(moduleName);
			if (advIdList == null) {
				advIdList = new ArrayList<>();
			}
			// A non-string arg is stored by its JSON text, so the number 123 and the string "123"
			// both give advId 123.
			for (JsonValue arg : args) {
				String advId = arg.isString() ? arg.asString() : arg.toString();
				if (!advIdList.contains(advId)) {
					advIdList.add(advId);
				}
			}
			slotTids.put(moduleName, advIdList);

			// A tid keeps the first module name it was registered with.
			if (!tidToType.containsKey(tid)) {
				tidToType.put(tid, moduleName);
			}
			String exp = ULTool.getStringOr(templateJsonObj, "exp", "");

			if (!tidNames.contains(tid)) {
				tidNames.add(tid);
			}

			// Weights line up with args by index: with no argWeights every arg gets
			// DEFAULT_WEIGHT, otherwise args beyond the array or with non-integer weights get 0.
			JsonArray argWeights = ULTool.getArrayOr(templateJsonObj, "argWeights", new JsonArray());
			JsonArray weights = new JsonArray();
			for (int i = 0; i < args.size(); i++) {
				String advId = ULTool.toStr(args.get(i), "");
				int argWeight;
				if (argWeights.size() == 0) {
					argWeight = DEFAULT_WEIGHT;
				} else {
					argWeight = 0;
					try {
						argWeight = argWeights.get(i).asInt();
					} catch (Exception ignored) {
					}
				}
				weights.add(argWeight);
				// One AdvItem per arg, carrying the template's reward type and exp.
				AdvItem item = new AdvItem(tid, moduleName, rewardType, advId, argWeight, exp);
				ArrayList<AdvItem> itemList = moduleTidMap.get(tid);
				if (itemList == null) {
					itemList = new ArrayList<>();
					itemList.add(item);
					moduleTidMap.put(tid, itemList);
				} else if (!itemList.contains(item)) {
					itemList.add(item);
				}

				// moduleName_advId ties items, counters, rcd values, trigger lists and created
				// objects together; module X with arg 123 gives X_123.
				String key = moduleName + "_" + advId;

				ArrayList<String> tidList = advIdToTidMap.get(key);
				if (tidList == null) {
					tidList = new ArrayList<>();
					tidList.add(tid);
					advIdToTidMap.put(key, tidList);
				} else if (!tidList.contains(tid)) {
					tidList.add(tid);
				}

				ArrayList<String> schemeKeys = tidToSchemes.get(tid);
				if (schemeKeys == null) {
					schemeKeys = new ArrayList<>();
					schemeKeys.add(key);
					tidToSchemes.put(tid, schemeKeys);
				} else if (!schemeKeys.contains(key)) {
					schemeKeys.add(key);
				}

				// When several templates share a key the smallest rcd wins: rcd 5000 in one and
				// 3000 in another leave 3000.
				JsonValue rcd = templateJsonObj.get("rcd");

				if (rcd != null) {
					long rcdNumber = ULTool.toLong(rcd, 0L);
					Number num = rcdMap.get(key);
					if (num != null) {
						rcdNumber = Math.min(rcdNumber, num.longValue());
					}
					rcdMap.put(key, rcdNumber);
				}

			}
			// The template keeps the computed weights list, not the raw argWeights.
			AdvTemplate template = new AdvTemplate(tid, moduleName, rewardType, exp, args, weights);

			if (!templateMap.containsKey(tid)) {
				templateMap.put(tid, template);
			}
		}

		// Slots without a non-empty schemes array are logged and skipped.
		for (JsonObject.Member member : advSlots) {
			String name = member.getName();
			JsonObject obj = ULTool.toJsonObject(member.getValue(), null);
			JsonArray schemes;
			JsonArray subAids = null;
			try {
				schemes = obj.get("schemes").asArray();
			} catch (Exception e) {
				Logger.error(TAG, "广告位【" + name + "】缺少必配字段schemes" + ",或该字段格式非法");
				continue;
			}
			if (schemes.size() == 0) {
				Logger.error(TAG, "广告位【" + name + "】缺少必配字段schemes" + ",或该字段格式非法");
				continue;
			}
			// subAids is optional: a missing or non-array value makes the cast throw, leaving
			// subAids null.
			JsonValue subAidsValue = obj.get("subAids");
			try {
				subAids = subAidsValue.asArray();
			} catch (Exception ignored) {
			}
			// The slot's rcd is copied to each subAid, so every alias is throttled with the same
			// gap but tracks its own lastShowTime.
			JsonValue rcd = obj.get("rcd");
			if (rcd != null) {
				rcdSlot.put(name, ULTool.toLong(rcd, 0L));
			}

			if (subAids != null && subAids.size() > 0) {
				for (JsonValue aid : subAids) {
					String k = ULTool.toStr(aid, "");
					if (!TextUtils.isEmpty(k) && rcd != null) {
						rcdSlot.put(k, ULTool.toLong(rcd, 0L));
					}
				}
			}

			// Each scheme needs a non-empty tids array; without tidWeights each tid weighs
			// FULL_WEIGHT (100), otherwise missing or non-integer entries weigh 0.
			ArrayList<AdvScheme> advSchemes = new ArrayList<>();
			for (JsonValue scheme : schemes) {
				JsonObject schemeConfig = scheme.asObject();
				JsonArray tids;
				try {
					tids = schemeConfig.get("tids").asArray();
				} catch (Exception e) {
					Logger.error(TAG, "广告位【" + name + "】缺少必配字段tids" + ",或该字段格式非法");
					continue;
				}
				if (tids.size() == 0) {
					Logger.error(TAG, "广告位【" + name + "】必配字段tids长度不能位0");
					continue;
				}
				boolean isBlackList = ULTool.getBooleanOr(schemeConfig, "isBlackList", false);
				JsonArray tidWeights = ULTool.getArrayOr(schemeConfig, "tidWeights", new JsonArray());
				JsonArray weights = new JsonArray();
				for (int i = 0; i < tids.size(); i++) {
					String tid;
					try {
						// A non-string tid is logged and gets no weight, activeTids or tidSubs
						// entry.
						tid = tids.get(i).asString();
					} catch (Exception e) {
						Logger.error(TAG, "广告位【" + name + "】存在数据格式非法模板配置,请检查cop配置");
						continue;
					}
					int tidWeight;
					if (tidWeights.size() == 0) {
						tidWeight = FULL_WEIGHT;
					} else {
						tidWeight = 0;
						try {
							tidWeight = tidWeights.get(i).asInt();
						} catch (Exception ignored) {
						}
					}
					weights.add(tidWeight);
					// activeTids collects every tid that some slot references; in the object pass,
					// templates outside it get no objects.
					if (!activeTids.contains(tid)) {
						activeTids.add(tid);
					}
					ArrayList<String> subList = tidSubs.get(name);
					if (subList == null) {
						subList = new ArrayList<>();
						subList.add(tid);
						tidSubs.put(name, subList);
					} else if (!subList.contains(tid)) {
						subList.add(tid);
					}
					// Each subAid receives the same tid list as its parent slot.
					if (subAids != null && subAids.size() > 0) {
						for (JsonValue aid : subAids) {
							String k = ULTool.toStr(aid, "");
							subList = tidSubs.get(k);
							if (subList == null) {
								subList = new ArrayList<>();
								subList.add(tid);
								tidSubs.put(k, subList);
							} else if (!subList.contains(tid)) {
								subList.add(tid);
							}
						}
					}
				}
				// exp defaults to empty; evalCondition returns true for an empty expression.
				String exp = ULTool.getStringOr(schemeConfig, "exp", "");
				int weight = ULTool.getIntOr(schemeConfig, "weight", DEFAULT_WEIGHT);
				AdvScheme advScheme = new AdvScheme(tids, weights, exp, weight, isBlackList);
				advSchemes.add(advScheme);

			}
			// The slot and its subAid aliases share one AdvScheme list, and existing slot names
			// are not replaced.
			AdvSlot slot = new AdvSlot(name, advSchemes);
			if (!slotMap.containsKey(name)) {
				slotMap.put(name, slot);
			}
			if (subAids != null && subAids.size() > 0) {
				for (JsonValue aid : subAids) {
					String k = ULTool.toStr(aid, "");
					if (!TextUtils.isEmpty(k)) {
						slot = new AdvSlot(k, advSchemes);
						if (!slotMap.containsKey(k)) {
							slotMap.put(k, slot);
						}
					}
				}
			}

		}

		// Inverts tidSubs through tidToSchemes so each moduleName_advId key lists the slots that
		// use it; countAdvEvent then refreshes only those slots.
		for (Map.Entry<String, ArrayList<String>> entry : tidSubs.entrySet()) {
			for (String tid : entry.getValue()) {
				ArrayList<String> schemes = tidToSchemes.get(tid);
				if (schemes == null) {
					continue;
				}
				for (String key : schemes) {
					ArrayList<String> list = keyTriggers.get(key);
					if (list == null) {
						list = new ArrayList<>();
						list.add(entry.getKey());
						keyTriggers.put(key, list);
					} else if (!list.contains(entry.getKey())) {
						list.add(entry.getKey());
					}
				}
			}
		}
		// 根据tid生成advId的对象
		ArrayList<String> allClassNames = new ArrayList<>();

		// Objects are created only for tids some slot references; the class is
		// cn.norrovia.module.sdk plus the tid's module name and needs a public constructor taking
		// the advId string.
		for (Map.Entry<String, ArrayList<AdvItem>> entry : moduleTidMap.entrySet()) {
			String tid = entry.getKey();
			String className;
			Class<?> moduleClass;
			if (!activeTids.contains(tid)) {
				Logger.error(TAG, "initAdv: tid " + tid + " no advId use");
				continue;
			}
			className = "cn.norrovia.module.sdk." + tidToType.get(tid);
			try {
				moduleClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				Logger.error(TAG, "initAdv: class " + className + "not found ,continue");
				continue;
			}

			for (AdvItem advItem : entry.getValue()) {
				String key = advItem.getModuleName() + "_" + advItem.getAdvId();
				// A key already created under another tid reuses the existing object and only
				// links it to this tid, so each key has a single object.
				if (advObjById.containsKey(key)) {
					Logger.error(TAG, "initAdv: class " + className + " already init,continue");
					Object obj = advObjById.get(key);
					ArrayList<ULAdvObjectBase> tidObjList = advObjByTid.get(tid);
					if (tidObjList == null) {
						tidObjList = new ArrayList<>();
						tidObjList.add((ULAdvObjectBase) obj);
						advObjByTid.put(tid, tidObjList);
					} else {
						if (!tidObjList.contains(obj)) {
							tidObjList.add((ULAdvObjectBase) obj);
						}
					}
					continue;
				}
				try {
					Object obj = moduleClass.getConstructor(String.class).newInstance(advItem.getAdvId());
					advObjById.put(key, obj);
					// Objects are grouped under the module name they report themselves, and that
					// name is what initModuleClasses later instantiates.
					String channelName = ((ULAdvObjectBase) obj).getModuleName();
					if (!allClassNames.contains(channelName)) {
						allClassNames.add(channelName);
					}
					ArrayList<ULAdvObjectBase> objList = advObjByModule.get(channelName);
					if (objList == null) {
						objList = new ArrayList<>();
						objList.add((ULAdvObjectBase) obj);
						advObjByModule.put(channelName, objList);
					} else {
						if (!objList.contains(obj)) {
							objList.add((ULAdvObjectBase) obj);
						}
					}
					ArrayList<ULAdvObjectBase> tidObjList = advObjByTid.get(tid);
					if (tidObjList == null) {
						tidObjList = new ArrayList<>();
						tidObjList.add((ULAdvObjectBase) obj);
						advObjByTid.put(tid, tidObjList);
					} else {
						if (!tidObjList.contains(obj)) {
							tidObjList.add((ULAdvObjectBase) obj);
						}
					}
					// Native objects are also indexed by their own ad type for native lookups.
					if (obj instanceof ULAdvNativeObjectBase) {
						String type = ((ULAdvObjectBase) obj).getAdvType();
						ArrayList<ULAdvNativeObjectBase> nativeObjList = nativeObjByType.get(type);
						if (nativeObjList == null) {
							nativeObjList = new ArrayList<>();
							nativeObjList.add((ULAdvNativeObjectBase) obj);
							nativeObjByType.put(type, nativeObjList);
						} else {
							if (!nativeObjList.contains(obj)) {
								nativeObjList.add((ULAdvNativeObjectBase) obj);
							}
						}
					}
				} catch (Exception e) {
					// A failed constructor drops only this advId; the remaining keys still load.
					e.printStackTrace();
					Logger.error(TAG, "initModuleClass: create obj error:" + e.getMessage());
				}
			}
		}
		// 基于对象类型查找
		for (Map.Entry<String, Object> entry : advObjById.entrySet()) {
			ULAdvObjectBase obj = (ULAdvObjectBase) entry.getValue();
			ArrayList<ULAdvObjectBase> objList = advObjByType.get(obj.getAdvType());
			if (objList == null) {
				objList = new ArrayList<>();
				objList.add(obj);
				advObjByType.put(obj.getAdvType(), objList);
			} else {
				if (!objList.contains(obj)) {
					objList.add(obj);
				}
			}
		}
		// Slots are refreshed only after all objects and trigger lists exist.
		for (Map.Entry<String, AdvSlot> entry : slotMap.entrySet()) {
			entry.getValue().refresh();
		}

		// Module classes are instantiated and the scheduler started last, after every object was
		// created.
		initModuleClasses(allClassNames);
		AdvScheduler scheduler = AdvScheduler.getInstance();
		scheduler.prepare();
		scheduler.start();

		advInitialized = true;
	}

	/**
	 * 游戏界面暂停：挂起广告预加载调度
	 */
	public static void onPause() {
		AdvScheduler.getInstance().hold();
	}

	/**
	 * 游戏界面恢复：继续广告预加载调度
	 */
	public static void onResume() {
		AdvScheduler.getInstance().release();
	}

	/**
	 * Builds every counter key once: each module type, then all, then each template tid, crossed
	 * with the four actions, and each key in five forms, so tidvideo_0.sc yields itself plus
	 * dtidvideo_0.sc, wtidvideo_0.sc, mtidvideo_0.sc and ytidvideo_0.sc.
	 */
	private static void buildEnabledKeys(JsonObject templates) {
		// A non-empty list returns at once, so templates added by a later initAdv get no new keys
		// here.
		if (enabledKeys.size() != 0) {
			return;
		}
		ArrayList<String> keys = new ArrayList<>();
		AdvModuleType[] advModules = AdvModuleType.values();
		AdvActionType[] advActionTypes = AdvActionType.values();
		// 构建key列表
		for (AdvModuleType module : advModules) {
			String typeName = module.name();
			for (AdvActionType action : advActionTypes) {
				String s = String.format("%s%s%s%s", ATYPE_PREFIX, typeName, DOT, action.name());
				keys.add(s);
			}
		}
		for (AdvActionType action : advActionTypes) {
			String s = String.format("%s%s%s%s", ATYPE_PREFIX, "all", DOT, action.name());
			keys.add(s);
		}
		for (int i = 0; i < templates.names().size(); i++) {
			String tid = templates.names().get(i);
			for (AdvActionType action : advActionTypes) {
				String s = String.format("%s%s%s%s", TID_PREFIX, tid, DOT, action.name());
				keys.add(s);
			}
		}
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			// 初始化统计
			counterMap.put(key, 0L);
			// 构建统计key
			for (CounterPrefix prefix : CounterPrefix.values()) {
				// nil keeps the bare key, which also received its 0 in counterMap just above.
				String prefixedKey = prefix == CounterPrefix.nil ? key : prefix.name() + key;
				enabledKeys.add(prefixedKey);
			}
		}
	}

	/**
	 * Replaces the two non-final messages with app string resources looked up by name.
	 */
	public static void loadAppStrings() {
		openFailMsg = ULApplication.getSdkApplication()
				.getString(ResourceUtil.getStringId(ULApplication.getSdkApplication(), "ul_adv_result_msg_failed"));
		videoNotFinishedMsg = ULApplication.getSdkApplication()
				.getString(ResourceUtil.getStringId(ULApplication.getSdkApplication(), "ul_adv_video_play_failed_msg"));
	}

	/***
	 * 初始化模板类和实体类对象
	 * 
	 * @param allClassNames
	 *            需要初始化流量位的class
	 */
	private static void initModuleClasses(ArrayList<String> allClassNames) {
		for (String moduleName : allClassNames) {
			String className = "cn.norrovia.module.sdk." + moduleName;
			Class<?> moduleClass;
			try {
				moduleClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				Logger.error(TAG, "initModuleClass: class " + className + "not found ,continue");
				continue;
			}
			// A module name already in classMap gets no second instance, so its no-arg constructor
			// runs once per name.
			if (!classMap.containsKey(moduleName)) {
				classMap.put(moduleName, moduleClass);
				try {
					Object obj = moduleClass.getConstructor().newInstance();
					moduleInstances.put(moduleName, obj);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(TAG, "initModuleClass: create obj error:" + e.getMessage());
				}

			} else {
				Logger.error(TAG, "initModuleClass: class " + className + " already init,continue");
			}
		}
	}

	/**
	 * Matches the string userId_channelId, for example u1_c9, against the a_sdk_adv_black_list
	 * array of the merged config; a missing or empty array means not blacklisted.
	 */
	public static boolean isBlackListed() {
		boolean blackListed = false;
		String channelFlag = ULTool.getCopString("cop_channel_id", "");
		String loginId = ULUserId.get(NorroVia.getApplication()) + "_" + channelFlag;
		String flag = "a_sdk_adv_black_list";
		JsonObject copConfig = ULTool.getMergedConfig();
		JsonArray blackItems = ULTool.getArrayOr(copConfig, flag, null);
		if (blackItems != null && !blackItems.isEmpty()) {
			List<String> blackItemsList = ULTool.toStringList(blackItems);
			if (blackItemsList != null && blackItemsList.contains(loginId)) {
				blackListed = true;
			}
		}
		return blackListed;
	}

	/**
	 * 是否为风控用户
	 * 
	 * @return true:风控用户
	 */
	public static boolean isRiskUser() {
		// The stored flag counts only while n_sdk_adv_risk_user_control is 1, its default; any
		// other value makes every user non-risk.
		int riskUserControl = ULTool.getCopInt("n_sdk_adv_risk_user_control", 1);
		if (riskUserControl == 1) {
			return SharedPrefs.getInstance().getBoolean(NorroVia.getApplication(), CONFIG_PREFS_NAME, RISK_USER_STATUS_KEY, false);
		}
		return false;
	}

	/**
	 * 是否有可展示的广告
	 * 
	 * @param type
	 *            类型
	 * @return true:有可展示的广告
	 */
	public static boolean hasReadyAdv(String type) {
		// True when any object of the type reports load state 1; unlike findReadyAdvObject it does
		// not consult isNativeReady, and unknown types give false.
		ArrayList<ULAdvObjectBase> list = advObjByType.get(type);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ULAdvObjectBase obj = list.get(i);
				if (obj.getLoadState() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否延迟初始化广告
	 *
	 * @return true:延迟, false:不延迟
	 */
	public static boolean isDelayAdInit() {
		return ULTool.getCopInt("n_sdk_adv_delay_ad_init", 0) == 1;
	}

	public static boolean isSdkReady() {
		return sdkReadyFlag;
	}

	/**
	 * 上报广告点击
	 * 
	 * @param type
	 *            类型
	 * @param tag
	 *            标记
	 * @param adv
	 *            广告
	 * @param other
	 *            其它
	 */
	@Deprecated
	public static void reportAdvClick(String type, String tag, JsonObject adv, JsonObject other) {
		// The slot is looked up by the type field of other first and by its advId second; with
		// neither found nothing is posted, counted or reported.
		String advId = ULTool.getStringOr(other, "advId", "");
		String advType = ULTool.getStringOr(other, "type", "");

		AdvSlot advSlot = slotMap.get(advType);

		advSlot = advSlot == null ? slotMap.get(advId) : advSlot;
		if (advSlot == null) {
			return;
		}

		EventBus.getInstance().post("eventOnAdvClick", other);

		advSlot.onClick(tag, other);

		// 广告事件计数
		countAdvEvent(type, AdvActionType.cc.name());

		// type here is a moduleName_advId key, so the cc counter and the report refer to the
		// clicked object; the native title is cut to its first 6 characters.
		ULAdvObjectBase obj = getAdvObject(type);
		if (obj != null) {
			String nativeTitle = ULTool.getStringOr(adv, "title", "");
			nativeTitle = nativeTitle.length() > 6 ? nativeTitle.substring(0, 6) : nativeTitle;
			JsonObject info = new JsonObject();
			info.set("channelName", obj.getChannelName());
			info.set("advType", obj.getAdvType());
			info.set("reportType", AdvReportType.clicked.name());
			info.set("advParam", obj.getAdvParam());
			info.set("nativeTitle", nativeTitle);
			reportAccountAdv(other, info);
		}
	}

	/**
	 * 广告关闭
	 * 
	 * @param tag
	 *            标记
	 * @param other
	 *            其它
	 */
	@Deprecated
	public static void reportDismiss(String tag, JsonObject other) {
		// Same as reportDismissWithParams with no ad data.
		reportDismissWithParams(tag, null, other);
	}

	/**
	 * 广告关闭
	 * 
	 * @param tag
	 *            标记
	 * @param adv
	 *            广告
	 * @param other
	 *            其它
	 */
	@Deprecated
	public static void reportDismissWithParams(String tag, JsonObject adv, JsonObject other) {
		// tag is an object key; the close time stamped for the object's type feeds
		// checkPreCoolDown, and the hot-splash lock set on show is released.
		ULAdvObjectBase obj = (ULAdvObjectBase) advObjById.get(tag);
		if (obj != null) {
			String type = obj.getAdvType();
			lastCloseTime.put(type, System.currentTimeMillis());
			JsonObject mapData = new JsonObject();
			mapData.set("type", type);
			mapData.set("locked", false);
			EventBus.getInstance().post("eventChangeHotSplashLock", mapData);
		}
		String advId = ULTool.getStringOr(other, "advId", "");
		String advType = ULTool.getStringOr(other, "type", "");

		AdvSlot advSlot = slotMap.get(advType);

		advSlot = advSlot == null ? slotMap.get(advId) : advSlot;
		if (advSlot == null) {
			return;
		}
		// 上报展示时长
		reportBannerShowTime(tag, other, adv);

		// The banner display time is reported before the slot is told about the close.
		advSlot.onClose(other);
	}

	/**
	 * 广告失败
	 * 
	 * @param type
	 *            类型
	 * @param tag
	 *            标记
	 * @param other
	 *            其它
	 */
	@Deprecated
	public static void reportAdvFailed(String type, String tag, JsonObject other) {
		reportAdvFailedWithReason(type, tag, tag, other);
	}

	/**
	 * 广告失败
	 * 
	 * @param type
	 *            类型
	 * @param openFailMsg
	 *            错误消息
	 * @param tag
	 *            标记
	 * @param other
	 *            其它
	 */
	@Deprecated
	public static void reportAdvFailedWithReason(String type, String openFailMsg, String tag, JsonObject other) {
		// Resolves the slot by type then advId, tells it the show failed, counts fc for the key
		// and reports the failure reason, then releases the hot-splash lock for the object's type.
		String advId = ULTool.getStringOr(other, "advId", "");
		String advType = ULTool.getStringOr(other, "type", "");
		AdvSlot advSlot = slotMap.get(advType);

		advSlot = advSlot == null ? slotMap.get(advId) : advSlot;
		if (advSlot == null) {
			return;
		}

		// 广告失败
		advSlot.onShowFailed(openFailMsg, other);
		// 广告事件计数
		countAdvEvent(type, AdvActionType.fc.name());

		ULAdvObjectBase obj = getAdvObject(type);
		if (obj != null) {
			JsonObject info = new JsonObject();
			info.set("channelName", obj.getChannelName());
			info.set("advType", obj.getAdvType());
			info.set("reportType", AdvReportType.failed.name());
			info.set("failReason", openFailMsg);
			info.set("advParam", obj.getAdvParam());
			reportAccountAdv(other, info);
			String objAdvType = obj.getAdvType();
			// 通知热开屏解锁
			JsonObject lockObject = new JsonObject();
			lockObject.set("type", objAdvType);
			lockObject.set("locked", false);
			EventBus.getInstance().post("eventChangeHotSplashLock", lockObject);
		}
	}

	/**
	 * 加载广告请求
	 * 
	 * @param tag
	 *            标记
	 */
	@Deprecated
	public static void reportLoadRequest(String tag) {
		// Sends a loadAdvRequest report built from the object's channel, type and param; a key
		// without an object sends nothing.
		ULAdvObjectBase obj = getAdvObject(tag);
		if (obj == null) {
			return;
		}
		String type = obj.getAdvType();
		String advParam = obj.getAdvParam();
		String channelName = obj.getChannelName();
		String advType = obj.getAdvType();
		advType = advType == null || "".equals(advType) ? type : advType;

		JsonObject info = new JsonObject();
		info.set("channelName", channelName);
		info.set("advType", advType);
		info.set("reportType", AdvReportType.loadAdvRequest.name());
		info.set("advParam", advParam);
		reportAccountAdv(null, info);
	}

	/**
	 * 加载广告失败
	 * 
	 * @param tag
	 *            标记
	 * @param openFailMsg
	 *            错误消息
	 */
	@Deprecated
	public static void reportLoadFailed(String tag, String openFailMsg) {
		// Like reportLoadRequest, but reports loadAdvFailed with the given reason.
		ULAdvObjectBase obj = getAdvObject(tag);
		if (obj == null) {
			return;
		}
		String type = obj.getAdvType();
		String advParam = obj.getAdvParam();
		String channelName = obj.getChannelName();
		String advType = obj.getAdvType();
		advType = advType == null || "".equals(advType) ? type : advType;

		JsonObject info = new JsonObject();
		info.set("channelName", channelName);
		info.set("advType", advType);
		info.set("reportType", AdvReportType.loadAdvFailed.name());
		info.set("advParam", advParam);
		info.set("failReason", openFailMsg);
		reportAccountAdv(null, info);
	}

	/**
	 * 加载广告成功
	 * 
	 * @param tag
	 *            标记
	 */
	@Deprecated
	public static void reportLoadSuccess(String tag) {
		// Like reportLoadRequest, but reports loadAdvSuccess.
		ULAdvObjectBase obj = getAdvObject(tag);
		if (obj == null) {
			return;
		}
		String type = obj.getAdvType();
		String advParam = obj.getAdvParam();
		String channelName = obj.getChannelName();
		String advType = obj.getAdvType();
		advType = advType == null || "".equals(advType) ? type : advType;

		JsonObject info = new JsonObject();
		info.set("channelName", channelName);
		info.set("advType", advType);
		info.set("reportType", AdvReportType.loadAdvSuccess.name());
		info.set("advParam", advParam);
		reportAccountAdv(null, info);
	}

	/**
	 * 广告展示
	 * 
	 * @param type
	 *            类型
	 * @param reason
	 *            原因
	 * @param other
	 *            其它
	 */
	@Deprecated
	public static void reportAdvShow(String type, String reason, JsonObject other) {
		// The show event and sc count happen even when the key has no object; the timing and lock
		// steps below need one.
		EventBus.getInstance().post("eventOnAdvShow", other);
		// 广告事件计数
		countAdvEvent(type, AdvActionType.sc.name());

		ULAdvObjectBase obj = getAdvObject(type);
		if (obj == null) {
			return;
		}

		// Banner shows start the timer used by reportBannerShowTime, and video shows the timer
		// used by reportAdvReward.
		String advType = obj.getAdvType();
		if (AdvModuleType.banner.name().equals(advType)) {
			lastBannerShowTime = System.currentTimeMillis();
		}

		if (AdvModuleType.video.name().equals(advType)) {
			videoStartTime = System.currentTimeMillis();
		}

		// 通知热开屏锁
		JsonObject mapData = new JsonObject();
		mapData.set("type", advType);
		mapData.set("locked", true);
		EventBus.getInstance().post("eventChangeHotSplashLock", mapData);
	}

	/**
	 * 支线请求
	 * 
	 * @param type
	 *            类型
	 * @param other
	 *            其它
	 */
	@Deprecated
	public static void reportBranchRequest(String type, JsonObject other) {
		// 广告事件计数
		countAdvEvent(type, AdvActionType.rc.name());

		// Counts rc for the key, then reports a branchAdvRequest for its object.
		ULAdvObjectBase obj = getAdvObject(type);
		if (obj == null) {
			return;
		}

		JsonObject info = new JsonObject();
		info.set("channelName", obj.getChannelName());
		info.set("advType", obj.getAdvType());
		info.set("reportType", AdvReportType.branchAdvRequest.name());
		info.set("advParam", obj.getAdvParam());
		reportAccountAdv(other, info);
	}

	/**
	 * 广告失败
	 * 
	 * @param type
	 *            类型
	 * @param openFailMsg
	 *            错误消息
	 * @param other
	 *            其他
	 */
	@Deprecated
	public static void reportAdvFailedOnObject(String type, String openFailMsg, JsonObject other) {
		// Same slot lookup and fc count as reportAdvFailedWithReason.
		String advId = ULTool.getStringOr(other, "advId", "");
		String advType = ULTool.getStringOr(other, "type", "");
		AdvSlot advSlot = slotMap.get(advType);

		advSlot = advSlot == null ? slotMap.get(advId) : advSlot;
		if (advSlot == null) {
			return;
		}

		// Calls onShowError instead of onShowFailed and posts no hot-splash unlock.
		advSlot.onShowError(other);

		// 广告事件计数
		countAdvEvent(type, AdvActionType.fc.name());

		ULAdvObjectBase obj = getAdvObject(type);
		if (obj != null) {
			String objAdvType = obj.getAdvType();
			String reportAdvType = obj.getAdvType();
			reportAdvType = reportAdvType == null || reportAdvType.equals("") ? objAdvType : reportAdvType;

			JsonObject info = new JsonObject();
			info.set("channelName", obj.getChannelName());
			info.set("advType", reportAdvType);
			info.set("reportType", AdvReportType.failed.name());
			info.set("failReason", openFailMsg);
			info.set("advParam", obj.getAdvParam());
			reportAccountAdv(other, info);
		}

	}

	/**
	 * 广告奖励
	 * 
	 * @param type
	 *            类型
	 * @param otherMsg
	 *            其它消息
	 * @param other
	 *            其它
	 * @param adv
	 *            广告
	 */
	@Deprecated
	public static void reportAdvReward(String type, String otherMsg, JsonObject other, JsonObject adv) {
		// The slot is found from adv here, while other only supplies the native title.
		String advId = ULTool.getStringOr(adv, "advId", "");
		String advType = ULTool.getStringOr(adv, "type", "");

		AdvSlot advSlot = slotMap.get(advType);

		advSlot = advSlot == null ? slotMap.get(advId) : advSlot;
		if (advSlot == null) {
			return;
		}

		EventBus.getInstance().post("eventOnAdvReward", adv);
		advSlot.onShowSuccess(otherMsg, adv);

		// A key without an object stops after the slot was told of the success, so nothing is
		// reported.
		ULAdvObjectBase obj = getAdvObject(type);
		if (obj == null) {
			return;
		}
		String nativeTitle = ULTool.getStringOr(other, "title", "");
		nativeTitle = nativeTitle.length() > 6 ? nativeTitle.substring(0, 6) : nativeTitle;
		JsonObject info = new JsonObject();
		info.set("channelName", obj.getChannelName());
		info.set("advType", obj.getAdvType());
		info.set("reportType", AdvReportType.success.name());
		info.set("advParam", obj.getAdvParam());
		info.set("nativeTitle", nativeTitle);

		String objAdvType = obj.getAdvType();
		// Only video rewards after a recorded start are timed: a start 30500 ms before the reward
		// reports showTime 30, and 0 s or 12 hours or more are left out.
		if (AdvModuleType.video.name().equals(objAdvType) && videoStartTime > 0) {
			long now = System.currentTimeMillis();
			long duration = (now - videoStartTime) / 1000;
			if (duration > 0 && duration < 12 * 60 * 60) {
				info.set("showTime", String.valueOf(duration));
			}
			// 视频广告风控逻辑，非风控用户
			if (!isRiskUser()) {
				// For users not yet flagged, a reward sooner than
				// i_sdk_adv_video_adv_risk_action_duration ms after start is a risk action; with
				// threshold 15000 and max 3, three such rewards persist the flag, and either
				// setting at 0 turns the check off.
				int riskThreshold = ULTool.getCopInt("i_sdk_adv_video_adv_risk_action_duration", 0);
				int riskMaxCount = ULTool.getCopInt("i_sdk_adv_video_adv_risk_action_max_count", 0);
				if (riskThreshold > 0 && riskMaxCount > 0 && now - videoStartTime < riskThreshold) {
					riskCount++;
					if (riskCount >= riskMaxCount) {
						StatsLogger.getInstance()
								.record(StatsLogger.getInstance().buildMessage(TAG, "onAdvObjectLifeCycleClose", "hit risk"));
						saveRiskStatus(true);
					}
				}
			}
		}
		reportAccountAdv(adv, info);
	}

	/**
	 * 分发插槽事件
	 *
	 * @param event 事件
	 */
	public static void dispatchSlotEvent(String event) {
		// Every slot, subAid aliases included, receives the event.
		for (Map.Entry<String, AdvSlot> entry : slotMap.entrySet()) {
			entry.getValue().onEvent(event);
		}
	}

	/**
	 * 推送插槽状态
	 *
	 * @param advId ID
	 */
	public static void pushSlotState(String advId) {
		// Sends one slot's state as an object of advId to state with empty userData; unknown ids
		// send nothing.
		AdvSlot advSlot = slotMap.get(advId);
		if (advSlot == null) {
			return;
		}
		JsonObject advIds = new JsonObject();
		advIds.set(advId, advSlot.getState());
		sendAdvStateResult(advIds, "");
	}

	/**
	 * 上报横幅隐藏
	 */
	public static void reportBannerHide() {
		// 找到横幅对象
		ULAdvObjectBase obj = AdvManager.findReadyAdvObject(AdvModuleType.banner.name());
		// Uses the first ready banner object, taking the title from its native data when it is
		// native, to report display time.
		if (obj == null) {
			return;
		}
		JsonObject adv = null;
		// native广告
		if (obj instanceof ULAdvNativeObjectBase) {
			adv = ((ULAdvNativeObjectBase) obj).getNativeData();
		}
		// 报告展示时间
		reportBannerShowTime(obj.getAdvId(), obj.getAdvInfo(), adv);
	}

	/**
	 * 标记横幅展示
	 */
	public static void markBannerShow() {
		// 找到横幅对象
		ULAdvObjectBase obj = AdvManager.findReadyAdvObject(AdvModuleType.banner.name());
		// Restarts the banner timer only when some banner object is ready.
		if (obj == null) {
			return;
		}
		lastBannerShowTime = System.currentTimeMillis();
	}

	/**
	 * 检查预冷却
	 *
	 * @param type 类型
	 * @return boolean
	 */
	public static boolean checkPreCoolDown(String type) {
		// 获取当前时间
		Logger.info(TAG, String.format("advType=%s", type));
		// Applies three gates in order, each a millisecond value read as a string setting, where a
		// non-numeric value counts as 0: time since preCoolDownStart, time since this type last
		// closed, and time since a video last closed. With s_sdk_adv_inter_cool_down at 30000 and
		// an inter close 10000 ms ago the request is refused.
		long now = System.currentTimeMillis();
		long cd = 0;
		String advPreCoolDown = ULTool.getCopString(String.format("s_sdk_adv_%s_pre_cool_down", type), "0");
		try {
			cd = Integer.parseInt(advPreCoolDown);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		long duration = now - preCoolDownStart;
		// While preCoolDownStart is still 0, duration equals the current epoch time and this gate
		// passes for any realistic cd.
		if (duration < cd) {
			String errorMsg = String.format("前置cd未过不能请求[%s]广告,cd=%s,duration=%s", type, cd, duration);
			Logger.error(TAG, errorMsg);
			StatsLogger.getInstance()
					.record(StatsLogger.getInstance().buildMessage(TAG, "adCoolDownControl", errorMsg));
			return false;
		}
		String advCd = ULTool.getCopString(String.format("s_sdk_adv_%s_cool_down", type), "0");
		try {
			cd = Integer.parseInt(advCd);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			cd = 0;
		}
		Long closeTime = lastCloseTime.get(type);
		if (closeTime != null) {
			duration = now - closeTime;
			// closeTime + cd > now is the same test as duration < cd.
			if (closeTime + cd > now) {
				String errorMsg = String.format("cd未过不能请求[%s]广告,cd=%s,duration=%s", type, cd, duration);
				Logger.error(TAG, errorMsg);
				StatsLogger.getInstance()
						.record(StatsLogger.getInstance().buildMessage(TAG, "adCoolDownControl", errorMsg));
				return false;
			}
		}
		advCd = ULTool.getCopString(String.format("s_sdk_adv_%s_cool_down_after_video", type), "0");
		try {
			cd = Integer.parseInt(advCd);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			cd = 0;
		}
		// This gate applies to every type, video included, and uses the video close time.
		closeTime = lastCloseTime.get(AdvModuleType.video.name());
		if (closeTime != null) {
			duration = now - closeTime;
			if (closeTime + cd > now) {
				String errorMsg = String.format("视频广告关闭一定时间内,不能请求[%s]广告,cd=%s,duration=%s", type, cd, duration);
				Logger.error(TAG, errorMsg);
				StatsLogger.getInstance()
						.record(StatsLogger.getInstance().buildMessage(TAG, "adCoolDownControl", errorMsg));
				return false;
			}
		}
		Logger.info(TAG, "通过冷却拦截");
		return true;
	}

	/**
	 * 打开广告
	 * 
	 * @param other
	 *            其它
	 */
	public static void openAdv(JsonValue other) {
		// Flow: count the call, report the total request, resolve the slot by type then advId,
		// refuse if the slot is busy without refresh support or inside its rcd gap, then hand off
		// to AdvSlot.open.
		openAdvCount++;
		AdvSlot advSlot = null;

		JsonObject jsonObject = ULTool.toJsonObject(other, null);
		String advId = ULTool.getStringOr(jsonObject, "advId", "");
		String advType = ULTool.getStringOr(jsonObject, "type", "");

		StatsLogger.getInstance()
				.record(StatsLogger.getInstance().buildMessage(TAG, "openAdv", advId, advType));

		// With the ready flag set, the request is answered as shown and rewarded at once and no
		// slot is touched.
		if (sdkReadyFlag) {
			reportOpenResult(jsonObject, CODE_OK, showSuccessMsg);
			reportRewardResult(jsonObject, CODE_OK, showSuccessMsg);
			return;
		}

		// Module checks are kept out of totalAdvRequest reports; the reported type is the display
		// name of type, or the base group type of advId when type is empty.
		if (!ULTool.getBooleanOr(jsonObject, "isModuleCheck", false)) {
			String advHint = !TextUtils.isEmpty(advType) ? AdvManager.toDisplayType(advType)
					: getBaseAdvType(advId);
			JsonObject info = new JsonObject();
			info.set("reportType", AdvReportType.totalAdvRequest.name());
			info.set("advType", advHint);
			reportAccountAdv(jsonObject, info);
		}

		if (!TextUtils.isEmpty(advType)) {
			advSlot = slotMap.get(advType);
		}

		if (advSlot == null) {
			if (TextUtils.isEmpty(advId)) {
				Logger.error(TAG, "openAdv:advId为空");
				reportOpenResult(jsonObject, CODE_FAIL, openFailMsg);
				return;
			} else {
				advSlot = slotMap.get(advId);
			}
		}
		if (advSlot == null) {
			String msg = "";
			if (!TextUtils.isEmpty(advType)) {
				msg = String.format("广告类型【%s】对应的advSlot不存在", advType);
			} else if (!TextUtils.isEmpty(advId)) {
				msg = String.format("广告位【%s】对应的advSlot不存在", advId);
			}
			Logger.warn(TAG, "openAdv:" + msg);
			// For the built-in splash id a missing slot closes the splash screen; reportOpenResult
			// would send nothing for that id anyway.
			if (ULSplashActivity.SPLASH_ADV_ID.equals(advId)) {
				ULSplashActivity.closeSplash();
			} else {
				reportOpenResult(jsonObject, CODE_FAIL, openFailMsg);
			}
			return;
		}
		AdvRequest advRequest = advSlot.getCurrentRequest();
		if (advRequest != null) {
			// A slot with a current request is refused unless that request's object allows
			// refresh.
			ULAdvObjectBase adv = AdvManager.getAdvObject(advRequest.getAdvKey());
			if (!adv.canRefresh()) {
				Logger.error(TAG, "广告位[" + advSlot.getName() + "]已有广告请求中或正在展示");
				reportOpenResult(jsonObject, CODE_FAIL, openFailMsg);
				return;
			}
			Logger.info(TAG, String.format("广告位[%s]已有广告请求中或正在展示，但支持直接刷新广告，放通", advId));
		}
		// rcd throttle: with rcd 60000 and the last open 20000 ms ago the open is refused; the
		// time is stamped before open runs, so an open that fails later still starts a new gap.
		Number num = rcdSlot.get(advSlot.getName());
		if (num != null) {
			Number showTime = lastShowTime.get(advSlot.getName());
			long now = System.currentTimeMillis();
			if (showTime == null || now - showTime.longValue() >= num.longValue()) {
				lastShowTime.put(advSlot.getName(), now);
			} else {
				Logger.error(TAG, "广告位[" + advSlot.getName() + "]in cd");
				reportOpenResult(jsonObject, CODE_FAIL, openFailMsg);
				return;
			}
		}
		advSlot.open(openAdvCount, other);
	}

	/**
	 * 广告事件计数
	 * 
	 * @param type
	 *            类型
	 * @param key
	 *            键
	 */
	public static void countAdvEvent(String type, String key) {
		// type is a moduleName_advId key. For each tid using it, tid, tid name, dot, action is
		// incremented in counterMap and in the four prefixed counters; the object's type and the
		// all bucket are counted the same way. Key X_123 under tid video_0 with action sc, for an
		// object of type video, bumps tidvideo_0.sc, atypevideo.sc and atypeall.sc.
		ArrayList<String> tids = advIdToTidMap.get(type);
		if (tids != null && tids.size() > 0) {
			for (String tid : tids) {
				String tidKey = TID_PREFIX + tid + DOT + key;
				addCounterForAll(tidKey, 1);
				addCounter(tidKey, 1);
				// Slots triggered by the key are refreshed after each tid update and again after
				// the type counts, so their conditions see the new counts.
				refreshSlotsByType(type);
			}
		}
		ULAdvObjectBase obj = (ULAdvObjectBase) advObjById.get(type);
		if (obj != null) {
			String typeKey = ATYPE_PREFIX + obj.getAdvType() + DOT + key;
			addCounterForAll(typeKey, 1);
			addCounter(typeKey, 1);
			String allKey = ATYPE_PREFIX + "all" + DOT + key;
			addCounterForAll(allKey, 1);
			addCounter(allKey, 1);
			refreshSlotsByType(type);
		}
	}

	/**
	 * 暂停声音
	 */
	public static void pauseSound() {
		NorroViaManager.JsonRpcCall("/c/pauseSound", new JsonObject());
	}

	/**
	 * 计数失败
	 * 
	 * @param type
	 *            类型
	 */
	public static void countFailure(String type) {
		countAdvEvent(type, AdvActionType.fc.name());
	}

	/**
	 * 上报账号广告
	 * 
	 * @param other
	 *            其他
	 * @param info
	 *            信息
	 */
	public static void reportAccountAdv(JsonObject other, JsonObject info) {
		// Flattens info and other into the positional array ULAccountTask.reportEvent takes; the
		// first field is fixed at 3, ex3 is the base group of advId and the last field is 1 only
		// for success reports.
		String channelName = ULTool.getStringOr(info, "channelName", "");
		String advType = ULTool.getStringOr(info, "advType", "");
		String type = ULTool.getStringOr(info, "reportType", "");
		String advParam = ULTool.getStringOr(info, "advParam", "");
		String errorMsg = ULTool.getStringOr(info, "failReason", "");
		String title = ULTool.getStringOr(info, "nativeTitle", "");
		// 视频展示时长
		String showTime = ULTool.getStringOr(info, "showTime", "");
		String advId = ULTool.getStringOr(other, "advId", "");
		String ex3 = getBaseAdvGroup(advId);
		String tag = ULTool.getStringOr(other, "tag", "");
		// A non-empty tag wins, else advId is used.
		String tagOrAdvId = "".equals(tag) ? ("".equals(advId) ? tag : advId) : tag;
		String ex2 = "";
		if ("success".equals(type)) {
			ex2 = "1";
		}
		// 上报事件
		ULAccountTask.reportEvent(new String[] { String.valueOf(3), channelName, advType, type, errorMsg, ex3, advId,
				tagOrAdvId, title, advParam, showTime, "", ex2 });
	}

	/**
	 * 刷新插槽
	 * 
	 * @param type
	 *            类型
	 */
	public static void refreshSlotsByType(String type) {
		// type is a moduleName_advId key from keyTriggers; names with no slot in slotMap are
		// skipped.
		ArrayList<String> slotNames = keyTriggers.get(type);
		if (slotNames != null && slotNames.size() != 0) {
			for (String name : slotNames) {
				AdvSlot slot = slotMap.get(name);
				if (slot == null) {
					continue;
				}
				slot.refresh();
			}
		}
	}

	/**
	 * 上报横幅展示时间
	 * 
	 * @param tag
	 *            标记
	 * @param adv
	 *            广告
	 * @param other
	 *            其它
	 */
	@Deprecated
	public static void reportBannerShowTime(String tag, JsonObject adv, JsonObject other) {
		// Reports a hide event with the banner's on-screen seconds, so a banner shown 90500 ms ago
		// gives 90; non-banner objects, a missing show time, and durations under 1 s or over 12
		// hours send nothing.
		ULAdvObjectBase obj = getAdvObject(tag);
		if (obj == null) {
			return;
		}
		String advType = obj.getAdvType();
		if (AdvModuleType.banner.name().equals(advType)) {
			if (lastBannerShowTime == 0) {
				return;
			}
			long showTime = System.currentTimeMillis() - lastBannerShowTime;
			long duration = showTime / 1000;
			if (duration > 0 && duration <= 12 * 60 * 60) {
				String nativeTitle = ULTool.getStringOr(other, "title", "");
				nativeTitle = nativeTitle.length() > 6 ? nativeTitle.substring(0, 6) : nativeTitle;
				JsonObject info = new JsonObject();
				info.set("channelName", obj.getChannelName());
				info.set("advType", obj.getAdvType());
				info.set("reportType", AdvReportType.hide.name());
				info.set("advParam", obj.getAdvParam());
				info.set("nativeTitle", nativeTitle);
				info.set("showTime", String.valueOf(duration));
				reportAccountAdv(adv, info);
			}
		}
	}

	/**
	 * 评价条件
	 * 
	 * @param input
	 *            输入
	 * @return boolean
	 */
	public static boolean evalCondition(String input) {
		// Evaluates a condition over counters; empty input is true. tokenizeExpression yields
		// tokens in prefix order, and any token in enabledKeys is replaced by its count. The list
		// is then read from the end: numbers are pushed, arithmetic pops two numbers and pushes
		// the result, comparisons turn two numbers into a boolean, and logic operators combine two
		// booleans or wait on a stack when fewer than two exist.
		if (input == null || input.isEmpty()) {
			return true;
		}
		ArrayList<String> list = tokenizeExpression(input);
		ArrayList<String> resolved = new ArrayList<>();
		for (String s : list) {
			if (enabledKeys.contains(s)) {
				// Bare keys begin with a or t, so only prefixed keys are read from AdvCountStore;
				// a bare key never counted before is created at 0.
				switch (s.substring(0, 1)) {
				case "d":
				case "w":
				case "m":
				case "y":
					s = String.valueOf(AdvCountStore.getInstance().getCount(s));
					break;
				default:
					Long count = counterMap.get(s);
					if (count == null) {
						count = Long.valueOf(0);
						counterMap.put(s, count);
					}
					s = String.valueOf(count);
					break;
				}
			}
			resolved.add(s);
		}
		Stack<Integer> number = new Stack<>();
		Stack<Boolean> bools = new Stack<>();
		Stack<String> operators = new Stack<>();
		for (int i = resolved.size() - 1; i >= 0; i--) {
			String s = resolved.get(i);
			// Only all-digit tokens are numbers; a token matching no operator list after
			// substitution does nothing in this loop.
			if (s.matches("^[0-9]*$")) {
				number.push(Integer.parseInt(s));
			} else {
				if (Arrays.asList(ExpressionOps.ARITHMETIC_OPERATORS).contains(s)) {
					// A missing operand is read as 0, so a comparison with a single number
					// compares it with 0.
					number.push(ExpressionOps.calculate((number.size() > 0 ? number.pop() : 0),
							(number.size() > 0 ? number.pop() : 0), s));
				} else if (Arrays.asList(ExpressionOps.COMPARE_OPERATORS).contains(s)) {
					bools.push(ExpressionOps.compare((number.size() > 0 ? number.pop() : 0),
							(number.size() > 0 ? number.pop() : 0), s));
					// A comparison finishing after a logic operator was deferred is combined with
					// the earlier boolean at once.
					if (bools.size() > 1 && operators.size() > 0) {
						bools.push(ExpressionOps.combine(bools.pop(), bools.pop(), operators.pop()));
					}
				} else if (Arrays.asList(ExpressionOps.LOGIC_OPERATORS).contains(s)) {
					if (bools.size() <= 1) {
						operators.push(s);
						continue;
					}
					bools.push(ExpressionOps.combine(bools.pop(), bools.pop(), s));
				}
			}
		}

		// Applies a last pending logic operator; an expression with no comparison leaves bools
		// empty and evaluates to true.
		if (operators.size() > 0 && bools.size() > 1) {
			bools.push(ExpressionOps.combine(bools.pop(), bools.pop(), operators.pop()));
		}
		return bools.empty() ? true : bools.pop();
	}

	/**
	 * 上报点击结果
	 * 
	 * @param other
	 *            其它
	 * @param code
	 *            返回码
	 * @param msg
	 *            消息
	 */
	public static void reportClickResult(JsonValue other, int code, String msg) {
		// Sends code, msg, advId, tag, userData and the caller's type when present to
		// /c/clickAdvResult; module checks and the built-in splash id get no answer.
		JsonObject jsonObject = ULTool.toJsonObject(other, null);
		// 是否有模块检查
		if (ULTool.getBooleanOr(jsonObject, "isModuleCheck", false)) {
			return;
		}

		String advId = ULTool.getStringOr(jsonObject, "advId", "");
		if (ULSplashActivity.SPLASH_ADV_ID.equals(advId)) {// 内置广告不回调结果
			return;
		}

		String tag = ULTool.getStringOr(jsonObject, "tag", "");
		String userData = ULTool.getStringOr(jsonObject, "userData", "");
		JsonObject result = new JsonObject();
		result.add("code", code);
		result.add("msg", msg);
		result.add("advId", advId);
		result.add("tag", tag);
		result.add("userData", userData);
		if (jsonObject.names().contains("type")) {
			result.add("type", jsonObject.get("type"));
		}
		NorroViaManager.JsonRpcCall("/c/clickAdvResult", result);
	}

	public static void checkRiskUserStatus() {
		// Without a stored flag time the flag is reset to false, which also stamps the current
		// time.
		if (!SharedPrefs.getInstance().contains(NorroVia.getApplication(), CONFIG_PREFS_NAME, RISK_USER_TIME_KEY)) {
			Logger.info(TAG, "checkAdvRiskUserStatus：无触发时间直接清理状态");
			saveRiskStatus(false);
			return;
		}
		long riskUserTime = SharedPrefs.getInstance().getLong(NorroVia.getApplication(), CONFIG_PREFS_NAME, RISK_USER_TIME_KEY,
				0L);
		Logger.info(TAG, "checkAdvRiskUserStatus：触发时间戳:" + riskUserTime);
		Logger.info(TAG,
				"checkAdvRiskUserStatus：触发时间:" + ULTool.formatTime(riskUserTime, "yyyy-MM-dd HH:mm:ss"));
		String json = ULTool.getCopString("s_sdk_adv_risk_user_clear_time", "");
		Logger.info(TAG, "checkAdvRiskUserStatus：配置时间:" + json);
		SimpleDateFormat dateFormat;
		// The clear time is accepted only as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss and parsed in the
		// device's default time zone; any other form leaves the stored flag untouched.
		if (Pattern.matches("^\\d{4}-\\d{1,2}-\\d{1,2}$", json)) {
			Logger.info(TAG, "checkAdvRiskUserStatus:匹配1");
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		} else if (Pattern.matches("^\\d{4}-\\d{1,2}-\\d{1,2}\\s+\\d{2}:\\d{2}:\\d{2}$", json)) {
			Logger.info(TAG, "checkAdvRiskUserStatus:匹配2");
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else {
			Logger.info(TAG, "checkAdvRiskUserStatus:不匹配");
			return;
		}
		try {
			long time = dateFormat.parse(json).getTime();
			Logger.info(TAG, "checkAdvRiskUserStatus：配置时间戳:" + time);
			// A clear time at or after the moment the flag was written removes both stored values,
			// so a flag set later survives.
			if (time >= riskUserTime) {
				Logger.info(TAG, "checkAdvRiskUserStatus：清理状态:" + time);
				// 清理状态
				SharedPrefs.getInstance().remove(NorroVia.getApplication(), CONFIG_PREFS_NAME,
						RISK_USER_STATUS_KEY);
				SharedPrefs.getInstance().remove(NorroVia.getApplication(), CONFIG_PREFS_NAME,
						RISK_USER_TIME_KEY);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			Logger.error(TAG, "checkAdvRiskUserStatus：配置时间解析异常:" + json);
		}
	}

	/**
	 * 上报原生点击结果
	 *
	 * @param other 其它
	 * @param code  返回码
	 * @param msg   消息
	 */
	public static void reportNativeClickResult(JsonObject other, int code, String msg) {
		// Unlike reportClickResult there is no module-check skip, and nativeType is added to the
		// answer.
		String advId = ULTool.getStringOr(other, "advId", "");
		if (ULSplashActivity.SPLASH_ADV_ID.equals(advId)) {// 内置广告不回调结果
			return;
		}
		String tag = ULTool.getStringOr(other, "tag", "");
		String nativeType = ULTool.getStringOr(other, "nativeType", "");
		String userData = ULTool.getStringOr(other, "userData", "");
		JsonObject result = new JsonObject();
		result.add("code", code);
		result.add("msg", msg);
		result.add("advId", advId);
		result.add("nativeType", nativeType);
		result.add("userData", userData);
		result.add("tag", tag);
		if (other.names().contains("type")) {
			result.add("type", other.get("type"));
		}
		NorroViaManager.JsonRpcCall("/c/clickNativeAdvResult", result);
	}

	/**
	 * 原生广告点击
	 *
	 * @param other 其它
	 */
	public static void onNativeClick(JsonValue other) {
		JsonObject json = ULTool.toJsonObject(other, null);
		String advId = ULTool.getStringOr(json, "advId", "");
		int code;
		String message;
		// Only advId selects the slot; type is not consulted. The click itself is passed on to
		// eventClickNativeAdv listeners.
		AdvSlot advSlot = slotMap.get(advId);
		if (advSlot == null) {
			message = advSlotNotFoundMsg;
			code = CODE_FAIL;
		} else {
			EventBus.getInstance().post("eventClickNativeAdv", other);
			code = CODE_OK;
			message = clickSuccessMsg;
		}
		reportNativeClickResult(json, code, message);
	}

	/**
	 * 上报关闭结果
	 *
	 * @param other 其它
	 * @param code  返回码
	 * @param msg   消息
	 */
	public static void reportCloseResult(JsonValue other, int code, String msg) {
		// Same fields and skips as reportClickResult, sent to /c/closeAdvResult.
		JsonObject jsonObject = ULTool.toJsonObject(other, null);
		// 是否有模块检查
		if (ULTool.getBooleanOr(jsonObject, "isModuleCheck", false)) {
			return;
		}

		String advId = ULTool.getStringOr(jsonObject, "advId", "");
		if (ULSplashActivity.SPLASH_ADV_ID.equals(advId)) {// 内置广告不回调结果
			return;
		}

		String tag = ULTool.getStringOr(jsonObject, "tag", "");
		String userData = ULTool.getStringOr(jsonObject, "userData", "");
		JsonObject resultMap = new JsonObject();
		resultMap.add("code", code);
		resultMap.add("msg", msg);
		resultMap.add("advId", advId);
		resultMap.add("tag", tag);
		resultMap.add("userData", userData);
		if (jsonObject.names().contains("type")) {
			resultMap.add("type", jsonObject.get("type"));
		}
		NorroViaManager.JsonRpcCall("/c/closeAdvResult", resultMap);
	}

	/**
	 * 广告关闭
	 * 
	 * @param other
	 *            其它
	 */
	public static void closeAdv(JsonValue other) {
		// Refuses when no slot matches, when the slot has no current request, or when its current
		// object is native; closeAllByType closes native objects through their onNativeClose.
		JsonObject otherMap = ULTool.toJsonObject(other, null);
		String advId = ULTool.getStringOr(otherMap, "advId", "");
		String advType = ULTool.getStringOr(otherMap, "type", "");

		AdvSlot advSlot = slotMap.get(advType);

		advSlot = advSlot == null ? slotMap.get(advId) : advSlot;
		if (advSlot == null) {
			reportCloseResult(other, CODE_FAIL, advSlotNotFoundMsg);
			return;
		}
		// 广告位没有广告执行，通知关闭失败
		if (advSlot.getCurrentRequest() == null) {
			reportCloseResult(other, CODE_FAIL, advSlotNoAdMsg);
			return;
		}
		ULAdvObjectBase obj = AdvManager.getAdvObject(advSlot.getCurrentRequest().getAdvKey());
		if (obj != null && (obj instanceof ULAdvNativeObjectBase)) {
			reportCloseResult(other, CODE_FAIL, advSlotNoAdMsg);
			return;
		}
		advSlot.close(other);
	}

	/**
	 * 上报关闭所有的结果
	 *
	 * @param other 其它
	 * @param code  返回码
	 * @param msg   消息
	 */
	public static void reportCloseAllResult(JsonValue other, int code, String msg) {
		// Echoes code, msg and userData to /c/closeAllAdvByTypeResult.
		JsonObject jsonObject = ULTool.toJsonObject(other, null);
		String type = ULTool.getStringOr(jsonObject, "type", "");

		String userData = ULTool.getStringOr(jsonObject, "userData", "");
		JsonObject result = new JsonObject();
		result.add("code", code);
		result.add("msg", msg);
		result.add("userData", userData);
		NorroViaManager.JsonRpcCall("/c/closeAllAdvByTypeResult", result);
	}

	/**
	 * 按类型关闭所有广告
	 *
	 * @param other 其它
	 */
	public static void closeAllByType(JsonValue other) {
		// Closes each advId registered for the type that has a current request, writing that advId
		// into the shared request object before closing. Success is reported whenever the type has
		// registered ids, even if none was open.
		JsonObject jsonObject = ULTool.toJsonObject(other, null);
		String advType = ULTool.getStringOr(jsonObject, "type", "");

		ArrayList<String> advIds = userSlots.get(advType);
		int code;
		String message;
		if (advIds == null || advIds.size() == 0) {
			code = CODE_FAIL;
			message = typeNoShowMsg;
		} else {
			for (String advId : advIds) {
				AdvSlot slot = slotMap.get(advId);
				if (slot == null || slot.getCurrentRequest() == null) {
					continue;
				}
				ULAdvObjectBase obj = AdvManager.getAdvObject(slot.getCurrentRequest().getAdvKey());
				if (obj != null) {
					jsonObject.add("advId", advId);
					if (obj instanceof ULAdvNativeObjectBase) {
						((ULAdvNativeObjectBase) obj).onNativeClose(jsonObject);
					} else {
						slot.close(jsonObject);
					}
				}
			}
			code = CODE_OK;
			message = closeSuccessMsg;
		}
		reportCloseAllResult(other, code, message);
	}

	/**
	 * 上报原生关闭结果
	 *
	 * @param other 其它
	 * @param code  返回码
	 * @param msg   消息
	 */
	public static void reportNativeCloseResult(JsonObject other, int code, String msg) {
		// Sends the native close answer with nativeType and the caller's type when present; no ids
		// are skipped here.
		String advId = ULTool.getStringOr(other, "advId", "");
		String tag = ULTool.getStringOr(other, "tag", "");
		String nativeType = ULTool.getStringOr(other, "nativeType", "");
		String userData = ULTool.getStringOr(other, "userData", "");
		JsonObject result = new JsonObject();
		result.add("code", code);
		result.add("msg", msg);
		result.add("nativeType", nativeType);
		result.add("advId", advId);
		result.add("userData", userData);
		result.add("tag", tag);
		if (other.names().contains("type")) {
			result.add("type", other.get("type"));
		}
		NorroViaManager.JsonRpcCall("/c/closeNativeAdvResult", result);
	}

	/**
	 * 原生广告关闭
	 *
	 * @param other 其它
	 */
	public static void onNativeClose(JsonValue other) {
		// Like onNativeClick, but posts eventCloseNativeAdv and answers through
		// reportNativeCloseResult.
		JsonObject jsonObject = ULTool.toJsonObject(other.asObject(), null);
		String advId = ULTool.getStringOr(jsonObject, "advId", "");
		int code;
		String message;
		AdvSlot advSlot = slotMap.get(advId);
		if (advSlot == null) {
			message = advSlotNotFoundMsg;
			code = CODE_FAIL;
		} else {
			EventBus.getInstance().post("eventCloseNativeAdv", other);
			code = CODE_OK;
			message = closeSuccessMsg;
		}
		reportNativeCloseResult(jsonObject, code, message);
	}

	/**
	 * 上报打开结果
	 *
	 * @param other 其它
	 * @param code  返回码
	 * @param msg   消息
	 */
	public static void reportOpenResult(JsonObject other, int code, String msg) {
		// Module checks and the built-in splash id get no answer; on success a caller without type
		// gets playType as type, and rewardType is passed through.
		if (ULTool.getBooleanOr(other, "isModuleCheck", false)) {
			return;
		}

		String advId = ULTool.getStringOr(other, "advId", "");
		if (ULSplashActivity.SPLASH_ADV_ID.equals(advId)) {// 内置广告不回调结果
			return;
		}
		String userData = ULTool.getStringOr(other, "userData", "");
		String tag = ULTool.getStringOr(other, "tag", "");
		JsonObject result = new JsonObject();
		result.add("code", code);
		result.add("msg", msg);
		result.add("advId", advId);
		result.add("userData", userData);
		result.add("tag", tag);
		if (other.names().contains("type")) {
			result.add("type", other.get("type"));
		}
		// 打开广告成功的话,把父级广告类型和奖励类型也透传过去
		if (code == CODE_OK) {
			// 如果入参没有广告类型,使用playType
			if (!result.names().contains("type")) {
				result.add("type", ULTool.getStringOr(other, "playType", ""));
			}
			result.add("rewardType", ULTool.getStringOr(other, "rewardType", ""));
		}
		NorroViaManager.JsonRpcCall("/c/openAdvResult", result);
	}

	/**
	 * 释放初始页面
	 *
	 * @param advId ID
	 */
	public static void releaseSplash(String advId) {
		// Only a splash object is deactivated and detached from the slot; any other current
		// request is left in place.
		AdvSlot advSlot = slotMap.get(advId);
		if (advSlot == null) {
			return;
		}
		if (advSlot.getCurrentRequest() == null) {
			return;
		}
		ULAdvObjectBase obj = AdvManager.getAdvObject(advSlot.getCurrentRequest().getAdvKey());
		if (obj == null) {
			return;
		}
		if (AdvModuleType.splash.name().equals(obj.getAdvType())) {
			obj.setActive(false);
			advSlot.setCurrentRequest(null);
		}
	}

	/**
	 * 上报原生打开结果
	 *
	 * @param other      其它
	 * @param nativeType 原生类型
	 * @param code       返回码
	 * @param msg        消息
	 * @param data       数据
	 */
	public static void reportNativeOpenResult(JsonObject other, String nativeType, int code, String msg,
			JsonObject data) {
		// Like reportOpenResult but adds nativeType and nativeData and has no module-check skip.
		String advId = ULTool.getStringOr(other, "advId", "");
		if (ULSplashActivity.SPLASH_ADV_ID.equals(advId)) {// 内置广告不回调结果
			return;
		}
		String userData = ULTool.getStringOr(other, "userData", "");
		String tag = ULTool.getStringOr(other, "tag", "");
		JsonObject result = new JsonObject();
		result.add("code", code);
		result.add("msg", msg);
		result.add("nativeType", nativeType);
		result.add("nativeData", data);
		result.add("advId", advId);
		result.add("userData", userData);
		result.add("tag", tag);
		if (other.names().contains("type")) {
			result.add("type", other.get("type"));
		}
		// 打开广告成功的话,把父级广告类型和奖励类型也透传过去
		if (code == CODE_OK) {
			// 如果入参没有广告类型,使用playType
			if (!result.names().contains("type")) {
				result.add("type", ULTool.getStringOr(other, "playType", ""));
			}
			result.add("rewardType", ULTool.getStringOr(other, "rewardType", ""));
		}
		NorroViaManager.JsonRpcCall("/c/openNativeAdvResult", result);
	}

	/**
	 * 符号化的表达式
	 * 
	 * @param input
	 *            输入
	 * @return {@link ArrayList}<{@link String}>
	 */
	private static ArrayList<String> tokenizeExpression(String input) {
		// Scans the input right to left, splitting it into operands and operators of up to two
		// characters, and returns tokens in prefix order for evalCondition; a>1 becomes >, a, 1. A
		// ) is parked on the operator stack, and a pending ( moves operators from that stack to
		// the output until the matching ) is reached.
		ArrayList<String> ret = new ArrayList<>();
		Stack<String> stackOfOperators = new Stack<>();
		Stack<String> stack = new Stack<>();

		String currentOperand = "";
		String currentOperator = "";
		int index = input.length() - 1;
		// index -1 is an extra pass that flushes the operand read last.
		while (index >= -1) {
			if (index == -1) {
				// flush the last operand
				if (!currentOperand.isEmpty()) {
					stack.push(currentOperand);
				}
				break;
			}

			// Reading a character at index.
			String ch = input.substring(index, index + 1);
			// Spaces only separate tokens and are never kept.
			if (" ".equals(ch)) {
				// Skip empty values
			} else if (Arrays.asList(ExpressionOps.OPERATOR_CHARS).contains(ch)) {

				// If it's an operator then flush out the previous operand
				// if any.
				if (!currentOperand.isEmpty()) {
					stack.push(currentOperand);
					currentOperand = "";
				}

				// A ) is parked on the operator stack as a marker before the next operator
				// character is handled.
				if (")".equals(currentOperator)) {
					stackOfOperators.push(currentOperator);
					currentOperator = "";
				}

				if ("(".equals(currentOperator)) {
					// Flush out elements till )
					boolean braceMatch = true;
					while (braceMatch) {
						if (!stackOfOperators.empty()) {
							String topOperator = stackOfOperators.pop();
							if (!")".equals(topOperator)) {
								stack.push(topOperator);
							} else {
								braceMatch = false;
							}
						} else {
							braceMatch = false;
						}
					}
					currentOperator = "";
				}

				// Operator characters are prepended because the scan runs backwards, so reading >=
				// from the right gives = and then >=; once two characters are pending, the next
				// operator character pushes them.
				if (currentOperator.length() < 2) {
					currentOperator = String.format("%s%s", ch, currentOperator);
				} else {
					stackOfOperators.push(currentOperator);
					currentOperator = "";
				}
			} else {
				// An operand character ends any pending operator; a pending ( first moves
				// operators back to the matching ), then the pending operator is pushed.
				if (!currentOperator.isEmpty()) {
					if ("(".equals(currentOperator)) {
						// Flush out elements till )
						boolean braceMatch = true;
						while (braceMatch) {
							if (!stackOfOperators.empty()) {
								String topOperator = stackOfOperators.pop();
								if (!")".equals(topOperator)) {
									stack.push(topOperator);
								} else {
									braceMatch = false;
								}
							} else {
								braceMatch = false;
							}
						}
					}
					stackOfOperators.push(currentOperator);
					currentOperator = "";
				}

				currentOperand = String.format("%s%s", ch, currentOperand);
			}
			index--;
		}

		// Leftover operators go on top of the operands, and popping the stack into ret reverses it
		// into the final order.
		while (!stackOfOperators.empty()) {
			stack.push(stackOfOperators.pop());
		}

		while (!stack.empty()) {
			ret.add(stack.pop());
		}
		return ret;
	}

	/**
	 * 上报奖励结果
	 *
	 * @param other 其它
	 * @param code  返回码
	 * @param msg   消息
	 */
	public static void reportRewardResult(JsonValue other, int code, String msg) {
		// Same fields and skips as reportClickResult, sent to /c/rewardAdvResult.
		JsonObject jsonObject = ULTool.toJsonObject(other, null);
		// 是否有模块检查
		if (ULTool.getBooleanOr(jsonObject, "isModuleCheck", false)) {
			return;
		}

		String advId = ULTool.getStringOr(jsonObject, "advId", "");
		if (ULSplashActivity.SPLASH_ADV_ID.equals(advId)) {// 内置广告不回调结果
			return;
		}
		String userData = ULTool.getStringOr(jsonObject, "userData", "");
		String tag = ULTool.getStringOr(jsonObject, "tag", "");
		JsonObject result = new JsonObject();
		result.add("code", code);
		result.add("msg", msg);
		result.add("advId", advId);
		result.add("userData", userData);
		result.add("tag", tag);
		if (jsonObject.names().contains("type")) {
			result.add("type", jsonObject.get("type"));
		}
		NorroViaManager.JsonRpcCall("/c/rewardAdvResult", result);
	}

	/**
	 * 删除类型广告
	 *
	 * @param advType 广告类型
	 * @param advId   ID
	 */
	public static void removeTypeAdv(String advType, String advId) {
		// Unregisters an advId from the list closeAllByType walks; unknown types are ignored.
		ArrayList<String> advIds = userSlots.get(advType);
		if (advIds != null) {
			advIds.remove(advId);
		}
	}

	/**
	 * 报告sdk关闭结果
	 *
	 * @param other 其它
	 * @param code  返回码
	 * @param msg   消息
	 */
	public static void reportSdkCloseResult(JsonValue other, int code, String msg) {
		// Same fields and skips as reportCloseResult, sent to /c/sdkCloseAdvResult.
		JsonObject jsonObject = ULTool.toJsonObject(other, null);
		// 是否有模块检查
		if (ULTool.getBooleanOr(jsonObject, "isModuleCheck", false)) {
			return;
		}

		String advId = ULTool.getStringOr(jsonObject, "advId", "");
		if (ULSplashActivity.SPLASH_ADV_ID.equals(advId)) {// 内置广告不回调结果
			return;
		}
		String tag = ULTool.getStringOr(jsonObject, "tag", "");
		String userData = ULTool.getStringOr(jsonObject, "userData", "");
		JsonObject resultMap = new JsonObject();
		resultMap.add("code", code);
		resultMap.add("msg", msg);
		resultMap.add("advId", advId);
		resultMap.add("tag", tag);
		resultMap.add("userData", userData);
		if (jsonObject.names().contains("type")) {
			resultMap.add("type", jsonObject.get("type"));
		}
		NorroViaManager.JsonRpcCall("/c/sdkCloseAdvResult", resultMap);
	}

	/**
	 * 获取广告ID通过标签
	 * 
	 * @param tag
	 *            标记
	 * @return {@link ArrayList}<{@link String}>
	 */
	public static ArrayList<String> getAdvIdsByTid(String tag) {
		// Returns null rather than an empty list when the tid has no objects.
		ArrayList<String> ids = new ArrayList<>();
		ArrayList<ULAdvObjectBase> objs = advObjByTid.get(tag);
		if (objs != null && objs.size() > 0) {
			for (int i = 0; i < objs.size(); i++) {
				ids.add(objs.get(i).getAdvId());
			}
			return ids;
		}
		return null;
	}

	/**
	 * 继续声音
	 */
	public static void resumeSound() {
		NorroViaManager.JsonRpcCall("/c/resumeSound", new JsonObject());
	}

	/**
	 * 获取广告对象
	 * 
	 * @param tag
	 *            标记
	 * @return {@link ULAdvObjectBase}
	 */
	public static ULAdvObjectBase getAdvObject(String tag) {
		// tag must be a moduleName_advId key; any other id gives null.
		return (ULAdvObjectBase) advObjById.get(tag);
	}

	/**
	 * 设置前置冷却开始时间
	 * 
	 * @param start
	 *            开始
	 */
	public static void setPreCoolDownStart(long start) {
		// The start of the pre-cooldown window read by checkPreCoolDown.
		preCoolDownStart = start;
	}

	/**
	 * 查找准备广告对象
	 * 
	 * @param type
	 *            类型
	 * @return {@link ULAdvObjectBase}
	 */
	public static ULAdvObjectBase findReadyAdvObject(String type) {
		// Returns null when the type has no objects or none of them is ready.
		for (Map.Entry<String, ArrayList<ULAdvObjectBase>> entry : advObjByType.entrySet()) {
			if (!entry.getKey().equals(type)) {
				continue;
			}
			for (ULAdvObjectBase obj : entry.getValue()) {
				// 查找一个可展示的广告对象
				if (obj.getLoadState() == 1) {
					return obj;
				}
				// A native object counts as ready when either its load state is 1 or isNativeReady() is
				// true. The first match in list order is returned.
				if (obj instanceof ULAdvNativeObjectBase && ((ULAdvNativeObjectBase) obj).isNativeReady()) {
					return obj;
				}
			}
		}
		return null;
	}

	/**
	 * 保存风险状态
	 * 
	 * @param isRisk
	 *            是否风险用户
	 */
	public static void saveRiskStatus(boolean isRisk) {
		// Stores the flag with the current time; checkRiskUserStatus clears only flags written at
		// or before the configured clear time.
		SharedPrefs.getInstance().putBoolean(NorroVia.getApplication(), CONFIG_PREFS_NAME, RISK_USER_STATUS_KEY, isRisk);
		SharedPrefs.getInstance().putLong(NorroVia.getApplication(), CONFIG_PREFS_NAME, RISK_USER_TIME_KEY,
				System.currentTimeMillis());
	}

	/**
	 * 获取广告对象状态
	 * 
	 * @param advId
	 *            广告ID
	 * @return int
	 */
	public static int getAdvObjectState(String advId) {
		// advId must be a moduleName_advId key; unknown keys give STATE_UNKNOWN.
		ULAdvObjectBase obj = (ULAdvObjectBase) advObjById.get(advId);
		return obj != null ? obj.getLoadState() : STATE_UNKNOWN;
	}

	/**
	 * 设置sdk准备标志
	 * 
	 * @param flag
	 *            标志
	 */
	public static void setSdkReadyFlag(boolean flag) {
		// Setting it true makes openAdv answer success without showing anything.
		sdkReadyFlag = flag;
	}

	/**
	 * 查找插槽id
	 * 
	 * @param advId
	 *            广告ID
	 * @return {@link AdvSlot}
	 */
	public static AdvSlot findSlotByAdvId(String advId) {
		// Returns the first slot whose current request uses this object key; slots are visited in
		// HashMap order, so with several matches any of them may come back.
		for (Map.Entry<String, AdvSlot> entry : slotMap.entrySet()) {
			AdvSlot slot = entry.getValue();
			if (slot.getCurrentRequest() == null) {
				continue;
			}
			if (advId.equals(slot.getCurrentRequest().getAdvKey())) {
				return slot;
			}
		}
		return null;
	}

	/**
	 * 添加计数器
	 * 
	 * @param key
	 *            键
	 * @param count
	 *            数量
	 */
	public static void addCounter(String key, long count) {
		// Missing keys start at 0; a key outside enabledKeys is still counted but evalCondition
		// never substitutes it.
		Long total = counterMap.get(key);
		if (total == null) {
			total = Long.valueOf(0);
		}
		total += count;
		counterMap.put(key, total);
	}

	/**
	 * 获取广告状态
	 *
	 * @param other 其它
	 */
	public static void getAdvStates(JsonValue other) {
		// Answers every requested id in one payload, using STATE_UNKNOWN for ids without a slot,
		// together with the caller's userData.
		JsonObject jsonObject = ULTool.toJsonObject(other, null);
		String userData = ULTool.getStringOr(jsonObject, "userData", "");
		JsonArray advIds = ULTool.getArrayOr(jsonObject, "advIds", new JsonArray());

		JsonObject retObj = new JsonObject();
		for (JsonValue advId : advIds) {
			String id = ULTool.toStr(advId, "");
			AdvSlot slot = slotMap.get(id);
			retObj.set(id, slot == null ? STATE_UNKNOWN : slot.getState());
		}
		sendAdvStateResult(retObj, userData);
	}

	/**
	 * add计数为所有
	 *
	 * @param key   键
	 * @param count 数量
	 */
	public static void addCounterForAll(String key, long count) {
		// Adds the same amount under each of the four prefixed forms of the key in AdvCountStore.
		AdvCountStore.getInstance().addCount(CounterPrefix.d.name() + key, count);
		AdvCountStore.getInstance().addCount(CounterPrefix.w.name() + key, count);
		AdvCountStore.getInstance().addCount(CounterPrefix.m.name() + key, count);
		AdvCountStore.getInstance().addCount(CounterPrefix.y.name() + key, count);
	}

	/**
	 * 发送状态结果
	 *
	 * @param states    状态
	 * @param userData 用户数据
	 */
	public static void sendAdvStateResult(JsonObject states, String userData) {
		// States and userData go to /c/getAdvStateResult in one object.
		JsonObject resultMap = new JsonObject();
		resultMap.add("states", states);
		resultMap.add("userData", userData);
		NorroViaManager.JsonRpcCall("/c/getAdvStateResult", resultMap);
	}

	/**
	 * 添加类型广告
	 *
	 * @param advType 广告类型
	 * @param advId   ID
	 */
	public static void addTypeAdv(String advType, String advId) {
		// Registers an advId under a type for closeAllByType; duplicates are ignored.
		ArrayList<String> advIds = userSlots.get(advType);
		if (advIds == null) {
			advIds = new ArrayList<>();
			advIds.add(advId);
			userSlots.put(advType, advIds);
		} else if (!advIds.contains(advId)) {
			advIds.add(advId);
		}
	}

	/**
	 * 获取广告类型
	 *
	 * @param tid 模板id
	 * @return {@link String}
	 */
	public static String getAdvTypeOf(String tid) {
		// Uses the type of the first object created for the tid; null when the tid has none.
		ArrayList<ULAdvObjectBase> objs = advObjByTid.get(tid);
		if (objs != null && objs.size() > 0) {
			return objs.get(0).getAdvType();
		}
		return null;
	}

	/**
	 * 获取基本广告组
	 *
	 * @param advId 广告ID
	 * @return {@link String}
	 */
	public static String getBaseAdvGroup(String advId) {
		// Returns the name of the first entry of s_sdk_common_base_adv_info whose group array
		// contains advId, so entry g1 with group [a, b] maps b to g1.
		String groupName = "";
		String flag = "s_sdk_common_base_adv_info";
		JsonObject baseData = ULTool.getCopObject(flag, null);
		if (baseData == null) {
			return groupName;
		}

		for (JsonObject.Member entry : baseData) {
			String key = entry.getName();

			JsonValue value = entry.getValue();
			JsonObject valueObject = ULTool.toJsonObject(value, null);

			// Scanning stops with the empty result at the first entry that has no group array,
			// even if a later entry would match.
			JsonArray groupVal = ULTool.getArrayOr(valueObject, "group", null);
			if (groupVal == null) {
				return groupName;
			}
			if (groupVal.size() > 0) {
				for (JsonValue s : groupVal) {
					if (ULTool.toStr(s, "").equals(advId)) {
						return key;
					}
				}
			}
		}
		return groupName;
	}

	/**
	 * 获取基本广告信息
	 *
	 * @param advId 广告ID
	 * @return {@link JsonObject}
	 */
	public static JsonObject getBaseAdvInfo(String advId) {
		// Returns the entry named by getBaseAdvGroup, or null when the setting is missing or no
		// such entry exists.
		String flag = "s_sdk_common_base_adv_info";
		JsonObject baseData = ULTool.getCopObject(flag, null);
		if (baseData == null) {
			return null;
		}

		String advGroup = getBaseAdvGroup(advId);

		return ULTool.getObjectOr(baseData, advGroup, null);
	}

	/**
	 * 获取基本广告类型
	 *
	 * @param advId 广告ID
	 * @return {@link String}
	 */
	public static String getBaseAdvType(String advId) {
		// Returns that entry's type field, or an empty string when the setting, the entry or the
		// field is missing.
		String flag = "s_sdk_common_base_adv_info";
		JsonObject baseData = ULTool.getCopObject(flag, null);
		if (baseData == null) {
			return "";
		}

		String advGroup = getBaseAdvGroup(advId);

		JsonObject info = ULTool.getObjectOr(baseData, advGroup, null);
		if (info == null) {
			return "";
		}
		return ULTool.getStringOr(info, "type", "");
	}

	/**
	 * 转化为模块类型
	 *
	 * @param adType 广告类型
	 * @return {@link String}
	 */
	public static String toModuleType(String adType) {
		// Maps embedded to embed, interstitial to inter and fullscreen to interVideo; other names
		// pass through and null gives an empty string.
		String display;
		if (adType == null) {
			return "";
		} else if (AdvDisplayType.embedded.name().equals(adType)) {
			display = AdvModuleType.embed.name();
		} else if (AdvDisplayType.interstitial.name().equals(adType)) {
			display = AdvModuleType.inter.name();
		} else if (AdvDisplayType.fullscreen.name().equals(adType)) {
			display = AdvModuleType.interVideo.name();
		} else {
			display = adType;
		}
		return display;
	}

	/**
	 * 转换为显示类型
	 *
	 * @param adType 广告类型
	 * @return {@link String}
	 */
	public static String toDisplayType(String adType) {
		// Inverse of toModuleType: embed, inter and interVideo map back to embedded, interstitial
		// and fullscreen, others pass through.
		String display;
		if (adType == null) {
			return "";
		} else {
			if (AdvModuleType.embed.name().equals(adType)) {
				display = AdvDisplayType.embedded.name();
			} else if (AdvModuleType.inter.name().equals(adType)) {
				display = AdvDisplayType.interstitial.name();
			} else if (AdvModuleType.interVideo.name().equals(adType)) {
				display = AdvDisplayType.fullscreen.name();
			} else {
				display = adType;
			}
			return display;
		}
	}

}

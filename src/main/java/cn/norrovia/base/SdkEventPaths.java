/*
 * Defines the path strings that name SDK events as shared string keys. Each path is "/c/" followed
 * by an action name, and nothing here sends or receives them. Most actions come in pairs: a
 * request path such as getClipboardData and an answer path ending in "Result", such as
 * getClipboardDataResult. Every field is a public static final String set from a literal, so it is
 * a compile-time constant. Java copies its value into each class that reads it when that class is
 * compiled, so a changed value reaches those classes only after they are recompiled too.
 */
package cn.norrovia.base;

/**
 * Serves only as a holder for constants. It keeps no state and defines no methods, so an instance
 * made through the implicit constructor has nothing to offer beyond the static fields.
 */
public class SdkEventPaths {

   /**
    * Every value keeps the action name's case exactly. String.equals and hashCode are
    * case-sensitive, so a path only matches a key spelled identically, character for character.
    */
   public static final String endStage = "/c/endStage";
   public static final String openAppStore = "/c/openAppStore";
   /**
    * Its value differs from channelInfoResult further down. Code listening under one of these two
    * paths will not receive events sent under the other.
    */
   public static final String getBaseChannelInfoResult = "/c/getBaseChannelInfoResult";
   public static final String openAppStoreResult = "/c/openAppStoreResult";
   public static final String returnMainScene = "/c/returnMainScene";
   public static final String reportGameRoleInfo = "/c/reportGameRoleInfo";
   public static final String jumpNewGuide = "/c/jumpNewGuide";
   public static final String reportGameRoleInfoResult = "/c/reportGameRoleInfoResult";
   public static final String endGame = "/c/endGame";
   public static final String setClipboardData = "/c/setClipboardData";
   public static final String openVivoGameCenterResult = "/c/openVivoGameCenterResult";
   public static final String setClipboardDataResult = "/c/setClipboardDataResult";
   public static final String exchangeGift = "/c/exchangeGift";
   public static final String getClipboardData = "/c/getClipboardData";
   public static final String updateVivoGameCenterMode = "/c/updateVivoGameCenterMode";
   public static final String getClipboardDataResult = "/c/getClipboardDataResult";
   public static final String jumpLeisureSubject = "/c/jumpLeisureSubject";
   public static final String getChannelUserId = "/c/getChannelUserId";
   public static final String userLoginResult = "/c/userLoginResult";
   public static final String getChannelUserIdResult = "/c/getChannelUserIdResult";
   public static final String openInviteComment = "/c/openInviteComment";
   public static final String jumpToAppFillingsPage = "/c/jumpToAppFillingsPage";
   public static final String userIsLoginResult = "/c/userIsLoginResult";
   public static final String jumpToAppFillingsPageResult = "/c/jumpToAppFillingsPageResult";
   public static final String openVivoGameCenter = "/c/openVivoGameCenter";
   public static final String sendEmailToUser = "/c/sendEmailToUser";
   public static final String loginOutResult = "/c/loginOutResult";
   public static final String sendEmailToUserResult = "/c/sendEmailToUserResult";
   public static final String userLogin = "/c/userLogin";
   public static final String getUserEmail = "/c/getUserEmail";
   public static final String openJumpResult = "/c/openJumpResult";
   public static final String getUserEmailResult = "/c/getUserEmailResult";
   public static final String userIsLogin = "/c/userIsLogin";
   public static final String payResult = "/c/payResult";
   public static final String jumpOtherGameResult = "/c/jumpOtherGameResult";
   public static final String loginOut = "/c/loginOut";
   public static final String channelInfoResult = "/c/channelInfoResult";
   public static final String jumpOtherGameRewardResult = "/c/jumpOtherGameRewardResult";
   /**
    * Its answer path, getAdvStateResult, sits near the end of the class. Request and answer
    * constants are not placed side by side, so when renaming or adding an event, search for both
    * names and change them together.
    */
   public static final String getAdvState = "/c/getAdvState";
   /**
    * Holds the same value as exitGame further down, so both names refer to one path. Equal string
    * literals are interned, so even an == comparison between the two fields is true. A switch
    * whose case labels use both constants would fail to compile as a duplicate label.
    */
   public static final String exitGameAlias = "/c/exitGame";
   public static final String postMegadataResult = "/c/postMegadataResult";
   public static final String clickNativeAdv = "/c/clickNativeAdv";
   public static final String pauseSound = "/c/pauseSound";
   public static final String showPrivacyResult = "/c/showPrivacyResult";
   public static final String closeNativeAdv = "/c/closeNativeAdv";
   public static final String shareResult = "/c/shareResult";
   public static final String changePatchInfo = "/c/changePatchInfo";
   public static final String closeAllAdvByType = "/c/closeAllAdvByType";
   public static final String loginSuccess = "/c/loginSuccess";
   public static final String openULMoreGameResult = "/c/openULMoreGameResult";
   public static final String callPhone = "/c/callPhone";
   public static final String loginSdkFailed = "/c/loginSdkFailed";
   public static final String ulWebViewResult = "/c/ulWebViewResult";
   /**
    * Equal to openInviteComment above. Either name can be used to send or match the same event,
    * and the two are never distinguishable at run time.
    */
   public static final String openInviteCommentAlias = "/c/openInviteComment";
   public static final String loginLogout = "/c/loginLogout";
   public static final String openPermissionSettingResult = "/c/openPermissionSettingResult";
   public static final String savePicToGallery = "/c/savePicToGallery";
   public static final String loginCancel = "/c/loginCancel";
   public static final String wipeAccountResult = "/c/wipeAccountResult";
   public static final String openJump = "/c/openJump";
   public static final String loginResult = "/c/loginResult";
   public static final String openAdvancedSettingResult = "/c/openAdvancedSettingResult";
   public static final String jumpOtherGame = "/c/jumpOtherGame";
   public static final String isLoginResult = "/c/isLoginResult";
   public static final String openInviteCommentResult = "/c/openInviteCommentResult";
   public static final String showPrivacy = "/c/showPrivacy";
   public static final String prePayResult = "/c/prePayResult";
   public static final String savePicToGalleryResult = "/c/savePicToGalleryResult";
   public static final String openPermissionSetting = "/c/openPermissionSetting";
   public static final String resumeSound = "/c/resumeSound";
   public static final String jumpLeisureSubjectResult = "/c/jumpLeisureSubjectResult";
   public static final String wipeAccount = "/c/wipeAccount";
   public static final String lifeCycle = "/c/lifeCycle";
   public static final String cleanUpGameArchive = "/c/cleanUpGameArchive";
   public static final String openAdvancedSetting = "/c/openAdvancedSetting";
   public static final String paymentSuccess = "/c/paymentSuccess";
   public static final String showPointDebugInfo = "/c/showPointDebugInfo";
   public static final String changePatchInfoResult = "/c/changePatchInfoResult";
   public static final String paymentError = "/c/paymentError";
   public static final String getUserNumInRankResult = "/c/getUserNumInRankResult";
   public static final String postMegadata = "/c/postMegadata";
   public static final String paymentCancel = "/c/paymentCancel";
   public static final String getUserInfoByIdInRankResult = "/c/getUserInfoByIdInRankResult";
   public static final String joinQqGroup = "/c/joinQqGroup";
   public static final String showHxsdkCLDialogResult = "/c/showHxsdkCLDialogResult";
   public static final String getUserInfoListByRankIdResult = "/c/getUserInfoListByRankIdResult";
   public static final String getBaseChannelInfo = "/c/getBaseChannelInfo";
   public static final String getQqGroupNum = "/c/getQqGroupNum";
   public static final String giftShowResult = "/c/giftShowResult";
   public static final String getUserInfoByIdListInRankResult = "/c/getUserInfoByIdListInRankResult";
   public static final String openPay = "/c/openPay";
   public static final String showHxsdkCLDialog = "/c/showHxsdkCLDialog";
   public static final String onlineData = "/c/onlineData";
   public static final String reportUserInfoInRankResult = "/c/reportUserInfoInRankResult";
   /**
    * Shares its value with exitGameAlias. Renaming or changing one of them without the other would
    * split a single path into two different keys.
    */
   public static final String exitGame = "/c/exitGame";
   public static final String getUserNumInRank = "/c/getUserNumInRank";
   /**
    * The value spells userInfo with a lowercase u, exactly as the field does. A path written as
    * "/c/getUserInfo" would be a different key and would not equal this one.
    */
   public static final String getuserInfo = "/c/getuserInfo";
   public static final String modifyScoreByArrayResult = "/c/modifyScoreByArrayResult";
   public static final String openAdv = "/c/openAdv";
   public static final String getUserInfoByIdInRank = "/c/getUserInfoByIdInRank";
   public static final String userInfoResult = "/c/userInfoResult";
   public static final String getRankInfoResult = "/c/getRankInfoResult";
   public static final String closeAdv = "/c/closeAdv";
   public static final String getUserInfoListByRankId = "/c/getUserInfoListByRankId";
   public static final String gameAbout = "/c/gameAbout";
   public static final String updateRankUserDataResult = "/c/updateRankUserDataResult";
   public static final String openShare = "/c/openShare";
   public static final String getUserInfoByIdListInRank = "/c/getUserInfoByIdListInRank";
   public static final String gameHelp = "/c/gameHelp";
   public static final String miniplayBanhaoLoginResult = "/c/miniplayBanhaoLoginResult";
   public static final String ulWebView = "/c/ulWebView";
   public static final String reportUserInfoInRank = "/c/reportUserInfoInRank";
   /**
    * Unlike most answer paths, this one puts the word result first, as do resultPoint,
    * resultConsume, resultGetCdkey and resultUseCdkey. Code that builds an answer path by
    * appending "Result" to a request path would not produce these values.
    */
   public static final String resultAddAdv = "/c/resultAddAdv";
   public static final String openUrlWithBrowserResult = "/c/openUrlWithBrowserResult";
   public static final String setVersion = "/c/setVersion";
   public static final String modifyScoreByArray = "/c/modifyScoreByArray";
   public static final String resultPoint = "/c/resultPoint";
   public static final String checkTimeChangeResult = "/c/checkTimeChangeResult";
   public static final String getChannelId = "/c/getChannelId";
   public static final String getRankInfo = "/c/getRankInfo";
   public static final String resultConsume = "/c/resultConsume";
   /**
    * Equal to openInviteCommentResult above, so it names the same answer path as that constant.
    */
   public static final String openInviteCommentResultAlias = "/c/openInviteCommentResult";
   /**
    * The value starts with a capital O even though the field name does not. "/c/openLogin" would
    * be a separate key, so senders and receivers must use this exact spelling.
    */
   public static final String openLogin = "/c/OpenLogin";
   public static final String updateRankUserData = "/c/updateRankUserData";
   public static final String channelIdResult = "/c/channelIdResult";
   public static final String getDynamicPayInfoResult = "/c/getDynamicPayInfoResult";
   /**
    * The action segment here is capitalised as "Exist", while the field name is lowercase.
    * Matching therefore depends on the capitalised form.
    */
   public static final String exist = "/c/Exist";
   public static final String miniplayBanhaoLogin = "/c/miniplayBanhaoLogin";
   /**
    * Answer-first naming again: its request counterpart is getCdkey near the end of the class, not
    * a path called getCdkeyResult.
    */
   public static final String resultGetCdkey = "/c/resultGetCdkey";
   public static final String joinQqGroupResult = "/c/joinQqGroupResult";
   public static final String openMemberCenter = "/c/openMemberCenter";
   public static final String openUrlWithBrowser = "/c/openUrlWithBrowser";
   /**
    * Pairs with useCdkey by name only. useCdkey and useCdkeyAlias both hold "/c/useCdkey", so one
    * answer path serves either request name.
    */
   public static final String resultUseCdkey = "/c/resultUseCdkey";
   public static final String getQqGroupNumResult = "/c/getQqGroupNumResult";
   public static final String openPlatform = "/c/openPlatform";
   public static final String checkTimeChange = "/c/checkTimeChange";
   public static final String useCdkey = "/c/useCdkey";
   public static final String checkRealNameResult = "/c/checkRealNameResult";
   /**
    * Like OpenLogin, OpenWeb and OpenAbout, this value begins with an uppercase letter.
    * Lowercasing any of them would change the key and break matching against existing senders.
    */
   public static final String openBBS = "/c/OpenBBS";
   public static final String getDynamicPayInfo = "/c/getDynamicPayInfo";
   public static final String pushRewards = "/c/pushRewards";
   public static final String checkDebugWhiteUserResult = "/c/checkDebugWhiteUserResult";
   public static final String openWeb = "/c/OpenWeb";
   public static final String checkRealName = "/c/checkRealName";
   public static final String copInfoResult = "/c/copInfoResult";
   public static final String getUserCloudStorageResult = "/c/getUserCloudStorageResult";
   public static final String openMoreGame = "/c/openMoreGame";
   public static final String getUserCloudStorage = "/c/getUserCloudStorage";
   public static final String megadataServer = "/c/megadataServer";
   public static final String setUserCloudStorageResult = "/c/setUserCloudStorageResult";
   public static final String openUlMoreGame = "/c/openUlMoreGame";
   public static final String setUserCloudStorage = "/c/setUserCloudStorage";
   public static final String openAdvResult = "/c/openAdvResult";
   public static final String coverLocalStorage = "/c/coverLocalStorage";
   public static final String authQuit = "/c/authQuit";
   public static final String getUserCloudStorageByChannelUid = "/c/getUserCloudStorageByChannelUid";
   public static final String rewardAdvResult = "/c/rewardAdvResult";
   public static final String getUserCloudStorageByChannelUidResult = "/c/getUserCloudStorageByChannelUidResult";
   /**
    * The value is capitalised as "/c/OpenAbout". A maintainer adding a new open action must choose
    * the casing deliberately, because neighbouring constants use both styles.
    */
   public static final String openAbout = "/c/OpenAbout";
   public static final String miniGameTrackEvent = "/c/miniGameTrackEvent";
   public static final String openNativeAdvResult = "/c/openNativeAdvResult";
   public static final String miniGameTrackEventResult = "/c/miniGameTrackEventResult";
   public static final String levelUp = "/c/levelUp";
   public static final String checkNetwork = "/c/checkNetwork";
   public static final String clickNativeAdvResult = "/c/clickNativeAdvResult";
   public static final String checkNetworkResult = "/c/checkNetworkResult";
   public static final String setCharInfo = "/c/setCharInfo";
   public static final String getUserInfoMsg = "/c/getUserInfoMsg";
   public static final String clickAdvResult = "/c/clickAdvResult";
   public static final String getUserInfoMsgResult = "/c/getUserInfoMsgResult";
   /**
    * The value begins with a capital L ("LoginUIInited"), unlike the field. It has no matching
    * Result constant in this class.
    */
   public static final String loginUIInited = "/c/LoginUIInited";
   public static final String alxSdkReportEvent = "/c/alxSdkReportEvent";
   public static final String closeAdvResult = "/c/closeAdvResult";
   public static final String alxSdkReportEventResult = "/c/alxSdkReportEventResult";
   public static final String login = "/c/login";
   public static final String sendEmail = "/c/sendEmail";
   /**
    * Its value differs from closeAdvResult above. The two are separate keys, and a listener
    * registered under one does not receive events sent under the other.
    */
   public static final String sdkCloseAdvResult = "/c/sdkCloseAdvResult";
   public static final String sendEmailResult = "/c/sendEmailResult";
   public static final String getCdkey = "/c/getCdkey";
   public static final String reportEventToThird = "/c/reportEventToThird";
   public static final String closeNativeAdvResult = "/c/closeNativeAdvResult";
   public static final String reportEventToThirdResult = "/c/reportEventToThirdResult";
   /**
    * Duplicates the value of useCdkey. As with the other alias fields, both names are
    * interchangeable wherever a path string is compared.
    */
   public static final String useCdkeyAlias = "/c/useCdkey";
   public static final String openAccountCenter = "/c/openAccountCenter";
   public static final String closeAllAdvByTypeResult = "/c/closeAllAdvByTypeResult";
   public static final String openAccountCenterResult = "/c/openAccountCenterResult";
   public static final String pauseGame = "/c/pauseGame";
   public static final String openCommunity = "/c/openCommunity";
   /**
    * Answer path for getAdvState. Like every constant here it is a plain literal, so changing it
    * requires recompiling each class that reads it.
    */
   public static final String getAdvStateResult = "/c/getAdvStateResult";
   public static final String openCommunityResult = "/c/openCommunityResult";
}

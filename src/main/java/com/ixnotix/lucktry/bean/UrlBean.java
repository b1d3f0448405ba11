/*
 * Collects the server endpoint addresses the app uses, each a public static final String made by
 * appending a path to HOME_URL. Every value is a compile-time constant, so the compiler copies the
 * joined text into each class that reads it; an edit here only takes effect in callers once they
 * are recompiled too. Paths ending in a slash act as prefixes that take a further segment by
 * concatenation, and the rest are complete routes. The class declares no methods and no mutable
 * state.
 */
package com.ixnotix.lucktry.bean;

/**
 * Only static constants, read through the class name without creating an instance.
 */
public class UrlBean {


    /**
     * Has no trailing slash, and every path appended below begins with one, so each join yields a
     * single separator; a slash added here would put two slashes before api in INTRODUCE_URL.
     */
    public static final String HOME_URL = "https://api.app.example";

    public static final String INTRODUCE_URL = HOME_URL +"/api/activity/introduction";//活动介绍

    public static final String GOODLIST_URL = HOME_URL +"/api/activity/goodslist";//奖品池商品列表

    public static final String GETPRICE_URL = HOME_URL +"/api/activity/getprize";//奖品领取

    public static final String GETPRICELIST_URL = HOME_URL +"/api/activity/prizelist";//奖品领取列表

    public static final String APP_INFO = HOME_URL +"/app/info";//app下载信息

    public static final String ACTIVITY_CAROUSEL = HOME_URL +"/api/activity/carousel";//活动页轮播图接口，返回JSONArray<String>轮播图片地址。

    /**
     * Goes through the setting/type route with a fixed number, whereas the other settings
     * constants use setting/get followed by a number.
     */
    public static final String GET_INVITE_INFO = HOME_URL +"/api/setting/type/1";//获取邀请人信息

    /**
     * Points at a JSP page directly under the base, outside the /api routes.
     */
    public static final String FAQ_URL =HOME_URL + "/commonproblem.jsp";//常见问题

    public static final String BIND_PHONE_URL = HOME_URL + "/api/user/setphone";//绑定手机号

    public static final String BIND_WEIXIN_URL = HOME_URL +"/api/bound/whatchat";//绑定微信

    public static final String EDIT_NICKNAME_URL = HOME_URL + "/api/user/setnickname"  ;//修改昵称

    /**
     * Lies outside /api and ends with a slash, so text concatenated onto it becomes a path segment
     * under dailyDraw; INVITE_AWARD_URL below has the same shape.
     */
    public static final String RED_PACKET_URL =HOME_URL + "/dailyDraw/";//收益提现

    public static final String INVITE_AWARD_URL = HOME_URL +"/inviteDailyDraw/";//邀请奖励提现

    public static final String MISSION_SHOUTU_URL = HOME_URL + "/api/descendantgive"; //徒弟收益

    /**
     * Ends with a slash, like the three mentorship routes after it, while MISSION_SHOUTU_URL above
     * does not end with one.
     */
    public static final String SHOUTU_COUNT_URL = HOME_URL + "/api/get/withdraw/apprentice/";

    public static final String SHOUTU_AWARD_URL = HOME_URL + "/api/level/awards/" ; //徒孙提成/奖励

    public static final String SHOUTU_TUDI_URL = HOME_URL + "/api/get/apprentice/" ; //我的徒弟

    public static final String SHOUTU_TUSUN_URL = HOME_URL + "/api/get/disciple/" ; //我的徒孙


    public static final String MISSION_TRY_PALY_URL = HOME_URL +"/api/task/newbie/list/new"; //线上任务

    public static final String MISSION_TRY_PALY_EXURL = HOME_URL +"/api/task/newbie/exlist";//线下任务

    /**
     * Accept, giveup and finish share the task/newbie prefix with the list routes above, and only
     * the last segment tells the steps apart; a typo there reaches a different route rather than
     * failing at compile time.
     */
    public static final String ACCEPT_MISSION_TRY_PALY_URL = HOME_URL +"/api/task/newbie/accept"; //做试玩任务

    public static final String GIVE_UP_MISSION_TRY_PALY_URL = HOME_URL + "/api/task/newbie/giveup"; //放弃任务

    public static final String FINISH_MISSION_TRY_PALY_URL = HOME_URL +"/api/task/newbie/finish"; //完成任务

    /**
     * Signin and screencut tasks repeat the list, accept and finish pattern under their own
     * segment, and none of these six routes ends with a slash.
     */
    public static final String MISSION_QIAN_DAO_URL = HOME_URL +"/api/task/signin/list"; // 签到任务列表

    public static final String ACCEPT_MISSION_QIAN_DAO_URL = HOME_URL+ "/api/task/signin/accept"; // 做签到任务

    public static final String FINISH_MISSION_QIAN_DAO_URL = HOME_URL +"/api/task/signin/finish"; //完成签到任务

    public static final String MISSION_SCREEN_SHOT_URL = HOME_URL +"/api/task/screencut/list"; // 截图任务列表

    public static final String ACCEPT_MISSION_SCREEN_SHOT_URL = HOME_URL +"/api/task/screencut/accept"; // 接受截图任务

    public static final String FINISH_MISSION_SCREEN_SHOT_URL = HOME_URL +"/api/task/screencut/finish"; //完成截图任务

    public static final String OBTAIN_USER_URL = HOME_URL +"/api/get/user" ;//获取用户信息

    public static final String OBTAIN_INEX_URL = HOME_URL +"/api/user/getjobearn" ;//获取任务收益

    public static final String OBTAIN_NEWBIE_URL = HOME_URL +"/api/task/newbie/gettask" ;//获取新手任务

    public static final String OBTAIN_MSGCENTER_URL = HOME_URL +"/api/getmessage" ;//获取消息列表

    public static final String PUBLIC_KEY_URL = HOME_URL +"/api/public/key";//获取RSA公钥

    public static final String OBTAIN_CARRY_DATA_URL = HOME_URL +"/api/cash/withdrawalinfo"; //拉取提现返回的数据

    public static final String OBTAIN_CARRY_URL = HOME_URL +"/api/getloan";//拉取提现记录

    public static final String USER_INCOME_URL = HOME_URL +"/api/account";//用户收益明细

    public static final String OBTAIN_VERSION_URL = HOME_URL +"/api/getcurrentversion"; //拉取线上的APP版本信息

    /**
     * Ends with a slash, unlike OBTAIN_CARRY_DATA_URL, so a segment concatenated onto it lands
     * directly after withdraw.
     */
    public static final String CARRY_CASH_URL = HOME_URL +"/api/cash/withdraw/";//拉取提现

    public static final String IS_READMSG_URL =HOME_URL + "/api/updatemsgisread" ;//通知标记已读

    public static final String UNREAD_MESSAGES =HOME_URL + "/api/messagehint"; //未读消息提示

    public static final String MARK_UNREAD_MESSAGES = HOME_URL + "/api/markmsgisread"; //消息标记已读/全部已读

    public static final String MISSION_BIG_COURT_URL = HOME_URL + "/api/cpltask/list"; //大神微信任务列表

    /**
     * Detail and receiveAward end with a slash while the cpltask list route does not; the segment
     * detials is literal path text, so changing its spelling changes which route is called.
     */
    public static final String MISSION_BIG_COURT_DETAIL = HOME_URL + "/api/cpltask/detials/"; //大神微信任务详情

    public static final String MISSION_BIG_COURT_COMPLETE =HOME_URL +"/api/cpltask/receiveAward/"; //确认大神微信任务

    /**
     * Each constant using setting/get carries its own number, and no two of them here repeat one;
     * giving two constants the same number would make them read the same setting.
     */
    public static final String MISSION_BIG_COURT_NEWBIE_HELP = HOME_URL +"/api/setting/get/38";//大神微信新手教程

    public static final String MISSION_HIGH_COURT_URL = HOME_URL + "/api/hptask/list";//高级任务列表

    public static final String MISSION_HIGH_COURT_URL_AVAI = HOME_URL +"/api/hptask/available";//查询高级任务是都可做

    public static final String MISSION_HIGH_COURT_URL_ACCEPT = HOME_URL +"/api/hptask/accept";//领取高级任务

    /**
     * Giveup, link/finish and link/accept end with a slash, while list, available, accept and
     * finish do not; a caller concatenating a segment onto the latter would have to add the
     * separator itself.
     */
    public static final String MISSION_HIGH_COURT_GIVE_UP = HOME_URL + "/api/hptask/giveup/";//放弃高级任务

    public static final String MISSION_HIHG_COURT_LINKURL_FINISH = HOME_URL +"/api/hptask/link/finish/";//高级任务领取点击地址

    public static final String MISSION_HITG_COURT_URL_TYPE = HOME_URL +"/api/hptask/link/accept/";//高级任务完成方式

    public static final String MISSION_HIGH_COURT_URL_FINISH = HOME_URL +"/api/hptask/finish";//领取高级任务时间结束时间

    /**
     * All four firstmission routes repeat the same fixed number segment, as do the ultmission and
     * advmission routes below; that segment is literal text in each constant, so changing it means
     * editing every one.
     */
    public static final String NEWTASK_LIST=HOME_URL+"/api/v2/firstmission/1810/detail/list";//新手任务列表

    public static final String NEWTASK_DRAW=HOME_URL+"/api/v2/firstmission/1810/detail/award";  //新手任务确认领取

    public static final String NEWTASK_BOUND_WX=HOME_URL+"/api/v2/firstmission/1810/detail/bound"; //新手任务绑定微信

    public static final String NEWTASK_KNOW=HOME_URL+"/api/v2/firstmission/1810/detail/know"; //新手任务'我知道了'按钮

    public static final String ULT_REWARD=HOME_URL+"/api/v2/ultmission/1810/award";//一口价任务领取

    public static final String ULT_DETAIL=HOME_URL+"/api/v2/ultmission/1810/detail";//一口价任务详情

    /**
     * Only ULT_COMPLETE among the ultmission routes ends with a slash.
     */
    public static final String ULT_COMPLETE =HOME_URL+"/api/v2/ultmission/1810/cpl/";//提交一口价任务

    public static final String RECORD_CHANGE_INTEGRAL =HOME_URL + "/api/wall/earn" ;//积分墙赚取记录

    public static final String CONTROLL_SWITCH =HOME_URL + "/api/setting/get/71";  //CPA开关

    public static final String CONTROLL_EXTRACT = HOME_URL + "/api/setting/get/72";  //提现开关

    public static final String FINISH_NOVICE_TASK_URL =HOME_URL +"/api/task/newbie/finishNoviceTask";//大神微信完成新手任务之后调用
    public static final String RANDOM_MONEY_URL =HOME_URL + "/api/task/newbie/randommoney";//新手在线任务生成随机金额

    public static final String ADV_MISSION_DETAIL=HOME_URL+"/api/v2/advmission/1810/detail";//进阶任务详情

    public static final String ADV_MISSION_REWARD =HOME_URL+"/api/v2/advmission/1810/award";//进阶任务领取

    /**
     * Ends in hptask/, a segment nested inside the advmission path and separate from the top-level
     * /api/hptask routes.
     */
    public static final String ADV_MISSION_COMPLETE=HOME_URL+"/api/v2/advmission/1810/hptask/";//进阶子任务完成

    //约玩混玩状态
    public static final String GET_CPC_SWITCH=HOME_URL+"/api/setting/get/49";//总状态key
    /**
     * Like every setting/get constant, these switches differ only in the trailing number.
     */
    public static final String GET_CPL_XIANWAN_SWITCH=HOME_URL+"/api/setting/get/51";//闲玩
    public static final String GET_CPL_YUEWAN_SWITCH=HOME_URL+"/api/setting/get/56";//约玩聚享玩
    public static final String GET_CPL_YOULE_SWITCH=HOME_URL+"/api/setting/get/70";//有乐聚享玩
    public static final String GET_CPL_WOWAN_SWITCH=HOME_URL+"/api/setting/get/55";//蜗玩点点赚
    public static final String GET_CPL_MIZHUAN_SWITCH=HOME_URL+"/api/setting/get/69";//米赚任务
    public static final String GET_CPL_JUXIANGWAN_SWITCH=HOME_URL+"/api/setting/get/67";//聚享玩
    public static final String GET_CPL_PC_DANDAN_SWITCH=HOME_URL+"/api/setting/get/68";//pc蛋蛋赚

    //分享文章接口
    public static final String BANGTUIKE_ARTICLE_LIST=HOME_URL+"/api/artical/share/list";//分享文章列表
    public static final String WX_PUBLIC=HOME_URL+"/api/setting/get/73";//获取公众号
    public static final String BANGTUIKE_ARTICLE_SHARE =HOME_URL+"/api/artical/share/shareMsg";//分享文章获取文章详情
    /**
     * Only this article route ends with a slash, so it is the one that takes an appended segment.
     */
    public static final String BANGTUIKE_ARTICLE_DETAIL=HOME_URL+"/api/artical/share/task/";//文章详情
    public static final String BANGTUIKE_ARTICLE_SHARED_LIST=HOME_URL+"/api/artical/share/isShareList";//已分享过的文章列表
    public static final String BANGTUIKE_ARTICLE_FINISHED_LIST=HOME_URL+"/api/artical/share/isClearingList";//已领取过的文章列表
    public static final String BANGTUIKE_ARTICLE_SHARE_CALLBACK=HOME_URL+"/api/artical/share/share";//文章分享成功回调

    public static final String GETOLDID_URL=HOME_URL+"/api/user/phonelogin";//绑定手机的同时绑定原账号

    /**
     * A different route from RANDOM_MONEY_URL under the same newbie prefix; the two are not
     * aliases.
     */
    public static final String RANDOM_MONEY_URL_NEW=HOME_URL+"/api/task/newbie/noviceRandomMoney";//生成金额
    public static final String ACCEPT_NEWBIE_PACKET=HOME_URL+"/api/new/invite/accept/";//领取新手福利
    public static final String INSTALL_AWARD_URL=HOME_URL+"/api/task/newbie/finishInstall/";//下载领取新手福利
    /**
     * Not the same route as V2_INIT_USER, which sits under /api/v2 and ends with a slash.
     */
    public static final String INIT_USER_URL_NEW=HOME_URL+"/api/new/init/user";//初始化用户

    public static final String SUBMIT_NEWBIE_URL = HOME_URL + "/api/task/newbie/finishtask"; //服务器对提交的新手任务进行签名验证，返回true或false

    public static final String GET_NEWBIE_NOVICE_TASK =HOME_URL + "/api/task/newbie/getNoviceTask";//获取大神微信号是都再做新手任务

    public static final String GET_CODE_SWITCH = HOME_URL +"/api/setting/get/50";//快手abot广告开关

    /**
     * Most V2 user routes from here on end with a slash and take a further segment; the prop
     * routes mostly do not, with V2_PROP_RULES the exception.
     */
    public static final String V2_USER_ACCOUNT = HOME_URL + "/api/v2/user/account/";

    public static final String V2_USER_FIRSTMISSION = HOME_URL + "/api/v2/user/firstmission/";

    public static final String V2_PROP_USER_NUMBER = HOME_URL + "/api/v2/prop/user/number";

    public static final String V2_PROP_USER_DEBRIS_GET = HOME_URL + "/api/v2/prop/user/debris/get";

    public static final String V2_PROP_USER_DEBRIS_NUMBER = HOME_URL + "/api/v2/prop/user/debris/number";

    public static final String V2_PROP_RULES = HOME_URL + "/api/v2/prop/rules/";

    public static final String V2_PROP_USER_ACP_PRIZE = HOME_URL + "/api/v2/prop/user/acp/prize";

    public static final String V2_PROP_AWARD_LIST = HOME_URL + "/api/v2/prop/award/list";

    public static final String V2_INIT_USER =HOME_URL+"/api/v2/init/user/";//初始化用户

    public static final String V2_SYSTEM_TIME = HOME_URL +"/api/v2/public/time";  //系统时间

    public static final String V2_DEVICE_UNLOCK = HOME_URL +"/api/v2/device/unlock/";  //设备激活

    public static final String V2_USER_INVCODE = HOME_URL + "/api/v2/user/invcode/";  //获取邀请码

    public static final String V2_USER_LAUNCHAD = HOME_URL + "/api/v2/user/launchad/";  //启动广告

    public static final String V2_USER_MESSAGE = HOME_URL + "/api/v2/user/message/";  //列表消息

    public static final String V2_UNICODE =HOME_URL+"/api/v2/user/unicode/";  //用户唯一识别码

    public static final String V2_BIND_PHONE =HOME_URL+"/api/v2/user/bind/phone/";  //绑定提现账号

    public static final String V2_BIND_INFO =HOME_URL+"/api/v2/user/bind/info/";  //获取绑定信息

    public static final String V2_USER_VERSION =HOME_URL+"/api/v2/app/version/";  //当前版本信息

    /**
     * The cpc ad routes sit directly under the base, outside /api; GET_CPC_I alone among them ends
     * with a slash.
     */
    public static final String CPC_AD_CLICK = HOME_URL + "/cpc/ad/click"; //广告点击

    public static final String CPC_AD_LIST = HOME_URL + "/cpc/ad/list"; //广告列表

    public static final String CPC_AD_FINISH = HOME_URL + "/cpc/ad/finish";  //完成广告任务

    public static final String GET_CPC_I = HOME_URL + "/cpc/user/click/";  //用户广告点击

    /**
     * Despite its CPC name, this path sits under /api/cpltask, not under the cpc routes above.
     */
    public static final String GET_CPC_INTERFACE = HOME_URL + "/api/cpltask/tpos/list";  //CPC广告Tpid

    /**
     * Three mentorship routes end in a fixed number literal, while APPRENTICE_DETAIL ends with a
     * slash instead.
     */
    public static final String APPRENTICE_COMMISSION = HOME_URL +"/api/v2/mentorship/apprentice/commission/100";  //徒弟收益和没人贡献提成

    public static final String APPRENTICE_NUMBER = HOME_URL +"/api/v2/mentorship/apprentice/number/100";  //徒孙数量和每人提成

    public static final String APPRENTICE_JOB = HOME_URL +"/api/v2/mentorship/apprentice/job/100";  //师傅奖励描述

    public static final String APPRENTICE_DETAIL = HOME_URL +"/api/v2/mentorship/apprentice/detail/";  //徒弟列表

    public static final String V2_GETR_INFOS = HOME_URL +"/api/v2/loan/getr/infos";  //提现页面相关信息

    /**
     * Path sits under /api/facade with no v2 segment, and ends with a slash.
     */
    public static final String V2_FACADE_AD_LIST = HOME_URL +"/api/facade/ad/list/";  //外墙广告列表

    public static final String V2_DEVICE_LOCK = HOME_URL +"/api/v2/device/lock/";  //设备锁定

    /**
     * These two switch constants follow the same setting/get numbering as the others.
     */
    public static final String  SWITCH_ADV= HOME_URL +"/api/setting/get/65";  //进阶任务开关

    public static final String  SWITCH_ULT= HOME_URL +"/api/setting/get/66";  //一口价任务开关

    /**
     * POST_RECORD_PKG and GET_RECORD_PKG name two different paths, recordPkg and getPkgRecord, not
     * one path used two ways.
     */
    public static final String  POST_RECORD_PKG= HOME_URL +"/api/recordPkg";  //记录用户安装的app

    public static final String  GET_RECORD_PKG= HOME_URL +"/api/getPkgRecord";  //获取用户安装的app

    public static final String  GET_LAST_TIME= HOME_URL +"/api/getNewestTime";  //获取距离最近的任务开放时间

    /**
     * Under /api with no trailing slash, so it is a complete route rather than a prefix.
     */
    public static final String  GET_DEVICE_URL= HOME_URL +"/api/getdevice";  //获取设备信息
}

/*
 * Holds app-wide constants read as static fields: text keys, int type and state codes, time spans,
 * page names and share link prefixes. The int codes are grouped under headers, and values repeat
 * across groups and even inside one group, so a code has meaning only beside its own group.
 * SHARE_URL, SHARE_PRE_LOGIN, SHARE_PRE_NOLOGIN, CURRENT_STATE and LAST_STATE are not final, which
 * makes them mutable state shared by the whole process.
 */
package com.tallario.entertainment.utils;

/**
 * Some names share a value within the same group: Cancel and EXCEPTION are both 3, ServerStart and
 * CancleOrder 30, ServerEnd and PaySuccessOrder 40, WaitPayOrder and CancleHelp 10, ReduceStart
 * and ReduceOrder 50, ReduceEnd and CompleteOrder 60, TYPE_MARRIAGE and TYPE_CHOOSE_MARRIAGE 67.
 * The same holds for TYPE_LOVE_BEAN_SEND and TYPE_LOVE_BEAN_WAIT_ACCEPT at 1, and for
 * TYPE_LOVE_BEAN_ACCEPT and TYPE_LOVE_BEAN_WAIT_WATERING at 2. A test against one name also
 * matches its twin, and the two cannot both be case labels in one switch.
 */
public class Constant {
	//是否显示桌面角标的key
	public static final String IS_SHOW_APPBADGER="isShowAppBadger";
	
	/**
	 * A relative path that begins with a slash and ends at the id parameter, so a caller must put
	 * a host before it and the id after it. It is not final, so one assignment anywhere changes it
	 * for every later reader.
	 */
	public static String SHARE_URL = "/Series/SearchDetail?id=";
	/**
	 * Final String fields set from literals are compile-time constants, and javac copies their
	 * text into every class that reads them. After changing one, all readers must be recompiled or
	 * they keep the old text. Non-final fields such as SHARE_URL are read at run time instead.
	 */
	public static final String IS_SAVE_INFO = "is_save_info";
	public static final String IS_ENTERTAINMENT = "is_entertainment";
	public static final String IS_ENTERTAINMENT_STATUS = "is_entertainment_status";
	public static final String IS_SAVE_CHOOSE = "is_save_choose";
	public static final String IS_SAVE_CHOOSE_ENTERTAINMENT = "is_save_choose_entertainment";

	/**
	 * Fixed text values rather than key names. As compile-time constants their text is inlined
	 * into callers.
	 */
	public static final String PRIFX_HX_ID = "yhs";
	public static final String SERVER_HX_ID = "hjd123";

	/**
	 * 0 is also the value of CUSTOM_SERVICE_ID, CHAT_TEXT, Wait, WaitPay, STATE_STOP,
	 * sidebar_PHONE_CONTACTS and TYPE_LOVE_BEAN_NO_TARGET, so a bare 0 can't show which of these
	 * is meant.
	 */
	public static final int ENTERTENMENT = 0;

	/**
	 * 生肖
	 */
	public static final int TYPE_TWELVE_ANIMALS = 5;
	/**
	 * 性别
	 */
	public static final String SEX = "SEX";
	/**
	 * 姓名
	 */
	public static final String NICK_NAME = "nickname";
	/**
	 * 昵称
	 */
	public static final String USER_NickName = "NickName";
	/**
	 * 用户id
	 */
	public static final String USER_ID = "UserID";
	/**
	 * 环信id
	 */
	public static final String USER_HX_ID = "UserHXID";
	/**
	 * 环信password
	 */
	public static final String USER_HX_PWD = "UserHXPWD";
	/**
	 * 头像
	 */
	public static final String HeadImg = "headimg";

	/**
	 * Some keys differ only by letter case: headimg and HeadImg here, nickname and NickName,
	 * UserID and userID. equals keeps them apart, but equalsIgnoreCase or any case-folding lookup
	 * would merge each pair.
	 */
	public static final String USER_HeadImg = "HeadImg";
	/**
	 * 电话号码
	 */
	public static final String USER_PHONE = "phone";
	/**
	 * 环信用户id
	 */
	public static final String USER_CHAT_ID = "userID";

	/**
	 * 第一次系统消息通知userID
	 */
	public static final String FIRST_SYSTEM_NOTIFY_ID = "first_system_notify_id";;
	/**
	 * An int, unlike the text id keys above, so it can't be compared with them directly; its 0
	 * overlaps many other groups.
	 */
	public static final int CUSTOM_SERVICE_ID = 0;

	/***
	 * 消息接收时间
	 */
	public static final String SEND_TIME = "sendtime";

	/**
	 * 系统定位保存文件
	 */
	public static final String CITY_JSON_STR = "cityJsonStr";

	/**
	 * 系统定位保存文件
	 */
	public static final String CITY_JSON_STR2 = "cityJsonStr2";

	/**
	 * 系统定位保存文件
	 */
	public static final String AREA_CITY_JSON_STR = "areaCityJsonStr";

	/**
	 * 住房
	 */
	public static final int TYPE_HOUSE = 10;
	/**
	 * 月薪
	 */
	public static final int TYPE_SALARY = 9;
	/**
	 * 国家
	 */
	public static final int TYPE_NATION = 12;
	/**
	 * 职业
	 */
	public static final int TYPE_INDUSTRY = 34;
	/**
	 * 车
	 */
	public static final int TYPE_CAR = 11;
	/**
	 * 星座
	 */
	public static final int TYPE_CONSTELLATION = 6;
	/**
	 * 血型
	 */
	public static final int TYPE_BLOOD_TYPE = 8;
	/***
	 * 生活习惯
	 */
	public static final int TYPE_LIVELI_HOOD = 14;

	/***
	 * 子女
	 */
	public static final int TYPE_CHILDREN = 7;
	/***
	 * 教育程度
	 */
	public static final int TYPE_EDUCATION_BACKGROUND = 4;
	/***
	 * 体育运动
	 */
	public static final int TYPE_PHYSICAL_EXERCISE = 15;
	/**
	 * 性格
	 */
	public static final int TYPE_CHARACTER = 13;
	/**
	 * 匹配
	 */
	public static final String BOY = "boy";
	/**
	 * BOY and GRIL are lowercase text and equals is case-sensitive, so "Boy" would match neither.
	 */
	public static final String GRIL = "gril";
	/**
	 * TIMELEDEDGE's five-minute note (5 × 60 × 1000 = 300000) and the MILLIS names put these longs
	 * in milliseconds, so 3000 is three seconds and TIMEMILLIS_INDEX is half a second.
	 */
	public static final long TIMEMILLIS = 3000;
	/**
	 * 级联滚动时间的时间间隔
	 */
	public static final long TIMEMILLIS_INDEX = 500;
	/**
	 * 5分钟
	 */
	public static final long TIMELEDEDGE = 300000L;
	/**
	 * 年龄
	 */
	public static final String DIALOG_TYPE_AGE = "age";
	/**
	 * 身高
	 */
	public static final String DIALOG_TYPE_HEIGHT = "height";
	/** * 城市 */ public static final String DIALOG_TYPE_CITY = "city";
	/**
	 * 匹配
	 */
	public static final String DIALOG_TYPE_MATCH = "match";
	/**
	 * 本地化存储推送开关
	 */
	public static final String PUSH = "push";

	/**
	 * 文件路径
	 */
	public static final String LOG_PATH = "log_path";

	/**
	 * 账户变化
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * 是好友标识
	 */
	public static final String IS_FRIEND = "isFeiend";
	/**
	 * 是否已注册
	 */
	public static final String IF_REGIST = "if_regist";
	/**
	 * 通过电话号码来获取是否注册过
	 */
	public static final String IF_REGIST_PHONE = "if_regist_phone";
	/**
	 * 是否是同一天
	 */
	public static final String IS_ONE_DAY_TIME = "is_one_day_time";
	/**
	 * All lowercase with no separator, unlike the camel-case keys above; reads must use exactly
	 * this text.
	 */
	public static final String HEART_COUNT = "heartcount";

	/**
	 * 最近联系界面未读消息
	 */
	public static final String MESSAGE_CHAT_HISTORYUNREAD_COUNT = "chathistorymessageUnread";

	/**
	 * 未读消息key
	 */
	public static final String MESSAGE_UNREAD_COUNT = "messageUnread";

	/******************* 登录方式 **********************/
	public static final int LOGIN_TYPE_QQ = 1;
	/**
	 * Login types run 1 to 3 with QQ first. Values 2 and 3 also appear as PAY_WAY_ALIPAY and
	 * PAY_WAY_WXPAY, which are a separate group.
	 */
	public static final int LOGIN_TYPE_SINA = 2;
	public static final int LOGIN_TYPE_WEIXIN = 3;

	/********************** chat start **************************/

	/******** type start **********/
	/**
	 * 文本
	 */
	public static final int CHAT_TEXT = 0;
	/**
	 * 礼物
	 */
	public static final int CHAT_GIFT = 1;
	/**
	 * 图片
	 */
	public static final int CHAT_IMAGE = 2;
	/**
	 * 红豆
	 */
	public static final int CHAT_BEAN = 3;
	/**
	 * 问答礼物
	 */
	public static final int CHAT_MEDIUM = 4;
	/**
	 * 导引红豆
	 */
	public static final int CHAT_LEAD_BEAN = 6;
	/**
	 * 红包-发起
	 */
	public static final int CHAT_RED_PACKET = 7;
	/**
	 * 红包-发出-自己看
	 */
	public static final int CHAT_SEND_RED_PACKET = 8;
	/**
	 * 收到红包-收到-别人看
	 */
	public static final int CHAT_RECEIVE_RED_PACKET = 9;

	/**
	 * 表情
	 */
	public static final int CHAT_GAG = 10;
	/******** type end **********/

	/******** chatRoom start **********/
	/** * 群聊 */
	public static final String GROUP_USERNAME = "item_groups";

	/** * 聊天室 */
	public static final String CHAT_ROOM = "item_chatroom";

	/***
	 * 机器人
	 */
	public static final String CHAT_ROBOT = "item_robots";

	/** * 新的朋友邀请消息 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	/**
	 * An int placed among the chat-room text names; its 1 also appears in SELFSHOW, CHAT_GIFT and
	 * LOGIN_TYPE_QQ.
	 */
	public static final int CAI_COUNT = 1;

	/******** chatRoom end **********/

	/************************************************** 提醒 start ************************************************/
	public static final int sidebar_PHONE_CONTACTS = 0;
	/**
	 * The sidebar values run 0 through 6 without gaps; a new entry needs 7 to stay distinct within
	 * the group.
	 */
	public static final int sidebar_FRIEND_LIST = 1;
	public static final int sidebar_GROUP_MEMBER = 2;
	public static final int sidebar_PICK_CONTACT = 3;
	public static final int sidebar_INVITE_GROUP = 4;
	/** * 导引邀请用户 */
	public static final int sidebar_LEAD_EDGE_INVITE_NUMBER = 5;

	/**
	 * The highest sidebar value; 6 also appears as CHAT_LEAD_BEAN and COMMENT_POLY_SAID in other
	 * groups.
	 */
	public static final int sidebar_LEAD_EDGE_CHOSOE_CITY = 6;

	/****************** 请求码 start **********************/
	public static final int MY_POLY_SAID = 9;
	/**
	 * These request codes, 9, 2 and 1, are not ordered and overlap other groups, for example
	 * POLYSAID with sidebar_GROUP_MEMBER. They only need to differ from each other where one
	 * caller tells them apart.
	 */
	public static final int POLYSAID = 2;
	/**
	 * SELFSHOW and MY_POLY_SAID must stay different from POLYSAID for a caller to tell the three
	 * results apart.
	 */
	public static final int SELFSHOW = 1;
	//求真点赞第一次+1,第二次-1
	public static final boolean CANCLEZAN = false;
	/****************** 请求码 end ***********************/

	/******************* 邀请状态 start **********************/
	// 邀请中
	public static final int Wait = 0;
	// 邀请成功
	public static final int InviteSuccess = 1;
	// 未发送成功
	public static final int Failed = 2;
	// 取消邀请
	public static final int Cancel = 3;
	// 拒绝邀请
	public static final int Renounce = 4;
	// 异常
	public static final int EXCEPTION = 3;

	/******************* 订单状态 订单号 start **********************/
	// 等待支付
	public static final int WaitPayOrder = 10;
	// 超时未支付
	public static final int OverduePayOrder = 20;
	// 支付成功
	public static final int PaySuccessOrder = 40;
	// 冲点开始
	public static final int ServerStart = 30;
	// 冲点结束
	public static final int ServerEnd = 40;
	// 取消冲点
	public static final int CancleOrder = 30;
	// 取消帮忙
	public static final int CancleHelp = 10;
	// 冲点成功
	public static final int Success = 100;
	// 抵扣开始
	public static final int ReduceStart = 50;
	// 抵扣结束
	public static final int ReduceEnd = 60;
	// 抵扣订单
	public static final int ReduceOrder = 50;
	// 完成订单
	public static final int CompleteOrder = 60;

	/******************* 支付环节 start **********************/
	// 未支付
	public static final int WaitPay = 0;
	// 支付成功
	public static final int PaySuccess = 20;

	/******************* 订单类型 start **********************/
	/**
	 * 充值
	 */
	public static final int ORDER_TYPE_RECHARGE = 2;
	/**
	 * 购买花
	 */
	public static final int ORDER_TYPE_BUY_FLOWER = 5;
	/**
	 * 购买爱之豆
	 */
	public static final int ORDER_TYPE_BUY_BEAN = 6;
	/**
	 * 购买心意
	 */
	public static final int ORDER_TYPE_BUY_HEART = 7;
	/**
	 * 购买水
	 */
	public static final int ORDER_TYPE_BUY_WATER = 14;
	/******************* 账户类型 start **********************/
	/**
	 * 爱之豆账户
	 */
	public static final int ACCOUNT_TYPE_BEAN = 1;
	/**
	 * 爱之豆账户跳转页面
	 */
	public static final String ACCOUNT_TYPE_BEAN_NAME = "MyLovaBeanActivity";
	/**
	 * 水账户
	 */
	public static final int ACCOUNT_TYPE_WATER = 2;
	/**
	 * 水账户跳转页面
	 */
	public static final String ACCOUNT_TYPE_WATER_NAME = "MyLoveWaterActivity";
	/**
	 * 花账户
	 */
	public static final int ACCOUNT_TYPE_FLOWER = 3;
	/**
	 * 花账户跳转页面
	 */
	public static final String ACCOUNT_TYPE_FLOWER_NAME = "MyFlowerActivity";

	/**
	 * 真实心意jump
	 */
	public static final int ACCOUNT_TYPE_HEART = 26;
	/**
	 * 真实心意jump
	 */
	public static final String ACCOUNT_TYPE_HEART_NAME = "SincereHeartActivity";

	/******************* 支付方式 start **********************/
	/** * 支付方式--支付宝 */
	public static final int PAY_WAY_ALIPAY = 2;

	/** * 支付方式--微信 */
	public static final int PAY_WAY_WXPAY = 3;

	/******************* 银行卡 start **********************/
	/**
	 * 银行卡no
	 */
	public static final int TYPE_BANK_CARD = 60;

	/**
	 * 银行卡类型
	 */
	public static final int TYPE_BANK_CARD_TYPE = 61;
	/**
	 * 婚恋的征信
	 */
	public static final int TYPE_TEMPLATE = 62;

	/**
	 * 婚恋的征信
	 */
	public static final int TYPE_TEMPLATE_PRO = 65;

	/**
	 * 婚恋的征信
	 */
	public static final int TYPE_MARRIAGE = 67;

	/**
	 * 婚恋的征信
	 */
	public static final int TYPE_CHOOSE_MARRIAGE = 67;

	/**
	 * 婚恋的征信
	 */
	public static final int TYPE_GROUP = 66;
	/**
	 * 会员订单
	 */
	public static final int TYPE_DATING_ORDERS = 68;

	/******************* 状态 start **********************/
	/**
	 * 无人状态
	 */
	public static final int TYPE_LOVE_BEAN_NO_TARGET = 0;

	/**
	 * 发送
	 */
	public static final int TYPE_LOVE_BEAN_SEND = 1;

	/**
	 * 等待接受邀请
	 */
	public static final int TYPE_LOVE_BEAN_WAIT_ACCEPT = 1;
	/**
	 * 接受邀请
	 */
	public static final int TYPE_LOVE_BEAN_ACCEPT = 2;
	/**
	 * 等待浇水
	 */
	public static final int TYPE_LOVE_BEAN_WAIT_WATERING = 2;

	/**
	 * 拒绝邀请
	 */
	public static final int TYPE_LOVE_BEAN_REFUSE_INVITE = 4;
	/**
	 * 拒绝浇水
	 */
	public static final int TYPE_LOVE_BEAN_REFUSE_WATERING = 5;
	/**
	 * 开花过期
	 */
	public static final int TYPE_LOVE_BEAN_FLOWER_OVERDUE = 6;
	/**
	 * 开花中
	 */
	public static final int TYPE_LOVE_BEAN_FLOWER_START = 7;
	/**
	 * 花被采摘
	 */
	public static final int TYPE_LOVE_BEAN_TAKE_BACK_FLOWER = 8;
	/**
	 * 拒绝接受邀请
	 */
	public static final int TYPE_LOVE_BEAN_REFUSE_ACCEPT = 9;
	/**
	 * 同意接受邀请
	 */
	public static final int TYPE_LOVE_BEAN_AGREE_ACCEPT = 10;
	/**
	 * 开花结束
	 */
	public static final int TYPE_LOVE_BEAN_FLOWER_END = 11;
	/**
	 * 赠花成功
	 */
	public static final int TYPE_LOVE_BEAN_PRESENTED_SUCCEED = 12;
	/**
	 * 完璧-保卫天下
	 */
	public static final int TYPE_LOVE_BEAN_DEFLORATION = 13;
	/**
	 * 等待开花
	 */
	public static final int TYPE_LOVE_BEAN_WAIT_FLOWERING = 3;

	/******************* 视频通话 start **********************/
	/** * 视频通话 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	/** * 语音通话 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	/******************* 导引红豆 start **********************/
	/** * 导引红豆form */
	public static final String TYPE_LOVE_BEAN_FORM = "form";

	/***********************************************************打开自带播放器**********************************************************************************/
	/** * 更新进度 */
	public static final int MSG_UPDATE_PROGRESS = 4;

	/** * 播放完毕 */
	public static final int MSG_PLAY_COMPLETION = 6;

	/** * 空闲 */
	public static final int STATE_STOP = 0;

	/** * 播放 */
	public static final int STATE_START = 1;

	/** * 暂停 */
	public static final int STATE_PAUSE = 2;

	/** * 暂停该继续 */
	public static final int STATE_CONTINUESTART = 3;

	/** * 用户拖拽回调 */
	public static final int STATE_DRAY_PLAY = 5;

	/** * 当前状态 */
	public static int CURRENT_STATE = STATE_STOP;

	/** * 上一次状态 */
	public static int LAST_STATE = STATE_STOP;

	/***********************************************************求真**********************************************************************************/
	/** * 收看长图 */
	public static final int LONG_IMAGE_SHOW = 8;
	/**
	 * 分享信息给好友
	 */
	public static String SHARE_PRE_LOGIN = "http://m.share.example/Account/ShareLink?uid=";
	/**
	 * 分享信息给好友
	 */
	public static String SHARE_PRE_NOLOGIN = "http://m.share.example/Account/ShareLink?uid=517&url=";

	/**
	 * 评论1- 第一页评论
	 */
	public static final int COMMENT1 =4 ;
	/**
	 * 评论5- 神评论
	 */
	public static final int COMMENT_GOD =5 ;
	/**
	 * 评论6- 最新
	 */
	public static final int COMMENT_POLY_SAID = 6;
	/**
	 * 评论7- 热门
	 */
	public static final int COMMENT_HOT = 7;
	/**
	 * 评论10-列表的热门评论
	 */
	public static final int COMMENT_LIST_HOT = 10;
	/***********************************************************求真**********************************************************************************/
}

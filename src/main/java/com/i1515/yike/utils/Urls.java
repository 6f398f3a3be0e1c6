/*
 * Holds server endpoint URLs as static strings, each made by appending a relative path to a base
 * prefix. Two groups build on the fields ceshi and Ceshiyong, which both come from the
 * yike.baseUrl system property with the same default, so both groups point at one server.
 */
package com.i1515.yike.utils;

/*
 * 存储一些固定接口路径
 */
public class Urls {
	/**
	 * 修改服务器的时候要改这里
	 */
	public static  String Ceshiyong1 = "http://192.168.1.175:8080";
	/**
	 * The property is read once, when the class initializes; the value needs a trailing slash
	 * because paths are appended without one, e.g. a base ending in "ykapi/" plus "user/login"
	 * gives ".../ykapi/user/login".
	 */
	public static  String Ceshiyong = System.getProperty("yike.baseUrl", "https://203.0.113.10/ykapi/");
	// 测试服务器
	public static String ceshi = System.getProperty("yike.baseUrl", "https://203.0.113.10/ykapi/");
	public static String feng = "https://192.168.1.175:8080/mobile-ykapi/";
	/**
	 * Java initializes static fields in declaration order and rejects a plain forward reference,
	 * so base fields must stay above the fields built from them. The concatenation happens once,
	 * so assigning a new value to ceshi or Ceshiyong at run time leaves every endpoint field
	 * unchanged.
	 */
	public static String loginUrl = ceshi + "user/login";

	// 获取验证码网址
	public static String yanZhengma = ceshi + "user/getMsgCode";
	// 注册网址
	public static String register = ceshi + "user/regist";
	// 修改用户信息
	public static String changeInfo = ceshi + "user/updateUserInfo";
	// 审核状态
	 public static String joinyike = ceshi + "user/getAuditStatus";

	// 首页接口
	 public static String homeurl =ceshi+"index/getIndex";
	// 消息中心接口
	 public static String messagecenter = ceshi+"msg/getMsgList";
	// 消息中心点击消息返回服务器接口
	 public static String messagecenterReturn = ceshi+"msg/updateMessage";

	// 身份认证接口
	 public static String shenfenRenzheng = ceshi+"user/updateAuthInfo";
	// 审核结果列表
	public static String checkList = ceshi + "user/getYKUserList";
	// 审核交易 - 待审核订单数接口
	public static String checkTradeList = ceshi + "order/exchange/list";
	// 审核升级 - 待审核订单数接口
	public static String checkShengji = ceshi + "order/common/list";
	// 申请开具发票接口
	public static String applyMoney = ceshi + "invoice/save";
	// 常见问题更多的接口
	 public static String moreList = ceshi + "article/newsList";
	// 升级检测的接口
	 public static String updata = ceshi + "user/getNewVersion";
	// 活动列表的接口
	 public static String activityList = ceshi + "activity/list";
	// 活动详情的接口
	 public static String activityMessage = ceshi + "activity/detail";
	// 活动详情中报名接口
	 public static String activityApply = ceshi + "activity/save/apply";
	// 购买接口
	 public static String urlApplyZhifubao = ceshi + "order/buyYK";
	//分享页面的接口
	 public static String inviteUser = "http://m.shop.example/service/invite?inviteCode=";
	
	
/**
 * 我的页面的接口
 */
	// 我的余额接口
		public static String balance = Ceshiyong + "user/getBalance";
		// 获取用户信息接口
		public static String userInfor = Ceshiyong + "user/getUserInfo";
		// 获取验证码的接口
		public static String CodeMessage = Ceshiyong + "user/getMsgCode";
		// 修改信息的接口
		public static String PostUpdateInfo = Ceshiyong + "user/updateUserInfo";
		// 我的余额的接口
		public static String balanceList = Ceshiyong + "balance/list";
		// 我的余额里的冻结接口
		 public static String frozenList = Ceshiyong+ "balance/freeze/list";
		// 报名记录接口
		public static String baomingjilu = Ceshiyong + "activity/apply/list";
		// 用户反馈接口
		public static String yonghufankui = Ceshiyong + "user/saveFeedback";
		// 用户上传头像的接口
		public static String headImage = Ceshiyong + "user/save/headImg";
		// 校验验证码的借口
		public static String checkMsgCode = Ceshiyong + "user/checkMsgCode";
		// 申请提现借口
		public static String tixianshenqing = Ceshiyong + "balance/save";
		//提现详情的接口
		 public static String tixianxiangqing = Ceshiyong + "balance/withdraw/detail";
}

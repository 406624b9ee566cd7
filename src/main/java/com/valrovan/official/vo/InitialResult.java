/*
 * Turns a server initialization response into a flat set of client settings. parse reads the
 * nested data object of an InitializeResponse and copies text fields as they are. It turns "1"/"0"
 * string flags into booleans and maps a numeric skin code to a theme name. It also splits a
 * positional is_red string into per-item red-dot flags and converts a seconds timestamp into a
 * Calendar. All fields are public and mutable, so callers read them directly once parse returns.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

import java.util.Calendar;

public class InitialResult {

	/**
	 * These are the values reg_type may hold; parse stores reg_type as the raw server string, so
	 * callers compare it with these constants using equals.
	 */
	public static final String ACCOUNT_REG = "1";
	public static final String EMAIL_REG = "2";
	public static final String MOBILE_REG = "3";
	// appid对应的应用名称
	public String appName;
	// 请求接口需要的签名
	public String access_token;
	// 弹幕文字内容
	public String barrage_content;
	// 论坛地址
	public String bbs_url;
	// 客服代表URL
	public String customer_url;
	// 下面控制开关我用布尔型变量拼装
	// 1:是;0:不是
	public boolean is_autoreg; // 游客一键快速登录 1是0否
	public boolean is_barrage; // 弹幕 1是0否
	public boolean is_bbs; // 论坛是否开启 1是0否 开启的时候会显示论坛
	public boolean is_customer; // 客服代表控制 1是0否
	public boolean is_float; // 控制悬浮球 1是0否 开启的时候会显示悬浮球
	public boolean is_log; // 控制错误日志 1是0否
	public boolean is_all_log; // 控制全部的错误日志 2是，包括游戏错误日志
	public String skin; // 皮肤编号 1 4
	// 是否允许游客登录功能开启 0关闭，1开启
	public boolean is_login;
	public boolean is_pay; // 官方充值中心
						   // 是否开启，1开启 0关闭
	public boolean is_share; // 官方游戏分享
								// 是否开启，1开启 0关闭
	public boolean is_update; // 客户端更新 1有更新0无更新
	public boolean is_user; // 平台用户中心 1开启0关闭
	public boolean is_autologin; // 自动登录 1开启0关闭
	public String login_notice; // 登录提示
	public int login_sec; // 登录时间表现
	public int bind_sec; // 绑定时间的表现
	public boolean isFloatPointRed;
	public boolean isUCenterRed;
	public boolean isBbsRed;
	public boolean isMsgRed;
	public boolean isGiftRed;
	public String txt_qq; // qq前面展示文字
	public String qq; // qq号
	public String txt_weixin; // 微信前面展示文字
	public String weixin; // 微信号
	public String txt_phone; // 手机号前面展示文字
	public String phone; // 手机号
	public String notice; // 关注官方通知
	public String pay_notice; // 充值中心通知
	// 0:不开启注册
	// 注册类型 1：读取数据 账号+密码+声明 ； 2：读取数据 邮箱+密码+声明； 3：读取数据 手机号+密码+验证码+用户协议
	public String reg_type;

	// 游客登录失败后跳转：官方账号登录界面
	public boolean isReg;

	public String user_url;
	public int pos;// 悬浮球位置 1在左边，2在右边
	// 协议地址
	public String protocalUrl;
	// 协议的版本号
	public String protocalVersion;

	/**
	 * 判断是否使用乐牛服务，1 使用 0 不使用
	 */
	public boolean isValroVan;
	/**
	 * 是否隐藏所有乐牛图标
	 */
	public boolean isHideAllValroVan;

	// 1:表示可以强制注册，这样就显示独立注册按钮
	// 0:表示不可以强制注册，这个游客登录按钮下面就不显示注册按钮了
	public boolean isGuest;
	public boolean isAccountLogin;
	// 游客绑定
	public boolean isShowGuestBind;
	// 账号绑定
	public boolean isShowAccountBind;

	// 1:防沉迷开启状态
	// 0:防沉迷不开启状态
	public boolean isAntiAddiction;

	// 当前封装时的日历对象，主要依赖里面的时间
	public Calendar currentCalendar;

	/**
	 * 将结果解析成bean
	 */
	public static InitialResult parse(InitializeResponse initResponse) {
		InitialResult result = new InitialResult();
		result.access_token = initResponse.data.access_token;

		result.appName = initResponse.data.name;
		result.barrage_content = initResponse.data.barrage_content;
		result.bbs_url = initResponse.data.bbs_url;
		result.customer_url = initResponse.data.customer_url;

		// Each flag is true only when the server sent exactly "1"; "0", null or any other text
		// gives false, and calling equals on the literal keeps a missing field from throwing.
		result.is_autoreg = "1".equals(initResponse.data.is_autoreg);
		result.is_barrage = "1".equals(initResponse.data.is_barrage);
		result.is_bbs = "1".equals(initResponse.data.is_bbs);
		result.is_customer = "1".equals(initResponse.data.is_customer);
		result.is_float = "1".equals(initResponse.data.is_float);
		result.is_log = "1".equals(initResponse.data.is_log);
		// is_log carries three levels: "1" sets only is_log, "2" sets both is_log and is_all_log,
		// and anything else leaves both false.
		if ("2".equals(initResponse.data.is_log)) {
			result.is_log = true;
			result.is_all_log = true;
		} else {
			result.is_all_log = false;
		}
		// Unlike the string flags, skin arrives as a number; codes 1 to 4 pick a theme name, and
		// 0, 5 or any other code falls back to ln4_theme_common.
		if (initResponse.data.skin == 1) {
			result.skin = "ln4_theme_green";
		} else if (initResponse.data.skin == 2) {
			result.skin = "ln4_theme_dark";
		} else if (initResponse.data.skin == 3) {
			result.skin = "ln4_theme_shine";
		} else if (initResponse.data.skin == 4) {
			result.skin = "ln4_theme_simple";
		} else {
			result.skin = "ln4_theme_common";
		}

		result.is_login = "1".equals(initResponse.data.is_login);
		result.is_pay = "1".equals(initResponse.data.is_pay);
		result.is_share = "1".equals(initResponse.data.is_share);
		result.is_update = "1".equals(initResponse.data.is_update);
		result.is_user = "1".equals(initResponse.data.is_user);
		result.is_autologin = "1".equals(initResponse.data.is_autologin);
		result.login_notice = initResponse.data.login_notice;
		// The number parses and the is_red slicing share one try block, so the first failure skips
		// every later step in it and those fields keep their defaults; login_sec is then forced to
		// 3. For example, login_sec "5" with bind_sec "x" ends with login_sec 3, bind_sec 0, pos 0
		// and all red flags false.
		try {
			result.login_sec = Integer.parseInt(initResponse.data.login_sec);
			result.bind_sec = Integer.parseInt(initResponse.data.bind_sec);

			result.pos = Integer.parseInt(initResponse.data.pos);

			// is_red is read as a string of at least five characters, one per indicator, so
			// "10100" sets only isFloatPointRed and isBbsRed; a shorter or null string throws into
			// the catch.
			result.isFloatPointRed = "1".equals(initResponse.data.is_red
					.substring(0, 1));
			result.isUCenterRed = "1".equals(initResponse.data.is_red.substring(
					1, 2));
			result.isBbsRed = "1".equals(initResponse.data.is_red
					.substring(2, 3));
			result.isMsgRed = "1".equals(initResponse.data.is_red
					.substring(3, 4));
			result.isGiftRed = "1".equals(initResponse.data.is_red
					.substring(4, 5));
		} catch (Exception e) {
			e.printStackTrace();
			result.login_sec = 3;
		}
		result.txt_qq = initResponse.data.txt_qq;
		result.qq = initResponse.data.qq;
		result.txt_weixin = initResponse.data.txt_weixin;
		result.weixin = initResponse.data.weixin;
		result.txt_phone = initResponse.data.txt_phone;
		result.phone = initResponse.data.phone;
		result.notice = initResponse.data.notice;
		result.pay_notice = initResponse.data.pay_notice;
		result.reg_type = initResponse.data.reg_type;
		result.user_url = initResponse.data.user_url;
		result.protocalUrl = initResponse.data.protocal_url;
		result.protocalVersion = initResponse.data.protocal_version;
		result.isValroVan = "1".equals(initResponse.data.is_valrovan);
		// Always the opposite of isValroVan.
		result.isHideAllValroVan = !"1".equals(initResponse.data.is_valrovan);

		result.isReg = "1".equals(initResponse.data.is_reg);
		result.isGuest = "1".equals(initResponse.data.is_guest);
		result.isAccountLogin = "1".equals(initResponse.data.is_account_login);
		// One server flag drives both bind options; when it is not "1", both stay at their default
		// of false.
		if ("1".equals(initResponse.data.is_bind)) {
			result.isShowGuestBind = true;
			result.isShowAccountBind = true;
		}

		Calendar tmp = Calendar.getInstance();
		// current_time is seconds as text and is multiplied by 1000 for milliseconds, so "60"
		// becomes 60000; this parse sits outside the try, so a null or non-numeric value throws
		// out of parse.
		tmp.setTimeInMillis(Long.parseLong(initResponse.data.current_time)*1000l);
		result.currentCalendar = tmp;
		return result;
	}
}

/*
 * Turns the data block of an init response into typed SDK settings. parse builds a fresh instance:
 * flag strings become booleans by comparing them with "1" or "2", text fields are copied
 * unchanged, and current_time, given in seconds, becomes a Calendar. The remaining members are
 * plain accessors, so an instance holds only what parse or a caller stored, with false, 0 and null
 * as defaults. parse needs a non-null response and data block and a numeric current_time;
 * otherwise it throws rather than returning a partial result.
 */
package com.valrovan.sdk.vo;

import com.valrovan.sdk.dto.InitResponse;

import java.util.Calendar;

public class InitResult {
    /**
     * 在线时长
     */
    private long alive;
    /**
     * 访问令牌
     */
    private String accessToken;
    /**
     * 公告
     */
    private String notice;
    /**
     * 登录公告
     */
    private String loginNotice;
    /**
     * 支付公告
     */
    private String payNotice;
    /**
     * 是否存在更新
     */
    private boolean isUpdate;
    /**
     * 是否允许打开登录通道
     */
    private boolean isOpenLogin;
    /**
     * 是否允许打开支付通道
     */
    private boolean isOpenPay;
    /**
     * 是否使用增量更新
     */
    private boolean isDiffUpdate;
    /**
     * 是否开启推送
     */
    private boolean isPush;
    /**
     * 是否开启弹幕
     */
    private boolean isBarrage;

    /**
     * 是否开启日志
     */
    private boolean isLog;
    /**
     * 是否开启全日志
     */
    private boolean isAllLog;

    /**
     * OTA动更
     */
    private boolean isOta;

    /**
     * 自动登录
     */
    private  boolean isAutoLogin;

    /**
     * 支付失败切换开关
     */
    private boolean isPayFailOver;

    /**
     * 是否启动实名制
     */
    private boolean isVertify;

    /**
     * 实名key
     */
    private String vertifyKey;
    /**
     * 弹幕内容
     */
    private String barrageContent;

    //H5地址
    private String h5Url;
    
    //防沉迷
    private boolean isAntiAddiction;
    
    //SDK使用协议
    private String protocal_url;
    /**
     * Kept as the raw strings from the response; nothing here compares versions.
     */
    private String protocal_version;
    private String protocal_update;
    
    //时间戳得到时间
    private Calendar currentCalendar;
    
    //ICP备案号
    private String record_number;
    private String record_number_url;
    
    //扫描二维码开关
    private String isScan;

    /**
     * Raw config text, copied unparsed from the response.
     */
    private String config;
    
    /**
     * Copied unchanged from access_token; null if the response had none.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * True only when is_update was "1". The value "2" sets isDiffUpdate instead, so after parse
     * the two are never both true.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isDiffUpdate() {
        return isDiffUpdate;
    }

    public void setDiffUpdate(boolean isDiffUpdate) {
        this.isDiffUpdate = isDiffUpdate;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean isPush) {
        this.isPush = isPush;
    }

    public boolean isBarrage() {
        return isBarrage;
    }

    public void setBarrage(boolean isBarrage) {
        this.isBarrage = isBarrage;
    }

    public String getLoginNotice() {
        return loginNotice;
    }

    public void setLoginNotice(String loginNotice) {
        this.loginNotice = loginNotice;
    }

    public String getPayNotice() {
        return payNotice;
    }

    public void setPayNotice(String payNotice) {
        this.payNotice = payNotice;
    }

    public boolean isLog() {
        return isLog;
    }

    public void setLog(boolean isLog) {
        this.isLog = isLog;
    }

    /**
     * Set only when is_log was "2", which also turns isLog on.
     */
    public boolean isAllLog() {
        return isAllLog;
    }

    public void setAllLog(boolean isAllLog) {
        this.isAllLog = isAllLog;
    }

    public String getBarrageContent() {
        return barrageContent;
    }

    public void setBarrageContent(String barrageContent) {
        this.barrageContent = barrageContent;
    }

    public boolean isOpenLogin() {
        return isOpenLogin;
    }

    public void setOpenLogin(boolean isOpenLogin) {
        this.isOpenLogin = isOpenLogin;
    }

    public boolean isOpenPay() {
        return isOpenPay;
    }

    public void setOpenPay(boolean isOpenPay) {
        this.isOpenPay = isOpenPay;
    }

    public long getAlive() {
        return alive;
    }

    public void setAlive(long alive) {
        this.alive = alive;
    }

    public boolean isOta() {
        return isOta;
    }

    public void setOta(boolean isOta) {
        this.isOta = isOta;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public boolean isPayFailOver() {
        return isPayFailOver;
    }

    public void setPayFailOver(boolean isPayFailOver) {
        this.isPayFailOver = isPayFailOver;
    }

    /**
     * True only for is_vertify "1"; vertifyKey is copied whatever this switch holds.
     */
    public boolean isVertify() {
        return isVertify;
    }

    public void setVertify(boolean isVertify) {
        this.isVertify = isVertify;
    }

    public String getVertifyKey() {
        return vertifyKey;
    }

    public void setVertifyKey(String vertifyKey) {
        this.vertifyKey = vertifyKey;
    }

    /**
     * Copied as text; nothing checks that it is a valid URL.
     */
    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public boolean isAntiAddiction() {
        return isAntiAddiction;
    }

    public void setAntiAddiction(boolean isAntiAddiction) {
        this.isAntiAddiction = isAntiAddiction;
    }

    public String getProtocal_url() {
        return protocal_url;
    }

    public void setProtocal_url(String protocal_url) {
        this.protocal_url = protocal_url;
    }

    public String getProtocal_version() {
        return protocal_version;
    }

    public void setProtocal_version(String protocal_version) {
        this.protocal_version = protocal_version;
    }

    public String getProtocal_update() {
        return protocal_update;
    }

    public void setProtocal_update(String protocal_update) {
        this.protocal_update = protocal_update;
    }

	/**
	 * Returns the same Calendar object that parse stored, so a caller that changes it changes what
	 * later callers see.
	 */
	public Calendar getCurrentCalendar() {
		return currentCalendar;
	}

	public void setCurrentCalendar(Calendar currentCalendar) {
		this.currentCalendar = currentCalendar;
	}

	public String getRecord_number() {
		return record_number;
	}

	public void setRecord_number(String record_number) {
		this.record_number = record_number;
	}

	public String getRecord_number_url() {
		return record_number_url;
	}

	public void setRecord_number_url(String record_number_url) {
		this.record_number_url = record_number_url;
	}

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Unlike the other switches, isScan stays a string, and callers decide which value means on.
     */
    public void setIsScan(String s){this.isScan = s;}
    public String getIsScan(){return  this.isScan;}

    /**
     * 返回解析成功的对象
     * @param initResponse 需要解析的原始数据
     * @return 初始化的成功后的对象
     */
    public static InitResult parse(InitResponse initResponse){
        // A new instance per call, so parsing twice gives two independent results.
        InitResult result = new InitResult();
        result.setAccessToken(initResponse.data.getAccess_token());
        // "1".equals(...) is null-safe: a missing or different value yields false instead of
        // throwing.
        result.setBarrage("1".equals(initResponse.data.getIs_barrage()));
        result.setBarrageContent(initResponse.data.getBarrage_content());
        // is_log maps three ways: "1" gives isLog only, "2" gives isLog and isAllLog, and anything
        // else leaves both false.
        result.setLog("1".equals(initResponse.data.getIs_log()));
        if ("2".equals(initResponse.data.getIs_log())) {
			result.setLog(true);
			result.setAllLog(true);
		}
        // Notices are copied as text, without trimming or null checks.
        result.setLoginNotice(initResponse.data.getLogin_notice());
        result.setNotice(initResponse.data.getNotice());
        result.setOpenLogin("1".equals(initResponse.data.getCheck_login()));
        result.setOpenPay("1".equals(initResponse.data.getCheck_pay()));
        result.setPayNotice(initResponse.data.getPay_notice());
        // The value goes into a long field; its unit is not converted here.
        result.setAlive(initResponse.data.getAlive());
        result.setPush("1".equals(initResponse.data.getIs_push()));
        // Example: is_update "2" gives isUpdate false and isDiffUpdate true, "1" gives the
        // reverse, and any other value leaves both false.
        result.setUpdate("1".equals(initResponse.data.getIs_update()));
        result.setDiffUpdate("2".equals(initResponse.data.getIs_update()));
        result.setOta("1".equals(initResponse.data.getIs_ota()));
        result.setAutoLogin("1".equals(initResponse.data.getIs_autologin()));
        // Pay failover is a separate switch from isOpenPay; each reads "1" as on.
        result.setPayFailOver("1".equals(initResponse.data.getIs_pay_failover()));
        result.setVertify("1".equals(initResponse.data.getIs_vertify()));
        result.setVertifyKey(initResponse.data.getVertify_key());//实名key
        result.setH5Url(initResponse.data.getH5_url());
        result.setAntiAddiction("1".equals(initResponse.data.getIs_anti_addiction()));
        
        result.setProtocal_url(initResponse.data.getProtocal_url());
        result.setProtocal_version(initResponse.data.getProtocal_version());
        result.setProtocal_update(initResponse.data.getProtocal_update());
        
        // Calendar.getInstance uses the device's default time zone and locale. Only the instant is
        // replaced afterwards, so fields such as the hour read in local time.
        Calendar calendar = Calendar.getInstance();
        // The server sends seconds and setTimeInMillis wants milliseconds, so "1000" becomes
        // 1000000 ms. A null or non-numeric current_time makes Long.parseLong throw
        // NumberFormatException, and parse ends without a result.
        calendar.setTimeInMillis(Long.parseLong(initResponse.data.getCurrent_time())*1000);
        result.setCurrentCalendar(calendar);
        
        result.setRecord_number(initResponse.data.getRecord_number());
        result.setRecord_number_url(initResponse.data.getRecord_number_url());

        // Config is copied as raw text; no JSON parsing happens here.
        result.setConfig(initResponse.data.getConfig());

        result.setIsScan(initResponse.data.getIs_scan());
        return result;
    }
}

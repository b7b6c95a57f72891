/*
 * Holds the parsed result of the SDK's initialization request: announcements, feature switches,
 * log settings, the heartbeat interval, protocol fields, the server clock and a config string. The
 * static parse method is the only code shown that fills an instance. It reads a network
 * InitResponse, turns its string flags into booleans, and turns the server time in seconds into a
 * Calendar. Everything else is plain getters and setters over private fields.
 */
package com.valrovan.sdk.vo;

import com.valrovan.sdk.dto.InitResponse;

import java.util.Calendar;

/**
 * 初始化结果值对象
 */
public class InitResult {

	/** * 登录通行证 */
	private String accessToken;
	/** * 公告 */
	private String notice;
	/** * 登录公告 */
	private String loginNotice;
	/** * 支付公告 */
	private String payNotice;
	/** * 是否升级 */
	private boolean isUpdate;
	/** * 是否是差分升级*/
	private boolean isDiffUpdate;
	/** * 是否推送 */
	private boolean isPush;
	/** * 是否弹幕 */
	private boolean isBarrage;
	/** * 弹幕内容 */
	private String barrageContent;
	/** * 是否记录接口日志 */
	private boolean isLog;
	/**
	 * Set together with isLog when the server sends is_log "2", so isAllLog true always implies
	 * isLog true when filled by parse.
	 */
	private boolean isAllLog;
	/** *是否开启登录*/
	private boolean isOpenLogin;
	/** *是否开启支付*/
	private boolean isOpenPay;
	/** * 心跳间隔*/
	private long alive;
	/** * 是否开启ota渠道号；*/
	private boolean isOta;
	/** * 是否不需要登录获取角色信息。*/
	private boolean isAutoLogin;
	/** * 支付失败兜底*/
	private boolean isPayFailOver;
	/**是否开启防沉迷*/
	private boolean isAntiAddiction;
	/**是否开启分包校验*/
	private boolean isVertify;
	/**分包校验码*/
	private String vertifyKey;
	/**H5授权充值入口*/
	private String h5Url;
	/**
	 * These three protocol strings are copied through parse unchanged, with no conversion.
	 */
	private String protocal_update, protocal_url, protocal_version;
	// 服务器时间
	private Calendar currentCalendar;
	/**
	 * Raw config string from the response, stored as received and not parsed here.
	 */
	private String config;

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

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
	
	public boolean isAntiAddiction() {
		return this.isAntiAddiction;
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

	public Calendar getCurrentCalendar() {
		return currentCalendar;
	}

	public void setCurrentCalendar(Calendar currentCalendar) {
		this.currentCalendar = currentCalendar;
	}
	
	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	/**
	 * Builds a new instance field by field from response.data, which must not be null. Each flag
	 * compares its string with a literal using "1".equals(...), so a null or unexpected value
	 * becomes false instead of throwing.
	 */
	public static InitResult parse(InitResponse response) {
		InitResult initResult = new InitResult();
		initResult.setAccessToken(response.data.getAccess_token());
		initResult.setBarrage("1".equals(response.data.getIs_barrage()));
		initResult.setBarrageContent(response.data.getBarrage_content());
		// is_log is a three-way value: "1" enables logging, "2" enables logging and all-logging,
		// and anything else leaves both false.
		initResult.setLog("1".equals(response.data.getIs_log()));
		if("2".equals(response.data.getIs_log())){
			initResult.setLog(true);
			initResult.setAllLog(true);
		}
		initResult.setLoginNotice(response.data.getLogin_notice());
		initResult.setNotice(response.data.getNotice());
		initResult.setOpenLogin("1".equals(response.data.getCheck_login()));
		initResult.setOpenPay("1".equals(response.data.getCheck_pay()));
		initResult.setPayNotice(response.data.getPay_notice());
		initResult.setAlive(response.data.getAlive());
		initResult.setPush("1".equals(response.data.getIs_push()));
		// is_update is also three-way: "1" sets only isUpdate and "2" sets only isDiffUpdate, so
		// parse never sets both.
		initResult.setUpdate("1".equals(response.data.getIs_update()));
		initResult.setDiffUpdate("2".equals(response.data.getIs_update()));
		initResult.setOta("1".equals(response.data.getIs_ota()));
		initResult.setAutoLogin("1".equals(response.data.getIs_autologin()));
		initResult.setPayFailOver("1".equals(response.data.getIs_pay_failover()));
		initResult.setVertify("1".equals(response.data.getIs_vertify()));
		initResult.setVertifyKey(response.data.getVertify_key());
		initResult.setH5Url(response.data.getH5_url());
		initResult.setAntiAddiction("1".equals(response.data.getIs_anti_addiction()));
		initResult.setProtocal_url(response.data.getProtocal_url());
		initResult.setProtocal_version(response.data.getProtocal_version());
		initResult.setProtocal_update(response.data.getProtocal_update());
		// The server sends current_time in seconds, so it is multiplied by 1000 for milliseconds.
		// For example, "60" becomes 60000 ms. Long.parseLong throws NumberFormatException if the
		// value is null or not numeric, and then parse returns no result.
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(Long.parseLong(response.data.getCurrent_time()) * 1000);
		initResult.setCurrentCalendar(instance);
		initResult.setConfig(response.data.getConfig());
		return initResult;
	}
}

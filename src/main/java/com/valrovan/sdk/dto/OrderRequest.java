/*
 * Carries the parameters of an order or payment request as plain strings and turns them into a
 * sorted key-value map. Callers fill the fields through the setters and then call
 * makeUpKeyValueMap, which copies all nineteen fields under keys spelled the same as the fields.
 * No field is validated or converted here, so the caller must format amounts, versions and tokens.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

public class OrderRequest extends BaseRequest {

	/**
	 * Each field below holds the raw string the caller set. None has a default, so an unset field
	 * is null.
	 */
	private String time;
	private String access_token;        //SDK用户登录通行证
	private String order_id;            //CP订单号
	private String order_name;          //商品名称
	private String is_lnpay;
	/**
	 * Kept apart from total_fee. Nothing in this class checks that the two values agree or that
	 * either is numeric.
	 */
	private String amount;              //金额
	private String total_fee;           //总金额
	private String server;              //服务器
	private String role;                //角色
	private String level;               //角色等级
	private String ext;                 //CP自定义参数
	private String ver;                 //CP游戏版本号
	private String roleid;              //CP游戏角色唯一标识
	private String channel_adver;       //渠道广告参数
	private String pay_callback;        //自定义回调地址
	/**
	 * Like time, is_lnpay, ln_pay_req, split_order and json_info, this field has no note here and
	 * is passed through unchanged under its own name.
	 */
	private String flag;
	private String ln_pay_req;
	private String split_order;
	private String json_info;
	public String getSplit_order() {
		return split_order;
	}

	public void setSplit_order(String split_order) {
		this.split_order = split_order;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_name() {
		return order_name;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public String getIs_lnpay() {
		return is_lnpay;
	}

	public void setIs_lnpay(String is_lnpay) {
		this.is_lnpay = is_lnpay;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setChannel_adver(String channel_adver) {
		this.channel_adver = channel_adver;
	}

	public String getChannel_adver() {
		return channel_adver;
	}

	public String getPay_callback() {
		return pay_callback;
	}

	public void setPay_callback(String pay_callback) {
		this.pay_callback = pay_callback;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLn_pay_req() {
		return ln_pay_req;
	}

	public void setLn_pay_req(String ln_pay_req) {
		this.ln_pay_req = ln_pay_req;
	}

	public String getJson_info() {
		return json_info;
	}

	public void setJson_info(String json_info) {
		this.json_info = json_info;
	}

	/**
	 * Builds a fresh TreeMap on each call. Changing the returned map does not touch this object,
	 * and later setter calls do not show up in a map already returned.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// TreeMap sorts keys in String order, so entries come out as access_token, amount,
		// channel_adver, ext, flag, is_lnpay, json_info, level, ln_pay_req, order_id, order_name,
		// pay_callback, role, roleid, server, split_order, time, total_fee, ver, whatever order
		// the put calls use.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// A null field is still put with a null value, so every key is present even when its value
		// is unset.
		treeMap.put("time", time);
		treeMap.put("access_token", access_token);

		treeMap.put("order_id", order_id);
		treeMap.put("order_name", order_name);
		treeMap.put("is_lnpay", is_lnpay);
		treeMap.put("amount", amount);
		treeMap.put("total_fee", total_fee);

		treeMap.put("server", server);
		treeMap.put("role", role);
		treeMap.put("level", level);
		treeMap.put("ext", ext);
		treeMap.put("ver", ver);
		treeMap.put("roleid", roleid);
		treeMap.put("channel_adver", channel_adver);
		treeMap.put("pay_callback", pay_callback);
		treeMap.put("flag", flag);
		treeMap.put("ln_pay_req", ln_pay_req);
		treeMap.put("split_order",split_order);
		treeMap.put("json_info", json_info);


		return treeMap;
	}

}

/*
 * Holds one payment order. The constructor fills the order and product fields from a JSON object
 * in a fixed sequence, and loadGameRoleBean then adds the server, role and balance fields taken
 * from a GameRoleBean. The two sources do not overlap, since parse never writes the six fields
 * that loadGameRoleBean sets. Getters only return the stored values, toString prints both groups
 * separated by a dashed line, and any field not filled stays null.
 */
package com.valrovan.sdk.vo;

import com.google.gson.ln.JsonObject;

/**
 * LeNiu支付参数
 * 
 *
 */
public class ValroVanPayParams {
    // ------------------------- CP上行参数 -------------------------------
    //* CP唯一订单号
    private String  cpOrderId;
    //* 商品名称
    private String  cpGoodName;
    //* 商品金额
    private String  cpAmount;
    //* 角色名称
    private String  roleName;
    //* 角色等级
    private String  roleLevel;
    //  角色vip等级
    private String  roleVip;
    //  角色所在公会或阵营
    private String  roleParty;
    //* 是否固定金额
    private String  cpIsFixed;
    //  扩展数据
    private String cpExt;
    //  游戏区服id
    private String cpServerNo;
    
    // ------------------------- 下行参数 -------------------------------
    //* 订单id
    private String orderId;
    //* 订单昵称
    private String orderName;
    //* 充值通知
    private String payNotice;
    //* 充值金额
    private String gold;
    //* 充值回调地址
    private String notifyUrl;
    //* ext
    private String ext;
    //* 数量
    private String ratio;
    //* 单位
    private String unit;
    //* 服务器id Cp_ServerNo
    private String serverNo;
    //* 服务器名称 Cp_ServerName
    private String cpServerName;
    
    //余额
    private String balance;
    //角色id
    private String roleId;
    
    //内购通服参数配置
    private JsonObject config;
    
    /**
     * @return the cpOrderId
     */
    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * @return the cpGoodName
     */
    public String getCpGoodName() {
        return cpGoodName;
    }

    /**
     * @return the cpAmount
     */
    public String getCpAmount() {
        return cpAmount;
    }
    /**
     * @return the cpServerNo
     */
    public String getCpServerNo() {
        // Set only by loadGameRoleBean, from the role's server_id. The JSON key cp_serverNo goes
        // to serverNo instead.
        return cpServerNo;
    }

    /**
     * @return the roleName
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * @return the cpRoleLevel
     */
    public String getCpRoleLevel() {
        // Returns roleLevel, which is read from the cp_rolelevel key.
        return roleLevel;
    }

    /**
     * @return the cpIsFixed
     */
    public String getCpIsFixed() {
        return cpIsFixed;
    }

    /**
     * @return the cpExt
     */
    public String getCpExt() {
        return cpExt;
    }

    /**
     * @return the orderId
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @return the orderName
     */
    public String getOrderName() {
        return orderName;
    }

    /**
     * @return the payNotice
     */
    public String getPayNotice() {
        return payNotice;
    }

    /**
     * @return the gold
     */
    public String getGold() {
        return gold;
    }

    /**
     * @return the notifyUrl
     */
    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * @return the ext
     */
    public String getExt() {
        return ext;
    }

	/**
	 * @return the config
	 */
	public JsonObject getConfig() {
		// Returns the stored JsonObject itself, so changes made through it show in later calls and
		// in toString.
		return config;
	}

    /**
     * @return the ratio
     */
    public String getRatio() {
        return ratio;
    }

    /**
     * @return the unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @return the roleVip
     */
    public String getRoleVip() {
        return roleVip;
    }

    /**
     * @return the roleParty
     */
    public String getRoleParty() {
        return roleParty;
    }

    /**
     * @return the cpServerName
     */
    public String getCpServerName() {
        return cpServerName;
    }

    /**
     * @return the balance
     */
    public String getBalance() {
        return balance;
    }

    /**
     * @return the serverNo
     */
    public String getServerNo() {
        // Filled by parse from cp_serverNo, independent of getCpServerNo.
        return serverNo;
    }

    /**
     * @return the roleId
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * Parsing happens in the constructor and cannot fail outward; a bad object leaves fields null
     * rather than throwing.
     */
    public ValroVanPayParams(JsonObject object){
        parse(object);
    }
    
    /**
     * 把角色信息补充到实体
     */
    public void loadGameRoleBean(GameRoleBean gameRoleBean){
        // Each call overwrites all six fields, with null where the bean lacks a value. A null bean
        // throws NullPointerException, since nothing here catches it.
        this.cpServerNo = gameRoleBean.getServer_id();
        this.cpServerName = gameRoleBean.getServer_name();
        this.roleId = gameRoleBean.getRoleid();
        this.roleVip = gameRoleBean.getVip();
        this.roleParty = gameRoleBean.getPartyname();
        this.balance = gameRoleBean.getBalance();
    }

    /**
     * 私有方法解析参数
     * @param object 需要解析的对象
     */
    private void parse(JsonObject object){
        // The steps run in order inside one try. An exception at any step is printed and skips
        // every later assignment, so that field and all after it stay null; a failure at
        // cp_goodName, for example, leaves only cpOrderId set.
        try {
            cpOrderId = object.get("cp_orderId").getAsString();
            cpGoodName = object.get("cp_goodName").getAsString();
            cpAmount = object.get("cp_amount").getAsString();
            roleName = object.get("cp_roleName").getAsString();
            roleLevel = object.get("cp_rolelevel").getAsString();
            cpIsFixed = object.get("cp_isFixed").getAsString();
            cpExt = object.get("cp_extension").getAsString();
            orderId = object.get("order_id").getAsString();
            orderName = object.get("order_name").getAsString();
            payNotice = object.get("pay_notice").getAsString();
            gold = object.get("gold").getAsString();
            notifyUrl = object.get("notify_url").getAsString();
            ext = object.get("ext").getAsString();
            // ratio and unit are kept as text, and this class never converts gold by ratio.
            ratio = object.get("ratio").getAsString();
            unit = object.get("unit").getAsString();
            serverNo = object.get("cp_serverNo").getAsString();
			// config is read last, and as an object rather than a string, so a failure here leaves
			// every string field already set.
			config = object.get("config").getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public String toString(){
        // Fields above the dashed line come from parse and those below from loadGameRoleBean;
        // unset ones print as null.
        return "------------ValroVanPayParams------------\n"
        +"cpOrderId:" + cpOrderId + "\n"
        +"cpGoodName:" + cpGoodName + "\n"
        +"cpAmount:" + cpAmount + "\n"
        +"roleName:" + roleName + "\n"
        + "roleLevel:" + roleLevel + "\n"
        + "cpIsFixed:" + cpIsFixed + "\n"
        + "cpExt:" + cpExt + "\n"
        + "orderId:" + orderId + "\n"
        + "orderName:" + orderName + "\n"
        + "payNotice:" + payNotice + "\n"
		+ "gold:" + gold + "\n"
        + "notifyUrl:" + notifyUrl + "\n"
        + "ext:" + ext + "\n"
        + "ratio:" + ratio + "\n"
        + "unit:" + unit + "\n"
        + "serverNo:" + serverNo + "\n"
		+ "config:" + config + "\n"
        + "------\n"
        + "cpServerNo:" + cpServerNo + "\n"
        + "cpServerName:" + cpServerName + "\n"
        + "roleId:" + roleId + "\n"
        + "roleVip:" + roleVip + "\n"
        + "roleParty:" + roleParty + "\n"
        + "balance:" + balance + "\n";
    }
}

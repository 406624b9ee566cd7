/*
 * Carries one role report as plain strings: type takes one of the TYPE_ constants to say which
 * event is reported, and the other fields hold role, server, account and free-form values. Nothing
 * is checked or converted, so each getter returns exactly what its setter stored, or null if it
 * was never set.
 */
package com.valrovan.sdk.vo;

/**
 * 上报给服务器的角色信息
 *
 */
public class GameRoleBean {
    //1-创建角色,2-角色升级,3-进入游戏
    public static final String TYPE_CREATE_ROLE = "1";
    public static final String TYPE_LEVEL_UP = "2";
    public static final String TYPE_ENTER_SERVER = "3";
    //渠道
    private String channel;
    //上报类型,详细看上面的TYPE
    private String type;
    //角色id
    private String roleid ;
    //角色名称
    private String rolename ;
    //角色等级
    private String level ;
    //角色性别
    private String sex ;
    //区服id
    private String server_id ;
    //余额
    private String balance ;
    //帮会名称
    private String partyname ;
    //剑魂
    private String sword ;
    //坐骑
    private String mount ;
    //VIP等级
    private String vip ;
    //注册时间
    private String roleCreateTime ;
    //角色所在的游戏区服名称
    private String server_name ;
    //扩展字段
    private String ext ;
    //用户的SDK的UID
    private String uId ;
    
    public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getType() {
		return type;
	}
	/**
	 * Meant to hold one of TYPE_CREATE_ROLE, TYPE_LEVEL_UP or TYPE_ENTER_SERVER, but any string,
	 * including null, is stored as given.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String getRoleid() {
        return roleid;
    }
    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }
    public String getRolename() {
        return rolename;
    }
    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
    /**
     * Level, like every numeric-looking field here, is a string. A caller that needs a number must
     * parse it and handle null or non-digit text.
     */
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    /**
     * server_id, server_name, roleid, vip, partyname and balance are copied into ValroVanPayParams by
     * loadGameRoleBean.
     */
    public String getServer_id() {
        return server_id;
    }
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
    /**
     * Balance is also a string; no currency or decimal format is applied.
     */
    public String getBalance() {
        return balance;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getPartyname() {
        return partyname;
    }
    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }
    public String getSword() {
        return sword;
    }
    public void setSword(String sword) {
        this.sword = sword;
    }
    public String getMount() {
        return mount;
    }
    public void setMount(String mount) {
        this.mount = mount;
    }
    public String getVip() {
        return vip;
    }
    public void setVip(String vip) {
        this.vip = vip;
    }
    /**
     * Stored as given; no time format is enforced.
     */
    public String getRoleCreateTime() {
        return roleCreateTime;
    }
    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
    public String getServer_name() {
        return server_name;
    }
    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
    /**
     * Free-form extension text, returned unchanged.
     */
    public String getExt() {
        return ext;
    }
    public void setExt(String ext) {
        this.ext = ext;
    }
    public String getuId() {
        return uId;
    }
    public void setuId(String uId) {
        this.uId = uId;
    }
   
    /**
     * Builds key=value pairs joined by commas. Null fields print as the text null, and the uId
     * value appears under the key uid.
     */
    @Override
    public String toString() {
        return "balance=" + balance + ", channel=" + channel + ", ext=" + ext + ", level=" + level + ", mount=" + mount
                + ", partyname=" + partyname + ", roleCreateTime=" + roleCreateTime + ", roleid=" + roleid
                + ", rolename=" + rolename + ", server_id=" + server_id + ", server_name=" + server_name + ", sex="
                + sex + ", sword=" + sword + ", type=" + type + ", uid=" + uId;
    }
}

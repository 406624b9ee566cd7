/*
 * Defines the contract for auxiliary platforms that sit alongside the main SDK. Subclasses receive
 * login, logout, role data, payment and exit events plus every Activity lifecycle callback. The
 * string constants name JSON fields and event codes for role data. Permission results,
 * reportMethod and invokeMethod have empty default bodies, so a subclass overrides them only when
 * it needs them, while every other method must be implemented.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;

import org.json.JSONObject;

public abstract class ThirdAssistPlatform {
    /* JSON字段 */
    public static final String KEY_ROLEID      = "roleid";
    public static final String KEY_LEVEL       = "level";
    public static final String KEY_CREATETIME  = "roleCreateTime";
    public static final String KEY_SERVERID    = "server_id";
    public static final String KEY_ORDERID     = "order_id";
    public static final String KEY_EVENT       = "event";
    public static final String KEY_EXT         = "ext";
    public static final String KEY_AMOUNT      = "amount";

    /* 事件：创建角色 */
    public static final String EVENT_CREATE_ROLE = "1";

    /* 事件：等级提升 */
    public static final String EVENT_LEVEL_UP = "2";

    /* 事件：进入服务器 */
    public static final String EVENT_ENTER_SERVER = "3";

    /**
     * 获得该Platform的TAG
     *
     * @return TAG字符串
     */
    public abstract String getTag();

    
    /**
     * 初始化
     */
    public abstract void init(Activity activity, Properties config);

    /**
     * 登录
     */
    public abstract void onLogin(Activity activity, String... param);

    /**
     * 登出
     */
    public abstract void onLogout(Activity activity, String... param);
    

    /**
     * 角色数据接口
     */
    public abstract void onCollectData(Activity activity, JSONObject userInfo);

    /**
     * 退出
     */
    public abstract void onExit(Activity activity);

    /**
     * 充值
     */
    public abstract void onPay(Activity activity, JSONObject data);

    /**
     * 创建
     */
    public abstract void onCreate(Activity activity);

    /**
     * 停止
     */
    public abstract void onStop(Activity activity);

    /**
     * 销毁
     */
    public abstract void onDestroy(Activity activity);

    /**
     * 恢复
     */
    public abstract void onResume(Activity activity);

    /**
     * 暂停
     */
    public abstract void onPause(Activity activity);

    /**
     * 切换到前台
     */
    public abstract void onStart(Activity activity);

    /**
     * 重新启动
     */
    public abstract void onRestart(Activity activity);

    /**
     * OnNewIntent
     */
    public abstract void onNewIntent(Intent intent);

    /**
     * onActivityResult
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 请求权限回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    
    /**
     * Does nothing by default; name selects the action and param carries its payload.
     */
    public void reportMethod(Activity activity, String name, String param) {
        
    }
    
    /**
     * Unlike ThridPartyPlatform.invokeMethod, this returns nothing; by default it does nothing.
     */
    public void invokeMethod(Activity activity, String name, String returnName) {
        
    }
}

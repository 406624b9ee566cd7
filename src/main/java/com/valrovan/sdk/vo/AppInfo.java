package com.valrovan.sdk.vo;

/**
 * 游戏传入的应用信息
 * Filled by the game and handed to ValroVanSdk.valroVanInit. Only non-repackaged builds read it:
 * the id and secret become the ln_appid and ln_appkey properties given to the default platform.
 */
public class AppInfo {
    //应用id
    private String appId;
    //应用密钥
    private String appSeceret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSeceret() {
        return appSeceret;
    }

    public void setAppSeceret(String appSeceret) {
        this.appSeceret = appSeceret;
    }
}

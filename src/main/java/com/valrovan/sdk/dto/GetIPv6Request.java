package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 获取IPv6请求
 */
public class GetIPv6Request extends BaseRequest {

    private String app;
    private String package_campaign;
    private String uuid;

    /**
     * 广告地址已是完整接口，不再拼接路径
     */
    public GetIPv6Request() {
        setApiUrl("");
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setPackage_campaign(String package_campaign) {
        this.package_campaign = package_campaign;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("app", app);
        paramsTreeMap.put("package_campaign", package_campaign);
        paramsTreeMap.put("uuid", uuid);
        return paramsTreeMap;
    }
}

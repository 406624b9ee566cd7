package com.valrovan.sdk.common;

import com.valrovan.sdk.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告接口地址列表，域名取自sdk域名配置；地址即完整接口
 */
public class AdvHostList {
    public static final List<Host> HOSTS = new ArrayList<>();
    static {
        String domain = AndroidUtil.getDomain("fusion_sdk");
        HOSTS.add(new Host(domain.isEmpty() ? "https://adv.alpha.example/api/adv/ipv6" : ("https://" + domain + "/api/adv/ipv6"), 15));
    }

    public static class Host {
        public String url;
        public int timeout;
        public Host(String url, int timeout) {
            this.url = url;
            this.timeout = timeout;
        }
    }

    public static final List<Host> getDefault() {
        return HOSTS;
    }
}

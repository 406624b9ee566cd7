/*
 * Maps names to websocket hosts for the notification center; the login flow connects to
 * getDefault, the "cn" entry. The "cn" URL is read from ConfigWrapper key ln_ws_host, and its
 * fallback depends on the configured SDK domain; "non_ln" is fixed.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.util.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

public class WsHost {
    public static final Map<String, Host> HOSTS = new HashMap<>();
    static {
        String domain = AndroidUtil.getDomain("fusion_sdk");
        // An empty domain or one containing "alpha" picks the alpha fallback; any other domain
        // picks the delta fallback. A configured ln_ws_host replaces both.
        boolean useDefaultHost = domain.isEmpty() || domain.contains("alpha");
        // ln_ws_host in the app's config (channel.properties) points the message centre elsewhere
        HOSTS.put("cn", new Host(ConfigWrapper.getInstance().get("ln_ws_host", useDefaultHost?"wss://ws-notice.alpha.example":"wss://ws-notice.delta.example"), 15, ""));
        HOSTS.put("non_ln", new Host("wss://ws-notice.delta.example", 15, ""));
    }
    
    public static class Host{
        public String url;
        public int timeout;
        public String lnHost;
        public Host(String url, int timeout, String lnHost){
            this.url = url;
            this.timeout = timeout;
            this.lnHost = lnHost;
        }
    }
    
    public static final Host getDefault() {
        return HOSTS.get("cn");
    }
    
}

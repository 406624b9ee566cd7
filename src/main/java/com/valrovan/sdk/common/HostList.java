/*
 * Builds, at class load, a static map from a group name to an ordered list of API hosts:
 * "protocol", "cn", "cn-debug", "non_ln" and "ip_test". When AndroidUtil.getDomain("fusion_sdk")
 * returns a non-empty domain, every name-based entry uses that domain instead of its built-in
 * default. The IP-based entries are never replaced. getDefault returns the "cn" list and
 * getProtocolHost returns the "protocol" list.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.util.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostList {
    public static final Map<String, List<Host>> HOSTS = new HashMap<>();
    static {
        // isEmpty is called on this directly, so getDomain must return a non-null string. With a
        // non-empty domain, the first and third entries of each list become the same URL.
        String domain = AndroidUtil.getDomain("fusion_sdk");
        List<Host> global = new ArrayList<>();
        global.add(new Host(domain.isEmpty()?"https://apisdk.alpha.example":("https://"+domain), 15, ""));
        // IP entries carry a host name in lnHost, while name-based entries leave lnHost empty.
        global.add(new Host("http://203.0.113.10", 15, "apisdk.gamma.example"));
        global.add(new Host(domain.isEmpty()?"https://apisdk.beta.example":("https://"+domain), 15, ""));
        HOSTS.put("protocol", global);
        
        List<Host> cn = new ArrayList<>();
        cn.add(new Host(domain.isEmpty()?"https://apisdk2.alpha.example":("https://"+domain), 15, ""));
        cn.add(new Host("http://203.0.113.10", 15, "apisdk2.gamma.example"));
        cn.add(new Host(domain.isEmpty()?"https://apisdk2.beta.example":("https://"+domain), 15, ""));
        cn.add(new Host("http://203.0.113.10", 15, "api.sdk2.gamma.example"));
        HOSTS.put("cn", cn);

        List<Host> cn_debug = new ArrayList<>();
        // This group uses plain http for both the default and the configured domain.
        cn_debug.add(new Host(domain.isEmpty()?"http://apisdk2.alpha.example":("http://"+domain), 15, ""));
        HOSTS.put("cn-debug", cn_debug);

        List<Host> non_ln = new ArrayList<>();
        non_ln.add(new Host(domain.isEmpty()?"https://apisdk2.delta.example":("https://"+domain), 15, ""));
        HOSTS.put("non_ln", non_ln);

        List<Host> ip_text = new ArrayList<>();
        ip_text.add(new Host("http://203.0.113.20", 15, "api.sdk2.gamma.example"));
        // The map key is "ip_test", even though the local list is named ip_text.
        HOSTS.put("ip_test", ip_text);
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
    
    /**
     * Returns the shared mutable list from the map, so any change a caller makes is seen by every
     * later caller.
     */
    public static final List<Host> getDefault() {
        return HOSTS.get("cn");
    }
    
    public static final List<Host> getProtocolHost() {
        return HOSTS.get("protocol");
    }
    
}

package com.valrovan.reportsdk.common;

import android.util.Pair;

/**
 * 统计sdk常量
 */
public class Constant {

    /**
     * 上报接口：first 为事件名，second 为接口路径
     */
    public static class Api {
        public static final Pair<String, String> ONLINE = new Pair<>("user_online", "/stat/user/online");
        public static final Pair<String, String> LNSDKLOGIN = new Pair<>("ln_login", "/stat/user/lnLogin");
        public static final Pair<String, String> FUSIONLOGIN = new Pair<>("fusion_login", "/stat/user/fusionLogin");
    }
}

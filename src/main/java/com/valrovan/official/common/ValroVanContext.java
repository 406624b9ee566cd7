package com.valrovan.official.common;

import android.content.Context;

import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

/**
 * Process-wide state of the official platform. Everything is static and set by ApiAgent (init),
 * InitialManager (init result) and UserManager (login); analogue of the fusion layer's
 * FusionSdkContext.
 */
public class ValroVanContext {

    /** initStatus value once the init request succeeded and initResultBean is set. */
    public static final int INIT_SUCCESS = 2;

    /** The game activity the last init ran with (kept when init is called with null). */
    public static Context context;
    /** App id, secret, version and the host/language settings handed over by the game. */
    public static AppInfo appInfo;
    /** Server domain setting (e.g. "cn"); the requests go through the fusion layer's host list. */
    public static String host;
    public static String language;
    public static String source_language;
    /** Cloud-game mode as given by the fusion layer: "2" logs in as guest at once. */
    public static String clound_game = "0";

    /** Parsed init result; null until an init succeeded. */
    public static InitialResult initResultBean;
    /** 0 none, 1 running, 2 success, 3 failed (see InitialManager). Only 2 counts as initialized. */
    public static int initStatus;

    public static boolean isLogin;
    public static UserBean currentUser;
    /** Real-name state of the last login. */
    public static CertResult certResult;
    /** is_reg of the last login (1: the account was created by this login). */
    public static int is_reg;
    /** account_type of the last login. */
    public static int account_type;
    /** The whole reply of the last login. */
    public static LoginResponse loginResponse;

    private ValroVanContext() {
    }

    /**
     * True once the init request succeeded and its result is stored.
     */
    public static boolean isInitSucc() {
        return initStatus == INIT_SUCCESS && initResultBean != null;
    }
}

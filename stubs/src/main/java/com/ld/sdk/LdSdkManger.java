// Stand-in for the LD channel SDK's com.ld.sdk.LdSdkManger (a sign-in and billing service that can't be
// had here), a plain one with no screens: init checks the app's LD settings; the login view signs in a
// user it makes up (a numeric uid, a token of 32 hex digits made from the uid, the time and the app
// secret, and a birthday) and keeps that user signed in; enterGame checks the role against the signed-in
// user; the exit view answers that the player chose to quit; the charge view answers unpaid (payFail),
// unless a test has set payAnswersPaid (paid) or payAnswersCancel (the player cancels: payCancel).
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Random;

public class LdSdkManger {
    private static final LdSdkManger INSTANCE = new LdSdkManger();

    /** Only test code sets this: the charge view then answers paid. */
    public static boolean payAnswersPaid = false;

    /** Only test code sets this: the player cancels the charge view. */
    public static boolean payAnswersCancel = false;

    private LdInfo info;
    private String uid;
    private final LdUserInfo user = new LdUserInfo();

    public static LdSdkManger getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, LdInfo ldInfo, InitCallBack callBack) {
        if (empty(ldInfo.gameId) || empty(ldInfo.channel) || empty(ldInfo.appSecret)) {
            callBack.onFail("gameId, channel and appSecret are required");
            return;
        }
        info = ldInfo;
        callBack.onSuccess();
    }

    public void showLoginView(Activity activity, LoginCallBack callBack) {
        if (info == null) {
            callBack.loginFail("not initialised");
            return;
        }
        if (uid == null) {
            uid = String.valueOf(10000000 + new Random().nextInt(90000000));
            user.birthday = "2000-01-01";
            Calendar adult = Calendar.getInstance();
            adult.add(Calendar.YEAR, -18);
            user.isAdult = !adult.before(birthday(user.birthday));
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        callBack.loginSuccess(uid, timestamp, md5(uid + timestamp + info.appSecret));
    }

    public LdUserInfo getUserInfo() {
        return user;
    }

    public void enterGame(Context context, LdGameInfo gameInfo, EntryCallback callback) {
        if (uid == null || !uid.equals(gameInfo.uid)) {
            callback.callback(1, "uid " + gameInfo.uid + " is not the signed-in user");
        } else if (empty(gameInfo.roleId) || empty(gameInfo.serverId)) {
            callback.callback(2, "roleId and serverId are required");
        } else {
            callback.callback(0, "role " + gameInfo.roleId + " entered server " + gameInfo.serverId);
        }
    }

    public void showExitView(Activity activity, ExitCallBack callBack) {
        callBack.onFinish(0, "the player chose to quit");
    }

    public void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback callback) {
        if (uid == null) {
            callback.payFail("not signed in");
        } else if (empty(payInfo.orderId) || payInfo.amount == null || !payInfo.amount.matches("[1-9][0-9]*")) {
            callback.payFail("orderId and a positive amount are required");
        } else if (payAnswersCancel) {
            callback.payCancel();
        } else if (payAnswersPaid) {
            callback.paySuccess(uid, "LD" + payInfo.orderId, String.valueOf(System.currentTimeMillis() / 1000));
        } else {
            callback.payFail("order " + payInfo.orderId + " of " + payInfo.amount + " not paid");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Calendar birthday(String date) {
        String[] ymd = date.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        return c;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

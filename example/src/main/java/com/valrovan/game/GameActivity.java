package com.valrovan.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

/**
 * The game's part: one activity that calls the SDK as a game does and prints each result.
 */
public class GameActivity extends Activity {
    public static final String TAG = "GameActivity";
    /** The goods that the game's buy buttons sell. */
    static final String GOODS = "60 gems";

    private ValroVanSdk sdk;
    /** The logged-in player's union id, for the attribution reports. */
    private String unionUid;

    static void print(String line) {
        Log.i(TAG, line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = ValroVanSdk.getInstance(this);
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            @Override
            public void onLoginSuccess(String account, String unionUid, String token) {
                print("login success: " + account + " " + unionUid);
                GameActivity.this.unionUid = unionUid;
                Attribution.login(GameActivity.this);
            }

            @Override
            public void onLoginFailure(int code, String message) {
                print("login failure: " + code + " " + message);
            }

            @Override
            public void onLogout() {
                print("logout");
            }
        });
        CallbackHandler.setCompatListener(new CallbackHandler.ValroVanCompatListener() {
            @Override
            public Object callback(String jsonStr) {
                print("compat: " + jsonStr);
                return null;
            }
        });
        sdk.onCreate(this);
        sdk.valroVanInit(this, null, new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                print("init success");
                Attribution.start(GameActivity.this);
            }

            @Override
            public void onFailure(int code, String message) {
                print("init failure: " + code + " " + message);
            }
        });
    }

    /** The game's login button. */
    public void login() {
        sdk.valroVanLogin(this);
    }

    /** The game's switch-account button. */
    public void logout() {
        sdk.valroVanLogout(this);
    }

    /** The role data a game reports: type "1" create, "2" level up, "3" enter the server. */
    public void roleData(String type, String roleId, String level) {
        GameRoleBean role = new GameRoleBean();
        role.setType(type);
        role.setRoleid(roleId);
        role.setRolename("role" + roleId);
        role.setLevel(level);
        role.setServer_id("1");
        role.setServer_name("server1");
        role.setChannel("valrovan");
        role.setBalance("0");
        role.setVip("0");
        sdk.setRoleData(this, role);
        print("role data " + type + " " + roleId);
    }

    /** The game's buy button. */
    public void charge(String orderId, long amount) {
        sdk.valroVanCharge(this, orderId, GOODS, amount, "1", "role", "1", true, "ext-" + orderId, chargeListener(orderId, amount));
    }

    /** The buy button of a game that names its own pay callback URL. */
    public void charge(String orderId, long amount, String callbackUrl) {
        sdk.valroVanCharge(this, orderId, GOODS, amount, "1", "role", "1", true, "ext-" + orderId, callbackUrl, chargeListener(orderId, amount));
    }

    /** The buy button of a game that also hands the channel a flag. */
    public void charge(String orderId, long amount, String flag, String callbackUrl) {
        sdk.valroVanCharge(this, orderId, GOODS, amount, "1", "role", "1", true, "ext-" + orderId, flag, callbackUrl, chargeListener(orderId, amount));
    }

    /** Prints the charge's result, then, paid or not, has the attribution library report and check the order. */
    private CallbackHandler.OnChargeListener chargeListener(final String orderId, final long amount) {
        return new CallbackHandler.OnChargeListener() {
            @Override
            public void onSuccess(PayResult result) {
                print("charge success: " + result.getAmount());
                Attribution.purchase(GameActivity.this, unionUid, orderId, (int) amount, GOODS);
            }

            @Override
            public void onFailure(int code, String message) {
                print("charge failure: " + code + " " + message);
                Attribution.purchase(GameActivity.this, unionUid, orderId, (int) amount, GOODS);
            }
        };
    }

    /** The game's exit button. */
    public void exit() {
        sdk.valroVanExit(this, new CallbackHandler.OnExitListener() {
            @Override
            public void onGameExit() {
                print("game exit");
            }

            @Override
            public void onChannelExit() {
                print("channel exit");
            }
        });
    }

    /** The game's call of one of the SDK's named methods; prints what it returned. */
    public Object invoke(String method, String value) {
        Object result = sdk.valroVanInvokeMethod(this, method, value);
        print("invoke " + method + ": " + result);
        return result;
    }

    /** The game's web page button (a notice, the forum, ...). */
    public void openWeb(String url) {
        sdk.valrovanOpenWeb(this, url);
    }

    /** The game's bind-phone button. */
    public void bindPhone() {
        sdk.valroVanBindPhone(this);
    }

    /** The game's check that the player's account has a phone bound. */
    public void verifyMobile() {
        sdk.valroVanVerifiMobile(this, new CallbackHandler.OnVerifiMobileListener() {
            @Override
            public void onSuccess() {
                print("verify mobile success");
            }

            @Override
            public void onFailure(int code, String message) {
                print("verify mobile failure: " + code + " " + message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }
}

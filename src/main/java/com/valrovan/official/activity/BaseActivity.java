package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.logic.CertNoticeManager;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.LoginSuccessViewManger;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

/**
 * Base of the official platform's screens. Resources are looked up by name (layout, id, string
 * from the fusion base class; drawable, style and color here). Before the content is built the
 * skin theme chosen by the init result (InitialResult.skin, e.g. "ln4_theme_green") is applied.
 * The static {@link #checkCert(UserBean)} is the end of every login path.
 */
public abstract class BaseActivity extends com.valrovan.activity.BaseActivity {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applySkin();
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses the skin theme of the init result when one is set and exists; otherwise the theme of
     * the manifest stays.
     */
    private void applySkin() {
        InitialResult init = ValroVanContext.initResultBean;
        if (init != null && !TextUtils.isEmpty(init.skin)) {
            int theme = style(init.skin);
            if (theme != 0) {
                setTheme(theme);
            }
        }
    }

    protected int drawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    protected int style(String name) {
        return getResources().getIdentifier(name, "style", getPackageName());
    }

    protected int color(String name) {
        return getResources().getIdentifier(name, "color", getPackageName());
    }

    public Context getContext() {
        return this;
    }

    /** Checking the box shows the password as plain text, unchecking masks it; the cursor stays at its end. */
    protected static void showPasswordWhenChecked(CheckBox box, final EditText password) {
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                password.setTransformationMethod(isChecked
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                password.setSelection(password.getText().length());
            }
        });
    }

    /**
     * Shows the message as a short toast; an empty message shows nothing. Safe from any thread.
     */
    public void showError(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * End of a successful login; it records the login result's cert_popup_version for the
     * anti-addiction notice. When anti-addiction is on and the login result says the user has
     * no real-name certification yet (force_cert_status 0), that notice shows first; agreeing opens
     * the certification screen (closing the notice counts as closing that screen uncertified):
     * forced when the login result's is_force_cert is "1", otherwise it can be put off. The login
     * goes on only if that screen closes with the user allowed online; otherwise the login is
     * reported failed (-102) and the session dropped. Going on means: the float and the
     * login-success banner are shown and the game gets CallbackHelper.onLoginSuccess(account,
     * union_uid, login_token).
     */
    public static void checkCert(final UserBean user) {
        if (user == null) {
            return;
        }
        final Context context = currentContext();
        LoginResponse.Data data = ValroVanContext.loginResponse == null ? null
                : ValroVanContext.loginResponse.data;
        if (context != null && data != null && data.getCert_popup_version() != null) {
            CertNoticeManager.getInstance().saveRemoteVersion(context, data.getCert_popup_version());
        }
        CertResult certResult = ValroVanContext.certResult;
        InitialResult init = ValroVanContext.initResultBean;
        boolean needCert = context != null && certResult != null && init != null
                && init.isAntiAddiction && certResult.getForce_cert_status() == 0;
        if (!needCert) {
            loginDone(context, user);
            return;
        }
        boolean isForce = certResult.isForceCert();
        String certMsg = data == null ? null : data.getCert_msg();
        long now = data != null && data.getCurrent_time() > 0 ? data.getCurrent_time()
                : System.currentTimeMillis() / 1000;
        long expire = data == null ? 0 : data.getExpire_time();
        CertResult.setCertCallback(new CertResult.CertCallback() {
            @Override
            public void onClose(boolean isAuth, boolean isLogin, boolean isAllowOnline, String msg) {
                if (isAllowOnline) {
                    loginDone(context, user);
                } else {
                    ValroVanContext.isLogin = false;
                    ValroVanContext.currentUser = null;
                    CallbackHelper.onLoginFailure(-102, msg);
                }
            }
        });
        CertNoticeManager.getInstance().showCertNotice((Activity) context, new CertNoticeManager.OnCloseListener() {
            @Override
            public void onClose() {
                // As the form closed uncertified: the login goes on only when not forced and in trial time.
                boolean timeOver = expire > 0 && expire <= now;
                CertResult.getCertCallback().onClose(false, true, !isForce && !timeOver,
                        CertActivity.closedMessage(context, certMsg, timeOver));
            }

            @Override
            public void onAgree() {
                CertActivity.showCertUI(context, certMsg, now, expire, isForce, true);
            }
        });
    }

    /**
     * Shows the float and the login-success banner and hands the login on, on the main thread (at
     * once when already there).
     */
    private static void loginDone(final Context context, final UserBean user) {
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (context != null && ValroVanContext.initResultBean != null) {
                    FloatManager.getInstance(context).showFloat();
                }
                if (context instanceof Activity) {
                    LoginSuccessViewManger.getInstance().showLoginSuccessView((Activity) context, user, true, 0, null);
                }
                CallbackHelper.onLoginSuccess(user.getAccount(), user.getUnion_uid(), user.getLogin_token());
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            done.run();
        } else {
            sMainHandler.post(done);
        }
    }

    /**
     * The game activity that last called into the SDK, else the one init ran with.
     */
    private static Context currentContext() {
        Activity activity = ApiAgent.curActivity;
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return ValroVanContext.context;
    }
}

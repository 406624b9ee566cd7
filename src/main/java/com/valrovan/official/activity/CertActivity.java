package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.CertResult;

import java.util.Locale;

/**
 * Real-name certification form (layout ln4_cert): the server's message, the trial time left, real
 * name and id number. Submitting goes through UserManager.certificate. When the screen closes, the
 * callback set with CertResult.setCertCallback hears
 * onClose(isAuth, isLogin, isAllowOnline, msg):
 * <ul>
 * <li>isAuth: the certification went through;</li>
 * <li>isLogin: the isLogin given to showCertUI, handed back unchanged;</li>
 * <li>isAllowOnline: the user may go on playing: after a certification, unless the server's
 * answer says otherwise; without one, only when the form was not forced and the trial time has
 * not run out;</li>
 * <li>msg: the server's message (or the screen's own text when there is none).</li>
 * </ul>
 */
public class CertActivity extends BaseActivity {

    private static final String EXTRA_MSG = "cert_msg";
    private static final String EXTRA_CURRENT_TIME = "current_time";
    private static final String EXTRA_EXPIRE_TIME = "expire_time";
    private static final String EXTRA_FORCE = "is_force";
    private static final String EXTRA_LOGIN = "is_login";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTimeTxt;
    private EditText mNameEdt;
    private EditText mIdNumEdt;
    private Button mSubmitBtn;
    private Button mLaterBtn;

    private String mMsg;
    private boolean isForce;
    private boolean isLogin;
    private boolean isTimeOver;
    private boolean isClosed;
    /** Seconds of trial left when the screen opened (negative: no trial time given). */
    private long mTrialLeft = -1;
    private long mOpenedAt;

    /**
     * Opens the certification form.
     *
     * @param context     any context (an Activity keeps the game's task)
     * @param msg         text above the form; a default text when empty
     * @param currentTime server time now, in seconds
     * @param expireTime  end of the trial time, in seconds; 0 or less when there is none
     * @param isForce     true: the form cannot be put off
     * @param isLogin     handed back unchanged as the callback's isLogin
     */
    public static void showCertUI(Context context, String msg, long currentTime, long expireTime,
                                  boolean isForce, boolean isLogin) {
        Intent intent = new Intent(context, CertActivity.class);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_CURRENT_TIME, currentTime);
        intent.putExtra(EXTRA_EXPIRE_TIME, expireTime);
        intent.putExtra(EXTRA_FORCE, isForce);
        intent.putExtra(EXTRA_LOGIN, isLogin);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_cert"));
        Intent intent = getIntent();
        mMsg = intent.getStringExtra(EXTRA_MSG);
        isForce = intent.getBooleanExtra(EXTRA_FORCE, false);
        isLogin = intent.getBooleanExtra(EXTRA_LOGIN, true);
        long now = intent.getLongExtra(EXTRA_CURRENT_TIME, 0);
        long expire = intent.getLongExtra(EXTRA_EXPIRE_TIME, 0);
        if (expire > 0) {
            mTrialLeft = Math.max(0, expire - (now > 0 ? now : System.currentTimeMillis() / 1000));
        }
        mOpenedAt = SystemClock.elapsedRealtime();

        TextView msgTxt = (TextView) findViewById(id("ln4_cert_msg_txt"));
        mTimeTxt = (TextView) findViewById(id("ln4_cert_time_txt"));
        mNameEdt = (EditText) findViewById(id("ln4_cert_name_edt"));
        mIdNumEdt = (EditText) findViewById(id("ln4_cert_idnum_edt"));
        mSubmitBtn = (Button) findViewById(id("ln4_cert_submit_btn"));
        mLaterBtn = (Button) findViewById(id("ln4_cert_later_btn"));

        if (!TextUtils.isEmpty(mMsg)) {
            msgTxt.setText(mMsg);
        }
        mLaterBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCert(false, !isTimeOver, messageOr(null));
            }
        });
        if (mTrialLeft >= 0) {
            mTimeTxt.setVisibility(View.VISIBLE);
            mTick.run();
        }
    }

    /** Refreshes the trial time left once a second; at 0 the form can no longer be put off. */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mTrialLeft - (SystemClock.elapsedRealtime() - mOpenedAt) / 1000;
            if (left <= 0) {
                isTimeOver = true;
                mTimeTxt.setText(string("ln4_cert_time_over"));
                mLaterBtn.setVisibility(View.GONE);
                return;
            }
            mTimeTxt.setText(String.format(string("ln4_cert_time_left"), formatSeconds(left)));
            mHandler.postDelayed(this, 1000);
        }
    };

    static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * True for a plausible mainland id number: 18 characters (17 digits and a digit or X) or the
     * old 15 digits.
     */
    static boolean isIdNumber(String idNum) {
        return idNum != null && (idNum.matches("\\d{17}[\\dXx]") || idNum.matches("\\d{15}"));
    }

    private void submit() {
        String name = mNameEdt.getText().toString().trim();
        String idNum = mIdNumEdt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showError(string("ln4_cert_name_empty"));
            return;
        }
        if (!isIdNumber(idNum)) {
            showError(string("ln4_cert_idnum_invalid"));
            return;
        }
        mSubmitBtn.setEnabled(false);
        UserManager.getInstance(this).certificate(this, name, "", idNum, certType(),
                new IResponse<CertificationResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(CertificationResponse response) {
                        Toast.makeText(CertActivity.this, string("ln4_cert_success"), Toast.LENGTH_SHORT).show();
                        CertificationResponse.Data data = response == null ? null : response.data;
                        markCertified(data == null ? null : data.force_cert_status);
                        String serverMsg = data != null && !TextUtils.isEmpty(data.cert_msg) ? data.cert_msg
                                : response == null ? null : response.msg;
                        closeCert(true, true, messageOr(serverMsg));
                    }

                    @Override
                    public void onError(ValroVanException e) {
                        mSubmitBtn.setEnabled(true);
                        showError(e.getMessage());
                    }
                });
    }

    /**
     * Keeps the session's real-name state in step, so later checks do not ask again.
     */
    private static void markCertified(String status) {
        CertResult old = ValroVanContext.certResult;
        String isForce = old == null ? "0" : String.valueOf(old.getIs_force_cert());
        String newStatus = TextUtils.isEmpty(status) || "0".equals(status.trim()) ? "1" : status;
        ValroVanContext.certResult = CertResult.parseResult(isForce, newStatus);
    }

    /**
     * The certification type sent along: the login result's cert_type when there is one, else "1".
     */
    private static String certType() {
        if (ValroVanContext.loginResponse != null && ValroVanContext.loginResponse.data != null
                && !TextUtils.isEmpty(ValroVanContext.loginResponse.data.getCert_type())) {
            return ValroVanContext.loginResponse.data.getCert_type();
        }
        return "1";
    }

    private String messageOr(String serverMsg) {
        return !TextUtils.isEmpty(serverMsg) ? serverMsg : closedMessage(this, mMsg, isTimeOver);
    }

    /**
     * What the callback hears when the form closes uncertified: the form's message, else that the trial
     * time is over or that the player put the certification off.
     */
    static String closedMessage(Context context, String msg, boolean isTimeOver) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        return context.getString(context.getResources().getIdentifier(isTimeOver ? "ln4_cert_time_over" : "ln4_cert_cancel",
                "string", context.getPackageName()));
    }

    @Override
    public void onBackPressed() {
        // A forced form (or one whose trial time ran out) stays until certified.
        if (!isForce && !isTimeOver) {
            closeCert(false, true, messageOr(null));
        }
    }

    private void closeCert(boolean isAuth, boolean isAllowOnline, String msg) {
        if (isClosed) {
            return;
        }
        isClosed = true;
        mHandler.removeCallbacks(mTick);
        finish();
        CertResult.CertCallback callback = CertResult.getCertCallback();
        if (callback != null) {
            callback.onClose(isAuth, isLogin, isAllowOnline && (isAuth || !isForce), msg);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}

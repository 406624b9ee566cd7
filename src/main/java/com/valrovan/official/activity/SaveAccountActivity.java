/*
 * Shows a one-time prompt after login that displays the account name and password and lets the
 * user either save the screen as an image on external storage or skip. showSaveAccountNotice is
 * the entry point: it reads a flag in the "ln5_show_account" preferences, and if the flag is set
 * it builds a UserBean from the account, uid and token and passes it straight to checkCert;
 * otherwise it starts this activity with those values as extras. Inside the activity, back, next
 * and the system back key take the skip path. The save button first requests storage permission
 * and then takes the same path, with or without a screenshot. Both paths rebuild the UserBean from
 * the intent extras, pass it to checkCert, set the flag so the prompt is not shown again, and
 * finish.
 */
package com.valrovan.official.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.io.File;

/**
 * Implements the permission callback so the storage request made by the save button returns to
 * onRequestPermissionsResult.
 */
public class SaveAccountActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Extra keys written by showSaveAccountNotice and read back from getIntent() by initInfo, skip
     * and skip_without_save.
     */
    public static final String EXTRA_UNAME = "username";
    public static final String EXTRA_PSW = "psw";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "token";
    public static final String IS_AUTO_LOGIN = "is_auto_login";
    private Boolean is_auto_login = false;
    private RelativeLayout mBackBtn;
    private TextView mAccountTxt;
    private TextView mPasswordTxt;
    private Button mSaveAccountBtn;
    private Button mNextBtn;
    private SaveAccountNoticeEvent mClickListener = new SaveAccountNoticeEvent();

    /**
     * The password is put into the intent only on the launch branch, because the already-shown
     * branch needs only the account, uid and token.
     */
    public static void showSaveAccountNotice(Activity context, String uname, String psw, String uid, String token, Boolean is_auto_login) {
        mActivity = context;
        PreferencesHelper preferences = new PreferencesHelper(context, "ln5_show_account");
        // 是否显示过保存账密
        boolean isShowSaveAccount = preferences.getBoolean("ln5_is_show_save_account", false);
        // The flag is written only by skip and skip_without_save, so the prompt appears until one
        // of them has run once.
        if (isShowSaveAccount){
            UserBean user = new UserBean();
            user.setAccount(uname);
            user.setUnion_uid(uid);
            user.setLogin_token(token);
            checkCert(user);
            is_auto_login.booleanValue();
            Log.e("isShowSaveAccount-","已经提示过保存账密，不再提示");
        }else {
            Intent intent = new Intent(context, SaveAccountActivity.class);
            intent.putExtra(EXTRA_UNAME, uname);
            intent.putExtra(EXTRA_PSW, psw);
            intent.putExtra(EXTRA_UID, uid);
            intent.putExtra(EXTRA_TOKEN, token);
            intent.putExtra(IS_AUTO_LOGIN, is_auto_login);
            context.startActivity(intent);
            Log.e("isShowSaveAccount-","首次提示保存账密，后续不再提示");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupViews must run before setListener and initInfo, since both dereference the view
        // fields it fills.
        setContentView(layout("ln5_bind_notice"));
        setupViews();
        setListener();
        initInfo();

    }

    private class SaveAccountNoticeEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Back and next are matched by view id and both finish without a screenshot.
            if (v.getId() == mBackBtn.getId() || v.getId() == mNextBtn.getId()) {
                skip_without_save();
            } else if (v.getId() == mSaveAccountBtn.getId()) {
                // Both read and write storage are requested; the result arrives in
                // onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
                ActivityCompat.requestPermissions(SaveAccountActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only the first entry is checked, which is READ_EXTERNAL_STORAGE given the order of
            // PERMISSIONS_STORAGE; an empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //用户同意使用write
                skip(true);
            } else { //用户不同意，自行处理即可
                Toast.makeText(SaveAccountActivity.this, "无法访问相册", Toast.LENGTH_SHORT).show();
                // A denial still completes the flow, only without the screenshot, so the prompt is
                // marked as shown either way.
                skip(false);
            }
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the skip path, so leaving still calls checkCert and sets the
        // flag.
        skip_without_save();
    }

    private void setupViews() {
        mBackBtn = (RelativeLayout) findViewById(id("ln5_bind_notice_account_back_ibtn"));
        mAccountTxt = (TextView) findViewById(id("ln5_bind_notice_account_txt"));
        mPasswordTxt = (TextView) findViewById(id("ln5_bind_notice_password_txt"));
        mSaveAccountBtn = (Button) findViewById(id("ln5_bind_notice_save_btn"));
        mNextBtn = (Button) findViewById(id("ln5_bind_notice_next_btn"));
    }

    private void setListener() {
        mBackBtn.setOnClickListener(mClickListener);
        mSaveAccountBtn.setOnClickListener(mClickListener);
        mNextBtn.setOnClickListener(mClickListener);
    }

    private void initInfo() {
        Intent intent = getIntent();
        mAccountTxt.setText(intent.getStringExtra(EXTRA_UNAME));
        mPasswordTxt.setText(intent.getStringExtra(EXTRA_PSW));
        is_auto_login = intent.getBooleanExtra(IS_AUTO_LOGIN, false);
    }

    //跳过事件
    private void skip(boolean is_has_permission) {
        if (is_has_permission) {
            // The screenshot is taken before finish() so the root view is still on screen.
            screenshot();
        }
        // The user is rebuilt from the extras rather than the text views because the uid and token
        // are never displayed.
        Intent intent = getIntent();
        UserBean user = new UserBean();
        user.setAccount(intent.getStringExtra(EXTRA_UNAME));
        user.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        user.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(user);
        is_auto_login.booleanValue();
        PreferencesHelper preferences = new PreferencesHelper(SaveAccountActivity.this, "ln5_show_account");
        preferences.setBoolean("ln5_is_show_save_account", true);
        SaveAccountActivity.this.finish();
    }

    private void skip_without_save() {
        Intent intent = getIntent();
        UserBean user = new UserBean();
        user.setAccount(intent.getStringExtra(EXTRA_UNAME));
        user.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        user.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(user);
        is_auto_login.booleanValue();
        PreferencesHelper preferences = new PreferencesHelper(SaveAccountActivity.this, "ln5_show_account");
        preferences.setBoolean("ln5_is_show_save_account", true);
        SaveAccountActivity.this.finish();
    }

    //截屏保存
    private void screenshot() {
        String account = mAccountTxt.getText().toString();
        // The target is <external storage>/valrovan/save/<account>.png; for example, account "abc"
        // gives .../valrovan/save/abc.png.
        File f = new File(Environment.getExternalStorageDirectory(), "valrovan");
        File f1 = new File(f, "save" + File.separator + account + ".png");
        // An existing image for the same account is kept, so repeated saves do not overwrite it.
        if (!f1.exists()) {
            systemScreenshot(f1, mSaveAccountBtn.getRootView());
        }
    }

    /**
     * Static, and assigned in showSaveAccountNotice from the calling activity.
     */
    private static Activity mActivity;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Any other request code reaches only the super call.
     */
    private static int REQUEST_PERMISSION_CODE = 1;

}

/*
 * Lets the user type a six-digit SMS code for a phone number and logs in as soon as the sixth
 * digit is entered. Two presenters share the work. MobileRegistPresenter sends the code and drives
 * a countdown through refeshSmsCountDown and smsCountDownFinish. LoginPresenter performs the login
 * and answers through onLoginSuccess. An EditText with a hidden cursor holds the typed text, and a
 * TextWatcher copies it into six separate digit boxes. A code is sent once in onCreate and again
 * on each press of the resend button, which appears only when the countdown ends.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class CodeCountActivity extends BaseActivity implements MobileRegistContract.View, LoginContract.View {

    private RelativeLayout mBackBtn;
    private RelativeLayout mCloseBtn;
    private RelativeLayout mCountTxtLay;
    private TextView mPhoneTxt;
    private TextView mCountTxt;
    private Button mReSendCodeBtn;
    private MobileRegistContract.Presenter mPresenter;
    private LoginContract.Presenter mLoginPresenter;
    /**
     * One listener serves the back, close and resend controls and tells them apart by view id.
     */
    private CodeCountEventListener mEvent = new CodeCountEventListener();
    private Toast toast;
    private EditText editText;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    /**
     * Holds the six digit boxes in display order, so index m shows character m of the typed code.
     */
    private List<TextView> mTextViewList = new ArrayList<>();
    private String phoneNumber;

    /**
     * The number travels as the "phoneNum" extra and is read back in onCreate.
     */
    public static void startIndex(Activity context, String phoneNum) {
        Intent mIntent = new Intent(context, CodeCountActivity.class);
        mIntent.putExtra("phoneNum", phoneNum);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_phone_code"));
        mLoginPresenter = new LoginPresenter(this, this);
        // The registration presenter comes from getInstance, while the login presenter is created
        // anew for each screen.
        mPresenter = MobileRegistPresenter.getInstance(this, this);
        phoneNumber = getIntent().getStringExtra("phoneNum");
        // Views are looked up before the presenter calls and sendCode below, because those calls
        // change the countdown and resend views.
        setupViews();
        mPresenter.refreshRegView(this);
        mPresenter.checkSmsState(1);
        sendCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on the first resume, so the view is refreshed twice when
        // the screen first opens.
        mPresenter.refreshRegView(this);
    }

    private void setupViews() {
        mBackBtn = (RelativeLayout) findViewById(id("ln5_phone_code_back_btn"));
        mCloseBtn = (RelativeLayout) findViewById(id("ln5_phone_code_close_btn"));
        mPhoneTxt = (TextView) findViewById(id("ln5_phone_code_user_phone"));


        mCountTxtLay = (RelativeLayout) findViewById(id("ln5_phone_code_txt_layout"));
        mCountTxt = (TextView) findViewById(id("ln5_phone_code_count"));
        mReSendCodeBtn = (Button) findViewById(id("ln5_phone_resend_code"));

        editText = (EditText) findViewById(id("ln5_phone_code_edittext"));
        textView1 = (TextView) findViewById(id("ln5_phone_code_text_view1"));
        textView2 = (TextView) findViewById(id("ln5_phone_code_text_view2"));
        textView3 = (TextView) findViewById(id("ln5_phone_code_text_view3"));
        textView4 = (TextView) findViewById(id("ln5_phone_code_text_view4"));
        textView5 = (TextView) findViewById(id("ln5_phone_code_text_view5"));
        textView6 = (TextView) findViewById(id("ln5_phone_code_text_view6"));
        mTextViewList.add(textView1);
        mTextViewList.add(textView2);
        mTextViewList.add(textView3);
        mTextViewList.add(textView4);
        mTextViewList.add(textView5);
        mTextViewList.add(textView6);
        // The cursor is hidden because the digits appear in the six boxes rather than in the field
        // itself.
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() == 0 || s.equals(null)) {
                    for (int m = 0; m < 6; m++) {
                        mTextViewList.get(m).setText("-");
                        mTextViewList.get(m).setTextColor(getContext().getResources().
                                getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
                    }

                } else {
                    // Each change first resets all six boxes to "-" in the hint colour, then fills
                    // boxes from the last typed character back to the first. For "123", boxes 1 to
                    // 3 show 1, 2 and 3 in the text colour and boxes 4 to 6 stay "-", so a deleted
                    // digit's box is cleared on the next call.
                    for (int m = 0; m < 6; m++) {
                        mTextViewList.get(m).setText("-");
                        mTextViewList.get(m).setTextColor(getContext().getResources().
                                getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
                    }
                    int w = s.toString().length();
                    while (w > 0) {
                        mTextViewList.get(w - 1).
                                setText(s.toString().charAt(w - 1) + "");
                        mTextViewList.get(w - 1).
                                setTextColor(getContext().getResources().
                                        getColor(ResourcesUtil.get().getColor("ln5sdk_edit_txt")));
                        w--;
                    }
                }
                // Exactly six characters trigger login: the keyboard is hidden and the phone
                // number plus the code go to doSmsLogin. Each time the length comes back to six,
                // for example after deleting and retyping the last digit, another login request is
                // sent.
                if (s.toString().length() == 6) {
                    //回收软键盘
                    hintKbTwo();
                    UserBean bean = new UserBean();
                    bean.setAccount(phoneNumber);
                    bean.setSms_code(s.toString());
                    mLoginPresenter.doSmsLogin(bean);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBackBtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mReSendCodeBtn.setOnClickListener(mEvent);
        mPhoneTxt.setText(phoneNumber);
    }

    /**
     * 回收键盘
     */
    private void hintKbTwo() {
        // Hides the keyboard only when the input method is active and a focused view has a window
        // token; otherwise it does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private class CodeCountEventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Back and close both only finish the screen.
            if (v.getId() == mBackBtn.getId()) {
                finish();
            } else if (v.getId() == mCloseBtn.getId()) {
                finish();
            } else if (v.getId() == mReSendCodeBtn.getId()) {
                sendCode();
            }
        }

    }

    //发送验证码
    private void sendCode() {
        // The request goes out first; the resend button then stays hidden and the countdown stays
        // visible until smsCountDownFinish swaps them back.
        mPresenter.sendSmsCodeForLogin(phoneNumber);
        mReSendCodeBtn.setVisibility(View.GONE);
        mCountTxtLay.setVisibility(View.VISIBLE);
    }

    @Override
    public void regMobileSucc(String phone, String pwd) {

    }

    @Override
    public void sendSmsSucc(String phone, boolean mark) {
        // mark true confirms the code was sent; false shows a toast that codes were requested too
        // often and asks the user to try later.
        if (mark) {
            toast = Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else {
            toast = Toast.makeText(this, "验证码发放过于频繁，请稍后再试", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }

    }

    @Override
    public void refeshSmsCountDown(int count) {
        // Shows the remaining count with an "s" suffix, so 45 becomes "45s".
        mCountTxt.setText(count + "s");
    }

    @Override
    public void smsCountDownFinish() {
        mCountTxtLay.setVisibility(View.GONE);
        mReSendCodeBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // 认证信息
        checkCert(userBean);
        finish();
    }

    @Override
    public void showError(String message) {
        super.showError(message);
    }

    @Override
    public boolean isAgreeProto() {
        // Always reports false to the login contract for this screen.
        return false;
    }
}

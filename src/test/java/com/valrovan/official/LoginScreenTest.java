package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valrovan.StandIn;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void opensTheAccountLoginScreenFromTheEntryScreenAfterTheOfficialInit() throws Exception {
        StandIn.server();
        Properties config = StandIn.config();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(config.getProperty("ln_appid"));
        appInfo.setAppSeceret(config.getProperty("ln_appkey"));
        appInfo.setAdVer(config.getProperty("ln_fusion_ver"));
        final String[] result = new String[1];
        Api.getInstance().valroVanInit(host, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure(int code, String message) {
                result[0] = code + " " + message;
            }
        });
        StandIn.waitFor("official init", () -> result[0] != null);
        assertEquals("success", result[0]);

        // With no saved account the login opens the entry screen, whose account button opens the login screen.
        Api.getInstance().valroVanLogin(host);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, started).setup().get();
        index.findViewById(index.getResources().getIdentifier("ln5_index_account_login_btn", "id", index.getPackageName())).performClick();
        started = Shadows.shadowOf(index).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        EditText account = login.findViewById(login.getResources().getIdentifier("ln5_login_accout_edt", "id", login.getPackageName()));
        assertEquals(login.getString(login.getResources().getIdentifier("ln4_login_account_hint", "string", login.getPackageName())),
                account.getHint().toString());
    }
}

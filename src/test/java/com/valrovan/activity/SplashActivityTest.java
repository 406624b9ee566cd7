package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsTheProtocolDialogWithItsLabelsAndClosesItOnAgree() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button agree = dialog.findViewById(activity.getResources().getIdentifier("ln_fusion_protocal_agree", "id", activity.getPackageName()));
        assertEquals(activity.getString(activity.getResources().getIdentifier("lnsdk_agree_protocol", "string", activity.getPackageName())),
                agree.getText().toString());

        agree.performClick();
        assertFalse(dialog.isShowing());
    }
}

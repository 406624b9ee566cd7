/*
 * Shows a promotional picture described by a PicPopupResponse; touch and Back cannot cancel it.
 * The image downloads on a worker thread, and taps act on the response fields. onCreate inflates
 * the layout and calls initListener, which picks the checkbox label from push_close_type, starts
 * showPic and wires both images. Tapping the picture opens the response URL with the system viewer
 * when is_jump is 1, then reports jump(). Tapping close may report close() with the rule id and
 * checkbox state, and it always dismisses. Every step reads mPicPopupResponse.data, so data must
 * be filled in before the dialog is shown.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valrovan.sdk.dto.PicPopupResponse;
import com.valrovan.sdk.util.ResourcesUtil;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class PicPopupDialog extends AlertDialog {
    private Activity mActivity;
    /**
     * Source of every shown and reported value. It is read again on each click, not copied, so a
     * click sees any change made to it before the click.
     */
    private PicPopupResponse mPicPopupResponse;

    private ImageView mImgPic;
    private ImageView mImgClose;
    private CheckBox mCheckBox;
    private BehaviorCallback mBehaviorCallback;

    public PicPopupDialog(Activity activity, PicPopupResponse picPopupResponse, BehaviorCallback behaviorCallback) {
        super(activity);
        mPicPopupResponse = picPopupResponse;
        mActivity = activity;
        mBehaviorCallback = behaviorCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourcesUtil.get(mActivity).getLayout("ln_fusion_picpopup_dialog_layout"));
        // A transparent background leaves only the layout's picture and close button visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initListener();

    }

    private void initListener() {
        mImgPic = (ImageView) findViewById(ResourcesUtil.get(mActivity).getId("img_picpopup_pic"));
        mImgClose = (ImageView) findViewById(ResourcesUtil.get(mActivity).getId("img_picpopup_close"));
        mCheckBox = (CheckBox) findViewById(ResourcesUtil.get(mActivity).getId("checkbox_picpopup_pic"));
        // Types "1" and "2" show the checkbox with different labels. Any other value, including
        // "0" or null, hides it. equals is called on the literal, so a null type goes to the else
        // branch instead of throwing.
        if ("1".equals(mPicPopupResponse.data.getPush_close_type())) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setText(ResourcesUtil.get(mActivity).getString("ln_fusion_not_popup_today"));
        } else if ("2".equals(mPicPopupResponse.data.getPush_close_type())) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setText(ResourcesUtil.get(mActivity).getString("ln_fusion_not_popup_this_time"));
        } else {
            mCheckBox.setVisibility(View.GONE);
        }

        // The download starts as soon as the views are bound. Clicks work even before the image
        // arrives.
        showPic();

        mImgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only is_jump == 1 reacts. For any other value a picture tap does nothing and the
                // dialog stays open.
                if (mPicPopupResponse.data.getIs_jump() == 1) {
                    try {
                        Intent intent = new Intent();
                        // A VIEW intent with the parsed URL lets the system pick the handler. If
                        // startActivity throws, the catch logs it, and jump() is skipped because
                        // it runs after startActivity.
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(mPicPopupResponse.data.getUrl()));
                        mActivity.startActivity(intent);
                        mBehaviorCallback.jump(mPicPopupResponse.data.getPush_close_type(),
                                mPicPopupResponse.data.getRule_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked cases: is_jump 1 with type "0" skips close(). is_jump 0 with type "0"
                // calls it, and so does is_jump 1 with type "2".
                if (mPicPopupResponse.data.getIs_jump() != 1
                        || !"0".equals(mPicPopupResponse.data.getPush_close_type())) {
                    /* 非"跳转且强制"时回调关闭 */
                    mBehaviorCallback.close(mPicPopupResponse.data.getPush_close_type(),
                            mPicPopupResponse.data.getRule_id(), mCheckBox.isChecked());
                }
                // Dismiss runs whether or not close() was reported, so this button closes every
                // popup.
                dismiss();
            }
        });
    }

    private void showPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses full resolution and 2-byte RGB_565 pixels. A malformed pic_url lands in
                    // the first catch and leaves the image empty.
                    URL url = new URL(mPicPopupResponse.data.getPic_url());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;// 同时设置才会有效
                    options.inInputShareable = true;// 同时设置才会有效
                    InputStream in = url.openStream();
                    final Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        in.close();
                    }
                    // Posted to the UI thread because the ImageView may only be changed there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImgPic.setImageBitmap(bitmap);
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called from the click handlers, with type and ruleId taken directly from the response data.
     */
    public interface BehaviorCallback {
        /**
         * @param type     0:强制 1：每天不再出现 2：本次不再出现
         * @param ruleId   ruleId
         * @param isChecked checkbox选中状态
         */
        void close(String type, String ruleId, boolean isChecked);

        /**
         * 点击
         *
         * @param type   0:强制 1：每天不再出现 2：本次不再出现
         * @param ruleId ruleId
         */
        void jump(String type, String ruleId);
    }
}

/*
 * Shows a picture popup that cannot be cancelled by touch or Back, with an optional checkbox whose
 * label depends on the type string. The constructor only stores its arguments. onCreate inflates
 * the layout and calls initListener, which binds the views, sets up the checkbox, wires the clicks
 * and starts the image download on a worker thread. Tapping the picture calls click() and records
 * the tap in mIsClicked. Tapping close reports close() with that flag and the checkbox state, then
 * dismisses.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valrovan.sdk.util.ResourcesUtil;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class PicPopup extends AlertDialog {
    /**
     * These are the accepted values of mType. initListener matches them with a switch on String,
     * so matching is exact and case-sensitive. Any other value leaves the checkbox as the layout
     * defines it.
     */
    public static final String TYPE_NO_CHECK = "0";
    public static final String TYPE_TODAY_CHECK = "1";
    public static final String TYPE_ONCE_CHECK = "2";
    private Activity mActivity;
    public String mType;
    public String mPicUrl;

    private ImageView mImgPic;
    private ImageView mImgClose;
    private CheckBox mCheckBox;
    /**
     * Starts false and becomes true on the first picture tap. Nothing in this class resets it, so
     * close() reports whether the picture was tapped at any point.
     */
    private boolean mIsClicked;
    private BehaviorCallback mBehaviorCallback;

    public PicPopup(Activity activity,String type,String picUrl,BehaviorCallback behaviorCallback) {
        super(activity);
        this.mType = type;
        this.mPicUrl = picUrl;
        this.mActivity = activity;
        this.mBehaviorCallback = behaviorCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither outside touches nor Back close the dialog, so the close image is the path that
        // reports close().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourcesUtil.get(mActivity).getLayout("ln_fusion_picpopup_dialog_layout"));

        Window window = getWindow();
        if (window != null) {
            // A transparent window background hides the default dialog frame, so only the layout's
            // own views are visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        initListener();
    }

    private void initListener() {
        mImgPic = (ImageView) findViewById(ResourcesUtil.get(mActivity).getId("img_picpopup_pic"));
        mImgClose = (ImageView) findViewById(ResourcesUtil.get(mActivity).getId("img_picpopup_close"));
        mCheckBox = (CheckBox) findViewById(ResourcesUtil.get(mActivity).getId("checkbox_picpopup_pic"));
        switch (mType) {
            case TYPE_NO_CHECK:
                mCheckBox.setVisibility(View.GONE);
                break;
            case TYPE_TODAY_CHECK:
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setText(ResourcesUtil.get(mActivity).getString("ln_fusion_not_popup_today"));
                break;
            case TYPE_ONCE_CHECK:
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setText(ResourcesUtil.get(mActivity).getString("ln_fusion_not_popup_this_time"));
                break;
        }

        mImgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBehaviorCallback != null) {
                    mBehaviorCallback.click();
                }
                // The popup stays open after a tap, so tapping several times calls click() each
                // time.
                mIsClicked = true;
            }
        });
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBehaviorCallback != null) {
                    mBehaviorCallback.close(mIsClicked,mCheckBox.isChecked());
                }
                dismiss();
            }
        });

        // Runs last, after mImgPic is bound, because the worker thread later writes the decoded
        // image into it.
        showPicByThread(mPicUrl);
    }

    private void showPicByThread(final String picUrl) {
        // Android rejects network reads on the main thread, so the download runs on a plain
        // thread. That thread is not tied to the dialog and may finish after it is dismissed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(picUrl);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // RGB_565 takes 2 bytes per pixel instead of the 4 used by ARGB_8888, so a
                    // 1000x1000 image needs about 2 MB rather than 4 MB and loses alpha.
                    // inSampleSize 1 keeps full resolution.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;// 同时设置才会有效
                    options.inInputShareable = true;// 同时设置才会有效
                    final Bitmap bitmap;
                    InputStream in = url.openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        // Closed in finally so the stream is released even when decoding throws.
                        in.close();
                    }
                    // Views may only be changed on the UI thread. If the data could not be
                    // decoded, the bitmap is null and the image is simply left empty.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImgPic.setImageBitmap(bitmap);
                        }
                    });
                } catch (MalformedURLException e) {
                    // Any failure, including running out of memory, is only logged. The picture
                    // stays empty while the close button keeps working.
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
     * The caller implements this. Both methods are called from click handlers on the UI thread.
     */
    public interface BehaviorCallback {
        /**
         * @param clicked 是否有点击
         * @param checked 是否勾选checkBox选框
         */
        void close(boolean clicked,boolean checked);

        void click();
    }
}

/*
 * General SDK actions callable from JavaScript, dispatched by RxUtil through the
 * ValroVanJavascriptInterface annotation. saveImg asks for storage permissions, and only once they
 * are granted does downloadImage fetch the picture with OkHttp on a new thread, after which
 * saveImageToGallery inserts it into the media store as a JPEG. openUrl hands a link to an
 * activity that handles ACTION_VIEW. openCenterWebView shows the raffle center on the UI thread
 * and registers the web view dialog again when the center closes.
 */
package com.valrovan.sdk.jsbridge.logic;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.LnWebViewDialogManger;
import com.valrovan.sdk.logic.RaffleManger;
import com.valrovan.sdk.permission.PermissionManager;
import com.valrovan.sdk.permission.RequestPermissionInfo;
import com.ln.okhttp3.OkHttpClient;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SdkApiAdapter {
    protected static final String TAG = "js.method";
    protected Activity mActivity;

    public SdkApiAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @ValroVanJavascriptInterface
    public void saveImg(final String imgUrl) {
        Log.d(TAG,"saveImg:"+imgUrl);

        RequestPermissionInfo requestPermissionInfo = getRequestPermissionInfo();
        // The image is fetched only in onPermissionGranted; on denial nothing is downloaded, and
        // the toast appears only when the first entry of permissionEvers is true.
        PermissionManager.getInstance().requestPermissions(mActivity, requestPermissionInfo, true, new PermissionManager.PermissionResultListener() {
            @Override
            public void onPermissionDenied(String[] permissions, Boolean[] permissionEvers) {
                if (permissionEvers[0]) {
                    Toast.makeText(mActivity, "您还尚未授予存储权限，无法获取专属客服二维码，您可以在【设置】-【隐私】-【权限管理】-【存储】应用列表中选择该应用并打开存储权限。", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPermissionGranted() {
                downloadImage(imgUrl);
            }
        });
    }

    /**
     * Builds one request for both external storage permissions, write first and read second, each
     * with its explanation text; request code 10015 identifies this request.
     */
    private static RequestPermissionInfo getRequestPermissionInfo() {
        RequestPermissionInfo requestPermissionInfo = new RequestPermissionInfo();
        ArrayList<RequestPermissionInfo.Info> permissionSet = new ArrayList<>();
        RequestPermissionInfo.Info writewalpermissionInfo = new RequestPermissionInfo.Info();
        writewalpermissionInfo.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writewalpermissionInfo.setPermissionDocs("写入外部存储，用于保存vip客服二维码到本地。");
        permissionSet.add(writewalpermissionInfo);

        RequestPermissionInfo.Info readwalpermissionInfo = new RequestPermissionInfo.Info();
        readwalpermissionInfo.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        readwalpermissionInfo.setPermissionDocs("读取外部存储。");
        permissionSet.add(readwalpermissionInfo);
        requestPermissionInfo.setPermissionsInfos(permissionSet);
        requestPermissionInfo.setRequestCode(10015);
        return requestPermissionInfo;
    }

    @ValroVanJavascriptInterface
    public void openUrl(final String url) {
        // The URL comes straight from the page and goes to whichever activity handles ACTION_VIEW
        // for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(intent);
    }

    @ValroVanJavascriptInterface
    public void openCenterWebView(final String url) {
        Log.d(TAG,"openCenterWebView");

        // Nothing happens without an activity; the dialog is created on the UI thread since bridge
        // calls can arrive on a background thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RaffleManger.getInstance().showCenter(mActivity, url, new RaffleManger.OnRaffleListener() {
                        @Override
                        public void dismiss() {
                            // When the center closes, LnWebViewDialogManger registers mActivity
                            // again; showing needs no action.
                            LnWebViewDialogManger.getInstance().reRegister(mActivity);
                        }

                        @Override
                        public void show() {

                        }
                    });
                }
            }); //h5界面在ui线程运行
        }
    }

    private void downloadImage(final String imgUrl) {
        Log.d(TAG,"downloadImage");

        // The network call runs on its own thread because execute blocks; any failure, including a
        // malformed URL, is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建OkHttp对象
                    OkHttpClient client = new OkHttpClient();
                    // 创建Request对象
                    Request request = new Request.Builder()
                            .url(imgUrl)
                            .build();
                    // 发起请求并返回Response对象
                    Response response = client.newCall(request).execute();
                    // A non-success status closes the response and stops here, with no message to
                    // the user.
                    if (!response.isSuccessful()) {
                        response.close();
                    } else {
                        // 获取图片的二进制数据
                        byte[] data = response.body().bytes();
                        // The bytes are saved through FusionSdkContext.initContext, not mActivity,
                        // and still on the download thread.
                        saveImageToGallery(FusionSdkContext.initContext, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void saveImageToGallery(final Activity activity, byte[] data) {
        Log.d(TAG,"saveImageToGallery");

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "ln_vip.jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // The media store date columns hold seconds, so the millisecond clock is divided by 1000,
        // e.g. 5500 ms becomes 5.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis()/1000); // 添加时间
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis()/1000); // 修改时间

        // insert returns the new row's URI, which openOutputStream then opens to receive the
        // compressed bytes.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream outputStream = resolver.openOutputStream(uri);
            // The decoded bitmap is re-encoded as JPEG at the highest quality, whatever format was
            // downloaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // The success toast is posted to the UI thread because this method runs on the
            // download thread; it appears only if writing did not throw IOException.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"二维码已保存到相册中,请使用微信扫一扫添加客服。",Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

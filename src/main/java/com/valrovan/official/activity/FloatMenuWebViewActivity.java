/*
 * Opens a web page in the shared web view screen, either a float-menu entry titled with its name
 * or a bare URL with the title hidden, and lets that page ask for a photo. Both start methods
 * store their argument and the jumpFromMenu flag in static fields before starting the activity, so
 * onCreate and upload read whichever call came last. A page calls upload from JavaScript. The
 * camera or gallery result comes back in onActivityResult, where the image is shrunk, encoded as
 * Base64 JPEG and passed to the named JavaScript function.
 */
package com.valrovan.official.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.Base64Coder;
import com.valrovan.official.vo.FloatMenu;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FloatMenuWebViewActivity extends BaseWebViewActivity implements WebViewJS.FloatMenu {
    private static String sUrl;
    public static FloatMenu sMenu;
    private static boolean jumpFromMenu;
    /**
     * JavaScript function name saved by upload and used later by uploadIcon to hand back the
     * image.
     */
    private String nFuntionName;

    public static void start(Context ctx, FloatMenu url) {
        sMenu = url;
        jumpFromMenu = true;
        Intent intent = new Intent(ctx, FloatMenuWebViewActivity.class);
        ctx.startActivity(intent);
    }

    public static void start(Context ctx, String url) {
        sUrl = url;
        jumpFromMenu = false;
        Intent intent = new Intent(ctx, FloatMenuWebViewActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // jumpFromMenu picks the source: the menu entry's url and name, or sUrl with the title
        // text hidden.
        if (jumpFromMenu) {
            mWebView.loadUrl(sMenu.url);
        } else {
            mWebView.loadUrl(sUrl);
        }

        setTitle(string("ln4_float_title"));
        if (jumpFromMenu) {
            mTitleTxt.setText(sMenu.name);
        } else {
            mTitleTxt.setVisibility(View.GONE);
        }
        setCanGoBack(true);
    }

    @Override
    @JavascriptInterface
    public void upload(final String type, final String funtionName) {
        // JavaScript interface calls arrive on a WebView background thread, so the work is posted
        // to mainHandler before it touches the WebView or starts an activity.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a page on the menu's own site may open the camera or the gallery.
                if (!AndroidUtil.sameSite(jumpFromMenu ? sMenu.url : sUrl, mWebView.getUrl())) {
                    return;
                }
                nFuntionName = funtionName;
                // Any type other than "camera" opens the image picker instead.
                if (type.equals("camera")) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 20001);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 20002);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick returns without calling the page back.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 20001:
                // The camera result is used only when the returned Intent carries a bitmap in its
                // "data" extra.
                if (data.hasExtra("data")) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    uploadIcon(bitmap);
                }
                break;
            case 20002:
                ContentResolver resolver = getContentResolver();

                //获取图片的uri
                Uri originalUri = data.getData();
                try {
                    //将图片内容解析成Bitmap
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);

                    uploadIcon(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100; the size is kept down by the 200 by 200 sampling in uploadIcon
        // instead.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private void uploadIcon(Bitmap bitmap) {

        bitmap = AndroidUtil.decodeSampledBitmapFromBitmap(bitmap, 200, 200);

        // Line breaks added by encodeLines are removed so the Base64 text fits inside one
        // single-quoted JavaScript string, making the call name('...') on one line.
        String base64Icon = Base64Coder.encodeLines(getBitmapByte(bitmap)).replaceAll("[\\r\\n]", "");
        mWebView.loadUrl("javascript:" + nFuntionName + "('" + base64Icon + "')");
    }
}

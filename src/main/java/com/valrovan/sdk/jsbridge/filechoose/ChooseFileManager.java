/*
 * Runs the web page's file picker for a WebView. It takes the page's pending upload callback and
 * shows a dialog offering image or file sources. It then asks for storage or media read permission
 * through PermissionManager, starts a picker activity and hands the chosen Uri back to the page.
 * Only one pending callback of each kind is held, in mUploadMsg (single Uri) and
 * mUploadMsgForAndroid5 (Uri array), and each path that ends a request passes a value or null to
 * it and clears the field. The host activity must forward its onActivityResult calls here, because
 * picker results arrive there and not in this class.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.valrovan.sdk.permission.PermissionManager;
import com.valrovan.sdk.permission.RequestPermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseFileManager implements ReWebChromeClient.WebChromeClientCallBack {

    private static final String TAG = "ImageUtil";
    /**
     * Request codes passed to startActivityForResult. onActivityResult branches on them, so a new
     * picker source needs its own code and branch there.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_FILE = 3;

    private static final int REQUEST_PERMISSIONS_ALBUM = 0x101;
    private static final int REQUEST_PERMISSIONS_CAMERA = 0x102;
    private static final int REQUEST_PERMISSIONS_FILE = 0x103;
    /**
     * Request code given to PermissionManager for both the image permission request and the file
     * permission request.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x1234;

    private Uri imageUri;
    private Uri captureImageUri;
    /**
     * Pending single-Uri callback from the openFileChooser path; it is null when no request is
     * open.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending Uri-array callback from onShowFileChooser. When both callbacks are set,
     * onActivityResult delivers to this one first.
     */
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;

    private Activity mActivity;
    /**
     * Picker intent from ImageUtil.choosePicture. It is kept so that onActivityResult can pass the
     * same intent to ImageUtil.getPickImageUri along with the result data.
     */
    private Intent pickImageIntent;
    private Intent mSourceIntent;

    public ChooseFileManager(Activity activity) {
        mActivity = activity;
    }


    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the callback before the dialog opens, because the dialog, the permission
        // listeners and onActivityResult all finish the request through this field. Errors while
        // showing the dialog are only printed, and the callback stays stored.
        mUploadMsg = uploadMsg;
        try {
            showFileOptions();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Log.i(TAG, "openFileChooserCallBackAndroid5");
        // Returning true below tells WebView that this class will answer filePathCallback. The
        // dialog, permission and result paths deliver a Uri or null through the field set here.
        mUploadMsgForAndroid5 = filePathCallback;
        // fileChooserParams must be non-null here. Any other mode, such as multi-select, gets only
        // the file option, and even then onActivityResult returns a single Uri.
        int mode = fileChooserParams.getMode();
        // 单选模式（MODE_OPEN）时额外提供图片选项
        if (mode == 0) {
            showPicOptions();
        } else {
            showFileOptions();
        }
        return true;
    }

    public void showPicOptions() {
        AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
        // A back press or a touch outside cancels the dialog and answers the page with null.
        // Picking an item dismisses the dialog without cancelling it, so the chosen request path
        // must finish the callback itself.
        b.setOnCancelListener(new DialogOnCancelListener());
        b.setTitle("选择");
        String[] items = {"图片", "文件"};
        b.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the image item; any other index opens the generic file picker.
                if (which == 0) {
                    requestPickImage();
                } else {
                    requestFileImage();
                }
            }
        });
        b.show();


    }

    public void showFileOptions() {
        AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
        // Same cancel handling as showPicOptions; the only item, at index 0, opens the generic
        // file request.
        b.setOnCancelListener(new DialogOnCancelListener());
        b.setTitle("选择");
        String[] items = {"文件"};
        b.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    requestFileImage();
                }
            }
        });
        b.show();

    }

    /**
     * Shared by both dialogs, so that cancelling either one ends the page's request with null.
     */
    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            restoreUploadMsg();
        }
    }

    /**
     * Asks for image read permission, then opens the image picker with REQUEST_CODE_PICK_IMAGE.
     * Android 13 and later split media access, so READ_MEDIA_IMAGES is requested there and
     * READ_EXTERNAL_STORAGE below it.
     */
    private void requestPickImage() {
        RequestPermissionInfo requestPermissionInfo = new RequestPermissionInfo();
        ArrayList<RequestPermissionInfo.Info> mPermissionInfos = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RequestPermissionInfo.Info permissionMediaImages = new RequestPermissionInfo.Info();
            permissionMediaImages.setPermission(Manifest.permission.READ_MEDIA_IMAGES);
            permissionMediaImages.setPermissionDocs("图片媒体文件的访问权限（客服上传图片功能需要使用）");
            permissionMediaImages.setPermissionDeniedMsg("请转到“设置”以启用此应用程序的媒体文件读取权限。");
            mPermissionInfos.add(permissionMediaImages);
        } else {
            RequestPermissionInfo.Info permissionSdStorage = new RequestPermissionInfo.Info();
            permissionSdStorage.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionSdStorage.setPermissionDocs("媒体文件的访问权限（客服上传图片功能需要使用）");
            permissionSdStorage.setPermissionDeniedMsg("请转到“设置”以启用此应用程序的媒体文件读取权限。");
            mPermissionInfos.add(permissionSdStorage);
        }

        requestPermissionInfo.setPermissionsInfos(mPermissionInfos);
        requestPermissionInfo.setRequestCode(REQUEST_PERMISSIONS_CODE);
        // Each outcome of this listener either launches the picker or answers the page with null.
        PermissionManager.getInstance().requestPermissions(mActivity, requestPermissionInfo, true, new PermissionManager.PermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    // Saved in the field because onActivityResult needs this same intent to read
                    // the picked image.
                    pickImageIntent = ImageUtil.choosePicture();
                    mActivity.startActivityForResult(pickImageIntent, REQUEST_CODE_PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, e.getLocalizedMessage());
                    // If the intent cannot be built or no activity can handle it, the page is
                    // answered with null so that its request ends.
                    restoreUploadMsg();
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, Boolean[] neverAskAgainList) {
                Toast.makeText(mActivity, "请转到“设置”以启用此应用程序的媒体文件读取权限。", Toast.LENGTH_SHORT).show();
                restoreUploadMsg();
            }
        });
    }

    /**
     * From Android 13 (TIRAMISU) this path asks for READ_MEDIA_IMAGES, as requestPickImage does.
     */
    private void requestFileImage() {
        RequestPermissionInfo requestPermissionInfo = new RequestPermissionInfo();
        RequestPermissionInfo.Info permissionInfo = new RequestPermissionInfo.Info();
        permissionInfo.setPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionInfo.setPermissionDocs("读取外部存储权限（客服上传文件功能需要使用）");
        permissionInfo.setPermissionDeniedMsg("请转到“设置”以启用此应用程序的读取外部存储权限。");

        ArrayList<RequestPermissionInfo.Info> mPermissionInfos = new ArrayList<>();
        mPermissionInfos.add(permissionInfo);

        requestPermissionInfo.setPermissionsInfos(mPermissionInfos);
        requestPermissionInfo.setRequestCode(REQUEST_PERMISSIONS_CODE);
        // 请求权限
        PermissionManager.getInstance().requestPermissions(mActivity, requestPermissionInfo, true, new PermissionManager.PermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
                } catch (Exception e) {
                    e.printStackTrace();
                    restoreUploadMsg();
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, Boolean[] neverAskAgainList) {
                Toast.makeText(mActivity, "请转到“设置”以启用此应用程序的读取外部存储权限。", Toast.LENGTH_SHORT).show();
                restoreUploadMsg();
            }
        });
    }

    /**
     * Ends every pending request with null, which WebView reads as no file chosen. Each field is
     * cleared right after its call, because a WebView file callback is meant to be answered once
     * and a later result must not reach it.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }


    /**
     * Results arrive here from the host activity. A RESULT_OK with an unknown request code leaves
     * the pending callbacks untouched, so results of other requests pass through without effect.
     * Each recognised path wraps its single Uri in a one-element array for the Uri[] callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Any other code, such as a cancelled picker, reaches the else
        // branch, which ends the request with null.
        if (resultCode == -1) {
            try {
                Uri result2;
                if (requestCode != REQUEST_CODE_PICK_IMAGE) {
                    if (requestCode != REQUEST_CODE_TAKE_PHOTO) {
                        if (requestCode == REQUEST_CODE_PICK_FILE) {
                            // A file pick with no data or no Uri counts as no file and is answered
                            // with null, not with an empty array.
                            if (data == null) {
                                restoreUploadMsg();
                                return;
                            }

                            Uri result = data.getData();
                            if (result == null) {
                                restoreUploadMsg();
                                return;
                            }
                            Log.i(TAG, "Uri path: " + result.getPath());
                            // The array callback is preferred. If neither callback is pending, the
                            // Uri is dropped.
                            if (mUploadMsgForAndroid5 != null) {
                                Uri[] uris = new Uri[1];
                                uris[0] = result;
                                Log.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                                mUploadMsgForAndroid5.onReceiveValue(uris);
                                mUploadMsgForAndroid5 = null;
                            } else if (mUploadMsg != null) {
                                Log.i(TAG, "mUploadMsg.onReceiveValue");
                                mUploadMsg.onReceiveValue(result);
                                mUploadMsg = null;
                            }
                        }
                    } else if (mUploadMsgForAndroid5 != null) {
                        // Photo result: the array callback gets captureImageUri, and data is
                        // ignored.
                        Uri[] uris = new Uri[1];
                        uris[0] = captureImageUri;
                        Log.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                        mUploadMsgForAndroid5.onReceiveValue(uris);
                        mUploadMsgForAndroid5 = null;
                    } else if (mUploadMsg != null) {
                        Log.i(TAG, "mUploadMsg.onReceiveValue");
                        // The single-Uri callback takes the Uri from data and falls back to
                        // captureImageUri only when data itself is null.
                        if (data == null) {
                            result2 = captureImageUri;
                        } else {
                            result2 = data.getData();
                        }

                        mUploadMsg.onReceiveValue(result2);
                        mUploadMsg = null;
                    }
                } else {
                    // getPickImageUri reads the result using the intent that started the picker. A
                    // null Uri shows a toast and answers the page with null.
                    result2 = ImageUtil.getPickImageUri(data, pickImageIntent);
                    if (result2 != null) {
                        if (mUploadMsgForAndroid5 != null) {
                            Uri[] uris = new Uri[1];
                            uris[0] = result2;
                            Log.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                            mUploadMsgForAndroid5.onReceiveValue(uris);
                            mUploadMsgForAndroid5 = null;
                        } else if (mUploadMsg != null) {
                            Log.i(TAG, "mUploadMsg.onReceiveValue");
                            mUploadMsg.onReceiveValue(result2);
                            mUploadMsg = null;
                        }
                    } else {
                        Toast.makeText(mActivity, "Failed to get image.", Toast.LENGTH_LONG).show();
                        restoreUploadMsg();
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                restoreUploadMsg();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty. ReWebChromeClient has already cancelled the alert before calling this, so the
     * message is discarded.
     */
    @Override
    public void onJsAlert(String message) {
    }
}

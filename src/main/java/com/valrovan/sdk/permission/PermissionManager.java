/*
 * Requests Android runtime permissions for an activity and routes each outcome to a listener
 * stored under the request's code. A request may first gain extra entries read on a worker thread
 * from a permissions.json asset. It reports granted at once when nothing is asked or everything is
 * already held, and otherwise asks the system directly or after a confirm dialog. The activity
 * must pass its permission result data to handlePermissionsResult, which finds the listener by
 * code and reports granted or the denied subset. The shared instance also shows and removes a
 * floating description view, and destroy drops its state.
 */
package com.valrovan.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.ln.Gson;
import com.google.gson.reflect.ln.TypeToken;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.view.NiceDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages runtime permission requests.
 */

public class PermissionManager {

    private static final String TAG = "PermissionManager";
    private static final int DEFAULT_REQUEST_CODE = 10096;
    /**
     * Holds one listener per request code, filled by requestPermissions and read by
     * handlePermissionsResult; entries stay after a result, and a reused code replaces the earlier
     * listener.
     */
    private HashMap<Integer, PermissionResultListener> mPermissionListenerMap = new HashMap<>();
    private static PermissionManager mPermissionManager;
    /**
     * Held so the rationale dialog's buttons can dismiss the dialog they belong to.
     */
    private NiceDialog mPermissionDocsDialog;
    private PermissionDocsView mPermissionDocsView;

    /**
     * The last activity passed to requestPermissions; handlePermissionsResult uses it to query
     * rationale state for denied permissions.
     */
    private Activity mActivity;

    /**
     * Creates the shared instance on first call; after destroy clears it, the next call builds a
     * new one.
     */
    public static PermissionManager getInstance() {
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager();
        }
        return mPermissionManager;
    }

    /**
     * When isAddDefaultPermissions is set, entries from the asset file are appended to the
     * caller's RequestPermissionInfo before delegating; the last flag becomes the docs-dialog flag
     * of the four-argument overload.
     */
    public void requestPermissions(final Activity activity, final RequestPermissionInfo requestPermissionInfo, boolean isAddDefaultPermissions, final boolean isShowRationaleDialog, final PermissionResultListener permissionResultListener) {
        Log.d(TAG, "addDefaultPermissions:" + isAddDefaultPermissions);
        if (isAddDefaultPermissions) {
            // The callback runs on the worker thread started by parsePermissionFile, so the
            // delegated request also starts on that thread.
            parsePermissionFile(activity, new ParsePermissionListener() {
                @Override
                public void success(List<String> list) {
                    // entries are "permission:description"
                    for (String per : list) {
                        RequestPermissionInfo.Info i = new RequestPermissionInfo.Info();
                        // Splitting at the first colon only keeps colons inside the description,
                        // e.g. "android.permission.CAMERA:Scan: codes" gives permission
                        // "android.permission.CAMERA" and docs "Scan: codes"; an entry without a
                        // colon gets an empty description.
                        String[] parts = per.split(":", 2);
                        i.setPermission(parts[0]);
                        i.setPermissionDocs(parts.length > 1 ? parts[1] : "");
                        // Every entry from the file gets the same fixed denied message.
                        i.setPermissionDeniedMsg("请转到“设置”以启用此应用程序的权限。");
                        requestPermissionInfo.getPermissionsInfos().add(i);

                    }
                    requestPermissions(activity, requestPermissionInfo, isShowRationaleDialog, permissionResultListener);
                }
            });
        } else {
            requestPermissions(activity, requestPermissionInfo, isShowRationaleDialog, permissionResultListener);
        }


    }

    public void requestPermissions(final Activity activity, final RequestPermissionInfo requestPermissionInfo, boolean isShowDocsDialog, final PermissionResultListener permissionResultListener) {

        Log.d(TAG, "requestPermissions:" + requestPermissionInfo.getPermissionsInfos().toString());
        Log.d(TAG, "isShowDocsDialog:" + isShowDocsDialog + ",");
        mActivity = activity;
        final List<String> permissionsList = new ArrayList<>();
        final int requestCode = requestPermissionInfo.getRequestCode();
        // Registered before the early returns, so the code is mapped even when the listener is
        // answered at once.
        mPermissionListenerMap.put(requestCode, permissionResultListener);
        for (RequestPermissionInfo.Info info : requestPermissionInfo.getPermissionsInfos()) {
            permissionsList.add(info.getPermission());
        }

        // An empty list counts as granted and no system prompt is shown.
        if (permissionsList.isEmpty()) {
            permissionResultListener.onPermissionGranted();
            return;
        }

        // Stays true only while every permission so far is held; once false, hasPermission is no
        // longer called, e.g. a held CAMERA followed by a missing RECORD_AUDIO ends false.
        boolean isAllHasPermission = true ;
        for (String permission :permissionsList){
            if(isAllHasPermission && hasPermission(activity,permission)){
                isAllHasPermission=true;
            }else{
                isAllHasPermission=false;
            }
        }

        if (isAllHasPermission) {
            permissionResultListener.onPermissionGranted();
            return;
        }

        // The whole list, including permissions already held, goes to the system under the
        // request's code; the answer comes back through handlePermissionsResult.
        if (!isShowDocsDialog) {
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[0]), requestCode);
        } else {
            // Posted to the main looper so the dialog is built on the UI thread even when this
            // method runs on the asset-parsing thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showRationaleDialog(activity, requestPermissionInfo, new ClickListener() {
                        @Override
                        public void confirm() {
                            String[] perStr = permissionsList.toArray(new String[0]);
                            ActivityCompat.requestPermissions(activity, perStr, requestCode);
                        }

                        @Override
                        public void cancel() {
                            // Cancel reports every requested permission as denied, with a false
                            // flag for each, without asking the system.
                            Boolean boolArray[] = new Boolean[permissionsList.size()];
                            for (int i = 0; i < boolArray.length; i++) {
                                boolArray[i] = false;
                            }
                            permissionResultListener.onPermissionDenied(permissionsList.toArray(new String[0]), boolArray);
                        }
                    });
                }
            });
        }
    }

    /***
     * Shows the permission description view as a window overlay.
     */
    public void showPermissionDocsView(final Activity activity, String title, String docs, PermissionDocsView.Listener listener) {
        // Only one overlay is tracked: any earlier one is removed before the new view replaces the
        // field.
        Log.d(TAG, "showPermissionDocsView:" + title);
        if (mPermissionDocsView != null) {
            removePermissionDocsView();
        }
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable and not touch modal, so keys and touches outside the overlay reach the
        // activity beneath, while outside touches are still reported to the overlay.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.RGBA_8888;
        // Also makes the activity window itself fullscreen; removePermissionDocsView does not
        // clear this flag.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPermissionDocsView = new PermissionDocsView(activity, title, docs, wmParams);

        // The view is created on the calling thread but added to the window on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindowManager().addView(mPermissionDocsView, wmParams);
            }
        });
    }


    public void removePermissionDocsView() {
        try {
            if (mPermissionDocsView != null) {
                // Removes through the window manager of the activity the view was added to; any
                // exception, such as for a view not attached, is printed and ignored, and the
                // field keeps its value.
                mPermissionDocsView.getActivity().getWindowManager().removeView(mPermissionDocsView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops all references, the listener map included, and clears the static instance only if it
     * is this one, so the next getInstance returns a fresh manager.
     */
    public void destroy() {
        mPermissionDocsView = null;
        mPermissionDocsDialog = null;
        mPermissionListenerMap = null;
        mActivity = null;
        if (mPermissionManager == this) {
            mPermissionManager = null;
        }
    }

    private void showRationaleDialog(final Activity activity, final RequestPermissionInfo requestPermissionInfo, final ClickListener clickListener) {
        // Builds a header followed by one tab-indented bullet line per non-empty description, each
        // ending in CRLF; infos without a description add nothing.
        StringBuilder permissionDocs = new StringBuilder("您需要允许我们访问以下权限：\r\n");
        for (RequestPermissionInfo.Info info : requestPermissionInfo.getPermissionsInfos()) {
            if (info.getPermissionDocs() != null && !"".equals(info.getPermissionDocs())) {
                permissionDocs.append("\t\t·\t").append(info.getPermissionDocs()).append("\r\n");
            }
        }

        // The dialog takes 60% of the screen width and is built with setCancel(false); each button
        // dismisses the stored dialog before calling the matching ClickListener method.
        NiceDialog permissionNiceDialog = new NiceDialog(activity)
                .setScreenWidthPercent(0.6f)
                .setLayoutRes(ResourcesUtil.get(activity).getLayout("ln_permission_docs_dialog"))
                .setBackgroundRes(ResourcesUtil.get(activity).getDrawable("bg_circle_view"))
                .setCancel(false)
                .setDialogViewListener(new NiceDialog.DialogViewListener() {
                    @Override
                    public void bindViewListener(final NiceDialog dialog) {
                        TextView tvPermissionDocs = dialog.findViewById(ResourcesUtil.get(activity).getId("tv_permission_docs"));
                        tvPermissionDocs.setText(permissionDocs.toString());
                        Button btnCancel = dialog.findViewById(ResourcesUtil.get(activity).getId("btn_permission_docs_cancel"));
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPermissionDocsDialog != null) {
                                    mPermissionDocsDialog.dismiss();
                                }
                                clickListener.cancel();
                            }
                        });
                        Button btnConfirm = dialog.findViewById(ResourcesUtil.get(activity).getId("btn_permission_docs_confirm"));
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPermissionDocsDialog != null) {
                                    mPermissionDocsDialog.dismiss();
                                }
                                clickListener.confirm();
                            }
                        });
                    }
                });
        // Stored in the field because the button handlers dismiss whatever dialog the field holds.
        mPermissionDocsDialog = permissionNiceDialog;
        if (mPermissionDocsDialog != null) {
            mPermissionDocsDialog.show();
        }
    }


    public static boolean hasPermission(Context context, String permission) {
        // Below Android 6.0 (API 23) permissions are granted at install time, so this returns true
        // without checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isConfigInFile(final Activity activity, String permission) {
        String permissionStr = "";
        try {
            InputStream in = activity.getResources().getAssets().open("permissions.json");
            permissionStr = readFile2String(in, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final List<String> list = getConfigPermission(permissionStr);
        if (list != null) {
            for (String s : list) {
                // Matches by substring, so an entry such as "android.permission.CAMERA:Take
                // photos" matches the permission "android.permission.CAMERA"; a null list from a
                // failed parse makes the method return false.
                if (s != null && permission != null && s.contains(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses a JSON array of strings; any parse exception is printed and yields null.
     */
    private List<String> getConfigPermission(String content) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(content, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads and parses the asset on a new thread and calls the listener from the finally block, so
     * it runs exactly once on that thread; after an exception the list is the empty one created
     * first.
     */
    private void parsePermissionFile(final Activity activity, final ParsePermissionListener parsePermissionListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                try {
                    InputStream in = activity.getResources().getAssets().open("permissions.json");
                    String permissionStr = readFile2String(in, "UTF-8");
                    Gson gson = new Gson();
                    list = gson.fromJson(permissionStr, new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parsePermissionListener.success(list);
                }
            }
        }).start();

    }


    /**
     * Joins lines with CRLF, adding the separator only once the buffer has content, so leading
     * blank lines are dropped: lines "", "a", "", "b" give "a\r\n\r\nb".
     */
    public String readFile2String(InputStream in, String charsetName) {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(in, charsetName));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!"".equals(sb.toString())) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            // Read failures, including an unsupported charset name, surface as an unchecked
            // RuntimeException.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // Closing again after the close in the try is harmless for BufferedReader and covers
            // the exception path; closing the reader also closes the input stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    public interface PermissionResultListener {
        void onPermissionGranted();

        /**
         * The arrays are parallel: index i of the flag array belongs to deniedPermissions[i].
         */
        void onPermissionDenied(String[] deniedPermissions, Boolean[] shouldShowRequestPermissionRationales);
    }

    /**
     * Shows the explanation dialog only when the system says a rationale should be shown; the
     * positive button runs the given listener and the negative one only closes the dialog.
     */
    public void checkPermissionExplanation(Activity activity, String permission, String title, String msg, DialogInterface.OnClickListener listener) {
        if (shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Below API 23 there are no runtime prompts, so this is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return false;
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes never registered through requestPermissions are ignored.
        if (!mPermissionListenerMap.containsKey(requestCode)) {
            return;
        }
        PermissionResultListener resultListener = mPermissionListenerMap.get(requestCode);
        boolean hasAllPermission = true;
        // An empty grantResults leaves this true, so it is reported as granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasAllPermission = false;
                break;
            }
        }
        if (!hasAllPermission) {
            List<Boolean> shouldShowRequestPermissionRationales = new ArrayList<>();
            List<String> deniedPermission = new ArrayList<>();
            // For example, permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] give
            // denied [RECORD_AUDIO] and one flag.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The flag is true only when an activity is held and the system reports no
                    // rationale to show, such as for a permission denied with don't ask again;
                    // with no activity it is false.
                    shouldShowRequestPermissionRationales.add(mActivity != null && !shouldShowRequestPermissionRationale(mActivity, permission));
                    deniedPermission.add(permission);
                }
            }
            if (resultListener != null) {
                resultListener.onPermissionDenied(deniedPermission.toArray(new String[deniedPermission.size()]), shouldShowRequestPermissionRationales.toArray(new Boolean[shouldShowRequestPermissionRationales.size()]));
            }
        } else {
            if (resultListener != null) {
                resultListener.onPermissionGranted();
            }
        }
    }

    /**
     * Receives the parsed asset entries on the parsing thread.
     */
    interface ParsePermissionListener {
        void success(List<String> list);
    }

    /**
     * Links the rationale dialog's buttons to requestPermissions: confirm asks the system, and
     * cancel reports everything as denied.
     */
    interface ClickListener {
        void confirm();

        void cancel();
    }
}

/*
 * Works out whether the app has a full or a patch (diff) update and reports the result as one of
 * three int states through one registered callback. It also handles the diff path from download
 * through merge to verification. checkUpdate reads the init result and any cached check response
 * held in FusionSdkContext. Only when no response is cached does it start the matching network
 * check; completing that check caches the response, reports the state and opens the update dialog.
 * downloadAndMerge downloads a patch to the cache directory, then runs PatchApkAsyncTask to
 * rebuild and verify the new APK. The resume offset, total length and byte count are fields shared
 * by downloadAndMerge, its listener and cancelDownload.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valrovan.activity.DiffUpdateDialogActivity;
import com.valrovan.activity.UpdateDialogActivity;
import com.valrovan.sdk.common.BaseAsyncTask;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.so.PatchUtil;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.Md5Util;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * app更新manager
 */
@Deprecated
public class AppUpdateManager {

    /**
     * The only receiver of states passed to returnState; volatile, so a callback set on one thread
     * is visible to reads made on another.
     */
    private volatile CheckUpdateCallback mCheckUpdateCallback;
    /**
     * State codes handed to checkUpdateSucc; they are not the server's "0"/"1"/"2" strings, which
     * checkUpdate and the request handlers map onto these values.
     */
    public static final int HAS_UPDATE = 2;
    public static final int FORCE_UPDATE = 3;
    public static final int NO_UPDATE = 4;
    private static AppUpdateManager sInstance;

    private static final String TAG = "AppUpdateManager";
    /**
     * Shared by the full and the diff check: set in the request's onStart and cleared in
     * onComplete, so checkUpdate does not start a second request while one is in flight. onError
     * leaves it set, because the retry keeps the request going.
     */
    private volatile boolean checkingUpdate = false;

    /**
     * Assigned by each downloadAndMerge call; cancelDownload pauses it, so that method needs
     * downloadAndMerge to have run first.
     */
    private OkHttpDownloader.ProgressDownloader downloader;
    /**
     * Full patch size, taken from the first onPreExecute report and zeroed only when a download
     * completes; it is the divisor of the progress percentage.
     */
    private long contentLength;
    /**
     * Bytes of the patch received so far, including the offset the current session resumed from.
     */
    private long totalBytes;
    /**
     * Resume offset: set to totalBytes by cancelDownload, passed to download, and reset to 0 when
     * a download completes.
     */
    private long breakPoints = 0;
    private boolean isDownloading = false;

    /**
     * Lazily creates the one shared instance; the callback and the download state live on it, so
     * every caller sees the same values.
     */
    public static AppUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateManager();
        }

        return sInstance;
    }

    public void setUpdateCallback(CheckUpdateCallback checkUpdateCallback) {
        this.mCheckUpdateCallback = checkUpdateCallback;
    }

    private AppUpdateManager() {
    }

    /**
     * The full update is considered first. If a full check response is already cached, its
     * is_update value is mapped and the method returns without looking at the diff path. Otherwise
     * a full check is started and control falls through to the diff branch. A cached response only
     * reports a state, while a fresh response in update or diffUpdate also opens a dialog.
     * Example: full update enabled and cached is_update "2" gives FORCE_UPDATE and nothing else.
     */
    public void checkUpdate(final Context context) {
        if (FusionSdkContext.initResult == null) {
            returnState(NO_UPDATE);
        }else {
            if(!FusionSdkContext.initResult.isUpdate() && !FusionSdkContext.initResult.isDiffUpdate()) {
                //非差分更新 且非强制更新
                returnState(NO_UPDATE);
                return;
            }
            if(FusionSdkContext.initResult.isUpdate()) {
                if(FusionSdkContext.checkUpdateRsp != null) {
                    String isUpdate = FusionSdkContext.checkUpdateRsp.data.getIs_update();
                    // Server values map as "0" none, "2" forced, "1" optional; anything else,
                    // including null, falls back to NO_UPDATE.
                    if ("0".equals(isUpdate)) {
                        returnState(NO_UPDATE);
                    } else if ("2".equals(isUpdate)) {
                        // 强制更新
                        returnState(FORCE_UPDATE);
                    } else if ("1".equals(isUpdate)) {
                        // 有更新
                        returnState(HAS_UPDATE);
                    } else {
                        returnState(NO_UPDATE);
                    }
                    return;
                }else {
                    // Skipped while a check is already running, so repeated calls do not start
                    // duplicate requests; the running request reports its own state when it
                    // completes.
                    if (!checkingUpdate) {
                        //调起checkupdate接口
                        update(context);
                    }
                }
            }

            if(FusionSdkContext.initResult.isDiffUpdate()) {
                // Loaded on each call that reaches the diff branch, ahead of any patch merge run
                // by PatchApkAsyncTask.
                System.loadLibrary("ApkPatchLibrary");
                if(FusionSdkContext.checkDiffUpdateRsp != null) {
                    String isUpdate = FusionSdkContext.checkDiffUpdateRsp.data.getIs_update();
                    if ("0".equals(isUpdate)) {
                        returnState(NO_UPDATE);
                    } else if ("2".equals(isUpdate)) {
                        // 强制更新
                        returnState(FORCE_UPDATE);
                    } else if ("1".equals(isUpdate)) {
                        // 有更新
                        returnState(HAS_UPDATE);
                    } else {
                        returnState(NO_UPDATE);
                    }
                }else {
                    if (!checkingUpdate) {
                        //调起checkupdate接口
                        diffUpdate(context);
                    }
                }
            }
        }
    }

    /**
     * Requests the full-update check. On success the response is cached in FusionSdkContext, so
     * later checkUpdate calls answer from it, and the state is reported. For "1" or "2" the update
     * dialog opens, with isForce true only for "2". A value outside "0"/"1"/"2" caches the
     * response but reports nothing.
     */
    private void update(final Context context) {
        // 开始检查更新
        OkHttpAsyncTask<CheckUpdateResponse> request = new OkHttpAsyncTask<CheckUpdateResponse>(new IResponse<CheckUpdateResponse>() {
            @Override
            public void onStart() {
                checkingUpdate = true;
            }

            @Override
            public void onComplete(CheckUpdateResponse t) {
                FusionSdkContext.checkUpdateRsp = t;

                checkingUpdate = false;
                String isUpdate = FusionSdkContext.checkUpdateRsp.data.getIs_update();
                if ("0".equals(isUpdate)) {
                    // 不需要更新
                    returnState(NO_UPDATE);
                } else if ("2".equals(isUpdate)) {
                    // 强制更新
                    returnState(FORCE_UPDATE);
                    showUpdate(context, true);
                } else if ("1".equals(isUpdate)) {
                    // 有更新
                    returnState(HAS_UPDATE);
                    showUpdate(context,false);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                // On failure a toast is shown and the same request is issued again from a
                // background task after a 2-second sleep. There is no retry count, so the check
                // repeats until one attempt completes.
                Toast.makeText(context, Constant.Message.UPDATE_CHECK_FAIL, Toast.LENGTH_SHORT).show();
                // 更新出错，则轮询请求sdk checkupdate接口
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // 更新出错，则2秒后重新更新
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        update(context);

                        return null;
                    }
                }.execute();
            }
        }, CheckUpdateResponse.class, context);
        request.setCancelAble(false);
        // The device's current network type is sent as part of the check request.
        request.execute(NetMsgHandler.createAppUpdateCheckRequest(context, AndroidUtil.getNetWorkType(context)));
    }

    /**
     * Same flow as update, but against the diff-update check. It caches into checkDiffUpdateRsp
     * and opens the diff dialog through showDiffUpdate, which first verifies the installed APK.
     */
    private void diffUpdate(final Context context) {
        // 开始检查更新
        OkHttpAsyncTask<CheckDiffUpdateResponse> request = new OkHttpAsyncTask<CheckDiffUpdateResponse>(new IResponse<CheckDiffUpdateResponse>() {
            @Override
            public void onStart() {
                checkingUpdate = true;
            }

            @Override
            public void onComplete(CheckDiffUpdateResponse t) {
                FusionSdkContext.checkDiffUpdateRsp = t;

                checkingUpdate = false;
                String isUpdate = FusionSdkContext.checkDiffUpdateRsp.data.getIs_update();
                if ("0".equals(isUpdate)) {
                    // 不需要更新
                    returnState(NO_UPDATE);
                } else if ("2".equals(isUpdate)) {
                    // 强制更新
                    returnState(FORCE_UPDATE);
                    showDiffUpdate(context, true);
                } else if ("1".equals(isUpdate)) {
                    // 有更新
                    returnState(HAS_UPDATE);
                    showDiffUpdate(context,false);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                // Failure handling mirrors update: a toast, then a new diff check after 2 seconds,
                // repeated until one completes.
                Toast.makeText(context, Constant.Message.UPDATE_CHECK_FAIL, Toast.LENGTH_SHORT).show();
                // 更新出错，则轮询请求sdk checkdiffupdate接口
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // 更新出错，则2秒后重新更新
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        diffUpdate(context);

                        return null;
                    }
                }.execute();
            }
        }, CheckDiffUpdateResponse.class, context);
        request.setCancelAble(false);
        request.execute(NetMsgHandler.createAppDiffUpdateCheckRequest(context));
    }

    /**
     * Does nothing when no callback has been registered, so states reported before
     * setUpdateCallback are dropped.
     */
    public void returnState(int state) {
        if (mCheckUpdateCallback != null) {
            mCheckUpdateCallback.checkUpdateSucc(state);
        }
    }
    /**
     * 弹出版本更新的提示Dialog
     * @param context
     * @param isForce
     */
    public void showUpdate(Context context,boolean isForce) {
        // With no cached full response each field falls back to an empty string, and the dialog is
        // still shown.
        String title = FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getTitle();
        String desc = FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getRemark();
        String url = FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getUrl();
        UpdateDialogActivity.showNoticeDialog(context, title, desc, url, isForce);
    }
    /**
     * 弹出版本差分更新提示Dialog
     * @param context
     * @param isForce 是否强制更新
     */
    public void showDiffUpdate(Context context,boolean isForce) {
        // getMd5 is compared against the installed APK below, while getMd5_new is only handed on
        // to the dialog for checking the merged result later.
        String oriApkMd5 = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getMd5();
        String newApkMd5 = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getMd5_new();
        String url = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getUrl();
        String desc = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getRemark();

        //判断md5value是否一致
        String sourceDir = AndroidUtil.getSourceDir(context);
        boolean result = Md5Util.checkMd5(new File(sourceDir), oriApkMd5);
        if(result) {
            DiffUpdateDialogActivity.showDiffUpdateDialog(context, newApkMd5, url, desc ,isForce );
        }else {
            Toast.makeText(context, Constant.Message.UPDATE_VERIFY_FAIL, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查更新结果回调接口
     */
    public interface CheckUpdateCallback {
        void checkUpdateSucc(int state);
    }

    /**
     * 下载更新的接口
     * @param activity
     * @param url 差量包的下载地址
     * @param newApkMD5 合成后的目标包md5值
     * @param callback 下载回调接口
     */
    public void downloadAndMerge(final Activity activity, String url, final String newApkMD5, final ApkDownloadCallback callback) {
        // Both files sit in the app cache dir and are named after the package, so every download
        // reuses the same two paths.
        final String cachePatchFile = activity.getCacheDir().getAbsolutePath() + File.separator +activity.getPackageName() + ".patch";
        final String cacheApkFile = activity.getCacheDir().getAbsolutePath() + File.separator +activity.getPackageName() + ".apk";

        File targetFile = new File(cachePatchFile);
        downloader = new OkHttpDownloader.ProgressDownloader(url, targetFile, new OkHttpDownloader.ProgressListener() {
            @Override
            public void update(long bytesRead, boolean done) {
                // Progress includes bytes from earlier sessions. With contentLength 2,000,000,
                // breakPoints 500,000 and bytesRead 500,000, totalBytes is 1,000,000 and the
                // callback gets (1,000,000 * 100) / 2,000,000 = 50. Multiplying before dividing
                // keeps integer precision.
                totalBytes = bytesRead + breakPoints;
                if(callback != null) {
                    callback.onProgress((int) ((totalBytes * 100) / contentLength));
                }
                // Completion clears the offset, the count and the length so the next
                // downloadAndMerge starts from zero, then reports onDownloadSuccess before the
                // merge begins.
                if(done) {
                    isDownloading = false;
                    breakPoints = 0;
                    totalBytes = 0;
                    AppUpdateManager.this.contentLength = 0l;
                    if(callback != null) {
                        callback.onDownloadSuccess();
                    }
                    // The merge task is started on the UI thread, where an AsyncTask has to be
                    // executed; its arguments are patch path, output path and expected checksum,
                    // in that order.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 差量文件下载完成，进行合并
                            new PatchApkAsyncTask(activity, callback).execute(new String[]{cachePatchFile,cacheApkFile,newApkMD5});
                        }
                    });
                }
            }

            @Override
            public void onPreExecute(long contentLength) {
                // Only the first reported length is kept. After a resume the percentage stays
                // relative to the full file, and the value lasts until the download completes.
                if(AppUpdateManager.this.contentLength == 0l) {
                    AppUpdateManager.this.contentLength = contentLength;
                }
            }

            @Override
            public void onError(String errorMsg) {
                // breakPoints is left unchanged, so a later downloadAndMerge resumes from the last
                // cancelDownload offset, not from where the error happened.
                isDownloading = false;
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }
        });
        // Set before the download starts; it is cleared by the listener on completion or error, or
        // by cancelDownload.
        isDownloading = true;
        downloader.download(breakPoints);

    }

    /**
     * 停止下载
     * 记录断点位置
     */
    public void cancelDownload() {
        // The bytes counted so far become the offset that the next downloadAndMerge passes to
        // download. contentLength is kept, so the percentage stays relative to the full file.
        downloader.pause();
        this.breakPoints = totalBytes;
        isDownloading = false;
    }

    /**
     * 当前是否在下载
     * @return
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    //下载回调接口定义
    public interface ApkDownloadCallback {
        /**
         * 下载进度通知
         *
         * @param progress 0~100 进度
         */
        void onProgress(int progress);

        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * 合并成功
         *
         * @param newApkFilePath 合并后的安装包的路径
         */
        void onMergeSuccess(String newApkFilePath);

        /**
         * 下载或合并失败
         *
         * @param message 错误消息内容
         */
        void onFailure(String message);
    }


    /**
     * 合成差分包为新包的AsyncTask
     */
    public class PatchApkAsyncTask extends BaseAsyncTask<String, Void, String> {

        private ApkDownloadCallback mCallback;
        private Context mContext;

        public PatchApkAsyncTask(Context context, ApkDownloadCallback callback){
            super(context);
            this.mContext = context;
            this.mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            //合成过程会消耗时间，这里弹出toast来防止用户误操作
            super.onPreExecute();
            Toast.makeText(mContext, Constant.Message.UPDATE_PATCHING, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... paths) {
            super.doInBackground(paths);
            String patchFile = paths[0];//下载到的差分包路径
            String outPutFile = paths[1];//准备存放新包的路径
            String newApkMD5 = paths[2];//新包的md5值

            String oldApkFile = AndroidUtil.getSourceDir(mContext);
            //合并
            int result = PatchUtil.createPatch(oldApkFile,outPutFile,patchFile);
            //校验md5
            boolean isSame = Md5Util.checkMd5(new File(outPutFile),newApkMD5);
            boolean isCallbacking = mCallback != null;
            if(isCallbacking && result == 0) {
                if(isSame && hasInstalledAppSignature(outPutFile)) {
                    return outPutFile;
                }else {
                    return null;
                }
            }
            return null;
        }

        /**
         * Accepts the rebuilt APK only if it parses as an archive, declares this app's package
         * name and carries the same set of signing certificates as the installed package. Sets are
         * compared, so certificate order does not matter. An archive without signatures, or any
         * exception from the package manager, yields false.
         */
        private boolean hasInstalledAppSignature(String apkPath) {
            try {
                PackageManager pm = mContext.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || !mContext.getPackageName().equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null || installed.signatures.length == 0) {
                    return false;
                }
                Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
                Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
                return expected.equals(actual);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs on the UI thread; a null result from doInBackground becomes onFailure with the
         * patch-fail message.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null){
                if(mCallback != null) {
                    mCallback.onMergeSuccess(s);
                }
            }else {
                if (mCallback != null) {
                    mCallback.onFailure(Constant.Message.UPDATE_PATCH_FAIL);
                }
            }
        }
    }
}

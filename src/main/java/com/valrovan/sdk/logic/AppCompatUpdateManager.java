/*
 * Runs the app update flow, from a server check through download and verification to install, and
 * gates entry to the game on the result. checkUpdate fetches or reuses the stored check response
 * and passes it to parseUpdate, which fills a DownloadTask and picks a patch, diff, full or
 * browser path. DownloadTask streams to files under the app's files directory, recording a resume
 * offset in a ".downloading" cache file, then hands the finished file to InstallTask for an MD5
 * check and loading. All steps report progress through the singleton's shared state via
 * changeState, which checkState reads to decide whether the game may start.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.valrovan.activity.CompatUpdateDialogActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader.ProgressDownloader;
import com.valrovan.sdk.oknet.OkHttpDownloader.ProgressListener;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.so.PatchUtil;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.Md5Util;
import com.valrovan.sdk.util.ResourcesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.json.JSONObject;

//新包更新策略
//0:无更新信息 1:补丁更新 2:差分更新apk  3:全量更新apk  4:引导用户跳转浏览器手动下载
public class AppCompatUpdateManager {
	
    private static final String TAG = "AppCompatUpdateManager";
    /**
     * Holds one of the STATE_* codes; volatile because download callbacks may change it off the
     * thread that later reads it in checkState.
     */
    private volatile int mUpdateState = 0;
    private static AppCompatUpdateManager sInstance;
    /**
     * Built by parseUpdate; getSavePath reads its context, so every save, cache or install file
     * helper needs parseUpdate to have run first.
     */
    private DownloadTask mDownloader;
    private CompatUpdateListener mUpdateListener;
    
    private AppCompatUpdateManager() {
    }

    public void setUpdateListener(CompatUpdateListener updateListener) {
        mUpdateListener = updateListener;
    }

    public int getState() {
        return mUpdateState;
    }

    /**
     * Stores the state before notifying the listener, so a listener that calls getState sees the
     * new value; the callback runs on the caller's thread.
     */
    public void changeState(int state) {
        mUpdateState = state;
        LogUtil.Info.i(TAG, "changeState=" + state);
        if (mUpdateListener != null) {
            mUpdateListener.onStateChanged(state);
        }
    }
    public DownloadTask getDownloader() {
		return mDownloader;
	}
    
   
    
    public  static final String NO_UPDATE = "0";
    public  static final String PATCH_UPDATE = "1";
    public  static final String DIFF_UPDATE = "2";
    public  static final String FULL_UPDATE = "3";
    public  static final String BROWSER_UPDATE = "4";
    /**
     * Created lazily on the first call; every class member reaches the shared state through this
     * one instance.
     */
    public static AppCompatUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppCompatUpdateManager();
        }
        return sInstance;
    }

    public static final int STATE_CHECKING = 1;
    public static final int STATE_CONFIRM = 2;
    public static final int STATE_INSTALL = 3;
    public static final int STATE_COMPLATE = 10; // 更新完毕
    
    
    /**
     * Failure codes sit above 10, so checkUpdate's 1..10 guard lets a new check run after any of
     * them.
     */
    public static final int STATE_CHECK_FAIL = 101; 
    public static final int STATE_UPDATING = 4; 
    public static final int STATE_PAUSE = 5;
    public static final int STATE_LOADING = 6;
    public static final int STATE_MD5_FAIL = 602;
    public static final int STATE_LOAD_FAIL = 603;
    public static final int STATE_DOWNLOAD_FAIL = 401;
    public static final int STATE_ERROR =999;

    // 差分包大于此大小时需要用户确认
    private static final int DIFF_CONFIRM = 3145728;
    
    
    
    
    //检查更新的接口 返回值 是否可以进入游戏
    public boolean checkState(final Context context){
    	// No stored response, or is_force "0", lets the game start; the fallback branch of
    	// parseUpdate sets is_force to "0" for unknown update types.
    	if(FusionSdkContext.checkCompatUpdateRsp ==null ||FusionSdkContext.checkCompatUpdateRsp.data.getIs_force().equals("0")){
    		return true;
    	}else{
    		String update_type = FusionSdkContext.checkCompatUpdateRsp.data.getUpdate_type();
    		// A finished update blocks entry and prompts the next step: a restart for a hot patch,
    		// an install dialog for the diff or full apk, or the download page for a browser
    		// update.
    		if (AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_COMPLATE) {
    			if(AppCompatUpdateManager.PATCH_UPDATE.equals(update_type)){
    				 Toast.makeText(context, ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnfusion_update_restart")), Toast.LENGTH_SHORT).show();
    				 // new Handler() binds to the calling thread's Looper, so checkState must run
    				 // on a thread that has one, such as the main thread; the restart follows 2000
    				 // ms after the toast.
    				 new Handler().postDelayed(new Runnable() {
    					 public void run() {
    						 AndroidUtil.restartSelf(context);
    					 }
    				 }, 2000);
    			}else if (AppCompatUpdateManager.DIFF_UPDATE.equals(update_type)) {
    				// Both diff and full updates end as <md5>.apk in the save directory, which is
    				// the path handed to the installer here.
    				CompatUpdateDialogActivity.showInstallDialog(
    						context, mDownloader.title, mDownloader.remark, true,getSaveFile(mDownloader.md5, "apk").getAbsolutePath());
    				//差量
    			} else if (AppCompatUpdateManager.FULL_UPDATE.equals(update_type)) {
    				CompatUpdateDialogActivity.showInstallDialog(
    						context, mDownloader.title, mDownloader.remark, true,getSaveFile(mDownloader.md5, "apk").getAbsolutePath());
    			} else if (AppCompatUpdateManager.BROWSER_UPDATE.equals(update_type)) {
    				CompatUpdateDialogActivity.showConfirmDialog(
    						context, AppCompatUpdateManager.BROWSER_UPDATE, mDownloader.title, mDownloader.remark, true,
    						mDownloader.fullUrl);
    			}
    			
    			
    		}else if(AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_UPDATING
    				|| AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_DOWNLOAD_FAIL 
    				|| AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_LOADING
    				|| AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_LOAD_FAIL
    				|| AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_MD5_FAIL
    				|| AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_ERROR){
    			// Offers the update again while it is in progress or after a download, load, MD5
    			// or general failure; the other states show nothing but still block entry.
    			CompatUpdateDialogActivity.showUpdateDialog(context, update_type, mDownloader.title, mDownloader.remark,
    					true, mDownloader.fullUrl);
    		}
    		// Any forced update not yet handled returns false, whatever dialog was or was not
    		// shown.
    		return false;
    	}
    }
    
    //检查更新
    public void checkUpdate(final Context context) {
    	// initResult must be present and have update checking turned on before any request is
    	// made.
    	if(FusionSdkContext.initResult == null){
    		return ;
    	}
    	if(!FusionSdkContext.initResult.isUpdate()){//未开启更新检测  返回  不再往下执行
    		return ;
    	}
    	
    	//校验用户更新的策略    更新中 更新待确定 更新完毕时 不进去下面的更新逻辑 
    	if(mUpdateState > 0 && mUpdateState <= 10){
    		// States 1 to 10 cover checking, confirm, install, updating, pause, loading and
    		// complete; a flow already past the check is not restarted.
    		return ;
    	}
    	
    	// A stored response is parsed again without a new request.
    	if(FusionSdkContext.checkCompatUpdateRsp != null){
    		//已有检查结果时直接解析
    		parseUpdate(context, FusionSdkContext.checkCompatUpdateRsp);
    	}else{
    		OkHttpAsyncTask updateCheckTask = new OkHttpAsyncTask<CheckCompatUpdateResponse>(new IResponse<CheckCompatUpdateResponse>() {

    			@Override
    			public void onStart() {
    				AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_CHECKING);
    			}

    			@Override
    			public void onComplete(CheckCompatUpdateResponse t) {
    				// Stores the response before parsing, so the fallback branch of parseUpdate
    				// edits this same object and checkState later reads it.
    				FusionSdkContext.checkCompatUpdateRsp = t;
    				parseUpdate(context,t);

    				
    			}

    			@Override
    			public void onError(ValroVanFusionException valrovanFusionException) {
    				AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_CHECK_FAIL);
    			}
    		}, CheckCompatUpdateResponse.class,context);
    		// The check request cannot be cancelled, so onComplete or onError always moves the
    		// state on from STATE_CHECKING.
    		updateCheckTask.setCancelAble(false);
    		updateCheckTask.execute(NetMsgHandler.createAppCompatUpdateCheckRequest(context, AndroidUtil.getNetWorkType(context)));
    	}
    	
    
    	

    }
    
    //策略详细解析
	private void parseUpdate(final Context context, CheckCompatUpdateResponse t) {
		// Moves to STATE_CONFIRM first, which blocks repeat checks while this method and any
		// dialog it opens are active.
		AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_CONFIRM);
		// Replaces any earlier DownloadTask; the server-supplied md5 becomes the stem of every
		// file name used below.
		mDownloader = this.new DownloadTask();
		mDownloader.context = context;
		mDownloader.md5 = t.data.getMd5();
		mDownloader.url = t.data.getUrl();
		mDownloader.length = t.data.getLength();
		mDownloader.title = t.data.getTitle();
		mDownloader.remark = t.data.getRemark();
		mDownloader.fullUrl = t.data.getFull_url();
		mDownloader.fullMd5 = t.data.getFull_md5();
		// The md5 is used as a file name, so a value that resolves outside the save directory,
		// such as one containing "../", ends the flow with STATE_ERROR.
		if (!isInSavePath(new File(getSavePath(), mDownloader.md5 + ".apk"))) {
			AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_ERROR);
			return ;
		}
		String update_type = t.data.getUpdate_type();
		
		// PATCH_UPDATE is "1", so isForce is true only when is_force is exactly "1".
		boolean isForce =  ((AppCompatUpdateManager.PATCH_UPDATE).equals(t.data.getIs_force()))?true:false;
		//强制更新通知聚合
		JSONObject jsonObject = new JSONObject();
		try {
			// Any type other than "0" is reported as an update; failures building or sending the
			// JSON are only logged.
			jsonObject.put("is_update", AppCompatUpdateManager.NO_UPDATE.equals(update_type) ? "0" : "1");
			jsonObject.put("is_force", t.data.getIs_force());
			LogUtil.i(TAG, "CheckUpdate=" + jsonObject.toString());
			CallbackHandler.compatCallback("valrovan", "CheckUpdate", "checkUpdate", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		InstallTask installer = this.new InstallTask();
		installer.context = context;
		// Both diff and full paths look for an already built <md5>.apk to skip the download.
		installer.file = new File(getSavePath(), mDownloader.md5 + ".apk");
		if (AppCompatUpdateManager.PATCH_UPDATE.equals(update_type)) {
			mDownloader.patchUpdate();
		} else if (AppCompatUpdateManager.DIFF_UPDATE.equals(update_type)) {
			if(installer.file.exists()){
				// A diff result is the merged apk, so it is checked against fullMd5, while the
				// full path below checks md5; a mismatch sets 602 (STATE_MD5_FAIL) and deletes the
				// file.
				if(installer.checkMd5(mDownloader.fullMd5)){
					//已经下载完成  并且包是可用的   可以直接安装
					AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_INSTALL);
					//弹框提示安装
					CompatUpdateDialogActivity.showInstallDialog(
							context, mDownloader.title, mDownloader.remark, isForce,installer.file.getAbsolutePath());
					return ;
				}else{
					AppCompatUpdateManager.getInstance().changeState(602);
					installer.file.delete();
				}
			}
			
			// DIFF_CONFIRM is 3 * 1024 * 1024 = 3145728 bytes; for example a 4000000-byte patch
			// with is_confirm "1" asks the user, while a 2000000-byte one downloads at once.
			if(mDownloader.length >= DIFF_CONFIRM && !"0".equals(t.data.getIs_confirm())){
				CompatUpdateDialogActivity.showConfirmDialog(
						context, AppCompatUpdateManager.DIFF_UPDATE, mDownloader.title, mDownloader.remark, isForce,
						mDownloader.fullUrl);
				//需要进行用户操作
			}else{
				//不需要用户操作
				mDownloader.diffUpdate();
			}
			
		} else if (AppCompatUpdateManager.FULL_UPDATE.equals(update_type)) {
			if(installer.file.exists()){
				if(installer.checkMd5(mDownloader.md5)){
					//已经下载完成  并且包是可用的   可以直接安装
					AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_INSTALL);
					CompatUpdateDialogActivity.showInstallDialog(
							context, mDownloader.title, mDownloader.remark, isForce,installer.file.getAbsolutePath());
					return ;
				}else{
					AppCompatUpdateManager.getInstance().changeState(602);
					installer.file.delete();
				}
			}
			
			// Full updates ask the user unless is_confirm is "0", whatever their size.
			if(!"0".equals(t.data.getIs_confirm())) {
				CompatUpdateDialogActivity.showConfirmDialog(
						context, AppCompatUpdateManager.FULL_UPDATE, mDownloader.title, mDownloader.remark, isForce,
						mDownloader.fullUrl);
				//需要进行用户操作
			}else {
				//不需要用户操作
				mDownloader.fullUpdate();
			}
		} else if (AppCompatUpdateManager.BROWSER_UPDATE.equals(update_type)) {
			CompatUpdateDialogActivity.showConfirmDialog(
					context, AppCompatUpdateManager.BROWSER_UPDATE, mDownloader.title, mDownloader.remark, isForce,
					mDownloader.fullUrl);
			//提示用户更新
		}else {
			// Unknown types, including "0", clear the force flag so checkState lets the game
			// start.
			FusionSdkContext.checkCompatUpdateRsp.data.setIs_force("0");
			//不需要更新
		}
	}
    
    
    //下载更新对象
    public class DownloadTask {
		Context context;
		String url;
		String md5;
		String fullMd5;
		String fullUrl;
		String title;
		String remark;
		ProgressDownloader downloader;
		long length;
		
		//全包更新
		public void fullUpdate(){
			AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_UPDATING);
			// Full downloads go to <md5>.source and are renamed to .apk later by
			// InstallTask.loadFull.
			File file = getSaveFile(md5, "source");
			// The offset is read before the listener is built because the listener adds it to
			// every progress value it reports.
			long breakPoint = getBreakPoint(getCacheFile(md5));
			ProgressListener listener = getDefaultProgressListener(file, AppCompatUpdateManager.FULL_UPDATE, breakPoint);
			downloader = new ProgressDownloader(url, file, listener);
			if(file.length()==length && !getCacheFile(md5).exists()){//说明下载完了
				complate(AppCompatUpdateManager.FULL_UPDATE, file);
				return ;
			}
			downloader.download(breakPoint);
		}
		
		//差量更新
		public void diffUpdate(){
			AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_UPDATING);
			// The patch file <md5>.patch is merged into <md5>.apk by InstallTask.loadDiff.
			File file = getSaveFile(md5, "patch");
			long breakPoint = getBreakPoint(getCacheFile(md5));
			ProgressListener listener = getDefaultProgressListener(file, AppCompatUpdateManager.DIFF_UPDATE, breakPoint);
			downloader = new ProgressDownloader(url, file, listener);
			if(file.length()==length && !getCacheFile(md5).exists()){//说明下载完了
				complate(AppCompatUpdateManager.DIFF_UPDATE, file);
				return ;
			}
			downloader.download(breakPoint);
		
		}
		
		//热修更新
		public void patchUpdate(){
			AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_UPDATING);
			// Hot patches download straight to <md5>.apk.
			File file = getSaveFile(md5, "apk");
			long breakPoint = getBreakPoint(getCacheFile(md5));
			ProgressListener listener = getDefaultProgressListener(file, AppCompatUpdateManager.PATCH_UPDATE, breakPoint);
			downloader = new ProgressDownloader(url, file, listener);
			if(file.length()==length && !getCacheFile(md5).exists()){//说明下载完了
				complate(AppCompatUpdateManager.PATCH_UPDATE, file);
				return ;
			}
			downloader.download(breakPoint);
		}
		
		//游览器更新
		public void browserUpdate(String url) {
			// Uses the context set in parseUpdate; the URL passed in is opened in whatever app
			// handles ACTION_VIEW.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
		
		//暂停下载
		public void pause(){
			// Requires a prior fullUpdate, diffUpdate or patchUpdate call, since that is what
			// creates downloader.
			downloader.pause();
			AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_PAUSE);
		}
		
		private ProgressListener getDefaultProgressListener(final File save, final String updateType, final long breakPoint){
			return new ProgressListener() {
				private RandomAccessFile cRandomFile;
				@Override
				public void update(long bytesRead, boolean isDone) {
					// The downloader counts bytes from where it resumed, so adding breakPoint
					// gives the total; for example 5000 new bytes after a 39760 breakpoint report
					// 44760.
					bytesRead = bytesRead + breakPoint;
					if (isDone) {
						closeBreakpoint();
						complate(updateType, save);
					} else {
						if (mUpdateListener != null) {
							mUpdateListener.onDownloadProgress(bytesRead, length);
						}
						// Overwrites the long at offset 0 each time, so the cache file only ever
						// holds the latest position.
						writeBreakpoint(bytesRead);
						// record breakpoint
					}
					LogUtil.Data.i(TAG, "downloading: " + bytesRead);
				}

				@Override
				public void onError(String e) {
					AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_DOWNLOAD_FAIL);
					closeBreakpoint();
				}

				@Override
				public void onPreExecute(long contentLength) {
					try {
						// Opens the cache file in "rwd" mode, which writes each content update to
						// storage at once; if opening fails, writeBreakpoint does nothing and
						// progress is not recorded.
						if(cRandomFile == null){
							// 随机访问文件，可以指定断点续传的起始位置
							cRandomFile = new RandomAccessFile(getCacheFile(md5), "rwd");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				private void writeBreakpoint(long b){
					if (cRandomFile == null) {
						return;
					}
					try {
						// Seeks back to 0 because writeLong advances the file pointer.
						cRandomFile.seek(0);
						cRandomFile.writeLong(b);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				private void closeBreakpoint(){
					try {
						if(cRandomFile != null){
							cRandomFile.close();
						}
					} catch (Exception e) {
					}
				}
			};
		}
		
		

		public void complate(String updateType, File save){
			// The cache is deleted before the MD5 check, so a failed download restarts from zero
			// the next time.
			getCacheFile(md5).delete();// 把断点缓存文件delete
			InstallTask installer = AppCompatUpdateManager.this.new InstallTask();
			installer.context = context;
			installer.file = save;
			
			// Every type is checked against md5, the hash of the downloaded file itself; on a
			// mismatch the file is deleted and the state set to 602 (STATE_MD5_FAIL).
			if(!installer.checkMd5(md5)){
				AppCompatUpdateManager.getInstance().changeState(602);
				save.delete();
				return ;
			}
			
			if(AppCompatUpdateManager.FULL_UPDATE.equals(updateType)){
				installer.loadFull();
			}else if(AppCompatUpdateManager.DIFF_UPDATE.equals(updateType)){
				installer.loadDiff(fullMd5);
			}else if(AppCompatUpdateManager.PATCH_UPDATE.equals(updateType)){
				installer.loadPatch();
			}
		}
		/**
		 * 10 * 1024 = 10240 bytes rewound on resume so the end of the last recorded range is
		 * downloaded again.
		 */
		private static final long BREAK_POINT_LAGS = 10*1024;
		private long getBreakPoint(File cache){
			
			FileInputStream fis = null;
            try {
                fis = new FileInputStream(cache);
                // The whole cache file is read, but only its first 8 bytes are used.
                byte[] readData = new byte[(int) cache.length()];
                fis.read(readData);
                ByteBuffer buffer = ByteBuffer.allocate(readData.length);
                buffer.put(readData);
                buffer.flip();
                // ByteBuffer is big-endian by default, matching RandomAccessFile.writeLong; a file
                // shorter than 8 bytes, such as the empty one getCacheFile creates, throws here
                // and falls through to 0.
                long bindex = buffer.getLong();// 断点索引，即断点开始的位置
                // Subtracts the rewind and clamps at zero: 50000 gives 39760, 5000 gives 0.
                return Math.max(0, bindex - BREAK_POINT_LAGS);
            } catch (Exception e) {
            } finally {
                try {
                    if(fis != null){
                    	fis.close();
                    }
                } catch (IOException e) {
                }
            }
            // Reached when the cache is missing, unreadable or too short, giving a fresh download.
            return 0;
		}
    }
    
    private File getSavePath(){
    	// Makes the directory on each call, so callers never see it missing.
    	File path = new File(mDownloader.context.getFilesDir(), "valrovan/update");
    	path.mkdirs();
    	return path;
    }
    
    private boolean isInSavePath(File file){
    	try {
    		// Adding the separator stops a sibling such as "update2" from passing the prefix
    		// check; any IOException counts as outside.
    		String base = getSavePath().getCanonicalPath() + File.separator;
    		return file.getCanonicalPath().startsWith(base);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    private File getSaveFile(String md5,String type){
    	File file = new File(getSavePath(), md5+"."+type);
    	// Creates an empty file when none exists, so callers get an existing file whose length may
    	// be 0.
    	if(!isInSavePath(file)){
    		throw new IllegalArgumentException("Invalid update file name");
    	}
        try {
            if(!file.exists()){
            	// Creation failures are only logged; the File is returned anyway.
            	file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    	return file;
    }
    
    private File getCacheFile(String md5){
    	File file = new File(getSavePath(), md5+".downloading");
    	if(!isInSavePath(file)){
    		throw new IllegalArgumentException("Invalid update file name");
    	}
        try {
            if(!file.exists()) {
            	file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    	return file;
    }
    
    
    class InstallTask {
		Context context;
		File file;
		
		public boolean checkMd5(String md5) {
			// Hashes the file set on this task; the expected value differs by caller, md5 or
			// fullMd5.
			return Md5Util.checkMd5(file, md5);
		}

		public void loadFull() {
			 AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_LOADING);
			
			// Takes the name up to the last dot, so "abc.source" gives "abc", the same stem the
			// download used.
			String md5 = file.getName().substring(0, file.getName().lastIndexOf("."));
			// getSaveFile creates the target .apk if it is missing before the rename.
			file.renameTo(getSaveFile(md5, "apk"));
			AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_COMPLATE);
			file.delete();
		}
		
		public void loadDiff(String newMd5){
			 AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_LOADING);
			
			// The patch file stem is the download md5, so the merged apk becomes <md5>.apk.
			String oldMd5 = file.getName().substring(0, file.getName().lastIndexOf("."));
			File newPackage = getSaveFile(oldMd5, "apk");
			//生成合成包文件
			if(PatchUtil.createPatch(AndroidUtil.getSourceDir(context),newPackage.getAbsolutePath(), file.getAbsolutePath())!=0 || !newPackage.exists()){
				// A non-zero return from PatchUtil.createPatch or a missing output sets 603
				// (STATE_LOAD_FAIL) and drops the partial apk.
				AppCompatUpdateManager.getInstance().changeState(603);
				newPackage.delete();
			}else{
				// The merged package must match the full-package hash from the server.
				if(Md5Util.checkMd5(newPackage, newMd5)){
					AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_COMPLATE);
				}else {
					AppCompatUpdateManager.getInstance().changeState(602);
					newPackage.delete();
				}
			}
			// The patch file is deleted on every outcome.
			file.delete();
		}
		public void loadPatch(){
			AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_LOADING);
			// A hot patch needs no extra step here; checkState sees STATE_COMPLATE and restarts
			// the app to apply it.
			AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_COMPLATE);
			file.delete();
		}
	}
    
    

    /**
     * Callbacks run on whatever thread changes the state or delivers download progress.
     */
    public interface CompatUpdateListener {

        void onStateChanged(int newState);

        /**
         * currentBytes includes the resumed offset; totalBytes is the length from the check
         * response.
         */
        void onDownloadProgress(long currentBytes, long totalBytes);
    }
}

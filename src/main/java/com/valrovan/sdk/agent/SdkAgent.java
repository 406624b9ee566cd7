package com.valrovan.sdk.agent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.ln.JsonObject;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.activity.ValroVanUpdateActivity;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.dto.CheckReBateResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.logic.AppCompatUpdateManager;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.sdk.logic.CollectInfoManager;
import com.valrovan.sdk.logic.EmulatorManager;
import com.valrovan.sdk.logic.InitialManager;
import com.valrovan.sdk.logic.OnlineTimeTask;
import com.valrovan.sdk.logic.PayManager;
import com.valrovan.sdk.logic.PicPopupManager;
import com.valrovan.sdk.logic.PopupReportManager;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.logic.RebateManger;
import com.valrovan.sdk.logic.TraceCheckManager;
import com.valrovan.sdk.logic.UpdateManger;
import com.valrovan.sdk.notifications.LNNotificationsCenterSDK;
import com.valrovan.sdk.notifications.open.model.LNRoleInfo;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.permission.PermissionManager;
import com.valrovan.sdk.tracecheck.LNTraceCheckSDK;
import com.valrovan.sdk.tracecheck.bean.TraceType;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.CloudUtils;
import com.valrovan.sdk.util.IconSwitchUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.view.RedBateGetDialog;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;
import com.valrovan.sdk.vo.PayResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init progress lives in the instance flags below, but isRepackage and the FusionSdkContext fields
 * are static, so a second SdkAgent overwrites them for every caller.
 */
public class SdkAgent {
    /**
     * Set by the constructor: true when both channel.properties and ln_version.properties open and
     * load, false on the first IOException.
     */
    private static boolean isRepackage = false;//是否是打包平台的包
    /**
     * Manifest meta-data keys, matched case-insensitively in loadPlatformClass; the value of each
     * must be the fully qualified name of a ThridPartyPlatform class with an accessible
     * no-argument constructor, as newInstance requires.
     */
    private static final String PLATFORM_CODE_THIRD = "ln_platform_sdk.thirdparty_platform";
    private static final String PLATFORM_CODE_DEFAULT = "ln_platform_sdk.default_platform";
    /**
     * Each platform field stays null if the meta-data lacks its key or loading fails before it is
     * reached.
     */
    private ThridPartyPlatform mDefaultPlatform ;
    private ThridPartyPlatform mThridPartyPlatform ;
    private Activity mActivity;
    /**
     * Created in onCreate and shared with RxUtil; onActivityResult forwards results to it only
     * once it exists.
     */
    private ChooseFileManager mWebChooseFileManager;

    private static final String TAG = "ValroVanSdk";
    /**
     * Holds channel.properties merged with ln_version.properties, where a key in the second file
     * replaces the same key from the first; later changed by the constructor and the
     * non-repackaged init paths, and handed to every platform init and to AssistSdkManager.
     */
    Properties mParamProperties = new Properties();

    /**
     * Success flags for the two platform inits; OnInitResponseListener writes them from init
     * callbacks and valroVanLogin reads them, so they are volatile to make those writes visible
     * across threads.
     */
    private volatile boolean mValroVanInitSucc = false;
    private volatile boolean mThridPartInitSucc = false;
    /**
     * Start true; initThirdOrLnSdk clears the flag of the platform it does not initialise, and
     * valroVanLogin treats a cleared flag as satisfied.
     */
    private volatile boolean mValroVanNeedInit = true;
    private volatile boolean mThridPartyNeedInit = true;
    /**
     * Only initThirdOrLnSdk and its platform callbacks write this flag.
     */
    private volatile boolean mIniting = false;
    /**
     * Last server id from setRoleData; valroVanCharge prefers it over the serverNo argument unless
     * it is null or blank.
     */
    private String mServerId = "";
    /**
     * Filled by the sendValrovanUid request of valroVanInvokeMethod; setRoleData copies
     * mValrovanUid into a role whose id equals mRoleId.
     */
    private String mRoleId;
    private String mValrovanUid = "";
    /**
     * Keeps the isPowerSaveMode request from registering more than one BatteryModeReceiver per
     * agent.
     */
    private boolean mIsRegBatteryReci = false;
    /**
     * Last role passed to setRoleData; valroVanCharge takes the order's role id from it, or ""
     * before any role is set.
     */
    private GameRoleBean mGameRole;

    public SdkAgent(Activity activity){
        TraceCheckManager.init(activity);
        AssistSdkManager.getInstance(activity);
        // onNewIntent, onActivityResult and the other callbacks without an Activity parameter
        // trace and call AssistSdkManager through this context; initSdk later replaces it with the
        // Activity passed to init.
        FusionSdkContext.initContext = activity;
        
        mActivity = activity;
        try {
            AssetManager assetManager = activity.getAssets();
            // channel.properties is read first; if it is missing, ln_version.properties is not
            // tried and isRepackage becomes false. If only ln_version.properties is missing, the
            // channel keys are already loaded, yet isRepackage is still false.
            InputStream channelInStream = assetManager.open("channel.properties");
            mParamProperties.load(channelInStream);
            channelInStream.close();

            InputStream verInStream = assetManager.open("ln_version.properties");
            mParamProperties.load(verInStream);
            verInStream.close();
            isRepackage = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            isRepackage = false;
        }

        //用包内注释中的版本号修正 ln_fusion_ver
        String ln_fusion_ver = mParamProperties.getProperty("ln_fusion_ver", "");
        // The value from the assets is passed in and the returned value replaces it, so
        // FusionSdkContext.fusionVer below and the getChannelParm request see the corrected
        // version.
        ln_fusion_ver = FusionVerReader.getFusionVerFromComment(activity, ln_fusion_ver);
        mParamProperties.put("ln_fusion_ver", ln_fusion_ver);

        //此处统一定义静态变量
        FusionSdkContext.host = mParamProperties.getProperty("ln_host", "cn");
        FusionSdkContext.language = mParamProperties.getProperty("ln_lang", "");
        FusionSdkContext.channel = mParamProperties.getProperty("ln_channel", "valrovan");
        FusionSdkContext.source = mParamProperties.getProperty("ln_source", "");
        FusionSdkContext.fusionAppKey = mParamProperties.getProperty("ln_fusion_appkey", "");
        FusionSdkContext.fusionAppId = mParamProperties.getProperty("ln_fusion_appid", "");
        FusionSdkContext.lnAppId = mParamProperties.getProperty("ln_appid", "");
        FusionSdkContext.fusionVer = mParamProperties.getProperty("ln_fusion_ver", "");
        FusionSdkContext.fusionAdVer = mParamProperties.getProperty("ln_fusion_ad_ver", "");
        FusionSdkContext.gameId = mParamProperties.getProperty("game_id", "");
        FusionSdkContext.serverId = mParamProperties.getProperty("serverId", "");

        //渠道版本号信息
        FusionSdkContext.lnVerGame= mParamProperties.getProperty("ln_ver_game", "");
        FusionSdkContext.lnVerFusion= mParamProperties.getProperty("ln_ver_fusion", "");
        FusionSdkContext.lnVerOfficial= mParamProperties.getProperty("ln_ver_official", "");
        FusionSdkContext.lnVerPush= mParamProperties.getProperty("ln_ver_push", "");
        FusionSdkContext.lnVerChannel= mParamProperties.getProperty("ln_ver_channel", "");
        // Date and time are joined with no separator: date "d" and time "t" give "dt", and both
        // missing give "". Only the patch value below is trimmed, so blanks around the package
        // value stay.
        FusionSdkContext.lnVerPackageTime= String.format("%s%s",
                mParamProperties.getProperty("ln_ver_package_date",""),
                mParamProperties.getProperty("ln_ver_package_time", ""));
        FusionSdkContext.lnVerPatchTime= String.format("%s%s",
                mParamProperties.getProperty("ln_ver_patch_date",""),
                mParamProperties.getProperty("ln_ver_patch_time", "")).trim();
        FusionSdkContext.lnSourceMd5= mParamProperties.getProperty("ln_source_md5", "");
        //是否新版云游戏 1 是 0 否
        FusionSdkContext.clound_game = mParamProperties.getProperty("clound_game", "0");

        Constant.Message.init();
        // Runs last, so both platform fields are set, as far as the meta-data allows, before any
        // lifecycle or init method uses them.
        loadPlatformClass(activity);//反射加载各SDK平台类
    }

    /**
     * Static, so it reports the outcome of the most recently constructed agent.
     */
    public static boolean isRepackage() {
        return isRepackage;
    }

    /**
     * Walks every meta-data key once; each matching key instantiates its class, so a later key
     * that differs only in letter case replaces the instance made for an earlier one.
     */
    private void loadPlatformClass(Context context){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Iterator<String> it = ai.metaData.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if(key.equalsIgnoreCase(PLATFORM_CODE_DEFAULT)){
                    Class<?> valrovanPlatformClass = Class.forName(ai.metaData.getString(key));
                    mDefaultPlatform = (ThridPartyPlatform)valrovanPlatformClass.newInstance();
                }

                if(key.equalsIgnoreCase(PLATFORM_CODE_THIRD)){
                    Class<?> platformClass = Class.forName(ai.metaData.getString(key));
                    mThridPartyPlatform = (ThridPartyPlatform)platformClass.newInstance();
                }
            }
            // Without a third-party entry both fields point to the same default instance. In a
            // repackaged build, each lifecycle callback then reaches that instance twice, except
            // onActivityResult, whose results (a scanned code) are acted on once.
            if (mThridPartyPlatform == null) {//未配置第三方渠道时使用默认平台
                mThridPartyPlatform = mDefaultPlatform;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用用户初始化，初始化完成后才可以登陆和支付。
     */
    public void valroVanInit(final Activity activity, final AppInfo appInfo, final CallbackHandler.OnInitListener onInitListener) {
        LogUtil.Info.i("ValroVanSdk" ,"valroVanInit");

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanInit","游戏调用leNiuInit");

        PreferencesHelper helper = new PreferencesHelper(activity,"deviceId");
        helper.getInt("permission_times",0 );

        // All init work happens in initSdk; this entry point only adds the log and trace entries.
        initSdk(activity, appInfo, onInitListener);
    }

    /**
     * 初始化sdk
     */
    private void initSdk(final Activity activity, final AppInfo appInfo, final CallbackHandler.OnInitListener onInitListener){
        // Overwrites the context set by the constructor, so later trace and assist calls use the
        // Activity given to init.
        FusionSdkContext.initContext = activity;

        if (isRepackage) {
            InitialManager.getInstance(activity).activate(activity);

            //判断是否是云游戏，非云游戏走原逻辑，云游戏使用云机渠道初始化
            if(CloudUtils.isCloudPhone()){
                Log.e(TAG ,"云机状态-valroVanInit");
                // On a cloud phone, the channel from AndroidUtil.getCloudHumeChannel takes the
                // place of the platform's getAdverExt value; both branches wrap the caller's
                // listener in OnInitResponseListener, which initialises the platforms once
                // InitialManager reports an InitResult.
                InitialManager.getInstance(activity).init(activity, AndroidUtil.getCloudHumeChannel(), mThridPartyPlatform.channelExtData(activity) ,new OnInitResponseListener(activity,onInitListener));
            }else {
                Log.e(TAG ,"非云机状态-valroVanInit");
                InitialManager.getInstance(activity).init(activity, mThridPartyPlatform.getAdverExt(),mThridPartyPlatform.channelExtData(activity) ,new OnInitResponseListener(activity,onInitListener));
            }

        } else {
            // Without repackaging, the game's own AppInfo supplies ln_appid and ln_appkey and
            // ln_fusion_ver is blanked; the default platform then reports straight to the caller's
            // listener, so the init flags used by valroVanLogin stay untouched.
            mParamProperties.put("ln_appid", appInfo.getAppId());     // appid
            mParamProperties.put("ln_appkey", appInfo.getAppSeceret()); // appkey
            mParamProperties.put("ln_fusion_ver", "");    // 对接的渠道版本
            mDefaultPlatform.init(activity, mParamProperties, onInitListener);
        }

        // These run right after init is started in either branch, without waiting for its
        // listener.
        LNNotificationsCenterSDK.getInstance().init(activity, true);
        AssistSdkManager.getInstance(activity).init(activity, mParamProperties);

        // The rebate request is posted to the UI thread with the app id taken from the properties,
        // not from AppInfo.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RebateManger.getInstance().getFakeRedBateAct(activity, FusionSdkContext.fusionAppId);
            }
        });
    }

    /**
     * 上报方法
     */
    public void valroVanReportMethod(Activity activity,String method, String methodParams){

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanReportMethod","研发调用leNiuReportMethod-->method:"+method+",params:"+methodParams);

        // Any exception from the assist layer is caught and printed, so a failed report returns
        // normally to its caller.
        try {
            AssistSdkManager.getInstance(activity).reportMethod(activity,method,methodParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 带loading 的初始化
     */
    private void valroVanInitWithLoadingUi(final Activity activity, AppInfo appInfo, final CallbackHandler.OnInitListener onInitListener) {
        // This differs from initSdk: there is no cloud-phone branch, no notification init and no
        // rebate fetch. valroVanLogin uses this path for a deferred init.
        LogUtil.Info.i("ValroVanSdk" ,"valroVanInitWithLoadingUi");

        if (isRepackage) {
            InitialManager.getInstance(activity).initWithLoadingUi(activity, mThridPartyPlatform.getAdverExt(), mThridPartyPlatform.channelExtData(activity),new OnInitResponseListener(activity,onInitListener));
        } else {
            mParamProperties.put("ln_appid", appInfo.getAppId());     // appid
            mParamProperties.put("ln_appkey", appInfo.getAppSeceret()); // appkey
            mParamProperties.put("ln_fusion_ver", "");    // 对接的渠道版本
            mDefaultPlatform.init(activity, mParamProperties, onInitListener);
        }

        AssistSdkManager.getInstance(activity).init(activity,mParamProperties);

    }

    /**
     * 必须在主Activity的OnCreate中调用
     */
    public void onCreate(final Activity activity) {

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"onCreate","研发调用onCreate");

        // Tracing gets its float view first, then device info is started with logging on, all
        // before the platforms see onCreate.
        LNTraceCheckSDK.showFloatBallView(activity);

        LNDeviceInfoSDK.setLogOn(true);
        LNDeviceInfoSDK.onActivityCreate(activity);
        // A new ChooseFileManager is made on every onCreate and registered with RxUtil, so file
        // choices from web views go to the latest one, and onActivityResult forwards results to
        // it.
        this.mWebChooseFileManager = new ChooseFileManager(activity);
        RxUtil.get().setChooseManager(this.mWebChooseFileManager);

        PicPopupManager.getInstance().init();
        LogUtil.Info.i("ValroVanSdk" ,"onCreate");

        // Repackaged builds forward to the default platform and then to the third-party one; other
        // builds forward only to the default platform. The other lifecycle methods below follow
        // the same pattern.
        if (isRepackage) {
            mDefaultPlatform.onCreate(activity);
            mThridPartyPlatform.onCreate(activity);
        } else {
            mDefaultPlatform.onCreate(activity);
        }

        //辅助sdk接口
        AssistSdkManager.getInstance(activity).onCreate(activity);

        FusionSdkContext.onCreate(activity);

        //valrovan kit activate 统计sdk激活接口
        //判断是否为首次启动
        final PreferencesHelper helper = new PreferencesHelper(activity,"is_first_open");
        String judge_first = helper.getString("is_first_open_key","");

        if(judge_first.isEmpty()|| "".equals(judge_first)) {
            try {
                // The activate report waits for the OAID callback, and the key is written only
                // inside it: if the callback never arrives or the call throws, the next onCreate
                // tries again.
                LNDeviceInfoSDK.oaid(new LNDeviceInfoSDK.OAIDGetterListener() {
                    @Override
                    public void onOAIDResult(String oaid) {
                        Log.e(TAG ,"首次启动，上报统计sdk激活接口");
                        valroVanReportMethod(activity,"activate","");
                        helper.setString("is_first_open_key","1");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Log.e(TAG ,"非首次启动，不上报统计sdk激活接口");
        }

    }

    /**
     * 该方法必须在游戏主Activity 的 onStop() 方法中添加，
     */
    public void onStop(Activity activity) {
        LogUtil.Info.i("ValroVanSdk" ,"onStop");
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"onStop","研发调用onStop");
        if (isRepackage) {
            mDefaultPlatform.onStop(activity);
            mThridPartyPlatform.onStop(activity);
        } else {
            mDefaultPlatform.onStop(activity);
        }

        // Pending HTTP tasks are stopped and online-time counting is paused when the game stops;
        // onStart resumes the counter, while stopped requests are not restarted here.
        OkHttpAsyncTask.stopAllHttpTask();
        OnlineTimeTask.pause();

        //辅助sdk接口
        AssistSdkManager.getInstance(activity).onStop(activity);

    }

    /**
     * 该方法必须在游戏主Activity 的 onDestroy() 方法中添加，
     */
    public void onDestroy(Activity activity){
        LogUtil.Info.i("ValroVanSdk" ,"onDestroy");

        // The user id is cleared before the platforms are destroyed; valroVanBindPhone and
        // getLnUnionUid then see no logged-in user.
        FusionSdkContext.curUserId = null;
        if (isRepackage) {
            mDefaultPlatform.onDestroy(activity);
            mThridPartyPlatform.onDestroy(activity);
        } else {
            mDefaultPlatform.onDestroy(activity);
        }

        // OnlineTimeTask is ended here rather than paused as in onStop.
        LNNotificationsCenterSDK.getInstance().destroy(activity);
        OnlineTimeTask.exit();

        //辅助sdk接口
        AssistSdkManager.getInstance(activity).onDestroy(activity);
        //销毁sdk
        AssistSdkManager.getInstance(activity).onExit(activity);

        FusionSdkContext.onDestroy(activity);

        RebateManger.getInstance().destroy(activity);

        PicPopupManager.getInstance().destroy();

        PermissionManager.getInstance().destroy();

        // The last trace entry must be added before LNTraceCheckSDK.destroy, which is why both
        // come at the end.
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"onDestroy","游戏调用onDestroy方法");
        LNTraceCheckSDK.destroy();

    }

    /**
     * 该方法必须在游戏主Activity 的 onResume() 方法中添加，
     */
    public void onResume(Activity activity) {
        LogUtil.Info.i("ValroVanSdk" ,"onResume");
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"onResume","研发调用onResume");
        if (isRepackage) {
            mDefaultPlatform.onResume(activity);
            mThridPartyPlatform.onResume(activity);
        } else {
            mDefaultPlatform.onResume(activity);
        }

        // Among the lifecycle callbacks, the notification center hears only of onResume here and
        // of onDestroy there.
        LNNotificationsCenterSDK.getInstance().onResume(activity);

        //辅助sdk接口
        AssistSdkManager.getInstance(activity).onResume(activity);
    }

    /**
     * 该方法必须在游戏主Activity 的 onPause() 方法中添加，
     */
    public void onPause(Activity activity) {
        LogUtil.Info.i("ValroVanSdk" ,"onPause");

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"onPause","研发调用onPause");
        if (isRepackage) {
            mDefaultPlatform.onPause(activity);
            mThridPartyPlatform.onPause(activity);
        } else {
            mDefaultPlatform.onPause(activity);
        }
        //辅助sdk接口
        AssistSdkManager.getInstance(activity).onPause(activity);
    }
    /**
     * 该方法必须在游戏主Activity 的 onStart() 方法中添加，
     */
    public void onStart(final Activity activity) {
        LogUtil.Info.i("ValroVanSdk" ,"onStart");
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"onStart","研发调用onStart");
        if (isRepackage) {
            mDefaultPlatform.onStart(activity);
            mThridPartyPlatform.onStart(activity);
        } else {
            mDefaultPlatform.onStart(activity);
        }

        // Resumes the online-time counter paused in onStop.
        OnlineTimeTask.resume();

        //辅助sdk接口
        AssistSdkManager.getInstance(activity).onStart(activity);

    }

    /**
     * 该方法必须在游戏主Activity 的 onRestart() 方法中添加，
     */
    public void onRestart(Activity activity) {
        LogUtil.Info.i("ValroVanSdk" ,"onRestart");

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"onRestart","研发调用onRestart");
        if (isRepackage) {
            mDefaultPlatform.onRestart(activity);
            mThridPartyPlatform.onRestart(activity);
        } else {
            mDefaultPlatform.onRestart(activity);
        }


        //辅助sdk接口
        AssistSdkManager.getInstance(activity).onRestart(activity);
    }

    /**
     * 该方法必须在游戏主Activity 的 onNewIntent() 方法中添加，
     */
    public void onNewIntent(Intent intent) {
        LogUtil.Info.i("ValroVanSdk" ,"onNewIntent");

        // There is no Activity parameter, so tracing and the assist call use
        // FusionSdkContext.initContext.
        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.GAME_LOG,"onNewIntent","研发调用onNewIntent");
        if (isRepackage) {
            mDefaultPlatform.onNewIntent(intent);
            mThridPartyPlatform.onNewIntent(intent);
        } else {
            mDefaultPlatform.onNewIntent(intent);
        }


        //辅助sdk接口
        AssistSdkManager.getInstance(FusionSdkContext.initContext).onNewIntent(intent);
    }

    /**
     * 该方法必须在游戏主Activity 的 onActivityResult() 方法中添加，
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Info.i("ValroVanSdk" ,"onActivityResult");

        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.GAME_LOG,"onActivityResult","研发调用onActivityResult");

        if (isRepackage) {
            mDefaultPlatform.onActivityResult(requestCode, resultCode, data);
            if (mThridPartyPlatform != mDefaultPlatform) {
                mThridPartyPlatform.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            mDefaultPlatform.onActivityResult(requestCode, resultCode, data);
        }


        //辅助sdk接口
        AssistSdkManager.getInstance(FusionSdkContext.initContext).onActivityResult(requestCode,resultCode,data);

        // The file chooser gets every result whatever its requestCode; it is null until onCreate
        // has run.
        if (mWebChooseFileManager != null) {
            mWebChooseFileManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.Info.i("ValroVanSdk" ,"onRequestPermissionsResult");

        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.GAME_LOG,"onRequestPermissionsResult","研发调用onRequestPermissionsResult");
        if (isRepackage) {
            mDefaultPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
            mThridPartyPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            mDefaultPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        //辅助sdk接口
        AssistSdkManager.getInstance(FusionSdkContext.initContext).onRequestPermissionsResult(requestCode,permissions,grantResults);

        // handle the permission request result
        PermissionManager.getInstance().handlePermissionsResult(requestCode, permissions, grantResults);
        // The permission docs view shown by the showPermissionDocs request is removed once any
        // permission result arrives, after PermissionManager has handled that result.
        PermissionManager.getInstance().removePermissionDocsView();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.GAME_LOG,"onConfigurationChanged","研发调用onConfigurationChanged");
        // Only the third-party platform hears of configuration changes, and only in repackaged
        // builds; the default platform is not called here.
        if (isRepackage) {
            mThridPartyPlatform.onConfigurationChanged(newConfig);
        }
        // Rebate errors are swallowed, so a failing rebate view does not throw into the game's
        // Activity callback.
        try {
            RebateManger.getInstance().onConfigurationChanged();
        }catch(Exception e){

        }
    }

    public void onSaveInstanceState(Bundle outState) {
        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.GAME_LOG,"onSaveInstanceState","研发调用onSaveInstanceState");
        // As in onConfigurationChanged, only the third-party platform receives the state bundle,
        // and non-repackaged builds pass it to no platform.
        if (isRepackage) {
            mThridPartyPlatform.onSaveInstanceState(outState);
        }
    }

    /**
     * 该方法是账户体系的登陆。
     */
    public void valroVanLogin(final Activity activity) {
        LogUtil.Info.i("ValroVanSdk" ,"valroVanLogin-mIniting");

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanLogin","研发调用leNiuLogin");

        // A login already in progress makes this call return without any callback.
        if (FusionSdkContext.isLoginning) {
            return;
        }

        // 判断是否需要处理 init 流程：初始化已完成或非打包平台的包时直接走登录流程
        boolean needCheckInit = FusionSdkContext.isInitSucc() && (!mThridPartyNeedInit || mThridPartInitSucc)
                && (!mValroVanNeedInit || mValroVanInitSucc) || !isRepackage;

        // If init is incomplete but mIniting is already true, no new init is started and login
        // fails with -104.
        if (!needCheckInit) {
            // needCheckInit is true in any non-repackaged build, since && binds tighter than ||;
            // otherwise it needs global init success and, for each platform, either no init needed
            // or a successful one. Example: the InitResult opens login only, so both platforms are
            // inited; if the default one failed, mValroVanNeedInit is true and mValroVanInitSucc
            // false, so the check fails and a deferred init starts.
            if (!mIniting && isRepackage) {
                // appInfo is passed as null here. This works only because valroVanInitWithLoadingUi
                // reads appInfo in its non-repackaged branch, and this call is guarded by
                // isRepackage.
                valroVanInitWithLoadingUi(activity, null, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        // A successful late init re-enters valroVanLogin, which now passes the init
                        // check and continues to the update check. A failure is reported as login
                        // failure -104.
                        SdkAgent.this.valroVanLogin(activity);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        CallbackHandler.onLoginFailure(-104, Constant.Message.NOT_INIT + "(" + errorMsg + ")");
                    }
                });
                return;
            }
            CallbackHandler.onLoginFailure(-104, Constant.Message.NOT_INIT);
            return;
        }

        // 登陆前必须做下版本检查
        if (isRepackage) {
            // Repackaged builds check for an update before every login; when one is found, the
            // update screen is shown and login is not called, so this call gives the game no login
            // callback.
            UpdateManger.getInstance().checkUpdate(activity, new UpdateManger.UpdateCallback(){

                @Override
                public void callback(boolean isUpdate, String url, String ver, String updateInfo){
                    if(isUpdate){

                        ValroVanUpdateActivity.showUpdate(activity, url, ver, updateInfo);

                    }
                    else {
                        AppCompatUpdateManager appCompatUpdateManager =  AppCompatUpdateManager.getInstance();
                        // Login continues only if AppCompatUpdateManager.checkState accepts the
                        // current state.
                        if (appCompatUpdateManager.checkState(activity)) {
                            login(activity);
                        }
                    }
                }
            });
        }
        else {
            // Non-repackaged builds skip the update check, the login notice and the
            // InitResult-based choice, and log in on the default platform.
            mDefaultPlatform.login(activity);
        }
    }
    // 登录，有登录公告时先展示公告
    private void login(final Activity activity) {
        // A non-empty login notice is shown first, and login starts only in its onClose; with no
        // notice, the same platform choice runs at once. isOpenLogin true selects the third-party
        // platform, false the default one.
        if (!StringUtils.isEmpty(FusionSdkContext.initResult.getLoginNotice())) {
            FusionNoticeDialogActivity.showNoticeDialog(activity, Constant.Message.GLOBAL_NOTICE, FusionSdkContext.initResult.getLoginNotice(), new FusionNoticeDialogActivity.OnNoticeListener() {
                @Override
                public void onClose() {
                    if (FusionSdkContext.initResult.isOpenLogin()) {
                        mThridPartyPlatform.login(activity);
                    } else {
                        mDefaultPlatform.login(activity);
                    }
                }
            });
        } else {
            if (FusionSdkContext.initResult.isOpenLogin()) {
                mThridPartyPlatform.login(activity);
            } else {
                mDefaultPlatform.login(activity);
            }
        }
    }

    /**
     * 该方法是登出。
     * 账户体系有此切换账户的动作，请该方法在切换账号之时调用。
     */
    public void valroVanLogout(Activity activity) {
        LogUtil.Info.i("ValroVanSdk" ,"valroVanLogout");

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanLogout","研发调用leNiuLogout");
        // A repackaged build skips logout entirely before init succeeds; non-repackaged builds go
        // straight on.
        if (isRepackage && !FusionSdkContext.isInitSucc()) {
            return;
        }

        //删除红包窗口
        RebateManger.getInstance().removeRebateView(mActivity);
        // The rebate view is removed from the constructor's Activity; the platform choice then
        // mirrors login: third-party when the InitResult opens login, otherwise default.
        if (isRepackage && FusionSdkContext.initResult.isOpenLogin()) {
            mThridPartyPlatform.logout(activity);
        } else {
            mDefaultPlatform.logout(activity);
        }

        // After the platform logout, the user id is cleared, the assist layer is told, online time
        // is ended and picture popups are destroyed, so the next login starts without them.
        FusionSdkContext.curUserId = null;
        AssistSdkManager.getInstance(activity).onLogout(activity);
        OnlineTimeTask.exit();
        PicPopupManager.getInstance().destroy();
    }

    /**
     * 上报角色信息
     */
    public void setRoleData(final Context activity, final GameRoleBean roleData){

        LogUtil.Info.i("ValroVanSdk" ,"setRoleData, type = " + roleData.getType());

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"setRoleData","游戏调用setRoleData方法:"+roleData.toString());
        if( roleData != null) {
            // The server id and role are stored before the init check, so a later valroVanCharge
            // uses them even when this call ends with -104.
            mServerId = roleData.getServer_id();
        }
        mGameRole = roleData;
        // A missing InitResult in a repackaged build is reported through the login failure
        // callback with -104, and nothing else runs; setRoleData has no listener of its own.
        if (FusionSdkContext.initResult == null && isRepackage) {
            CallbackHandler.onLoginFailure(-104, Constant.Message.NOT_INIT);
            return;
        }

        // When the role id matches the one sent by sendValrovanUid, the uid from that request is
        // attached to the role; otherwise the role is passed on unchanged.
        if (roleData.getRoleid().equals(mRoleId)) {
            roleData.setuId(mValrovanUid);
        }

        if (isRepackage) {
            // Repackaged builds first collect role info with the third-party platform's ad and
            // channel data, then for type "3" fetch rebates and picture popups, and finally pass
            // the role to the third-party platform.
            CollectInfoManager.getInstance().collectGameRoleInfo(activity, roleData, mThridPartyPlatform.getAdverExt(), mThridPartyPlatform.channelExtData(activity), null);
            if ("3".equals(roleData.getType())) {
                // The rebate and popup requests are wrapped separately, so a failure in one still
                // lets the other and the platform call run.
                try{
                    RebateManger.getInstance().getRebateAct(mActivity, roleData);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    PicPopupManager.getInstance().requestPicPopup(mActivity);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            mThridPartyPlatform.setRoleData(activity, roleData);
        }
        else {
            mDefaultPlatform.setRoleData(activity, roleData);
        }

        // Type "3" also feeds the popup report and the notification upload, in both kinds of
        // build.
        if("3".equals(roleData.getType()) ){
            PopupReportManager.getInstance().setRoleBean(roleData);
            uploadUserInfo(roleData.getRoleid(), roleData.getServer_id(), roleData.getLevel());
        }

        //辅助sdk用户数据上报
        try {
            // The assist layer receives the role as JSON, with event set to the role type. The
            // cast below needs an Activity; any other Context throws, the exception is caught
            // here, and the assist report is skipped.
            JSONObject object = new JSONObject();
            object.put("event", roleData.getType());
            object.put("roleid", roleData.getRoleid());
            object.put("level", roleData.getLevel());
            object.put("server_id", roleData.getServer_id());
            object.put("roleCreateTime", roleData.getRoleCreateTime());
            object.put("ext", roleData.getExt());
            AssistSdkManager.getInstance(activity).onCollectData((Activity) activity,object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void uploadUserInfo(String roleId, String serverId, String roleLevel) {
        LNRoleInfo info = new LNRoleInfo();
        info.setRoleId(roleId);
        info.setServerId(serverId);
        // The level must be a decimal integer string. Otherwise the role is uploaded with level 0.
        try {
            info.setRoleLevel(Integer.parseInt(roleLevel));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        LNNotificationsCenterSDK.getInstance().uploadUserInfo(info);
    }

    /**
     * 退出游戏的详情请参考CallbackHandler类。
     */
    public void valroVanExit(final Activity activity, final CallbackHandler.OnExitListener exitListener){
        LogUtil.Info.i("ValroVanSdk" ,"ValroVanExit");

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanExit","研发调用leNiuExit");
        // Unlike login and logout, exit does not consult InitResult: repackaged builds hand it to
        // mThridPartyPlatform whatever the open flags say.
        if (isRepackage) {
            mThridPartyPlatform.exit(activity, exitListener);
        } else {
            mDefaultPlatform.exit(activity, exitListener);
        }
    }

    /**
     *
     *  cp需要先调用leniuLogin函数，
     *  然后在leniuLogin返回用户登录成功后，调用该函数
     */
    public void valroVanCharge(final Context activity, final String orderId, final String goodName, final long amount,
                            final String serverNo, final String roleName, final String rolelevel, final boolean isFixed,
                            final String extension, final String flag, final String notifyUrl, final CallbackHandler.OnChargeListener onChargeListener) {
        LogUtil.Info.i("ValroVanSdk" ,"valrovanCharge");
        final String TAG = "ValroVanSdk";
        // lnPayInfo is used only for the logs and the trace entry; the order itself is built from
        // the arguments.
        Map<String, String> lnPayInfo = new HashMap<String, String>();
        lnPayInfo.put("orderId", orderId);
        lnPayInfo.put("goodName", goodName);
        lnPayInfo.put("amount", String.valueOf(amount));
        lnPayInfo.put("serverNo", serverNo);
        lnPayInfo.put("roleName", roleName);
        lnPayInfo.put("roleLevel", rolelevel);
        lnPayInfo.put("isFixed", String.valueOf(isFixed));
        lnPayInfo.put("extension", extension);
        lnPayInfo.put("notifyUrl", notifyUrl);
        lnPayInfo.put("flag", flag);
        LogUtil.Data.iMap(TAG,"charge", lnPayInfo);
        LogUtil.Info.i("ValroVanSdk" ,lnPayInfo.toString());
        LogUtil.Info.i("ValroVanSdk" ,amount+"");
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanCharge","游戏调用leNiuCharge方法:"+lnPayInfo.toString());
        // Without an InitResult, a repackaged build fails the charge with -104; the listener may
        // be null and is checked before each call.
        if (FusionSdkContext.initResult == null && isRepackage) {
            if (onChargeListener != null) {
                onChargeListener.onFailure(-104, Constant.Message.NOT_INIT);
            }
            LogUtil.Info.i(TAG ,"FusionSdkContext.initResult == null && mIsRepackage");
            return;
        }

        if (isRepackage) {
            try {

                // When the context is not an Activity, the repackaged path places no order and the
                // listener gets -106.
                if (activity instanceof Activity) {
                    // Example: mServerId "  " trims to empty, so serverNo is used; mServerId "s1"
                    // replaces serverNo "s2". The unchanged serverNo still goes to
                    // OnOrderResponseListener for the cp_serverNo field.
                    final String serverStr = (mServerId == null || "".equals(mServerId.trim())) ? serverNo : mServerId;
                    final String roleId = (mGameRole == null) ? "" : mGameRole.getRoleid();
                    // Channel ad data and sign info are read from the third-party platform before
                    // the real-name check, and the order is placed only inside that check's
                    // callback.
                    final String channelExt = mThridPartyPlatform.getChannelAdver();
                    final String signBean = mThridPartyPlatform.getJsonInfo();
                    mThridPartyPlatform.isRealNameAndCanCharge(new ThridPartyPlatform.ICanCharge() {
                        @Override
                        public void isRealNameAndCanCharge(boolean canCharge) {
                            // The order goes through PayManager with
                            // FusionSdkContext.forceDefaultPlatformPay; its response reaches
                            // OnOrderResponseListener, which decides which platform actually pays.
                            PayManager.getInstance(activity).order(activity, amount, extension, rolelevel, orderId, goodName, roleId, roleName, serverStr, notifyUrl, flag,
                                    new OnOrderResponseListener(activity, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed, extension, onChargeListener), FusionSdkContext.forceDefaultPlatformPay, channelExt, signBean);
                        }
                    });
                } else if (onChargeListener != null) {
                    onChargeListener.onFailure(-106, Constant.Message.PAY_REQUEST_FAIL);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Only exceptions thrown while starting the order reach here; they are wrapped
                // with code -106 and an argument summary, and the listener gets the wrapper's
                // error code and message.
                ValroVanFusionException exception = new ValroVanFusionException(-106,
                        Constant.Message.PAY_REQUEST_FAIL, "valroVanCharge, orderId = " + orderId + ", goodName = " + goodName + ", amount = " + amount
                        + ", serverNo = " + serverNo + ", roleName = " + roleName + ", roleLevel = " + rolelevel + ", isFixed = "
                        + isFixed + ", extendsion = " + extension + ", notifyUrl = " + notifyUrl, ex);
                if (onChargeListener != null) {
                    onChargeListener.onFailure(exception.getErrorCode(), exception.getMessage());
                }
            }
        } else {
            // Non-repackaged builds skip the server order: the default platform gets the arguments
            // as JSON, with null strings sent as "", the amount sent both as cp_amount and as
            // gold, and the game order id sent as both cp_orderId and order_id.
            JsonObject jsonOrderInfo = new JsonObject();
            jsonOrderInfo.addProperty("cp_orderId", orderId == null ? "" : orderId);
            jsonOrderInfo.addProperty("cp_goodName", goodName == null ? "" : goodName);
            jsonOrderInfo.addProperty("cp_amount", amount);
            jsonOrderInfo.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            jsonOrderInfo.addProperty("cp_roleName", roleName == null ? "" : roleName);
            jsonOrderInfo.addProperty("cp_rolelevel", rolelevel == null ? "" : rolelevel);
            jsonOrderInfo.addProperty("cp_isFixed", isFixed);
            jsonOrderInfo.addProperty("gold", amount);
            jsonOrderInfo.addProperty("ext", extension == null ? "" : extension);
            jsonOrderInfo.addProperty("order_id", orderId == null ? "" : orderId);
            mDefaultPlatform.orderAndPay(activity, jsonOrderInfo, onChargeListener);
        }
    }

    /**
     * Keeps a copy of the charge arguments, so the order response can be enriched with cp_ fields
     * before it is paid on a platform.
     */
    private class OnOrderResponseListener implements IResponse<OrderResponse> {

        String orderId;
        String goodName;
        long amount;
        String serverNo;
        String roleName;
        String rolelevel;
        boolean isFixed;
        String extension;
        Context context;
        CallbackHandler.OnChargeListener onChargeListener;
        public OnOrderResponseListener(Context activity, String _orderId, String _goodName, long _amount,
                                       String _serverNo, String _roleName, String _rolelevel, boolean _isFixed,
                                       String _extension, CallbackHandler.OnChargeListener listener) {
            this.context = activity;
            this.orderId = _orderId;
            this.goodName = _goodName;
            this.amount = _amount;
            this.serverNo = _serverNo;
            this.roleName = _roleName;
            this.rolelevel = _rolelevel;
            this.isFixed = _isFixed;
            this.extension = _extension;
            this.onChargeListener = listener;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(final OrderResponse resp) {


            // The response's JSON is changed in place and then passed on as the pay request.
            final JsonObject jsonObject = resp.getData();

            jsonObject.addProperty("cp_orderId", orderId == null ? "" : orderId);
            jsonObject.addProperty("cp_goodName", goodName == null ? "" : goodName);
            jsonObject.addProperty("cp_amount", amount);
            jsonObject.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            jsonObject.addProperty("cp_roleName", roleName == null ? "" : roleName);
            jsonObject.addProperty("cp_rolelevel", rolelevel == null ? "" : rolelevel);
            jsonObject.addProperty("cp_isFixed", isFixed);
            jsonObject.addProperty("cp_extension", extension == null ? "" : extension);


            // check_pay "1" routes payment to the third-party platform and any other value to the
            // default one; the open-login and open-pay flags then decide whether that platform
            // still needs init.
            boolean check_pay = "1".equals(jsonObject.get("check_pay").getAsString());
            final CallbackHandler.OnChargeListener originalListener = onChargeListener;
            // The field is replaced by a wrapper that forwards to the game's listener and, on
            // success, also reports order_id and cp_amount to AssistSdkManager; onError reads the
            // same field, so an error after onComplete reaches the game through the wrapper.
            onChargeListener = new CallbackHandler.OnChargeListener() {
                @Override
                public void onSuccess(PayResult result) {
                    if (originalListener != null) {
                        originalListener.onSuccess(result);
                    }

                    //辅助sdk支付接口
                    try {
                        JSONObject object = new JSONObject();
                        object.put("order_id", jsonObject.get("order_id").getAsString());
                        object.put("amount", jsonObject.get("cp_amount").getAsString());

                        // context is cast to Activity here and in the init branches below.
                        // valroVanCharge only builds this listener when the context is an Activity.
                        AssistSdkManager.getInstance(OnOrderResponseListener.this.context).onPay((Activity) OnOrderResponseListener.this.context ,object);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    if (originalListener != null) {
                        originalListener.onFailure(errorCode, msg);
                    }
                }
            };
            // With L and P for isOpenLogin and isOpenPay: check_pay with L or P pays on the
            // third-party platform at once; check_pay with neither inits it first; without
            // check_pay, L and P both true inits the default platform first, otherwise it pays at
            // once. Init is needed exactly when initThirdOrLnSdk skipped that platform. Example:
            // check_pay "1", L false, P true takes this first branch.
            if (check_pay && (FusionSdkContext.initResult.isOpenLogin() || FusionSdkContext.initResult.isOpenPay())) {
                LogUtil.Info.i("ValroVanSdk" ,"mThridPartyPlatform.charge");
                mThridPartyPlatform.orderAndPay(context, jsonObject, onChargeListener);
            } else if (check_pay && (!FusionSdkContext.initResult.isOpenLogin() && !FusionSdkContext.initResult.isOpenPay())){
                // The third-party platform is initialised here with the shared properties, and the
                // pay follows only if that init succeeds; a failed init becomes the charge
                // failure.
                LogUtil.Info.i("ValroVanSdk" ,"mThridPartyPlatform.init and charge");
                mThridPartyPlatform.init((Activity) context, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mThridPartyPlatform.orderAndPay(context, jsonObject, onChargeListener);
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (onChargeListener != null) {
                            onChargeListener.onFailure(errCode, msg);
                        }
                    }
                });
            } else if (!check_pay && (!FusionSdkContext.initResult.isOpenLogin() || !FusionSdkContext.initResult.isOpenPay())) {
                LogUtil.Info.i("ValroVanSdk" ,"mValroVanPlatform.charge");
                mDefaultPlatform.orderAndPay(context, jsonObject, onChargeListener);
            } else if (!check_pay && FusionSdkContext.initResult.isOpenLogin() && FusionSdkContext.initResult.isOpenPay()){
                // Mirror of the branch above for the default platform, which initThirdOrLnSdk
                // skips when both login and pay are open.
                LogUtil.Info.i("ValroVanSdk" ,"mValroVanPlatform.init and charge");
                mDefaultPlatform.init((Activity) context, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mDefaultPlatform.orderAndPay(context, jsonObject, onChargeListener);
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (onChargeListener != null) {
                            onChargeListener.onFailure(errCode, msg);
                        }
                    }
                });
            } else {
                LogUtil.Info.i("ValroVanSdk" ,Constant.Message.NO_PAYMENT);
                if (onChargeListener != null) {
                    onChargeListener.onFailure(-103, Constant.Message.NO_PAYMENT);
                }
            }
        }

        @Override
        public void onError(ValroVanFusionException e) {
            // Order request errors reach the game directly, with the exception's code and message.
            if (onChargeListener != null) {
                onChargeListener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }
    }



    /**
     * Each recognised name runs its own block; names that return early stop there, while the rest,
     * including handled ones such as getRecord or bindPhone, fall through to AssistSdkManager and
     * the active platform, whose result is returned. Many blocks answer through
     * CallbackHandler.compatCallback as well as, or instead of, the return value.
     */
    public Object valroVanInvokeMethod(final Activity activity, String method, String methodParams) {
        LogUtil.Info.i("ValroVanSdk", "invokeMethod=" + method);
        LogUtil.Data.i("ValroVanSdk", "invokeMethodParam=" + methodParams);
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanInvokeMethod","游戏调用leNiuInvokeMethod方法-->methodName:"+method+",params:"+methodParams);

        //接受游戏方传来的leniuUid与角色id
        if ("sendValrovanUid".equals(method)) {
            // Values are stringified as found; a missing uid key throws before anything is stored,
            // while a missing role_id leaves the new uid stored alongside the old role id.
            LogUtil.Info.i("ValroVanSdk", "params=" + methodParams);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(methodParams);
                mValrovanUid = String.valueOf(jsonObject.get("uid"));
                mRoleId = String.valueOf(jsonObject.get("role_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        //获取备案信息
        if ("getRecord".equals(method)) {
            JSONObject jsonObjectTest = new JSONObject();
            try {

                // getRecord reads FusionSdkContext.initResult; any exception here, including one
                // from a missing InitResult, is caught and no callback is sent.
                jsonObjectTest.put("record_number", FusionSdkContext.initResult.getRecord_number());
                jsonObjectTest.put("record_number_url", FusionSdkContext.initResult.getRecord_number_url());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObjectTest);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        //获取渠道标识
        if ("getChannelLabel".equals(method)) {
            // getChannelLabel both calls back and returns the label, computing it twice.
            CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, null);
            return getChannelLabel(activity);
        }
        //获取防沉迷字段key
        if ("getVertifyKey".equals(method)) {
            // getVertifyKey, isVertify and getH5Url return at once without a callback; each gives
            // "" or false when there is no InitResult.
            LogUtil.Data.i("ValroVanSdk", "getVertifyKey=" + getVerifyKey());
            return getVerifyKey();

        }
        if ("isVertify".equals(method)) {
            LogUtil.Data.i("ValroVanSdk", "isVertify=" + isVerify());
            return isVerify();
        }
        if ("getH5Url".equals(method)) {
            return getH5Url();
        }
        //绑定手机
        if ("bindPhone".equals(method)) {
            // bindPhone has no return of its own and continues to the platform dispatch below.
            valroVanBindPhone(activity);
        }
        //判断是否是刘海屏
        if ("isNotchScreen".equals(method)) {
            return isNotchScreen(activity);
        }
        //判断是否是模拟器
        if ("isEmulator".equals(method)) {
            // isEmulator both calls back and returns the value, while isEmulatorSpec below only
            // returns it.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isEmulator", isEmulator(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return isEmulator(activity);
        }

        //判断是否是模拟器,不走异步回调
        if ("isEmulatorSpec".equals(method)) {
            return isEmulator(activity);
        }
        //获取广告id
        if ("getAdId".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // getAdId answers with FusionSdkContext.fusionVer, the ln_fusion_ver property
                // after the constructor's correction.
                jsonObject.put("getAdId", FusionSdkContext.fusionVer);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return FusionSdkContext.fusionVer;
        }
        //设置时间段内定点推送的本地消息
        if ("setNotification".equals(method)) {
            LogUtil.Info.i("ValroVanSdk", "本地消息推送---时间段定点推送");
            JSONObject jsonObject = null;
            try {
                // The params need title, content, startTime and endTime as yyyy-MM-dd dates, plus
                // pushTime for AndroidUtil.changeTimeToMs; a missing key is caught as a
                // JSONException and no notification is set.
                jsonObject = new JSONObject(methodParams);
                String title = String.valueOf(jsonObject.get("title"));
                String content = String.valueOf(jsonObject.get("content"));
                String startTime = String.valueOf(jsonObject.get("startTime"));
                String endTime = String.valueOf(jsonObject.get("endTime"));
                String pushTime = String.valueOf(jsonObject.get("pushTime"));
                LogUtil.Info.i("ValroVanSdk", "本地消息推送---json获取成功---title：" + title + "/" + "content：" + content + "/" + "startTime：" + startTime
                        + "timeChange->" + AndroidUtil.changeDataToMs(startTime, "yyyy-MM-dd") + "/" + "endTime：" + endTime + "timeChange->" + AndroidUtil.changeDataToMs(endTime, "yyyy-MM-dd") + "/" + "pushTime：" + pushTime + "timeChange->" + AndroidUtil.changeTimeToMs(pushTime));
                AndroidUtil.setNotification(activity, title, content, AndroidUtil.changeDataToMs(startTime, "yyyy-MM-dd"), AndroidUtil.changeDataToMs(endTime, "yyyy-MM-dd"), AndroidUtil.changeTimeToMs(pushTime));
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.Info.i("ValroVanSdk", "本地消息推送---json转化错误---" + e.toString());
            }

        }
        //获取权限状态
        if ("getPermissionState".equals(method)) {
            // getPermissionState calls back with an empty JSON object.
            JSONObject jsonObjectTest = new JSONObject();
            try {
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObjectTest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        "toSetting".equals(method);
        if ("getAndroid_ID".equals(method)) {
            JSONObject jsonObjectTest = new JSONObject();
            try {
                jsonObjectTest.put("androidId", AndroidUtil.getAndroid_ID(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObjectTest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if ("isSupportPc".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // isSupportPc reports InitResult.getIsScan; without an InitResult the exception is
                // caught and no callback is sent.
                jsonObject.put("isSupport", FusionSdkContext.initResult.getIsScan());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The shared properties are reported as they stand, with the values set at runtime, such
        // as the ln_fusion_ver fixed up in the constructor or the ln_appid put in by initSdk.
        if ("getChannelParm".equals(method)) {
            // The asset is opened only to confirm that channel.properties exists; if it is
            // missing, the IOException skips the callback entirely.
            try {
                AssetManager assetManager = activity.getAssets();
                InputStream channelInStream = assetManager.open("channel.properties");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ln_fusion_ad_ver", mParamProperties.getProperty("ln_fusion_ad_ver"));
                    jsonObject.put("ln_appid", mParamProperties.getProperty("ln_appid"));
                    jsonObject.put("ln_fusion_ver", mParamProperties.getProperty("ln_fusion_ver"));
                    jsonObject.put("ln_fusion_appkey", mParamProperties.getProperty("ln_fusion_appkey"));
                    jsonObject.put("ln_appkey", mParamProperties.getProperty("ln_appkey"));
                    jsonObject.put("ln_fusion_appid", mParamProperties.getProperty("ln_fusion_appid"));
                    jsonObject.put("ln_channel", mParamProperties.getProperty("ln_channel"));
                    LogUtil.Info.i("ValroVanSdk", "getChannelParm ln_channel=" + mParamProperties.getProperty("ln_channel"));
                    CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                channelInStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }
        if ("getDeviceUUID".equals(method)) {
            JSONObject jsonObjectTest = new JSONObject();
            try {
                // getDeviceUUID calls back with AndroidUtil.getUniqueID, while getDeviceUUIDSpec
                // returns the same value with no callback.
                jsonObjectTest.put("uuid", AndroidUtil.getUniqueID(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObjectTest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if ("getDeviceUUIDSpec".equals(method)) {
            return AndroidUtil.getUniqueID(activity);
        }
        if ("isRoot".equals(method)) {
            JSONObject jsonObjectTest = new JSONObject();
            try {
                // isRoot both calls back with is_root and returns the flag.
                jsonObjectTest.put("is_root", AndroidUtil.isDeviceRooted());

                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObjectTest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return AndroidUtil.isDeviceRooted();
        }
        if ("getAccessToken".equals(method)) {
            JSONObject jsonObjectTest = new JSONObject();
            try {
                jsonObjectTest.put("access_token", FusionSdkContext.initResult.getAccessToken());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObjectTest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The callback block needs an InitResult, but the return value falls back to ""
            // without one.
            return FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getAccessToken();
        }

        //获取省电模式状态
        if ("isPowerSaveMode".equals(method)) {
            // Below LOLLIPOP, isPowerSaving stays false and "0" is returned. From LOLLIPOP on, two
            // manufacturer-specific branches read vendor system settings and every other device
            // asks PowerManager; a missing setting is logged and leaves the value false.
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            boolean isPowerSaving = false;
            Log.e(TAG ,"当前设备--"+ Build.MANUFACTURER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //小米单独处理
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    Log.e(TAG ,"Xiaomi");
                    try {
                        // This vendor setting counts as power saving only when it equals 1.
                        int value = Settings.System.getInt(activity.getContentResolver(), "POWER_SAVE_MODE_OPEN");
                        isPowerSaving = (value == 1);
                        Log.e(TAG,"Xiaomi"+"-----"+isPowerSaving);
                    } catch (Settings.SettingNotFoundException e) {
                        Log.e(TAG,"Error");
                    }

                }else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
                    Log.e(TAG ,"Huawei");
                    try {
                        // This vendor setting counts as power saving only when it equals 4; any
                        // other value, 1 included, gives "0".
                        int value = Settings.System.getInt(activity.getContentResolver(), "SmartModeStatus");
                        Log.e(TAG,"Huawei"+"--value:"+value);
                        //判断当前模式是特定模式
                        isPowerSaving = value == 4;
                        Log.e(TAG,"Huawei"+"-----"+isPowerSaving);
                    } catch (Settings.SettingNotFoundException e) {
                        Log.e(TAG,"Error");
                    }

                }else {
                    isPowerSaving = powerManager.isPowerSaveMode();
                    Log.e(TAG,"isPowerSaving:"+isPowerSaving);
                }
            }
            // The boolean becomes the string "1" or "0", used for both the callback and the return
            // value.
            String saveMode = "1";
            if (!isPowerSaving) {
                saveMode = "0";
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("saveMode", saveMode);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //注册省电模式变更广播监听
            if (!mIsRegBatteryReci) {
                Log.e("SdkAgent", "register battery mode receiver");
                // The receiver listens for the platform power-save action and two vendor actions;
                // from M on, the battery optimisation settings action is added as well, though
                // BatteryModeReceiver sends nothing for it.
                IntentFilter filter = new IntentFilter();
                //原生状态下监听广播
                filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
                //华为
                String ACTION_HUAWEI_POWER_CHANGED ="huawei.intent.action.POWER_MODE_CHANGED_ACTION";
                filter.addAction(ACTION_HUAWEI_POWER_CHANGED);
                //小米
                String ACTION_XIAOMI_POWER_CHANGED="miui.intent.action.POWER_SAVE_MODE_CHANGED";
                filter.addAction(ACTION_XIAOMI_POWER_CHANGED);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    filter.addAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                }
                // Registered on the calling Activity once per agent; later changes arrive through
                // BatteryModeReceiver.
                activity.registerReceiver(new BatteryModeReceiver(), filter);
                mIsRegBatteryReci = true;
            }
            return saveMode;
        }
        if ("is_show_redbate".equals(method)){
            // is_show_redbate reports FusionSdkContext.is_show_yf as set elsewhere and has no
            // return value of its own.
            Log.e(TAG , "is_show_redbate-" + "is_show_yf:" + FusionSdkContext.is_show_yf);
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("is_show_redbate", FusionSdkContext.is_show_yf);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent" , method ,jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if ("show_redbate".equals(method)){
            Log.e(TAG ,"研发调用-show_redbate-展开红包界面");
            // show_redbate posts the rebate view to the UI thread, so a caller on any thread
            // reaches the view through it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RebateManger.getInstance().showRedBate();
                }
            });
        }

        if ("checkRebateFinish".equals(method)){
            Log.e(TAG ,"研发调用-checkRebateFinish-提供研发查询是否有可领取的奖励-" + methodParams + "-" + System.currentTimeMillis());

            // Open rebate dialogs are dismissed before the new check, so only dialogs from this
            // response remain.
            RedBateGetDialog.disRedBateDialogs();
            String type;
            String ext = "";
            //获取type是否为等级或累充
            try {
                JSONObject jsonObject = new JSONObject(methodParams);
                type = String.valueOf(jsonObject.get("type"));
                // Types "1" and "2" also need ext; other types send ext "". A missing type, or a
                // missing ext for those two types, throws a JSONException and no request is sent.
                if (type.equals("1") ||type.equals("2")){
                    Log.e(TAG , "当前上报类型需获取透传参数，为等级或累充");
                    ext = String.valueOf(jsonObject.get("ext"));
                }else {
                    Log.e(TAG , "当前上报类型需获取透传参数，为非等级或累充");
                }
                IResponse<CheckReBateResponse> responseHandle = new IResponse<CheckReBateResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(final CheckReBateResponse resp) {
                        //回调是否可以领取红包
                        if (resp.data.getCode().equals("0") || resp.data.getCode() == "0"){
                            Log.e("lnsdk" , "1getIs_finish-" + resp.data.getIs_finish());
                            // Dialogs appear only when code is "0" and is_finish is "1"; any other
                            // answer is only logged.
                            if (resp.data.getIs_finish().equals("1") || resp.data.getIs_finish() == "1"){
                                Log.e("lnsdk" , "2getIs_finish-" + resp.data.getIs_finish());

                                // The content list is reversed in place, and each item gets its
                                // own non-cancelable dialog, shown and then added to the
                                // RedBateGetDialog list that disRedBateDialogs clears. Example:
                                // content a, b, c is shown as c, then b, then a.
                                final List<CheckReBateResponse.RedContent> red_contents = resp.data.getContent();
                                //反转数组
                                Collections.reverse(red_contents);
                                Log.e("lnsdk" , "红包数组长度-" + red_contents.size());
                                for (int i = 0; i < red_contents.size(); i++){
                                    Log.e("lnsdk" , "当前数组下标-" + i + "红包数组id-" + red_contents.get(i).getId() + "-红包数组内容-" + red_contents.get(i).getDesc());
                                    //逐个弹出可领取的红包
                                    final RedBateGetDialog dialog = new RedBateGetDialog(activity, red_contents.get(i).getDesc() , RebateManger.getInstance().getReBateFloatView() ,red_contents.get(i).getTk() ,resp.data.getType() , ResourcesUtil.get().getStyle("MyDialogStyle"));
                                    dialog.show();
                                    dialog.setCancelable(false);

                                    RedBateGetDialog.redBateGetDialogList(dialog);

                                }
                            }else {
                                Log.e("lnsdk" , "getIs_finish为0");

                            }
                        }else {
                            Log.e("lnsdk" , "判断是否可领取红包接口访问未成功");
                        }
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Log.e("lnsdk" , e.getMessage());
                    }
                };

                // The check is sent with FusionSdkContext.rebate_tk, the type and ext, and is
                // marked not cancelable.
                OkHttpAsyncTask<CheckReBateResponse> okHttpAsyncTask = new OkHttpAsyncTask<>(responseHandle, CheckReBateResponse.class, activity);
                okHttpAsyncTask.setCancelAble(false);
                okHttpAsyncTask.execute(NetMsgHandler.createCheckReBateRequest(FusionSdkContext.rebate_tk , type ,ext));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if ("getLnUnionUid".equals(method)){
            Log.e("ValroVanSdk" ,"研发调用-getLnUnionUid-小游戏相关接口");
            JSONObject jsonObject = new JSONObject();
            try {
                // curUserId is null after logout or onDestroy; org.json drops a key put with null,
                // so ln_union_uid is then absent from the result.
                jsonObject.put("ln_union_uid", FusionSdkContext.curUserId);
                jsonObject.put("ln_fusion_appid", FusionSdkContext.fusionAppId);
                jsonObject.put("ln_fusion_uid", FusionSdkContext.fuUid);

                CallbackHandler.compatCallback("valrovan", "ValroVanPlatform", "getLnUnionUid", jsonObject);
                // getLnUnionUid returns the JSON object itself and always reports under the fixed
                // "valrovan"/"ValroVanPlatform" names, not under getChannelLabel.
                return jsonObject;

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if ("isSupportOneTapPay".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            // The flag is passed on as the property's string, "false" when the key is missing, not
            // as a boolean.
            String is_support_onetap_pay = mParamProperties.getProperty("is_support_onetap_pay", "false");
            try {
                jsonObject.put("isSupportOneTapPay", is_support_onetap_pay);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if ("showPermissionDocs".equals(method)) {
            try {
                // The params need title and docs; the view is removed again by
                // onRequestPermissionsResult. is_show is sent as the string "true" once the view
                // request returns.
                JSONObject jsonTest = new JSONObject(methodParams);
                PermissionManager.getInstance().showPermissionDocsView(activity, jsonTest.getString("title"), jsonTest.getString("docs"), null);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("is_show" , "true");
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        if("getIpInfo".equals(method)){
            Log.i(TAG,"研发调用-getIpInfo");
            JSONObject jsonObject = new JSONObject();
            try {
                // A null FusionSdkContext.ipInfo is sent as "".
                jsonObject.put("ip_info" , FusionSdkContext.ipInfo  == null ? "":FusionSdkContext.ipInfo);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        //研发上报--对接leniu kit-tracking sdk
        //区服id
        if ("sendGameZoneId".equals(method)){
            // The tracking events below are forwarded under their own names to
            // valroVanReportMethod, with the params untouched, and then continue to the platform
            // dispatch.
            valroVanReportMethod(activity, "sendGameZoneId", methodParams);
        }
        //客户端事件
        if ("clientEvent".equals(method)){
            valroVanReportMethod(activity, "clientEvent", methodParams);
        }
        //创建角色页
        if ("roleCeatePage".equals(method)){
            valroVanReportMethod(activity, "roleCeatePage", methodParams);
        }
        //初始化
        if ("initialize".equals(method)){
            valroVanReportMethod(activity, "initialize", methodParams);
        }
        //选服
        if ("selectServer".equals(method)){
            valroVanReportMethod(activity, "selectServer", methodParams);
        }
        //完成选服
        if ("finishServer".equals(method)){
            valroVanReportMethod(activity, "finishServer", methodParams);
        }
        //清理缓存
        if ("clearCacheReport".equals(method)){
            valroVanReportMethod(activity, "clearCacheReport", methodParams);
        }
        //实名认证
        if ("gameCert".equals(method)){
            valroVanReportMethod(activity, "gameCert", methodParams);
        }
        //进入游戏
        if ("enterGame".equals(method)){
            valroVanReportMethod(activity, "enterGame", methodParams);
        }
        //游戏加载进度
        if ("gameLoadReportEvent".equals(method)){
            valroVanReportMethod(activity, "gameLoadReportEvent", methodParams);
        }

        //新手引导结束
        if ("tutorial_finish".equals(method)) {
            // tutorial_finish is reported under the event name gameLoadReportEvent and then issued
            // again through ValroVanSdk as gdt_tutorial_finish.
            valroVanReportMethod(activity, "gameLoadReportEvent", methodParams);
            ValroVanSdk.getInstance(activity).valroVanInvokeMethod(activity, "gdt_tutorial_finish", methodParams);
        }

        //切换应用图标
        if ("setIconName".equals(method)) {
            try {
                // methodParams is passed unparsed to IconSwitchUtil.switchToIcon, and the switch
                // result is sent back as success.
                boolean flag = IconSwitchUtil.switchToIcon(activity, methodParams);
                JSONObject object = new JSONObject();
                object.put("success", flag);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // The assist layer sees every method that reaches here; its result is ignored and the
            // active platform's value is returned instead. Any exception from either makes the
            // result null.
            AssistSdkManager.getInstance(activity).invokeMethod(activity, method, methodParams);
            if (isRepackage) {
                Object obj = mThridPartyPlatform.invokeMethod(activity, method, methodParams);
                return obj;
            } else {
                Object obj = mDefaultPlatform.invokeMethod(activity, method, methodParams);
                return obj;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Joins the two platform inits into one callback that fires only after both sides have
     * finished, counting a side that initThirdOrLnSdk marks finished in advance. The finish flags
     * belong to this listener, the success flags to the agent, so valroVanLogin can read them.
     */
    private class OnInitResponseListener implements IResponse<InitResult>{

        private volatile boolean mValroVanInitFinish = false;
        private volatile boolean mThridPartInitFinish = false;
        /**
         * Error of the latest failing platform; when both fail, the second failure's code and
         * message are reported.
         */
        private int mErrorCode;
        private String mErrorMsg;
        Activity activity;
        CallbackHandler.OnInitListener listener;

        public OnInitResponseListener(Activity activity, CallbackHandler.OnInitListener listener) {
            this.activity = activity;
            this.listener = listener;

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(ValroVanFusionException e) {
            // An init failure or success is reported as a clientEvent before the listener is told.
            // valroVanReportMethod catches its own exceptions, so this report cannot stop the
            // callback.
            valroVanReportMethod(activity,"clientEvent","{\"event\":\"fusion_sdk_init_fail\", \"data\":{\"level\":\"0\", \"power\": \"0\"}}");
            if (listener != null) {
                listener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }

        @Override
        public void onComplete(final InitResult initResult) {
            // Success is reported as a clientEvent at once, while protocol saving and platform
            // init are posted to the UI thread.
            valroVanReportMethod(activity,"clientEvent","{\"event\":\"fusion_sdk_init_succ\", \"data\":{\"level\":\"0\", \"power\": \"0\"}}");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //保存协议版本与地址
                    ProtocolManager.getInstance().saveRemoteVersion(activity,initResult.getProtocal_version(),initResult.getProtocal_url());
                    // The protocol version and URL are saved before either platform init starts.
                    initThirdOrLnSdk(initResult);
                }
            });
        }

        /**
         * 按开放登录/支付的配置初始化默认平台与第三方平台
         */
        private void initThirdOrLnSdk(final InitResult initResult) {
            // Worked cases, with L and P for isOpenLogin and isOpenPay: L and P false mark the
            // third-party side done and init only the default platform; L and P true mark the
            // default side done and init only the third-party platform; one true and one false
            // init both, and the listener answers after the second one finishes.
            mIniting = true;
            if (!initResult.isOpenLogin() || !initResult.isOpenPay()) {


                if (!initResult.isOpenLogin() && !initResult.isOpenPay()) {
                    mThridPartInitSucc = true;
                    mThridPartInitFinish = true;
                    mThridPartyNeedInit = false;
                }

                mDefaultPlatform.init(activity, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {

                        // mIniting is cleared by whichever platform finishes first, while the
                        // other may still be running. valroVanLogin reads this flag to decide whether
                        // to start another init.
                        mIniting = false;
                        mValroVanInitFinish = true;
                        mValroVanInitSucc = true;

                        // If the third-party init is still running, nothing is reported here; its
                        // own callback reports once it finishes.
                        if (mThridPartInitFinish && mThridPartInitSucc) {
                            listener.onSuccess();
                        }
                        else if (mThridPartInitFinish && !mThridPartInitSucc) {
                            listener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {

                        // The error is stored before the finish flag is set, so the other
                        // callback, finishing later, can report this code.
                        mErrorCode = errCode;
                        mErrorMsg = msg;
                        mValroVanInitSucc = false;
                        mValroVanInitFinish = true;
                        mIniting = false;

                        if (mThridPartInitFinish) {
                            listener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }
                });
            }

            if (initResult.isOpenLogin() || initResult.isOpenPay()) {

                if (initResult.isOpenLogin() && initResult.isOpenPay()) {
                    mValroVanInitSucc = true;
                    mValroVanInitFinish = true;
                    mValroVanNeedInit = false;
                }

                mThridPartyPlatform.init(activity, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {

                        mIniting = false;
                        mThridPartInitSucc = true;
                        mThridPartInitFinish = true;

                        if (mValroVanInitFinish && mValroVanInitSucc) {
                            listener.onSuccess();
                        }
                        else if (mValroVanInitFinish && !mValroVanInitSucc) {
                            listener.onFailure(mErrorCode, mErrorMsg);
                        }

                    }

                    @Override
                    public void onFailure(int errCode, String msg) {

                        mIniting = false;
                        mErrorCode = errCode;
                        mErrorMsg = msg;
                        mThridPartInitSucc = false;
                        mThridPartInitFinish = true;

                        if (mValroVanInitFinish) {
                            listener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }
                });
            }

            try {
                // Device info is reported right after the platform inits are started, without
                // waiting for them; its exceptions are printed and go no further.
                EmulatorManager.getInstance().reportDeviceInfo(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 本机号码认证
     */
    public void valroVanVerifiMobile(Context activity, CallbackHandler.OnVerifiMobileListener listener) {

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanVerifiMobile","研发调用leNiuVerifiMobile");
        // Any exception from the platform is printed, and the listener is not called.
        try {
            if (isRepackage) {
                mThridPartyPlatform.verifiMobile(activity, listener);
            } else {
                mDefaultPlatform.verifiMobile(activity, listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 绑定手机接口
     * 手机绑定接口，客户端直接调用即可
     */
    public void valroVanBindPhone(Activity activity) {

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valroVanBindPhone","研发调用leNiuBindPhone");
        // Only repackaged builds bind: a missing curUserId ends the call with a log line, and
        // other builds do nothing.
        if (isRepackage) {
            if (FusionSdkContext.curUserId == null) {
                LogUtil.Info.i(TAG, "Invalid login token");
                return;
            }
            // The bind page is opened through valrovanOpenWeb, which may replace the lnSdkUrl
            // address with a server redirect.
            valrovanOpenWeb(activity, "lnSdkUrl://uc/user/bind");
        }
    }

    /**
     * 打开网页，打包平台的包在初始化成功后先获取跳转地址，失败时直接打开原地址
     */
    public void valrovanOpenWeb(final Activity activity, final String url) {

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"valrovanOpenWeb","研发调用leniuOpenWeb:"+url);
        if (isRepackage) {
            // After init succeeds, the address is first sent to the redirect request and the
            // returned URL is opened; on error a toast is shown and the original address is
            // opened. Before init, or in non-repackaged builds, the address opens as given.
            if (FusionSdkContext.isInitSucc()) {
                IResponse<RediretUrlResponse> responseHandle = new IResponse<RediretUrlResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(final RediretUrlResponse resp) {
                        FloatWebViewActivity.start(activity, resp.data.getUrl());
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Toast.makeText(activity, Constant.Message.HTTP_CONNECT_ERROR, Toast.LENGTH_SHORT).show();
                        FloatWebViewActivity.start(activity, url);
                    }
                };

                OkHttpAsyncTask<RediretUrlResponse> okHttpAsyncTaskUID = new OkHttpAsyncTask<>(responseHandle, RediretUrlResponse.class, activity);
                okHttpAsyncTaskUID.execute(NetMsgHandler.createRedirectUrlRequest(url));
            } else {
                FloatWebViewActivity.start(activity, url);
            }

        } else {
            FloatWebViewActivity.start(activity, url);
        }
    }

    /**
     * 获得当前是什么渠道接口
     */
    public String getChannelLabel(Activity activity) {

        // Non-repackaged builds always report "valrovan". Each call also adds a trace entry,
        // including the internal calls from valroVanInvokeMethod.
        String channel = "valrovan";
        if (isRepackage) {
            channel = FusionSdkContext.channel;
        }

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"getChannelLabel","研发调用getChannelLabel:"+channel);
        return channel;
    }


    /**
     * 判断屏幕是否是刘海屏
     */
    public boolean isNotchScreen(Activity activity) {

        // hasNotch is called twice, once for the trace text and once for the result.
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"isNotchScreen","研发调用isNotchScreen:"+ DisplayAdapter.hasNotch(activity));
        return DisplayAdapter.hasNotch(activity);
    }

    /**
     * 判断是否是模拟器
     */
    public boolean isEmulator(Activity activity) {

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG,"isEmulator","研发调用isEmulator:"+AndroidUtil.isEmulator(activity));
        return AndroidUtil.isEmulator(activity);
    }

    /**
     * 获得防沉迷字段key
     * @return  string
     */
    public String  getVerifyKey() {

        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.GAME_LOG,"getVerifyKey","研发调用getVerifyKey:"+ (FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getVertifyKey()));
        // Without an InitResult the key is ""; the trace text uses the same null guard.
        return FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getVertifyKey();
    }

    /**
     * 获得防沉迷字段是否识别接口 true需要识别
     * @return  boolean
     */
    public boolean  isVerify() {

        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.GAME_LOG,"isVerify","研发调用isVerify:"+(FusionSdkContext.initResult != null && FusionSdkContext.initResult.isVertify()));
        // False without an InitResult; otherwise the InitResult's isVertify value.
        return FusionSdkContext.initResult != null && FusionSdkContext.initResult.isVertify();
    }

    /**
     * 获取H5Url
     */
    public String  getH5Url() {

        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.GAME_LOG,"getH5Url","研发调用getH5Url:"+ (FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getH5Url()));
        return FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getH5Url();
    }


    //获取省电模式广播监听
    public class BatteryModeReceiver extends BroadcastReceiver {

        /**
         * Each recognised broadcast is reported as saveMode "1" or "0" under the fixed channel
         * "valrovan". A vendor broadcast without its expected extra is only logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts as "0" and becomes "1" only for an enabled state carried by one of the three
            // recognised actions.
            String isPowerMode = "0";
            Log.e(TAG, intent.getAction());
            //华为特殊处理
            if (intent.getAction().equals("huawei.intent.action.POWER_MODE_CHANGED_ACTION")) {
                // This vendor action reports only when the extras hold state; state 1 gives "1",
                // any other value "0".
                if (intent.getExtras() != null) {
                    if (intent.getExtras().containsKey("state")) {

                        if (intent.getExtras().getInt("state") == 1) {
                            isPowerMode = "1";
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("saveMode", isPowerMode);
                            CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", jsonObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // The state is logged even when nothing was reported; Bundle.getInt gives 0 for a
                // missing key.
                Log.e(TAG,"华为省电模式开启：" +
                        ""+(intent.getExtras() != null ? intent.getExtras().getInt("state") : "")    );
            }else  if (intent.getAction().equals("miui.intent.action.POWER_SAVE_MODE_CHANGED")) {
                //小米特殊处理
                if (intent.getExtras() != null) {
                    // This vendor action reports only when the extras hold POWER_SAVE_MODE_OPEN,
                    // read as a boolean.
                    if (intent.getExtras().containsKey("POWER_SAVE_MODE_OPEN") ) {
                        if (intent.getExtras().getBoolean("POWER_SAVE_MODE_OPEN")) {
                            isPowerMode = "1";
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("saveMode", isPowerMode);
                            CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", jsonObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                Log.e(TAG,"小米省电模式开启："+(intent.getExtras() != null ? intent.getExtras().getBoolean("POWER_SAVE_MODE_OPEN") : ""));
            }else{

                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                String action = intent.getAction();
                Log.e("SdkAgent", "onReceive action : " + action);
                boolean isPowerSaving = false;
                //原生系统
                if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        isPowerSaving = powerManager.isPowerSaveMode();
                        if (isPowerSaving) {
                            isPowerMode = "1";
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("saveMode", isPowerMode);
                            CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", jsonObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            Log.e(TAG,"powersavechange:isPowerSaveMode- " + isPowerMode);
        }
    }
}

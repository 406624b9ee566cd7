/*
 * Reports purchase and account events through ReportEventManager and, for a confirmed purchase,
 * asks a server which amounts to pass on to the game before notifying a ReportPurchaseListener.
 * Every reporting entry point ends in reportHasvOrder for logging; purchaseSuccess posts one
 * signed form request per order id, tracked in mOrderReportMap so repeats are only logged. report
 * reads the answer and may retry, log an error, or hand a list of amounts to reportOrder and
 * scheduleOrderReport, which can delay each one on the main-thread handler. The listener is called
 * only from backSuccess on that handler, and destroy clears pending posts and disables the
 * handler.
 */
package com.valrovan.sdk.zhitou;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.OrderCheckManager;
import com.valrovan.sdk.logic.ReportEventManager;
import com.valrovan.sdk.logic.ReportRetryManager;
import com.valrovan.sdk.util.Md5Util;
import com.valrovan.sdk.zhitou.common.RetryInterceptor;
import com.valrovan.sdk.zhitou.dto.ZhitouInfo;
import com.valrovan.sdk.zhitou.dto.ZhitouResponse;
import com.ln.okhttp3.Call;
import com.ln.okhttp3.Callback;
import com.ln.okhttp3.FormBody;
import com.ln.okhttp3.OkHttpClient;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class ZhitouManager {
    private static final String TAG = ZhitouManager.class.getSimpleName();
    private static final String DEFAULT_MORE_URL = "https://f1.sdk-host.example/api/sdk/JudgeIsUploadByZhiTou.php";
    private static final String DEFAULT_TICKET = "YOUR_TICKET";
    private static final String ZHITOU_YES = "1";
    private static final String ZHITOU_NO = "0";

    /**
     * Created lazily in getInstance under a class lock; destroy leaves it set, so later calls
     * reuse the instance whose handler is now null.
     */
    private static ZhitouManager INSTANCE;

    /**
     * init replaces these only when given a non-empty value; otherwise they are used as the
     * request URL and as the secret appended in signMd5.
     */
    private String mZhitouUrl = DEFAULT_MORE_URL;
    private String mTicket = DEFAULT_TICKET;
    private boolean mIsDebug;
    /**
     * Maps an order id to its report state: false once purchaseSuccess has built the request, true
     * once report returned without throwing. Presence alone turns later successes for the same id
     * into EVENT_REPEAT logs.
     */
    private final ConcurrentHashMap<String, Boolean> mOrderReportMap = new ConcurrentHashMap<>();

    /**
     * Main-looper handler for retries, delayed order reports and listener callbacks; destroy sets
     * it to null, so each user copies it into a local and checks for null before posting.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static ZhitouManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ZhitouManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZhitouManager();
                }
            }
        }
        return INSTANCE;
    }

    private ZhitouManager() {
    }

    /**
     * May be called more than once; each call overwrites the debug flag but keeps the previous URL
     * or ticket when the new value is empty.
     */
    public void init(String url, String ticket, boolean isDebug) {
        mIsDebug = isDebug;

        if (!TextUtils.isEmpty(url)) {
            mZhitouUrl = url;
        }

        if (!TextUtils.isEmpty(ticket)) {
            mTicket = ticket;
        }

        if (isDebug) {
            Log.d(TAG, "init zhitouUrl=" + mZhitouUrl);
        }
    }

    /***************************************直投上传事件***************************************/

    /**
     * 激活
     *
     * @param adverExt 透传字段
     */
    public void activate(Activity activity, String adverExt) {
        // Account events carry no order, so they go through reportNoOrder with an empty order id
        // and a zero amount.
        reportNoOrder(activity, ZHITOU_NO, adverExt, ZhitouEvent.EVENT_ACTIVATE);
    }

    /**
     * 注册
     *
     * @param adverExt 透传字段
     */
    public void register(Activity activity, String adverExt) {
        reportNoOrder(activity, ZHITOU_NO, adverExt, ZhitouEvent.EVENT_REGISTER);
    }

    /**
     * 登录
     *
     * @param adverExt 透传字段
     */
    public void login(Activity activity, String adverExt) {
        reportNoOrder(activity, ZHITOU_NO, adverExt, ZhitouEvent.EVENT_LOGIN);
    }

    /**
     * 支付
     *
     * @param zhitouInfo 参数
     * @param adverExt   透传字段
     */
    public void purchase(Activity activity, ZhitouInfo zhitouInfo, String adverExt) {
        // Only logs EVENT_PURCHASE with the order id and amount; no server request is made here
        // and the listener is not involved.
        reportHasOrder(activity,
                zhitouInfo.orderInfo.orderId,
                zhitouInfo.orderInfo.amount,
                ZHITOU_NO, adverExt, ZhitouEvent.EVENT_PURCHASE);
    }

    /**
     * 拉起渠道支付成功，查单成功后，H5支付成功回调
     * 拉起渠道支付成功，查单失败后，H5支付成功回调
     */
    public void purchaseSuccessByWeb(Activity activity, ZhitouInfo zhitouInfo, String adverExt, ReportPurchaseListener listener) {
        // Cancels any pending order check for this order before reporting. If the check path
        // already reached purchaseSuccess, the order id in mOrderReportMap turns the call below
        // into an EVENT_REPEAT log.
        OrderCheckManager.getInstance().cancel(zhitouInfo.orderInfo.orderId);

        reportHasOrder(activity, zhitouInfo.orderInfo.orderId, zhitouInfo.orderInfo.amount, ZHITOU_NO, adverExt, ZhitouEvent.EVENT_WEB_SUCCESS);

        purchaseSuccess(activity, zhitouInfo, adverExt, listener);
    }

    /**
     * 拉起渠道支付成功， 需要查单情况下
     * 查单成功，H5支付成功回调
     * 查单失败，H5支付成功回调
     */
    public void purchaseCheck(final Activity activity, final ZhitouInfo zhitouInfo, final String adverExt, final ReportPurchaseListener listener) {
        final String orderId = zhitouInfo.orderInfo.orderId;
        final int amount = zhitouInfo.orderInfo.amount;

        // onStatus logs EVENT_CHECK_ORDER_SUCCESS for every status result, but only a true
        // isSuccess cancels the check and starts purchaseSuccess; onError logs
        // EVENT_CHECK_ORDER_FAILURE and never notifies the game.
        OrderCheckManager.getInstance().checkOrderStatusRetry(activity, orderId, orderId, 3, new OrderCheckManager.OrderStatusListener() {
            @Override
            public void onStatus(boolean isSuccess, boolean isSendSuccess) {
                reportHasOrder(activity, orderId, amount, ZHITOU_NO, adverExt, ZhitouEvent.EVENT_CHECK_ORDER_SUCCESS);
                if (isSuccess) {
                    // 查单成功
                    OrderCheckManager.getInstance().cancel(zhitouInfo.orderInfo.orderId);
                    purchaseSuccess(activity, zhitouInfo, adverExt, listener);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                reportHasOrder(activity, orderId, amount, ZHITOU_NO, adverExt, ZhitouEvent.EVENT_CHECK_ORDER_FAILURE);
            }
        });
    }

    /**
     * 不针对某一笔订单上传的事件
     * <p>
     * 激活
     * 注册
     * 登录
     */
    public void customNoOrder(Activity activity, String adverExt, int eventType) {
        // eventType is passed through unchecked, so any int, not only a ZhitouEvent code, reaches
        // the log.
        reportNoOrder(activity, ZHITOU_NO, adverExt, eventType);
    }

    /**
     * 需要针对会订单进行上报的事件
     * 我们的订单id
     * <p>
     * 支付
     * 拉起渠道支付成功，查单成功后，H5支付成功回调
     * 拉起渠道支付成功，查单失败后，H5支付成功回调
     * 拉起渠道支付成功， 需要查单情况下-查单成功，H5支付成功回调
     * 拉起渠道支付成功， 需要查单情况下-查单失败，H5支付成功回调
     */
    public void custom(Activity activity, String orderId, String adverExt, int eventType) {
        // The amount is logged as 0 because only the order id is known here.
        reportHasOrder(activity, orderId, 0, ZHITOU_NO, adverExt, eventType);
    }

    /**
     * ************************************* util method *************************************
     */

    /**
     * 将订单放在一个map中, 判断是否存在, 如果存在只上报但本条订单不重复通知游戏
     */
    private void purchaseSuccess(final Activity activity, final ZhitouInfo zhitouInfo, final String adverExt, final ReportPurchaseListener listener) {
        final String orderId = zhitouInfo.orderInfo.orderId;

        if (!mOrderReportMap.containsKey(orderId)) {
            // The same time string is both sent and signed: sign is the MD5 of user_id + time +
            // ticket.
            String time = String.valueOf(System.currentTimeMillis());
            FormBody body = new FormBody.Builder()
                    .add("ln_uid", zhitouInfo.valrovanInfo.valrovanUnionId)
                    .add("app", zhitouInfo.valrovanInfo.funsionAppId)
                    .add("user_id", zhitouInfo.valrovanInfo.unionId)
                    .add("order_id", zhitouInfo.orderInfo.orderId)
                    .add("money", String.valueOf(zhitouInfo.orderInfo.amount))
                    .add("event_type", String.valueOf(ZhitouEvent.EVENT_PURCHASE_SUCCESS))
                    .add("time", time)
                    .add("sign", this.signMd5(zhitouInfo.valrovanInfo.unionId, time))
                    .add("method", "main")
                    .add("version", "3.0")
                    .add("os_type", "android")
                    .build();

            Request request = new Request.Builder().url(mZhitouUrl).post(body).build();

            if (mIsDebug) {
                Log.d(TAG, "purchaseSuccess:" + request.toString());
            }

            // Marks the order before sending, so a second success arriving meanwhile is treated as
            // a repeat rather than a new query.
            mOrderReportMap.put(orderId, false);

            try {
                report(activity, zhitouInfo, request, 0, adverExt, listener);
                // report only enqueues the call and returns, so true means the request was queued,
                // not that the server answered; if report throws, the entry stays false.
                mOrderReportMap.put(orderId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mIsDebug) {
                Log.d(TAG, "orderId：" + orderId + ", is exist.");
            }

            // true means the earlier request was queued, so the repeat is logged with isZhitou 1;
            // false means report threw, logged with 0. Either way the listener is not called again
            // for this order.
            if (Boolean.TRUE.equals(mOrderReportMap.get(orderId))) {
                // 需要上传支付成功
                reportHasOrder(activity, orderId, 0, ZHITOU_YES, adverExt, ZhitouEvent.EVENT_REPEAT);
            } else {
                // 不需要上传支付成功
                reportHasOrder(activity, orderId, 0, ZHITOU_NO, adverExt, ZhitouEvent.EVENT_REPEAT);
            }
        }
    }

    /**
     * 上报支付成功, 执行多次
     */
    private void report(final Activity activity, final ZhitouInfo zhitouInfo, final Request request,
                        final int reportTime, final String adverExt, final ReportPurchaseListener listener) {
        // reportTime counts retries from 0; each attempt logs EVENT_ZHITOU_REQUEST and sends the
        // same prebuilt request on a new client.
        final String orderId = zhitouInfo.orderInfo.orderId;
        final int amount = zhitouInfo.orderInfo.amount;
        final String goodName = zhitouInfo.orderInfo.goodName;

        reportHasOrder(activity, orderId, amount, ZHITOU_NO, adverExt, ZhitouEvent.EVENT_ZHITOU_REQUEST);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor()).build();

        // Callbacks arrive on the HTTP client's worker thread, which is why every listener
        // notification goes through backSuccess to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mIsDebug) {
                    Log.d(TAG, "onFailure:" + e.toString());
                }

                // 网络请求失败
                reportHasOrder(activity, orderId, amount, ZHITOU_YES, adverExt, ZhitouEvent.EVENT_ZHITOU_FAILURE_PURCHASE_SUCCESS);

                // A network failure does not block the game: the listener is still told the
                // original order id and amount.
                backSuccess(activity, orderId, amount, goodName, adverExt, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Logged as soon as any HTTP response arrives, before the body or the code is
                // checked.
                reportHasOrder(activity, orderId, amount, ZHITOU_YES, adverExt, ZhitouEvent.EVENT_ZHITOU_SUCCESS);

                try {
                    String ret = response.body().string();

                    if (mIsDebug) {
                        Log.d(TAG, "ret:" + ret);
                    }

                    ZhitouResponse zhitouResponse = ZhitouResponse.json2Response(ret);
                    // An unparseable body logs EVENT_ZHITOU_JSON_ERROR and falls back to notifying
                    // the game with the original order.
                    if (zhitouResponse == null) {
                        // 解析异常
                        handleInvalidResponse(activity, orderId, amount, goodName, adverExt, listener);
                        return;
                    }

                    switch (zhitouResponse.code) {
                        case 100001: // 支付金额未返回
                            // Retries while reportTime is 0 to 11, each 10 s later with reportTime
                            // + 1; the call made at reportTime 12 takes the else branch, so at
                            // most 13 requests over about 120 s before the game is told the
                            // original amount.
                            if (reportTime < 12) { // 重试12次
                                // 重试...
                                reportHasOrder(activity, orderId, amount, ZHITOU_YES, adverExt, ZhitouEvent.EVENT_ZHITOU_RETRY);

                                Handler handler = mHandler;
                                // After destroy the handler is null, so the retry is dropped and
                                // nothing notifies the game for this order.
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            report(activity, zhitouInfo, request, reportTime + 1, adverExt, listener);
                                        }
                                    }, 10 * 1000);
                                }
                            } else {
                                reportHasOrder(activity, orderId, amount, ZHITOU_YES, adverExt, ZhitouEvent.EVENT_ZHITOU_RETRY_PURCHASE_SUCCESS);

                                backSuccess(activity, orderId, amount, goodName, adverExt, listener);
                            }
                            break;
                        // These codes end the flow: the result is logged and the game is not
                        // notified.
                        case 100002:
                        case 100003:
                            reportHasOrder(activity, orderId, amount, ZHITOU_YES, adverExt, ZhitouEvent.EVENT_ZHITOU_CODE_NO);
                            // 直投没有数据，无需上传，不通知结果
                            break;
                        // Any other code, including 0, needs a data object; without one it is
                        // handled like a parse error.
                        default: // 0和其他情况
                            if (zhitouResponse.data == null) {
                                // 解析异常
                                handleInvalidResponse(activity, orderId, amount, goodName, adverExt, listener);
                            } else {
                                processUploadFlag(activity, orderId, amount, goodName, zhitouResponse, adverExt, listener);
                            }
                    }

                } catch (Exception e) {
                    // Also catches exceptions thrown inside processUploadFlag and reportOrder,
                    // such as a list shorter than money; the game is then notified with the
                    // original order, in addition to any entries already handled.
                    e.printStackTrace();
                    // 解析异常
                    handleInvalidResponse(activity, orderId, amount, goodName, adverExt, listener);
                }
            }
        });
    }

    /**
     * Shared fallback for unusable answers: logs EVENT_ZHITOU_JSON_ERROR and notifies the game
     * with the original order id and amount.
     */
    private void handleInvalidResponse(Activity activity, String orderId, int amount, String goodName, String adverExt, ReportPurchaseListener listener) {
        reportHasOrder(activity, orderId, amount, ZHITOU_YES, adverExt, ZhitouEvent.EVENT_ZHITOU_JSON_ERROR);
        backSuccess(activity, orderId, amount, goodName, adverExt, listener);
    }

    private void processUploadFlag(Activity activity, String orderId, int amount, String goodName, ZhitouResponse zhitouResponse, String adverExt, ReportPurchaseListener listener) {
        // upload_flag 1, 2 or 3 chooses the event code logged with each returned amount; any other
        // value takes the parse-error fallback.
        switch (zhitouResponse.data.upload_flag) {
            case 1: // 需要上传支付成功
                reportOrder(activity, orderId, amount, goodName, zhitouResponse, ZhitouEvent.EVENT_PURCHASE_SUCCESS, adverExt, listener);
                break;
            case 2:
                reportOrder(activity, orderId, amount, goodName, zhitouResponse, ZhitouEvent.EVENT_ZHITOU_ADD_PURCHASE_SUCCESS, adverExt, listener);
                break;
            case 3:
                reportOrder(activity, orderId, amount, goodName, zhitouResponse, ZhitouEvent.EVENT_ZHITOU_SUBTRACT_PURCHASE_SUCCESS, adverExt, listener);
                break;
            default:
                handleInvalidResponse(activity, orderId, amount, goodName, adverExt, listener);
                break;
        }
    }

    /**
     * Posts to the main looper even when already on it, and does nothing once destroy has nulled
     * the handler.
     */
    private void backSuccess(final Activity activity, final String orderId, final int amount, final String goodName, final String adverExt, final ReportPurchaseListener listener) {
        // 通知客户端成功
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The amount the listener returns, not the one passed in, is what
                        // EVENT_REPORT_SUCCESS logs; with a null listener nothing is logged at
                        // all.
                        int currentAmount = listener.onSuccess(orderId, amount, goodName);
                        reportHasOrder(activity, orderId, currentAmount, ZHITOU_YES, adverExt, ZhitouEvent.EVENT_REPORT_SUCCESS);
                    }
                }
            });
        }
    }

    /**
     * 不需要订单信息
     */
    public void reportNoOrder(Activity activity, String isZhitou, String adverExt, int eventType) {
        // An empty order id and a zero amount mark events that are not tied to an order.
        reportHasOrder(activity, "", 0, isZhitou, adverExt, eventType);
    }

    /**
     * @param isZhitou 0支付无直投  1 支付有直投
     */
    private void reportHasOrder(Activity activity, String orderId, int amount, String isZhitou, String adverExt, int eventType) {
        // vorderId and vamount stay empty and zero here; only scheduleOrderReport logs a
        // server-returned order by calling reportHasvOrder directly.
        reportHasvOrder(activity, orderId, amount, "", 0, isZhitou, adverExt, eventType);
    }

    /**
     * 公共上报上报
     */
    private void reportHasvOrder(Activity activity, String orderId, int amount, String vorderId, int vamount, String isZhitou,
                                 String adverExt, int eventType) {
        if (mIsDebug) {
            Log.d(TAG, "reportHasvOrder: orderId:" + orderId
                    + " amount:" + amount
                    + " vorderId:" + vorderId
                    + " vamount:" + vamount
                    + " isZhitou:" + isZhitou
                    + " adverExt:" + adverExt
                    + " eventType:" + eventType);
        }

        // Every event from this class reaches ReportEventManager through this call.
        ReportEventManager.getInstance().reportEventLog(
                activity,
                orderId,
                amount,
                vorderId,
                vamount,
                isZhitou,
                eventType,
                adverExt);
    }

    private void reportOrder(final Activity activity, final String orderId, final int amount, String goodName, ZhitouResponse zhitouResponse, final int eventType, final String adverExt, final ReportPurchaseListener listener) {
        // A missing or empty money list logs EVENT_ZHITOU_NO and returns without notifying the
        // game.
        if (zhitouResponse.data.money == null) {
            // 异常情况，上报直投没有数据
            reportHasOrder(activity,
                    orderId,
                    amount,
                    ZHITOU_YES,
                    adverExt,
                    ZhitouEvent.EVENT_ZHITOU_NO);

            return;
        }

        int count = zhitouResponse.data.money.size();

        if (count == 0) {
            // 异常情况，上报直投没有数据
            reportHasOrder(activity,
                    orderId,
                    amount,
                    ZHITOU_YES,
                    adverExt,
                    ZhitouEvent.EVENT_ZHITOU_NO);

            return;
        }

        // money, order_id_list and order_name_list are read in parallel, so the two other lists
        // need at least as many entries as money. Example: money [600, 0] with order ids [a, b]
        // notifies the game once, for a with 600, and logs b as EVENT_ZHITOU_NO.
        for (int i = 0; i < count; i++) {
            final int vamount = zhitouResponse.data.money.get(i);
            final String vorderId = zhitouResponse.data.order_id_list.get(i);
            final String vgoodName = zhitouResponse.data.order_name_list.get(i);

            this.scheduleOrderReport(activity, orderId, amount, vorderId, vamount, vgoodName, zhitouResponse, eventType, adverExt, listener, i);
        }
    }

    /**
     * 根据wait seconds处理订单上报逻辑
     */
    private void scheduleOrderReport(final Activity activity, final String orderId, final int amount, final String vorderId, final int vamount, final String vgoodName,
                                     ZhitouResponse zhitouResponse, final int eventType, final String adverExt, final ReportPurchaseListener listener, int index) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A zero amount means the server has nothing for this entry, so it is only logged
                // and the game is not notified.
                if (vamount == 0) {// 上传0表示没有数据
                    reportHasvOrder(activity,
                            orderId,
                            amount,
                            vorderId,
                            vamount,
                            ZHITOU_YES,
                            adverExt,
                            ZhitouEvent.EVENT_ZHITOU_NO);

                } else {
                    reportHasvOrder(activity,
                            orderId,
                            amount,
                            vorderId,
                            vamount,
                            ZHITOU_YES,
                            adverExt,
                            eventType);

                    // The game is told the server's order id, amount and name for this entry, not
                    // the original order's.
                    backSuccess(activity, vorderId, vamount, vgoodName, adverExt, listener);
                }
            }
        };

        Handler handler = mHandler;
        // The delay is read per index, so a non-empty wait_seconds_list needs an entry for every
        // money entry; 5 gives 5000 ms, and the long literal keeps the product long. A null or
        // empty list, or a null handler, runs the entry at once on the current thread.
        if (zhitouResponse.data.wait_seconds_list != null && !zhitouResponse.data.wait_seconds_list.isEmpty() && handler != null) {
            long time = zhitouResponse.data.wait_seconds_list.get(index) * 1000L;
            handler.postDelayed(runnable, time);
        } else {
            runnable.run();
        }
    }

    /**
     * 服务器需要生成md5
     */
    private String signMd5(String userId, String time) {
        // Example: user id u1 and time 1700 give the MD5 of u1 + 1700 + mTicket, so changing the
        // ticket through init changes every signature.
        return Md5Util.getMd5(userId + time + this.mTicket);
    }

    /**
     * 直投结果
     */
    public interface ReportPurchaseListener {
        /**
         * 成功,返回金额
         */
        int onSuccess(String orderId, int amount, String goodName);
    }

    /**
     * 资源释放
     */
    public void destroy() {
        // Also tears down the shared ReportRetryManager.
        ReportRetryManager.getInstance().destroy();

        if (mHandler != null) {
            // Drops pending retries, delayed order reports and listener posts. Since the singleton
            // is kept with a null handler, later retries, delays and notifications in this process
            // are skipped.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // Clearing the map lets a later success for an already-seen order id query the server
        // again.
        mOrderReportMap.clear();
    }
}

/*
 * Asks the server for one order's payment and delivery status and turns the answer into two
 * booleans for an OrderStatusListener. checkOrderStatusRetry hands repeated checks of the same
 * order to ReportRetryManager under a caller-chosen key, and cancel stops that schedule by the
 * same key.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.util.Log;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.OrderStatusResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * 类描述：判断订单状态
 */
public class OrderCheckManager {

    private static OrderCheckManager sInstance;

    /**
     * Server status value that counts as success for both pay and send status; any other value
     * maps to false.
     */
    public static final int ORDER_STATUS_SUCCESS = 1;

    private static final String TAG = "OrderCheckManager";

    public static synchronized OrderCheckManager getInstance() {

        if (sInstance == null) {
            sInstance = new OrderCheckManager();
        }
        return sInstance;
    }

    private static int[] mDefaultRetryTimes = {180000, 300000};

    private OrderCheckManager() {
    }

    /**
     * 检查中的状态
     */
    public static interface OrderStatusListener {
        /**
         * 返回当前订单的状态<br/>
         *
         * @param isPaid 是否支付成功
         * @param isSent 是否发货成功
         */
        void onStatus(boolean isPaid, boolean isSent);

        void onError(ValroVanFusionException e);
    }

    /**
     * listener is called directly on both completion and error, so it must be non-null; onStart is
     * ignored.
     */
    public void checkOrderStatus(final Activity activity, final String orderid, final OrderCheckManager.OrderStatusListener listener) {
        OkHttpAsyncTask task = new OkHttpAsyncTask<OrderStatusResponse>(new IResponse<OrderStatusResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(final OrderStatusResponse t) {
                Log.d(TAG, "checkOrderStatus.onComplete");
                // Example: pay_status 1 and send_status 0 give onStatus(true, false).
                final boolean isPaid = t.data.getPay_status() == ORDER_STATUS_SUCCESS;
                final boolean isSent = t.data.getSend_status() == ORDER_STATUS_SUCCESS;

                listener.onStatus(isPaid, isSent);
            }

            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(TAG, "checkOrderStatus.onError");
                listener.onError(e);
            }

        }, OrderStatusResponse.class, activity, false);
        task.setCancelAble(false);
        // The current time in milliseconds is sent as a decimal string alongside the order id.
        task.execute(NetMsgHandler.createOrderStatusRequest(orderid, System.currentTimeMillis() + ""));

    }

    /**
     * 停止再次上报
     */
    public void cancel(String checkName) {
        // checkName must equal the key passed to checkOrderStatusRetry for the schedule to be
        // found.
        ReportRetryManager.getInstance().cancel(checkName);
    }

    /**
     * 在发生特殊情况的时候，需要主动调用接口，检查 订单的状态
     *
     * @param activity
     * @param checkName   停止再上报的key
     * @param orderid
     * @param retryTimes
     * @param listener
     */
    public void checkOrderStatusRetry(final Activity activity, String checkName, final String orderid, int retryTimes, final OrderCheckManager.OrderStatusListener listener) {

        // 180000 ms (three minutes) and retryTimes are passed to ReportRetryManager; each
        // scheduled run issues a fresh status request with the same listener.
        ReportRetryManager.getInstance().start(checkName, 180000L, retryTimes, new ReportRetryManager.ScheduleListener() {
            @Override
            public void schedule() {
                checkOrderStatus(activity, orderid, listener);

            }

        });

    }

}

/*
 * Sends payment requests: order lists, pay channels and orders. Each request method first calls
 * checkInitSucc, which reports a failure to the listener and stops the call. It then builds a
 * BaseRequest with NetMsgHandler and runs it in an OkHttpAsyncTask that parses the reply into the
 * given response class and calls the listener. checkMoneyValid converts a typed amount into an
 * integer count of hundredths.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.OrderListResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.PayChannel;

/**
 * 支付控制类
 *
 */
public class PayManager
{
    private static PayManager sInstance;
    /**
     * Fixed page size sent with every order-list request.
     */
    private static final int PAGE_SIZE = 10;

    private PayManager()
    {

    }

    public static synchronized PayManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new PayManager();
        }

        return sInstance;
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(Context context, int current, IResponse<OrderListResponse> responseListener)
    {
        if (!checkInitSucc(responseListener))
        {
            return;
        }

        // current is passed through as the page position, with ten entries asked for per page.
        BaseRequest requestParams = NetMsgHandler.createGetOrderListRequest(current, PAGE_SIZE);
        OkHttpAsyncTask<OrderListResponse> restAsyncTask = new OkHttpAsyncTask<OrderListResponse>(responseListener,
            OrderListResponse.class, context);
        restAsyncTask.execute(requestParams);
    }

    /**
     * 获取渠道列表
     */
    public void getPayChannelList(final Context context, long money, final IResponse<PayChannel> responseListener)
    {
        if (!checkInitSucc(responseListener))
        {
            return;
        }

        // money is forwarded as given; it is not checked here.
        BaseRequest requestParams = NetMsgHandler.createGetPayChannelRequest(money);
        OkHttpAsyncTask<PayChannelListResponse> restAsyncTask = new OkHttpAsyncTask<PayChannelListResponse>(
            new IResponse<PayChannelListResponse>()
            {
                @Override
                public void onStart()
                {
                }

                @Override
                public void onComplete(PayChannelListResponse t)
                {
                    if (null != responseListener)
                    {
                        PayChannel result = PayChannel.parse(context, t);
                        responseListener.onComplete(result);
                    }
                }

                @Override
                public void onError(ValroVanException e)
                {
                    if (null != responseListener)
                    {
                        responseListener.onError(e);
                    }
                }
            }, PayChannelListResponse.class, context);
        restAsyncTask.execute(requestParams);
    }

    /**
     * web 网页version下单
     */
    public void doWebOrderRequest(Context context, String orderId, String goodName, long amount, String serverNo, String roleId, String roleName, String level, String extension,
                                  IResponse<WebOrderResponse> responseListener)
    {
        if (!checkInitSucc(responseListener))
        {
            return;
        }

        // Same request builder as doCommonPayOrderRequest; this path takes no payIdentify and
        // always parses into WebOrderResponse.
        BaseRequest requestParams = NetMsgHandler.createWebOrderRequest(orderId, goodName, amount, serverNo, roleName, roleId, level, extension);
        OkHttpAsyncTask<WebOrderResponse> restAsyncTask = new OkHttpAsyncTask<WebOrderResponse>(responseListener, WebOrderResponse.class, context);
        restAsyncTask.execute(requestParams);
    }

    /***
     * UPpay version下单
     */
    public void doUPPayOrderRequest(Context context, String orderId, String goodName, long amount, String payIdentify, String serverNo, String roleId,
                                    String roleName, String level, String extension, IResponse<UPPayOrderResponse> responseListener)
    {
        // Delegates to the generic method, which fixes the reply type to UPPayOrderResponse.
        doCommonPayOrderRequest(context, orderId, goodName, amount, payIdentify, serverNo, roleId,
            roleName, level, extension, responseListener, UPPayOrderResponse.class);
    }

    public void doAliPayOrderRequest(Context context, String orderId, String goodName, long amount, String payIdentify, String serverNo, String roleId, String roleName, String level,
        String extension, IResponse<APOrderResponse> responseListener)
    {
        // Same as doUPPayOrderRequest except that the reply parses into APOrderResponse.
        doCommonPayOrderRequest(context, orderId, goodName, amount, payIdentify, serverNo, roleId, roleName,
            level, extension, responseListener, APOrderResponse.class);
    }

    /**
     * 确保支付金额有效性
     *
     * @param inputValue 输入的支付纸面值
     * @return Pair<有效性, 原因>
     */
    public Pair<Boolean, String> checkMoneyValid(String inputValue)
    {
        try
        {
            // Multiplies by 100, then truncates toward zero: "12.5" gives 1250 and true; "0.004"
            // gives 0.4, truncated to 0, so the negative-amount message; "-3" gives that message
            // too.
            double money = Double.parseDouble(inputValue) * 100;
            long result = (long)money;
            if (result > 0)
            {
                return new Pair<Boolean, String>(true, String.valueOf(result));
            }
            else
            {
                return new Pair<Boolean, String>(false, Constant.Message.PAY_AMOUNT_NEGATIVE);
            }
        }
        catch (Exception e)
        {
            // A null or non-numeric string makes parseDouble throw, which lands here with the
            // invalid-amount message.
            e.printStackTrace();
            return new Pair<Boolean, String>(false, Constant.Message.PAY_AMOUNT_INVALID);
        }
    }

    public boolean checkInitSucc(IResponse<?> listener)
    {
        // Any initStatus other than 2 fails; the error reaches the listener only when one is
        // given, and the caller gets false either way.
        if (ValroVanContext.initStatus != 2)
        {
            if (null != listener)
                listener.onError(new NotInitException(-104));
            return false;
        }
        return true;
    }

    /**
     * Generic order path: T picks the class the reply is parsed into, so one method serves each
     * channel-specific response type.
     */
    public <T extends BaseResponse> void doCommonPayOrderRequest(Context context, String orderId, String goodName, long amount, String payIdentify, String serverNo,
        String roleId, String roleName, String level,
        String extension, final IResponse<T> responseListener, Class<T> responseClass)
    {
        if (!checkInitSucc(responseListener))
        {
            return;
        }

        BaseRequest requestParams = NetMsgHandler.createWebOrderRequest(orderId, goodName, amount, serverNo, roleName, roleId, level, extension);
        OkHttpAsyncTask<T> restAsyncTask = new OkHttpAsyncTask<T>(responseListener, responseClass, context);
        restAsyncTask.execute(requestParams);
    }
}

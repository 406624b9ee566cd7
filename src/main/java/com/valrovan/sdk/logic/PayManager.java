/*
 * Places a payment order by one of two paths chosen by FusionSdkContext.clound_game. When it is
 * "1", the order fields plus access token, version and app key are packed into JSON and broadcast
 * to a fixed package, and responseListener is never called. Otherwise an OkHttpAsyncTask sends the
 * order request, after the user closes a pay notice dialog if the init result carries one, and
 * forwards start, completion and errors to the listener.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

	private static PayManager sInstance;

	private PayManager() {
	}

	/**
	 * Creates the single shared instance on first call; the context argument is not read.
	 */
	public synchronized static PayManager getInstance(Context context) {

		if (sInstance == null) {
			sInstance = new PayManager();
		}
		return sInstance;
	}

	/**
	 * 向服务器发出订单请求
	 *
	 * @param context
	 * @param amount
	 * @param ext
	 * @param level
	 * @param serverNo
	 * @param notifyUrl
	 * @param flag
	 * @param responseListener
	 * @param valroVanOrder
	 */
	public void order(final Context context, final long amount, final String ext, final String level, final String orderId,
					  final String goodsName, final String roleId, final String roleName, final String serverNo, final String notifyUrl, final String flag, final IResponse<OrderResponse> responseListener, final boolean valroVanOrder, final String channel_adver,final String json_info) {

		// clound_game must be non-null because equalsIgnoreCase is called on it; the match ignores
		// case.
		if (FusionSdkContext.clound_game.equalsIgnoreCase("1")) {
			JSONObject payMessage = new JSONObject();
			// If a put throws, the remaining fields are skipped and the partly filled object is
			// still broadcast.
			try {
				payMessage.put("amount", amount);
				payMessage.put("ext", ext);
				payMessage.put("level", level);
				payMessage.put("orderId", orderId);
				payMessage.put("goodsName", goodsName);
				payMessage.put("roleId", roleId);
				payMessage.put("roleName", roleName);
				payMessage.put("serverNo", serverNo);
				payMessage.put("notifyUrl", notifyUrl);
				payMessage.put("flag", flag);
				payMessage.put("valroVanOrder", valroVanOrder);
				payMessage.put("channel_adver", channel_adver);
				payMessage.put("json_info", json_info);
				// Reads initResult directly, so this path requires a completed init.
				payMessage.put("access_token", FusionSdkContext.initResult.getAccessToken());
				payMessage.put("ver", FusionSdkContext.fusionVer);
				payMessage.put("app_key", FusionSdkContext.fusionAppKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(PayManager.class.getSimpleName(), "clound game, order: " + orderId);
			// The intent is limited by setPackage to one package and carries the JSON as the
			// payment_url extra.
			Uri uri = Uri.parse("package://com.sqtech.sqcloud");
			Intent paymentPplayerIntent = new Intent("com.sqtech.sqcloud.game.PAYMENT_URL");
			paymentPplayerIntent.putExtra("payment_url", payMessage.toString());
			paymentPplayerIntent.setData(uri);
			paymentPplayerIntent.setPackage("com.sqtech.sqcloud");
			// Fire-and-forget: no reply is awaited and no listener method runs on this path.
			context.sendBroadcast(paymentPplayerIntent);
		} else {
			final OkHttpAsyncTask orderTask = new OkHttpAsyncTask<OrderResponse>(new IResponse<OrderResponse>() {

				@Override
				public void onStart() {
					if (responseListener != null)
						responseListener.onStart();

				}

				@Override
				public void onComplete(OrderResponse t) {
					if (responseListener != null) {
						responseListener.onComplete(t);
					}

				}

				@Override
				public void onError(ValroVanFusionException e) {
					// Every order error shows a short Toast with its message before being
					// forwarded.
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					if (responseListener != null)
						responseListener.onError(e);
				}
			}, OrderResponse.class, context, true);
			orderTask.setCancelAble(true);
			// When a pay notice exists, the request is sent only from the dialog's onClose, so no
			// order is placed until the user closes it; initResult must already be set.
			if (!StringUtils.isEmpty(FusionSdkContext.initResult.getPayNotice())) {
				FusionNoticeDialogActivity.showNoticeDialog(context, Constant.Message.GLOBAL_NOTICE, FusionSdkContext.initResult.getPayNotice(), new FusionNoticeDialogActivity.OnNoticeListener() {

					@Override
					public void onClose() {
						// 主界面弹出框关闭之后的回调
						orderTask.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId, goodsName, roleId, roleName, serverNo, channel_adver, notifyUrl, flag,json_info));
					}
				});
			} else {
				// The amount is sent as its decimal string, for example 600 becomes "600".
				orderTask.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId, goodsName, roleId, roleName, serverNo, channel_adver, notifyUrl, flag,json_info));
				Log.e("充值调用","paymanager-PayManager1-end");
			}
		}
	}
}

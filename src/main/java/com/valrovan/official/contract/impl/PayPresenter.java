/*
 * Connects the payment screen to PayManager. getPayChannelList validates the amount and loads the
 * coin info and channel list, and each place*Order method sends an order request for one channel
 * and hands the returned payment data to the view. The amount given at order time is passed back
 * to the view unchanged with the result, and every failure surfaces as an error message on the
 * same view.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.MCrypt;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.PayChannel;

public class PayPresenter implements PayContract.Presenter{
    private Context mContext;
    private PayContract.View mPayChannelView;
    private PayManager mPayManager;
    
    public PayPresenter(Context context, PayContract.View v) {
	mPayManager = PayManager.getInstance();
	mContext = context;
	mPayChannelView = v;
    }

    @Override
    public void getPayChannelList(String money) {
	// When init succeeded but the init result marks payment as off, the view gets the configured
	// notice and no request is made. If init did not succeed, this check is skipped.
	if (ValroVanContext.isInitSucc() && !ValroVanContext.initResultBean.is_pay) {
	    mPayChannelView.onShowNotice(ValroVanContext.initResultBean.pay_notice);
	    return;
	}
	final Pair<Boolean, String> rsl = mPayManager.checkMoneyValid(money);
	if (!rsl.first) {
	    mPayChannelView.showError(rsl.second); 
	    return;
	}
	// The checked amount comes back as the second element of the Pair and is parsed as a long, so
	// a success result must carry digits only or parseLong throws.
	mPayManager.getPayChannelList(mContext, Long.parseLong(rsl.second),
		new IResponse<PayChannel>() {
		    @Override
		    public void onStart() {}

		    @Override
		    public void onError(ValroVanException e) {
			mPayChannelView.showError(e.getMessage());
			// A failed channel list load shows the error and then closes the screen through quit.
			mPayChannelView.quit();
		    }

		    @Override
		    public void onComplete(PayChannel payChannel) {
			// Coin info is delivered before the channel list, which gets the same parsed amount.
			mPayChannelView.onGetCoinInfo(payChannel);
			mPayChannelView.onGetChannelList(Long.parseLong(rsl.second),
				payChannel.getChannelList());
		    }
		});
    }

    @Override
    public void placeNewOrder(String orderId, String goodName, final long amount,
	    String serverNo, String roleId, String roleName, String level,
	    String extension) {
	mPayManager.doWebOrderRequest(mContext, orderId, goodName, amount,
		serverNo, roleId, roleName, level, extension, new IResponse<WebOrderResponse>() {
		    @Override
		    public void onStart() {}
		    @Override
		    public void onError(ValroVanException e) {
			mPayChannelView.showError(e.getMessage());
		    }
		    @Override
		    public void onComplete(WebOrderResponse t) {
			// Gives the view the URL and script from the response, with the amount captured from
			// the call.
			mPayChannelView.onPlacenNewOrderSucc(t.data.getUrl(), t.data.getHackjs(), amount);
		    }
		});
    }

    @Override
    public void placeUPPayOrder(String orderId, String goodName, final long amount,
	    final String payIdentify, String serverNo, String roleId, String roleName,
	    final String level, String extension) {
	mPayManager.doUPPayOrderRequest(mContext, orderId, goodName, amount, payIdentify, 
		serverNo, roleId, roleName, level, extension, new IResponse<UPPayOrderResponse>() {
		    @Override
		    public void onStart() {}
		    @Override
		    public void onError(ValroVanException e) {
			mPayChannelView.showError(e.getMessage());
		    }
		    @Override
		    public void onComplete(UPPayOrderResponse t) {
			mPayChannelView.onPlaceUPPayOrderSucc(t.data.getTn(), t.data.getServerMode(), amount, payIdentify);
		    }
		});
    }

    @Override
    public void placeAliPayOrder(String orderId, String goodName, final long amount,
	    final String payIdentify, String serverNo, String roleId, String roleName,
	    final String level, String extension) {
	mPayManager.doAliPayOrderRequest(mContext, orderId, goodName, amount, payIdentify,
		serverNo, roleId, roleName, level, extension, new IResponse<APOrderResponse>() {
		    @Override
		    public void onStart() {}
		    @Override
		    public void onError(ValroVanException e) {
			mPayChannelView.showError(e.getMessage());
		    }
		    @Override
		    public void onComplete(APOrderResponse response) {
			try {
			    // Partner, seller email and private key arrive encrypted and are decrypted with
			    // MCrypt here; the other fields pass through as received.
			    mPayChannelView.onPlaceAliPayOrderSucc(response.data.getOrder_id(),
				    MCrypt.decrypt(response.data.getPartner()),	MCrypt.decrypt(response.data.getSeller_email()),
				    MCrypt.decrypt(response.data.getPrivate_key()), response.data.getNotify_url(), 
				    response.data.getCallback_url(),
				    amount, payIdentify);
			} catch (Exception e) {
			    // Any exception from decryption or from the view callback is logged and replaced
			    // by the localized payment failure message.
			    e.printStackTrace();
			    mPayChannelView.showError(mContext.getString(ResourcesUtil.get().getString("ln4_py_call_fail")));
			}
		    }
		});
    }
}

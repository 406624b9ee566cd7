package com.valrovan.official.contract;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

/**
 * Native pay screen: PayPresenter is the presenter.
 */
public interface PayContract {

    interface View {
        /** Pay is closed; shows the server's pay notice. */
        void onShowNotice(String notice);

        void quit();

        void onGetCoinInfo(PayChannel payChannel);

        void onGetChannelList(long amount, List<PayChannel.ChannelInfo> channels);

        void onPlacenNewOrderSucc(String url, String hackJs, long amount);

        void onPlaceUPPayOrderSucc(String tn, String serverMode, long amount, String payIdentify);

        void onPlaceAliPayOrderSucc(String orderId, String partner, String seller, String privateKey,
                String notifyUrl, String callbackUrl, long amount, String payIdentify);

        void showError(String message);
    }

    interface Presenter {
        void getPayChannelList(String money);

        void placeNewOrder(String orderId, String goodName, long amount, String serverNo,
                String roleId, String roleName, String level, String extension);

        void placeUPPayOrder(String orderId, String goodName, long amount, String payIdentify,
                String serverNo, String roleId, String roleName, String level, String extension);

        void placeAliPayOrder(String orderId, String goodName, long amount, String payIdentify,
                String serverNo, String roleId, String roleName, String level, String extension);
    }
}

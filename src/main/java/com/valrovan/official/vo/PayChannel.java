/*
 * Builds the payment options shown to the user from a PayChannelListResponse. parse copies the
 * coin price, multiplier and tip texts. It then wraps each server payment entry in a ChannelInfo
 * that holds a shared coin drawable id and an icon bitmap decoded from a bundled raw resource.
 * ChannelInfo has only getters, so its values are set once inside parse and only read afterwards.
 */
package com.valrovan.official.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付通道对象
 */
public class PayChannel {

    /**
     * These channel type names are assembled from character-code arrays by StringUtils.charImplode
     * when the class loads.
     */
    public final static String PAY_TYPE_ALIPAY = StringUtils.charImplode(
            new int[] { 97, 108, 105, 112, 97, 121 });
    public final static String PAY_TYPE_HEEPAY = StringUtils.charImplode(
            new int[] { 104, 101, 101, 112, 97, 121 });
    public final static String PAY_TYPE_YEEPAY = StringUtils.charImplode(
            new int[] { 121, 101, 101, 112, 97, 121 });
    public final static String PAY_TYPE_WECHAT = StringUtils.charImplode(
            new int[] { 119, 101, 105, 120, 105, 110 });
    public final static String PAY_TYPE_UPACP = StringUtils.charImplode(
            new int[] { 117, 112, 97, 99, 112 });

    /**
     * 应用设定的单价
     */
    private int lnCoin;
    /**
     * coin的倍数
     */
    private int lnGive;
    /**
     * 提示的文本
     */
    private String lnCoinText;
    /**
     * 顶部的提示文字
     */
    private String lnTips;
    /**
     * Stays null when the response carries no payment list, so callers must check before
     * iterating; otherwise it keeps the server's order.
     */
    private List<ChannelInfo> channelList;

    public int getLnCoin() {
        return lnCoin;
    }

    public int getLnGive() {
        return lnGive;
    }

    public String getLnCoinText() {
        return lnCoinText;
    }

    public String getLnTips() {
        return lnTips;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    public static PayChannel parse(Context context,
            PayChannelListResponse payChannelRsp) {
        ResourcesUtil resUtil = ResourcesUtil.get();
        PayChannel result = new PayChannel();
        result.lnCoin = payChannelRsp.data.ln_coin;
        result.lnGive = payChannelRsp.data.ln_give;
        result.lnCoinText = payChannelRsp.data.ln_coin_text;
        result.lnTips = payChannelRsp.data.ln_tips;

        if (payChannelRsp.data.payment != null) {
            // 支付通道
            result.channelList = new ArrayList<ChannelInfo>(
                    payChannelRsp.data.payment.size());
            int size = payChannelRsp.data.payment.size();
            for (int i = 0; i < size; i++) {
                ChannelInfo channelInfo = new ChannelInfo();
                PayChannelListResponse.Payment paymentResponse = payChannelRsp.data.payment
                        .get(i);
                channelInfo.identify = paymentResponse.identify;
                channelInfo.clientIdentify = paymentResponse.client_identify;
                channelInfo.sdk = "1".equals(paymentResponse.is_sdk);
                channelInfo.name = paymentResponse.name;
                channelInfo.remarks = paymentResponse.remarks;
                // Every channel gets the same drawable id; the picture specific to a channel comes
                // only from iconResBmp, which may be null.
                channelInfo.iconResId = resUtil.getDrawable("ln4_py_coin");
                channelInfo.iconResBmp = getIconBitmap(resUtil,
                        paymentResponse.identify);
                result.channelList.add(channelInfo);
            }
        }
        return result;
    }

    // 从raw资源中读取data URI格式的Base64图标并解码
    private static Bitmap getIconBitmap(ResourcesUtil resUtil, String identify) {
        StringBuffer tmpBuf = new StringBuffer();
        InputStream in = null;
        // The raw resource is picked by the first character of identify, so identify "wx01" reads
        // ln4_py_w and channels sharing a first letter share one icon; a null or empty identify
        // throws and yields null.
        try {
            in = resUtil.getResources().openRawResource(
                    resUtil.getRaw("ln4_py_" + identify.substring(0, 1)));
            byte[] tmpBuffer = new byte[2048];
            int readLen = 0;
            // The file is read in 2048-byte chunks into one string until read returns -1, then
            // only the text after the first comma, the data URI payload, is Base64-decoded with
            // default flags.
            while ((readLen = in.read(tmpBuffer)) > 0) {
                tmpBuf.append(new String(tmpBuffer, 0, readLen));
            }
            byte[] data = Base64.decode(tmpBuf.toString().split(",")[1], 0);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // Reached after any exception, such as a missing resource, text with no comma or bad
        // Base64, after finally has closed the stream; an image BitmapFactory cannot decode
        // already returns null from the try.
        return null;
    }

    /**
     * 支付通道
     */
    public static class ChannelInfo {
        /** 显示名 */
        private String name;// 支付方式名称
        /** 支付方式标识 */
        private String identify;// 支付方式标识
        /** 客户端标识 */
        private String clientIdentify;// 客户端标识
        /** 备注 */
        private String remarks;// 备注
        /** 是否使用sdk */
        private boolean sdk;// sdk
        /** 渠道图标 */
        private Bitmap iconResBmp;
        /**
         * Set by parse to the ln4_py_coin drawable id, which is the same for each channel.
         */
        private int iconResId;

        public String getName() {
            return name;
        }

        public String getIdentify() {
            return identify;
        }

        public String getClientIdentify() {
            return clientIdentify;
        }

        public String getRemarks() {
            return remarks;
        }

        public boolean isSdk() {
            return sdk;
        }

        public Bitmap getIconResBmp() {
            return iconResBmp;
        }

        public int getIconResId() {
            return iconResId;
        }

    }
}

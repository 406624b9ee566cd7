package com.valrovan.game;

import android.app.Activity;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.zhitou.ZhitouManager;
import com.valrovan.sdk.zhitou.dto.ZhitouInfo;

/**
 * The game's ad-attribution reports (ZhitouManager): set up once the SDK has inited, with an event for the
 * activation and each login, and for each purchase an event and a check of the order, which uploads it once
 * the order is paid and then prints what was reported.
 */
public class Attribution {
    /** The attribution server's upload check: the stand-in server on this machine. */
    static final String URL = "https://127.0.0.1:18443/api/sdk/JudgeIsUploadByZhiTou.php";
    /** The game's ticket, which the server checks the upload's sign with. */
    static final String TICKET = "zhitouticket3001";

    static void start(Activity activity) {
        ZhitouManager.getInstance().init(URL, TICKET, true);
        ZhitouManager.getInstance().activate(activity, "");
    }

    static void login(Activity activity) {
        ZhitouManager.getInstance().login(activity, "");
    }

    /** After the channel's pay screen returns for one of the game's orders. */
    static void purchase(Activity activity, String unionUid, String orderId, int amount, String goodName) {
        ZhitouInfo info = new ZhitouInfo();
        info.orderInfo.orderId = orderId;
        info.orderInfo.amount = amount;
        info.orderInfo.goodName = goodName;
        info.valrovanInfo.valrovanUnionId = unionUid;
        info.valrovanInfo.unionId = unionUid;
        info.valrovanInfo.funsionAppId = FusionSdkContext.fusionAppId;
        ZhitouManager.getInstance().purchase(activity, info, "");
        ZhitouManager.getInstance().purchaseCheck(activity, info, "", new ZhitouManager.ReportPurchaseListener() {
            @Override
            public int onSuccess(String orderId, int amount, String goodName) {
                GameActivity.print("purchase reported: " + orderId + " " + amount + " " + goodName);
                return amount;
            }
        });
    }
}

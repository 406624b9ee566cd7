package com.valrovan.sdk.vo;

/**
 * 支付结果
 * Passed to CallbackHandler.OnChargeListener.onSuccess. The platform sets the paid amount and the
 * identifier of the channel that took the payment.
 */
public class PayResult {
    //支付金额
    private long amount;
    //支付标识
    private String payIdentify;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPayIdentify() {
        return payIdentify;
    }

    public void setPayIdentify(String payIdentify) {
        this.payIdentify = payIdentify;
    }
}

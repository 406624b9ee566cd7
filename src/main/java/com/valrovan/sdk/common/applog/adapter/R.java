package com.valrovan.sdk.common.applog.adapter;

public final class R {

    private R() {
    }
}

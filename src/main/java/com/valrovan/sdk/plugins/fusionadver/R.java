package com.valrovan.sdk.plugins.fusionadver;

public final class R {
    private R() {
        //空构造
    }
}

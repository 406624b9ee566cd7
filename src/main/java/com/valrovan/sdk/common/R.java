package com.valrovan.sdk.common;

public final class R {

    private R() {
    }
}

package com.valrovan.sdk.common.core;

public final class R {

    // this class cannot be instantiated
    private R() {
    }

}

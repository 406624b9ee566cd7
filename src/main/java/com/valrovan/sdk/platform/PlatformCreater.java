package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.ThridPartyPlatform;

public class PlatformCreater {

    /**
     * The default build uses ValroVanPlatform, while createPlatform returns LdPlatform instead.
     */
    public static ThridPartyPlatform createDefaultPlatform() {
        return new ValroVanPlatform();
    }

    public static ThridPartyPlatform createPlatform(){
        return new LdPlatform();
    }


}

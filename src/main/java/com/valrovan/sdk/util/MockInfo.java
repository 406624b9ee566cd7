package com.valrovan.sdk.util;

/**
 * Device identifiers overridden for testing, as read by {@link MockInfoUtils#readMockInfo()} from
 * lines "oaid=…", "vaid=…", "aaid=…", "humeChannel=…". A field not given stays null.
 */
public class MockInfo {

    private String oaid;
    private String vaid;
    private String aaid;
    private String humeChannel;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getHumeChannel() {
        return humeChannel;
    }

    public void setHumeChannel(String humeChannel) {
        this.humeChannel = humeChannel;
    }

    @Override
    public String toString() {
        return "MockInfo{oaid=" + oaid + ", vaid=" + vaid + ", aaid=" + aaid + ", humeChannel=" + humeChannel + "}";
    }
}

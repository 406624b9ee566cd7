package com.valrovan.official.vo;

/**
 * What the game hands to the official platform at init: app id and secret (fusion layer's
 * AppInfo), plus the game version and the host, language and cloud-game settings.
 */
public class AppInfo extends com.valrovan.sdk.vo.AppInfo {

    private String adVer;
    private String host;
    private String language;
    private String source_language;
    private String clound_game = "0";

    /** Game version sent with init and orders. */
    public String getAdVer() {
        return adVer;
    }

    public void setAdVer(String adVer) {
        this.adVer = adVer;
    }

    /** Server domain setting (e.g. "cn"). */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSource_language() {
        return source_language;
    }

    public void setSource_language(String source_language) {
        this.source_language = source_language;
    }

    /** Cloud-game mode, "0" when not set ("2": log in as guest at once). */
    public String getClound_game() {
        return clound_game;
    }

    /** null keeps "0". */
    public void setClound_game(String clound_game) {
        this.clound_game = clound_game == null ? "0" : clound_game;
    }
}

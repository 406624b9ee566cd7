/*
 * Resolves resource IDs by name against one package's Resources, after first setting that
 * Resources' locale from FusionSdkContext.language when it is non-null. Either get method lazily
 * creates one shared instance, from FusionSdkContext.initContext or from the given context. Every
 * later call returns that same instance, so the first caller fixes the package, the resources and
 * the locale. Each typed getter passes the name and one resource type to getIdentifier, which
 * returns 0 when no such resource exists.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.valrovan.sdk.common.FusionSdkContext;

import java.util.Locale;

public class ResourcesUtil {
    private String mPackageName;
    private Resources mResources;
    private static ResourcesUtil resourcesUtil;

    public static ResourcesUtil get(){
        if (resourcesUtil == null){
            resourcesUtil = new ResourcesUtil();
        }
        return resourcesUtil;
    }

    /**
     * Once the instance exists, the context argument is ignored, so a later call with another
     * context still gets the first context's package and resources.
     */
    public static ResourcesUtil get(Context context){
        if (resourcesUtil == null){
            resourcesUtil = new ResourcesUtil(context);
        }
        return resourcesUtil;
    }

    public ResourcesUtil() {
        mPackageName = FusionSdkContext.initContext.getPackageName();
        mResources = FusionSdkContext.initContext.getResources();
        setupLocale();
    }

    public ResourcesUtil(Context context) {
        mPackageName = context.getPackageName();
        mResources = context.getResources();
        setupLocale();
    }

    /**
     * Changes the configuration of the shared Resources object in place, so strings and layouts
     * loaded through it afterwards use the chosen locale. With a null language the configuration
     * is left unchanged.
     */
    public void setupLocale() {
        if(FusionSdkContext.language !=null) {
            Configuration configuration = mResources.getConfiguration();
            configuration.locale = selectLocale(FusionSdkContext.language);
            mResources.updateConfiguration(configuration, mResources.getDisplayMetrics());
        }
    }

    public int getId(String name) {
        return mResources.getIdentifier(name, "id", mPackageName);
    }

    public int getLayout(String name) {
        return mResources.getIdentifier(name, "layout", mPackageName);
    }

    public int getDrawable(String name) {
        return mResources.getIdentifier(name, "drawable", mPackageName);
    }

    public int getStyleable(String name) {
        return mResources.getIdentifier(name, "styleable", mPackageName);
    }

    public int getDimen(String name) {
        return mResources.getIdentifier(name, "dimen", mPackageName);
    }

    public int getAnim(String name) {
        return mResources.getIdentifier(name, "anim", mPackageName);
    }

    public int getString(String name) {
        return mResources.getIdentifier(name, "string", mPackageName);
    }

    public int getColor(String name) {
        return mResources.getIdentifier(name, "color", mPackageName);
    }

    public int getStyle(String name){
        return mResources.getIdentifier(name, "style", mPackageName);
    }

    public int getRaw(String name) {
        return mResources.getIdentifier(name, "raw", mPackageName);
    }

    public int getXml(String name) {
        return mResources.getIdentifier(name, "xml", mPackageName);
    }

    public Resources getResources(){ return this.mResources; }

    /**
     * Maps the SDK language tag to a Locale. An empty tag keeps the device locale unless the
     * channel is one of the two listed values. For those channels, a device locale not starting
     * with zh_CN or zh_TW becomes English. The tags "zh", "tw" and "en" map to fixed locales.
     */
    private static Locale selectLocale(String languageTag) {
        Locale locale = Locale.getDefault();
        String language = locale.toString();
        if ("".equals(languageTag)) {
            if(!"hwleniu".equals(FusionSdkContext.channel) && !"google".equals(FusionSdkContext.channel)) return Locale.getDefault();
            if(!language.startsWith(Locale.SIMPLIFIED_CHINESE.toString()) && !language.startsWith(Locale.TRADITIONAL_CHINESE.toString())){
                locale = Locale.ENGLISH;
                Log.i("Language","return " + locale);
                return locale;
            }else{
                Log.i("Language","return " + Locale.getDefault());
                return Locale.getDefault();
            }

        }else if ("zh".equals(languageTag)) {
            return Locale.SIMPLIFIED_CHINESE;
        }else if ("tw".equals(languageTag)) {
            return Locale.TRADITIONAL_CHINESE;
        }else if ("en".equals(languageTag)) {
            return Locale.ENGLISH;
        }
        // Any other tag is split at its first hyphen, and a leading r on the region is dropped:
        // "en-rUS" gives language en and country US, "pt-BR" gives pt and BR, and "fr" gives fr
        // with an empty country.
        String lang;
        String country = "";
        int countryIndex = languageTag.indexOf("-");
        // A hyphen at index 0 does not split the tag, so the whole tag becomes the language.
        if (countryIndex  > 0) {
            lang = languageTag.substring(0, countryIndex);
            country = languageTag.substring(countryIndex + 1);
            if (country.charAt(0)=='r'){
                country = country.substring(1);
            }
        } else {
            lang = languageTag;
        }
        return new Locale(lang, country);
    }
}

/*
 * Builds a package name by appending dot-separated segments to a class's package, skipping null or
 * empty segments; PackageUtils.class with "handler" gives
 * "com.valrovan.sdk.notifications.utils.handler".
 */
package com.valrovan.sdk.notifications.utils;

public class PackageUtils {
    public static String getHandlerPackageName(Class<?> targetClass, String... args) {
        Package pkg = targetClass.getPackage();
        // getPackage can return null, and then the segments are dropped too and the result is
        // empty.
        if (pkg == null) {
            return "";
        }

        String basePackage = pkg.getName();
        StringBuilder packageBuilder = new StringBuilder(basePackage);

        if (args == null || args.length == 0) {
            return packageBuilder.toString();
        }

        for (String pkgName : args) {
            if (pkgName != null && !pkgName.isEmpty()) {
                packageBuilder.append(".").append(pkgName);
            }
        }

        return packageBuilder.toString();
    }
}

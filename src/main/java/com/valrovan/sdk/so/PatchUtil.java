/*
 * Loads the ApkPatchLibrary native library on the first call, then hands the three paths to its
 * native patch function and returns its int result.
 */
package com.valrovan.sdk.so;

public class PatchUtil {
    private static boolean isLoaded;
    public static int createPatch(String oldPath, String newPath, String patchPath){
        if (!isLoaded) {
            System.loadLibrary("ApkPatchLibrary");
            isLoaded = true;
        }
        return patch(oldPath, newPath, patchPath);
    }
    private static native int patch(String oldPath, String newPath, String patchPath);
}

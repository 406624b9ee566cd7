package com.valrovan.official.vo;

/**
 * Real-name state of the logged-in player, from the login reply (is_force_cert,
 * force_cert_status), and the listener of the certification screen.
 * <p>
 * force_cert_status 0 means the player has no real-name certification yet; any other value means
 * certified. is_force_cert 1 means certification is required before playing.
 */
public class CertResult {

    /**
     * Hears the certification screen close.
     */
    public interface CertCallback {
        /**
         * @param isAuth        the player is certified now
         * @param isLogin       the screen was part of a login
         * @param isAllowOnline the player may go on playing
         * @param msg           message to show (server or screen text)
         */
        void onClose(boolean isAuth, boolean isLogin, boolean isAllowOnline, String msg);
    }

    private static CertCallback sCertCallback;

    private int is_force_cert;
    private int force_cert_status;

    /**
     * Parses the two login reply fields; missing or non-numeric values count as 0.
     */
    public static CertResult parseResult(String isForceCert, String forceCertStatus) {
        CertResult result = new CertResult();
        result.is_force_cert = toInt(isForceCert);
        result.force_cert_status = toInt(forceCertStatus);
        return result;
    }

    /** 1 when certification is required before playing. */
    public int getIs_force_cert() {
        return is_force_cert;
    }

    public boolean isForceCert() {
        return is_force_cert == 1;
    }

    /** 0 while the player is not certified. */
    public int getForce_cert_status() {
        return force_cert_status;
    }

    public boolean isCertified() {
        return force_cert_status != 0;
    }

    /**
     * Sets the listener of the next certification screen, replacing the one set before.
     */
    public static void setCertCallback(CertCallback callback) {
        sCertCallback = callback;
    }

    public static CertCallback getCertCallback() {
        return sCertCallback;
    }

    private static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

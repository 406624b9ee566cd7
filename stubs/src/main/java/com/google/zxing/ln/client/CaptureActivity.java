// Stand-in for the QR scanner's com.google.zxing.ln.client.CaptureActivity (outside camera code that
// can't be had here). There is no camera on this host, so it scans nothing: it finishes at once with
// RESULT_CANCELED and no "scan_result" extra.
package com.google.zxing.ln.client;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** Extra the scanner's result would come under. */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

// Stand-in for the UnionPay payment plug-in's SplashActivity (no registry serves that SDK). Payment is not
// rebuilt: it returns at once, as when the user leaves UnionPay, the result XML with respCode 9001, so
// nothing is paid. Only a test's own call to answerNextPay (package-visible) may give another respCode.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    private static final String USER_LEFT = "9001";

    private static String nextRespCode;

    /** For tests only: the next payment answers this respCode instead of 9001. */
    static void answerNextPay(String respCode) {
        nextRespCode = respCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String respCode = nextRespCode != null ? nextRespCode : USER_LEFT;
        nextRespCode = null;
        setResult(RESULT_CANCELED, new Intent().putExtra("xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>" + respCode + "</respCode></upomp>"));
        finish();
    }
}

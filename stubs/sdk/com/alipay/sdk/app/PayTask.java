// Stand-in for the Alipay SDK's PayTask (no registry serves that SDK). Payment is not rebuilt: pay answers at
// once that the user cancelled (resultStatus 6001), so nothing is paid. Only a test's own call to
// answerNextPay (package-visible) may give the next pay another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={user cancelled};result={}";

    private static String nextAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next pay returns this raw result instead of the cancel. */
    static synchronized void answerNextPay(String rawResult) {
        nextAnswer = rawResult;
    }

    /**
     * Returns at once; the real pay shows Alipay's cashier and blocks until the user is done.
     */
    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            String answer = nextAnswer != null ? nextAnswer : CANCELLED;
            nextAnswer = null;
            return answer;
        }
    }
}

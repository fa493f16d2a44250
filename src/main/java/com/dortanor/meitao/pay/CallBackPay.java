/*
 * Contract through which payment integrations report a finished payment's status.
 */
package com.dortanor.meitao.pay;

public interface CallBackPay {
    void handPayStatus(PayStatus ps);
}

/*
 * Receives the message and status code that AbnormalState handled.
 */
package com.dortanor.meitao.microshop.abnormalstate;

/**
 * 异常状态回调
 */
public interface CallBackAbnormal {

    public void handAbnormalStatus(String msg, int status);
}

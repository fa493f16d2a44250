/*
 * A getter-only response envelope: user, session and device ids, a time, a code with its success
 * check, a message, and an IData payload guarded by hasData.
 */
package com.dortanor.meitao.app.model;

public interface IResponse {

    public String getUserId();

    public String getSessionId();
    
    public String getDeviceId();

    public long getTime();

    public int getCode();

    public boolean isRequestSuccess();

    public String getMsg();

    public IData getData();

    public boolean hasData();
}

// Stand-in for the QQ open SDK's UiError (no registry serves that SDK): the error the app logs.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}

// Stand-in for the WeChat open SDK's BaseResp (no registry serves that SDK): the answer IWXAPI.handleIntent hands to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}

// Stand-in for the WeChat open SDK's ConstantsAPI (no registry serves that SDK): the command types the app compares.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    int COMMAND_SENDAUTH = 1;

    int COMMAND_PAY_BY_WX = 5;
}

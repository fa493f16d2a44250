// Stand-in for the WeChat open SDK's BaseReq (no registry serves that SDK): the common type of the requests sent through IWXAPI.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

// Stand-in for the QQ open SDK's IUiListener (no registry serves that SDK): implemented by the app's TencentShare.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}

// Stand-in for the QQ SDK's listener (com.tencent.tauth.IUiListener), implemented by
// hd/TencentLogin and hd/TencentUserInfoListener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

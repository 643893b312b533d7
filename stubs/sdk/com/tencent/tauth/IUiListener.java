package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's result listener: the answer of Tencent.login.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

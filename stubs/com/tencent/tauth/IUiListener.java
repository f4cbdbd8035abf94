// Stand-in for the QQ connect SDK's IUiListener (QQ sign-in/share service, not rebuilt): how QQ
// login and share calls report back.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

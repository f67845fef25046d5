/*
 * Stand-in for the QQ SDK's IUiListener: how a QQ call tells its caller how it ended.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

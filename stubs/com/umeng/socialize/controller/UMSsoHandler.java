/*
 * Stand-in for Umeng social's UMSsoHandler: the single-sign-on handler that gets an activity
 * result. SocializeConfig never hands one out.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}

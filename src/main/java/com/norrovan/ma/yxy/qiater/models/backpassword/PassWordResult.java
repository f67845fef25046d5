/*
 * Carries a boolean result and an error string, and is Serializable, so it can pass through
 * standard Java serialization.
 */
package com.norrovan.ma.yxy.qiater.models.backpassword;

import java.io.Serializable;

public class PassWordResult implements Serializable {
    public boolean result;
    public String error;
}

/*
 * Stateless supertype that the event classes in this package extend.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

public class BaseBusEvent {

    public BaseBusEvent() {
    }
}

/*
 * Receives cancel or ok from the pickers, tagged with a type code.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

public interface PickSelectedListener {
    void cancel(int type);
    void ok(int type,int postion,String value,String code);
}

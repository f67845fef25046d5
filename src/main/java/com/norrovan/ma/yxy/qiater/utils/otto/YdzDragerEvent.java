/*
 * Event holding one public boolean upFlag, false unless given to the constructor.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

public class YdzDragerEvent extends BaseBusEvent {
    
    public boolean upFlag;
    
    public YdzDragerEvent() {
        
    }
    public YdzDragerEvent(boolean upFlag) {
        this.upFlag = upFlag;
    }
}

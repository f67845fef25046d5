/*
 * Event with a single public refresh flag, false unless passed to the constructor.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

public class RegisterEvent extends BaseBusEvent {
    
    public boolean refreshFlag;

    public RegisterEvent() {
    }
    
    public RegisterEvent(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }
}

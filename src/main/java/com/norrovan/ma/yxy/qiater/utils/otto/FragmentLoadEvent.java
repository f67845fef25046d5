/*
 * Event carrying whether a load finished, whether it succeeded, an int type and a text
 * description, as public fields.
 */
package com.norrovan.ma.yxy.qiater.utils.otto;

public class FragmentLoadEvent extends BaseBusEvent {
	
	public boolean loadComplete;
	public int type;
	public boolean sucess;
	public String desc;
	
	public FragmentLoadEvent() {
		
	}
	
	public FragmentLoadEvent(boolean loadComplete, boolean sucess, int type, String desc) {
		this.loadComplete = loadComplete;
		this.type = type;
		this.sucess = sucess;
		this.desc = desc;
	}

}

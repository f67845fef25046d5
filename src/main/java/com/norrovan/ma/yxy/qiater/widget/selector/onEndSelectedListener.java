/*
 * Callback receiving an int id and the text a wheel stopped on.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

public interface onEndSelectedListener
{
	public void endSelect(int picker, String text);
}

/*
 * Declares an empty listener type that has no methods to implement.
 */
package com.norrovan.ma.yxy.qiater.share;

public interface IShareCompleteListener {
	
	
}

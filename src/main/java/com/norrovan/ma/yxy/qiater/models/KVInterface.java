/*
 * Contract for types that can return their contents as a list of KV.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.List;

public interface KVInterface {
	public List<KV> getKv();
}

/*
 * A plain key and value pair that Gson can fill and Java serialization can store.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * 键值对
 */
public class KV extends DataObject implements Serializable {
	public String key;
	public String value;
}

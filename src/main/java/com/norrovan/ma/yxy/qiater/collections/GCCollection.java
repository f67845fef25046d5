/*
 * An ArrayList that starts as a copy of the elements of a given collection and adds nothing else.
 */
package com.norrovan.ma.yxy.qiater.collections;

import java.util.ArrayList;
import java.util.Collection;

public class GCCollection<T> extends ArrayList<T>
{

	private static final String TAG = GCCollection.class.getSimpleName();

	private static final long serialVersionUID = -7057732451356533464L;

	public GCCollection(Collection<T> c)
	{
		super(c);
	}
}

/*
 * Carries picked images through a Parcel. writeToParcel writes the items as a typed list, and the
 * parcel constructor reads them back through GCAccountMediaModel.CREATOR into a fresh ArrayList.
 */
package com.norrovan.ma.yxy.qiater.collections;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 已选图片的列表，可放进Intent（Parcelable）在发表页和图片浏览页之间传递
 */
public class GCAccountMediaCollection extends GCCollection<GCAccountMediaModel> implements Parcelable {

	private static final long serialVersionUID = 4120380358618640329L;

	public GCAccountMediaCollection() {
		super(new ArrayList<GCAccountMediaModel>());
	}

	protected GCAccountMediaCollection(Parcel in) {
		// this() must run first so the backing list exists before readTypedList fills it.
		this();
		in.readTypedList(this, GCAccountMediaModel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keeps the order and the count. The reading side must use the same typed-list format.
		dest.writeTypedList(this);
	}

	public static final Parcelable.Creator<GCAccountMediaCollection> CREATOR = new Parcelable.Creator<GCAccountMediaCollection>() {

		@Override
		public GCAccountMediaCollection createFromParcel(Parcel in) {
			return new GCAccountMediaCollection(in);
		}

		@Override
		public GCAccountMediaCollection[] newArray(int size) {
			return new GCAccountMediaCollection[size];
		}
	};
}

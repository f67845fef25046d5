/*
 * Holds three image addresses and carries them through a Parcel as three strings. The parcel
 * constructor reads them in the same order that writeToParcel writes them.
 */
package com.norrovan.ma.yxy.qiater.collections;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张选中的图片：原图、缩略图、大图的地址（本地图片为file:// URI）
 */
public class GCAccountMediaModel implements Parcelable {

	private String url;
	private String thumbUrl;
	private String largeUrl;

	public GCAccountMediaModel() {
	}

	/**
	 * The order must match writeToParcel exactly; changing one side alone would swap the values
	 * between fields.
	 */
	protected GCAccountMediaModel(Parcel in) {
		url = in.readString();
		thumbUrl = in.readString();
		largeUrl = in.readString();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getLargeUrl() {
		return largeUrl;
	}

	public void setLargeUrl(String largeUrl) {
		this.largeUrl = largeUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null, so an unset address comes back as null.
		dest.writeString(url);
		dest.writeString(thumbUrl);
		dest.writeString(largeUrl);
	}

	public static final Parcelable.Creator<GCAccountMediaModel> CREATOR = new Parcelable.Creator<GCAccountMediaModel>() {

		@Override
		public GCAccountMediaModel createFromParcel(Parcel in) {
			return new GCAccountMediaModel(in);
		}

		@Override
		public GCAccountMediaModel[] newArray(int size) {
			return new GCAccountMediaModel[size];
		}
	};

	@Override
	public String toString() {
		// Shows all three addresses for logging.
		return "GCAccountMediaModel [url=" + url + ", thumbUrl=" + thumbUrl + ", largeUrl=" + largeUrl + "]";
	}
}

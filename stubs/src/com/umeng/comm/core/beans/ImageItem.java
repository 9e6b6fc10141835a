/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): one image of
 * a feed or topic, as three URLs that Glide and Universal-Image-Loader can load (file:// for the
 * images the in-memory service keeps). Parcelable so that it travels inside FeedItem and Topic.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {

	public String thumbnail;
	public String middleImageUrl;
	public String originImageUrl;

	public ImageItem(String thumbnail, String middleImageUrl, String originImageUrl) {
		this.thumbnail = thumbnail;
		this.middleImageUrl = middleImageUrl;
		this.originImageUrl = originImageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(thumbnail);
		out.writeString(middleImageUrl);
		out.writeString(originImageUrl);
	}

	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			return new ImageItem(in.readString(), in.readString(), in.readString());
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};
}

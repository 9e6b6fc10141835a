/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): one image of
 * a feed or topic, as three URLs that Glide and Universal-Image-Loader can load (file:// for the
 * images the in-memory service keeps). Parcelable so that it travels inside FeedItem and Topic.
 */
package com.umeng.comm.core.beans;

public class ImageItem extends ParcelableBean {

	public String thumbnail;
	public String middleImageUrl;
	public String originImageUrl;

	/** For reading from a Parcel. */
	ImageItem() {
	}

	public ImageItem(String thumbnail, String middleImageUrl, String originImageUrl) {
		this.thumbnail = thumbnail;
		this.middleImageUrl = middleImageUrl;
		this.originImageUrl = originImageUrl;
	}

	public static final Creator<ImageItem> CREATOR = creator(ImageItem.class);
}

/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a community
 * topic. Parcelable (not Serializable). feedCount and imageItems (the images of the topic's feeds,
 * newest first) are computed by the in-memory service (CommStore) when it hands a topic out.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Topic implements Parcelable {

	public String id;
	public String name;
	/** JSON text with "coverImgUrl" and "subtitle" */
	public String customField;
	public long feedCount;
	public List<ImageItem> imageItems = new ArrayList<ImageItem>();

	public Topic() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(customField);
		out.writeLong(feedCount);
		out.writeTypedList(imageItems);
	}

	public static final Creator<Topic> CREATOR = new Creator<Topic>() {
		@Override
		public Topic createFromParcel(Parcel in) {
			Topic topic = new Topic();
			topic.id = in.readString();
			topic.name = in.readString();
			topic.customField = in.readString();
			topic.feedCount = in.readLong();
			in.readTypedList(topic.imageItems, ImageItem.CREATOR);
			return topic;
		}

		@Override
		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};
}

/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a community
 * topic. Parcelable (not Serializable). feedCount and imageItems (the images of the topic's feeds,
 * newest first) are computed by the in-memory service (CommStore) when it hands a topic out.
 */
package com.umeng.comm.core.beans;

import java.util.ArrayList;
import java.util.List;

public class Topic extends ParcelableBean {

	public String id;
	public String name;
	/** JSON text with "coverImgUrl" and "subtitle" */
	public String customField;
	public long feedCount;
	public List<ImageItem> imageItems = new ArrayList<ImageItem>();

	public static final Creator<Topic> CREATOR = creator(Topic.class);
}

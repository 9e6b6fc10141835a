/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): uploads local
 * images to the community service, synchronously (call it off the main thread). Returns one
 * ImageItem per image stored; a shorter list means some failed.
 */
package com.umeng.comm.core.image;

import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

public interface ImageUploader {
	List<ImageItem> upload(List<String> localPaths);
}

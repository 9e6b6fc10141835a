/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the image
 * uploader in use; this one stores the images with the in-memory community service (CommStore),
 * which keeps a copy of each file in the app's private storage.
 */
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.image.ImageUploader;
import com.umeng.comm.core.impl.CommStore;

import java.util.ArrayList;
import java.util.List;

public class ImageUploaderManager {

	private static final ImageUploaderManager sInstance = new ImageUploaderManager();

	private final ImageUploader mUploader = new ImageUploader() {
		@Override
		public List<ImageItem> upload(List<String> localPaths) {
			List<ImageItem> items = new ArrayList<ImageItem>();
			for (String path : localPaths) {
				String url = CommStore.get().storeImageFile(path);
				if (url != null) {
					items.add(new ImageItem(url, url, url));
				}
			}
			return items;
		}
	};

	public static ImageUploaderManager getInstance() {
		return sInstance;
	}

	public ImageUploader getCurrentSDK() {
		return mUploader;
	}
}

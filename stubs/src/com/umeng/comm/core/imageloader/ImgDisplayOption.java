/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): how an image is
 * shown while it loads. The loading value is the colour shown (the app hands in a colour).
 */
package com.umeng.comm.core.imageloader;

public class ImgDisplayOption {

	public int mLoadingResId;

	public static ImgDisplayOption getCommonDisplayOption() {
		return new ImgDisplayOption();
	}

	public void setLoadingResId(int loadingResId) {
		mLoadingResId = loadingResId;
	}
}

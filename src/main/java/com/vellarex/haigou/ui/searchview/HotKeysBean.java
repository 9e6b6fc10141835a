/*
 * Plain data holder that pairs a search hot-key string with a target URL, read and written through
 * getters and setters.
 */
package com.vellarex.haigou.ui.searchview;

/**
 * 这个类存放搜索的热词
 */
public class HotKeysBean {
	private String hotkeys;
	private String targetURL;

	public String getHotkeys() {
		return hotkeys;
	}

	public void setHotkeys(String hotkeys) {
		this.hotkeys = hotkeys;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}

}

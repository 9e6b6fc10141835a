package com.vellarex.haigou.ui.returngoods;

import java.io.Serializable;

public class ReturnTypeBean implements Serializable {
	private String content;
	private String description;
	private String name;
	private int status;
	private boolean needPic;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isNeedPic() {
		return needPic;
	}

	public void setNeedPic(boolean needPic) {
		this.needPic = needPic;
	}
}

/*
 * Plain holder of an image entry: a name, a photo string, an int position and a target string,
 * with getters and setters and no checks.
 */
package com.vellarex.haigou.ui.searchview;

public class ImageBean {
	private String name;
	private String photo;
	private int position;
	private String target;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}

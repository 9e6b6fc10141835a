package com.vellarex.haigou.ui.homeview.bean;

import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.homeview.HomeBaoPinBean;
import java.util.ArrayList;
import java.util.List;

public class HomeBean {
	private List<HomeItemBean> images = new ArrayList<HomeItemBean>();
	private List<HomeItemBean> lines = new ArrayList<HomeItemBean>();
	private HomeBaoPinBean productObj;
	private List<ProductBean> products = new ArrayList<ProductBean>();
	private int resPosition;
	private String templateId;
	private boolean firstOption;
	private int height;
	private int width;

	public List<HomeItemBean> getImages() {
		return images;
	}

	public List<HomeItemBean> getLines() {
		return lines;
	}

	public HomeBaoPinBean getProductObj() {
		return productObj;
	}

	public void setProductObj(HomeBaoPinBean productObj) {
		this.productObj = productObj;
	}

	public List<ProductBean> getProducts() {
		return products;
	}

	public int getResPosition() {
		return resPosition;
	}

	public void setResPosition(int resPosition) {
		this.resPosition = resPosition;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public boolean isFirstOption() {
		return firstOption;
	}

	public void setFirstOption(boolean firstOption) {
		this.firstOption = firstOption;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}

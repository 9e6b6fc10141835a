package com.vellarex.haigou.ui.pay;

import com.vellarex.haigou.data.beans.CategoryBannerBean;

public class PaySuccessBean {
	private long actionType;
	private CategoryBannerBean cbBean;
	private String content;
	private String icon;
	private String itemID;
	private String link;
	private String normalImgURL;
	private String redPacketBaseImage;
	private String redPacketTip;
	private String successImgURL;
	private boolean click;

	public long getActionType() {
		return actionType;
	}

	public void setActionType(long actionType) {
		this.actionType = actionType;
	}

	public CategoryBannerBean getCbBean() {
		return cbBean;
	}

	public void setCbBean(CategoryBannerBean cbBean) {
		this.cbBean = cbBean;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getNormalImgURL() {
		return normalImgURL;
	}

	public void setNormalImgURL(String normalImgURL) {
		this.normalImgURL = normalImgURL;
	}

	public String getRedPacketBaseImage() {
		return redPacketBaseImage;
	}

	public void setRedPacketBaseImage(String redPacketBaseImage) {
		this.redPacketBaseImage = redPacketBaseImage;
	}

	public String getRedPacketTip() {
		return redPacketTip;
	}

	public void setRedPacketTip(String redPacketTip) {
		this.redPacketTip = redPacketTip;
	}

	public String getSuccessImgURL() {
		return successImgURL;
	}

	public void setSuccessImgURL(String successImgURL) {
		this.successImgURL = successImgURL;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}

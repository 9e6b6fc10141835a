/*
 * Builds the text, image and link for sharing a feed and passes them to one of two share
 * activities. Both overloads take the feed's shareLink, falling back to its sourceFeed's link when
 * empty, cut the feed text to its first 15 characters and wrap it with the link in fixed
 * promotional sentences. The image is the first entry of the sourceFeed's images when a sourceFeed
 * exists, otherwise of the feed's own. The four-argument overload also reads and resets a global
 * flag in MyApplication that selects the wording, chooses the text by share type, and chooses the
 * activity by num.
 */
package com.vellarex.haigou.ui.topic;

import android.content.Context;
import android.text.TextUtils;

import com.vellarex.haigou.ui.ShareNewActivity;
import com.vellarex.haigou.ui.ShareSheQuActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

public class SharedUtil {
	public static void share(Context mContext, FeedItem mFeedItem, int type) {
		String targetUrl = mFeedItem.shareLink;
		// When shareLink is empty and there is no sourceFeed, targetUrl stays as it was and is
		// concatenated into the text as is.
		if (TextUtils.isEmpty(targetUrl)) {
			if (mFeedItem.sourceFeed != null) {
				targetUrl = mFeedItem.sourceFeed.shareLink;
			}
		}

		String title = mFeedItem.text;
		if (title != null && !"".equals(title)) {
			// Example: a 40-character text keeps its first 15 characters; a 10-character text is
			// used whole.
			if (title.length() > 15) {
				title = title.substring(0, 15);
			}
			title = "我在星橙手机客户端挖出了一枚神贴："
					+ title
					+ "，小伙伴们快来围观吧！"
					+ targetUrl
					+ " 下载星橙App http://app.example，开启口袋里的韩国传送门 #韩范儿#@星橙网";

		} else {
			title = "我在星橙手机客户端挖出了一枚神贴，如此好文不敢独享，快来看看吧！"
					+ targetUrl
					+ "  下载星橙App http://app.example，开启口袋里的韩国传送门 #韩范儿#@星橙网";
		}
		// The same sentence is passed both as the default text and as the title.
		String DefaultText = title;

		List<ImageItem> list = mFeedItem.imageUrls;
		// A present sourceFeed replaces the feed's own images even when its own list is the one
		// holding images.
		if (mFeedItem.sourceFeed != null) {
			list = mFeedItem.sourceFeed.imageUrls;
		}
		String imgUrl = "";
		if (list.size() > 0) {
			// Uses the middle-size image URL; the other overload uses the original-size URL.
			imgUrl = list.get(0).middleImageUrl;
		}
		ShareNewActivity.onStar(mContext,type, DefaultText, imgUrl, title,
				targetUrl);

	}

	public static void share(Context mContext, FeedItem mFeedItem,int num,int type) {
		String targetUrl = mFeedItem.shareLink;
		if (TextUtils.isEmpty(targetUrl)) {
			if (mFeedItem.sourceFeed != null) {
				targetUrl = mFeedItem.sourceFeed.shareLink;
			}
		}
		String title = mFeedItem.text;
		String Content;
		String ContentPengYouQuan;
		// The flag is consumed: it is set back to false after one use, so only the next share
		// after it is set gets the "published" wording.
		if (MyApplication.iscreateFeedShared) {
			if (title != null && !"".equals(title)) {
				if (title.length() > 15) {
					title = title.substring(0, 15);
				}
				Content = "我在星橙手机客户端发表了一篇大作:" + title
						+ "，小伙伴们快来围观吧！"
						+ targetUrl
						+ " 下载星橙App http://app.example，开启口袋里的韩国传送门 #韩范儿#@星橙网";
			} else {
				Content = "我在星橙手机客户端发表了一篇大作，小伙伴们快来围观吧！"
						+ targetUrl
						+ "  下载星橙App http://app.example，开启口袋里的韩国传送门 #韩范儿#@星橙网";
			}

			ContentPengYouQuan = "我在星橙手机客户端发表了一篇大作,小伙伴们快来围观~";
			MyApplication.iscreateFeedShared = false;
		} else {
			if (title != null && !"".equals(title)) {
				if (title.length() > 15) {
					title = title.substring(0, 15);
				}
				Content = "我在星橙手机客户端挖出了一枚神贴:" + title + "，如此好文不敢独享，快来看看吧！"
						+ targetUrl + " 下载星橙App http://app.example，开启口袋里的韩国传送门 #韩范儿#@星橙网";
			} else {
				Content = "我在星橙手机客户端挖出了一枚神贴，如此好文不敢独享，快来看看吧!" + targetUrl
						+ "  下载星橙App http://app.example，开启口袋里的韩国传送门 #韩范儿#@星橙网";
			}
			ContentPengYouQuan = "我在星橙手机客户端挖出了一枚神贴,如此好文不敢独享，快来看看吧！";

		}
		
		// other share types keep the (shortened) feed text
		if(type==3||type==4){
			title=Content;
		}else if(type==1){
			title=ContentPengYouQuan;
		}
		List<ImageItem> list = mFeedItem.imageUrls;
		if (mFeedItem.sourceFeed != null) {
			list = mFeedItem.sourceFeed.imageUrls;
		}
		String imgUrl = "";
		if (list.size() > 0) {
			// Uses the original-size image URL; an empty list leaves imgUrl as the empty string.
			imgUrl = list.get(0).originImageUrl;
		}
		// With num 1 the chosen title serves as both text and title for ShareNewActivity; with num
		// 2 ShareSheQuActivity receives both prepared texts; any other num shares nothing.
		if(num==1){
			ShareNewActivity.onStar(mContext,type, title, imgUrl, title,
					targetUrl);
		}else if(num==2){
			ShareSheQuActivity.onStar(mContext, title, imgUrl, Content,
					ContentPengYouQuan, targetUrl);
		}
		
		
	}
}

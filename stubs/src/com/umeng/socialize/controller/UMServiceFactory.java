/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry; sharing and
 * SSO sign-in need the platforms' apps and accounts, which can't be had here): hands out one
 * social service per descriptor. Its services can't reach any platform, so they keep nothing of
 * what is to be shared: every share reports failure (-101, not authorised), every sign-in an
 * error, every user-info request a failed status, on the main thread; none reports success.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	/** SnsPostListener code: the platform did not authorise the share. */
	private static final int NOT_AUTHORISED = -101;

	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static UMSocialService getUMSocialService(String descriptor) {
		synchronized (sServices) {
			UMSocialService service = sServices.get(descriptor);
			if (service == null) {
				service = new Service();
				sServices.put(descriptor, service);
			}
			return service;
		}
	}

	public static UMSocialService getUMSocialService(String descriptor, com.umeng.socialize.bean.RequestType type) {
		return getUMSocialService(descriptor);
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return getUMSocialService(descriptor);
	}

	private static class Service implements UMSocialService {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final SocializeConfig mConfig = new SocializeConfig();

		@Override
		public SocializeConfig getConfig() {
			return mConfig;
		}

		/**
		 * The Umeng social SDK keeps this as the content of the next share.
		 */
		@Override
		public void setShareMedia(UMediaObject media) {
		}

		@Override
		public void setShareContent(String content) {
		}

		@Override
		public void setShareImage(UMImage image) {
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
			// The Umeng social SDK sends the share to the platform and reports 200 when it
			// succeeds.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(platform, NOT_AUTHORISED, new SocializeEntity());
				}
			});
		}

		@Override
		public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			postShare(context, platform, listener);
		}

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
			// The Umeng social SDK runs the platform's authorization here and reports its result
			// to onComplete.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart(platform);
					listener.onError(new SocializeException(platform + " sign-in is not available"), platform);
				}
			});
		}

		@Override
		public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(NOT_AUTHORISED, null);
				}
			});
		}
	}
}

/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the SDK's
 * helpers: the login check (which logs in through the app's Loginable when nobody is logged in),
 * who is the logged-in user, and looking up a screen class by its simple name.
 */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;

import java.util.List;

public class CommonUtils {

	/**
	 * Answers (on the main thread) errCode 0 when a community user is logged in, or when the current
	 * Loginable logs one in now; 1200 otherwise.
	 */
	public static void checkLoginAndFireCallback(Context context, Listeners.FetchListener<LoginResponse> listener) {
		((CommunitySDKImpl) CommunityFactory.getCommSDK(context)).checkLogin(context, listener);
	}

	public static boolean isMyself(CommUser user) {
		CommUser logined = CommConfig.getConfig().loginedUser;
		return user != null && logined != null && !TextUtils.isEmpty(logined.id) && logined.id.equals(user.id);
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** The activity of this app whose class has that simple name, or null. */
	public static Class<?> getClassByName(Context context, String simpleName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (info.activities != null) {
				for (ActivityInfo activity : info.activities) {
					if (activity.name.endsWith("." + simpleName)) {
						return Class.forName(activity.name);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
		return null;
	}

	/**
	 * The SDK's components (image loader, uploader, location and login implementations) stay chosen
	 * in their managers for the life of the process, so there is nothing more to save.
	 */
	public static void saveComponentImpl(Context context) {
	}

	public static void logout() {
		CommConfig.getConfig().loginedUser = new CommUser();
	}

	/** Makes this user the SDK's logged-in user (as the app has just updated it). */
	public static void saveLoginUserInfo(Context context, CommUser user) {
		CommConfig.getConfig().loginedUser = user;
	}
}

/*
 * Holds shared int codes for login state and page jumps; as interface fields they are implicitly
 * public, static and final.
 */
package com.vellarex.haigou.ui;

public interface ControlJumpUtil {
	
	/** 未登录出现的错误代码 */
	public static final int NO_LOGIN = 100001;
	/** 改变账号登录 */
	public static final int CHANGE_ACCOUNT_LOGIN = 100002;
	/** 账号登录 */
	public static final int ACCOUNT_LOGIN = 100003;
	/** 当前页面 */
	public static final int CURRENT_PAGE = 100004;
	/** 跳转下一页面 */
	public static final int NEXT_PAGE = 100005;
	/** 错误的请求 */
	public static final int ERROR_CODE = 0;
	public static final int CODE = 401;
}

/*
 * Builds server request URLs from fixed scheme, host and port constants, turns server error codes
 * into Chinese messages for the user, and sends the user to the login screen when a request is
 * unauthorized. It also holds process-wide static endpoints and flags that other code can read or
 * reassign. The single instance from getInstance is needed only for getConectionUrl; the other
 * public methods are static.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.vellarex.haigou.ui.LoginActivity;

public class UrlUtil {

	private UrlUtil() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static UrlUtil getInstance() {
		if (mUrlUtil == null) {
			mUrlUtil = new UrlUtil();
		}
		return mUrlUtil;
	}

	private static UrlUtil mUrlUtil;

	/**
	 * 是否使用加密连接
	 */
	private static final boolean useSecure = true;

	/**
	 * 主机IP地址
	 */
	private static final String HOST_IP = "203.0.113.10";

	/**
	 * Used only when useSecure is false, so with the current setting getConectionUrl always picks
	 * HOST_SECURE_PORT instead.
	 */
	private static final String HOST_COMMON_PORT = "8200";

	/**
	 * 主机加密连接端口
	 */
	private static final String HOST_SECURE_PORT = "8443";

	/** 普通连接类型 */
	private static final String Connection_Type_Common = "http://";

	/** 加密连接类型 */
	private static final String Connection_Type_Seccurity = "https://";

	public static final String KEFU_URL = "http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";
	/**
	 * Path suffixes that begin with a slash, because getConectionUrl appends its argument right
	 * after the port with no separator.
	 */
	public static final String Requst_Login = "/meetmeinterface";
	public static final String Requst_Normal = "/meetme";
	// 专门为测试设置的参数
	public static Boolean TestServerFlag = false;
	public static Boolean isTestServer = false;
	public static String WEBURL = "http://m.shop.example/h5/pages/";
	public static String WEBURL_NEW = "http://m.shop.example/";
	public static String Endpoint = "https://api.shop.example/api/";
	public static String NewEndpoint = "https://api.shop.example/api/v1";

	
	/**
	 * Mutable flags shared across the process; nothing in this class sets or reads them.
	 */
	public static boolean isConnected = false ;  
	public static boolean isWifiConnected = false ;  

	

	/**
	 * 返回服务器连接地址
	 * 
	 * @param StrUrl
	 *            请求地址实体名
	 * @return
	 */
	public String getConectionUrl(String StrUrl) {

		String UrlConnectionType = useSecure ? Connection_Type_Seccurity
				: Connection_Type_Common;

		UrlConnectionType += UrlUtil.HOST_IP + ":";

		UrlConnectionType += useSecure ? UrlUtil.HOST_SECURE_PORT
				: UrlUtil.HOST_COMMON_PORT;
		UrlConnectionType += StrUrl;

		return UrlConnectionType;
	}

	/**
	 * 转换错误信息，转内容固定的错误信息为中文提示
	 * 
	 * @param code
	 *            错误信息
	 * @return 中文错误提示
	 */
	public static String ConvertErrorInfo(String code) {
		// Delegates to getShowString: a null code becomes "数据错误", a known code matched regardless
		// of case becomes its message, and any other code is returned as is.
		return getShowString(code);
	}

	/**
	 * Handles an unauthorized response by opening LoginActivity with the extra "from" set to 401.
	 * FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing LoginActivity in the
	 * task before it is shown, and the toast appears after the activity is started.
	 */
	public static void ConvertErrorInfo(Context ctx) {
		// 跳去登录界面
		Intent intent = new Intent();
		intent.setClass(ctx, LoginActivity.class);
		intent.putExtra("from", 401);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
		Toast.makeText(ctx, "未授权,请重新登录", 1000).show();
	}

	/**
	 * Checks codes in order with equalsIgnoreCase, and the first match wins; for example
	 * "Out_Of_Stock" returns "库存没啦，下回请赶早", while "foo" comes back unchanged as "foo".
	 */
	private static String getShowString(String dataString) {
		// 未匹配的错误信息原样返回
		String tmpString = dataString;
		if (dataString == null) {
			tmpString = "数据错误";
		} else if (dataString.equalsIgnoreCase("email_registered")) {
			// 邮箱已经被注册过了
			tmpString = "邮箱已经被注册过了";
		} else if (dataString.equalsIgnoreCase("email_format_error")) {
			// 邮箱格式不正确
			tmpString = "邮箱格式不正确";
		} else if (dataString.equalsIgnoreCase("invalid_user_or_password")) {
			// 登录名或密码错误
			tmpString = "登录名或密码错误";
		} else if (dataString.equalsIgnoreCase("uid_provider_linked")) {
			// 此uid和provider已经被关联过了
			tmpString = "此uid和provider已经被关联过了";
		} else if (dataString.equalsIgnoreCase("name_missing")) {
			// 名称为空
			tmpString = "名称为空";
		} else if (dataString.equalsIgnoreCase("desc_missing")) {
			// 描述为空
			tmpString = "描述为空";
		} else if (dataString.equalsIgnoreCase("order_was_canceled_or_closed")) {
			// 订单已取消或关闭
			tmpString = "订单已取消或关闭";
		} else if (dataString.equalsIgnoreCase("product_not_found_or_disabled")) {
			// 没找到商品或已下架
			tmpString = "没找到商品或已下架";
		} else if (dataString.equalsIgnoreCase("out_of_stock")) {
			// 库存没啦，下回请赶早
			tmpString = "库存没啦，下回请赶早";
		} else if (dataString.equalsIgnoreCase("price_changed")) {
			// 价格已经调整
			tmpString = "价格已经调整";
		} else if (dataString.equalsIgnoreCase("payment_error")) {
			// 支付出错
			tmpString = "支付出错";
		} else if (dataString.equalsIgnoreCase("product_limited")) {
			// 限购
			tmpString = "限购";
		} else if (dataString.equalsIgnoreCase("args_wrong_format")) {
			// 参数格式错误
			tmpString = "参数格式错误";
		} else if (dataString.equalsIgnoreCase("url_format_error")) {
			// 参数格式错误
			tmpString = "参数格式错误";
		} else if (dataString.equalsIgnoreCase("url_format_error")) {
			// 非法的URL格式
			tmpString = "非法的URL格式";
		} else if (dataString.equalsIgnoreCase("offer_not_found")) {
			// 供应品项不存在
			tmpString = "供应品项不存在";
		} else if (dataString.equalsIgnoreCase("args_wrong_format")) {
			// 参数格式错误
			tmpString = "参数格式错误";
		} else if (dataString.equalsIgnoreCase("promotion_unknow")) {
			// 未知的优惠政策
			tmpString = "未知的优惠政策";
		} else if (dataString.equalsIgnoreCase("unkown_error")) {
			// 未知错误
			tmpString = "未知错误";
		} else if (dataString.equalsIgnoreCase("need_permission")) {
			// 需要权限
			tmpString = "需要权限";
		} else if (dataString.equalsIgnoreCase("uri_not_found")) {
			// 资源不存在
			tmpString = "资源不存在";
		} else if (dataString.equalsIgnoreCase("missing_args")) {
			// 参数不全
			tmpString = "参数不全";
		} else if (dataString.equalsIgnoreCase("image_too_large")) {
			// 上传的图片太大
			tmpString = "上传的图片太大";
		} else if (dataString.equalsIgnoreCase("has_ban_word")) {
			// 输入有违禁词
			tmpString = "输入有违禁词";
		} else if (dataString.equalsIgnoreCase("input_too_short")) {
			// 输入为空，或者输入字数不够
			tmpString = "输入为空，或者输入字数不够";
		} else if (dataString.equalsIgnoreCase("target_not_found")) {
			// 相关的对象不存在
			tmpString = "相关的对象不存在";
		} else if (dataString.equalsIgnoreCase("need_captcha")) {
			// 需要验证码，验证码有误
			tmpString = "需要验证码，验证码有误";
		} else if (dataString.equalsIgnoreCase("image_unknow")) {
			// 不支持的图片格式
			tmpString = "不支持的图片格式";
		} else if (dataString.equalsIgnoreCase("image_wrong_format")) {
			// 照片格式有误（仅支持JPG、JPEG、GIF、PNG或BMP）
			tmpString = "照片格式有误（仅支持JPG、JPEG、GIF、PNG或BMP）";
		} else if (dataString.equalsIgnoreCase("image_wrong_ck")) {
			// 访问私有图片ck验证错误
			tmpString = "访问私有图片ck验证错误";
		} else if (dataString.equalsIgnoreCase("image_ck_expired")) {
			// 访问私有图片ck过期
			tmpString = "访问私有图片ck过期";
		} else if (dataString.equalsIgnoreCase("coupon_invalid")) {
			// 您输入的优惠券不存在...
			tmpString = "您输入的优惠券不存在...";
		} else if (dataString.equalsIgnoreCase("coupon_used")) {
			// 该优惠券已使用过...
			tmpString = "该优惠券已使用过...";
		} else if (dataString.equalsIgnoreCase("coupon_unavailable")) {
			// 优惠券不在使用期内...
			tmpString = "优惠券不在使用期内...";
		}

		return tmpString;
	}
}

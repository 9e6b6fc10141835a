/*
 * Validates login and registration input, stores user and session data through PreferencesService,
 * and sends the login request. One shared instance captures a Context and the preference service
 * on first use. Checks report each failure with a short Toast and return false. The login state is
 * stored as an encrypted "in" or "out" value under a fixed key. readAuthorUserInfo returns the
 * saved user only while that value decrypts to "in". loginNetConn fills the cached UserBean and
 * posts the name, the MD5 of the password and the user type.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.UserBean;
import com.vellarex.haigou.data.beans.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * description 进行登录类
 */
public class LoginHelper
{
    /**
     * Set only on the first getLoginInstance call; a context passed on later calls is ignored.
     */
    static Context mContext;

    static LoginHelper mLoginExcuter;

    static PreferencesService mPreferencesService;

    /**
     * Both isRegisterInfoRight and isLoginInfoRight reject passwords shorter than 6 characters.
     */
    private int passwordMinLength = 6;

    /**
     * 时间转换错误提示
     */
    public static String TIME_TRANSFER_ERROR;

    final static String mEmail = "mEmail\t";

    final static String mAvatar = "mAvatar";

    /**
     * 手机号
     */
    final static String mPhone = "mPhone";

    /**
     * cookie
     */
    final static String mCookie = "mCookie";

    /**
     * 登录用户
     */
    final static String mUserName = "name";

    /**
     * 登录密码
     */
    final static String mPassWord = "password";

    /**
     * 记住密码
     */
    final static String mRemPass = "rempass";

    /**
     * 自动登录
     */
    final static String mLoginAuto = "loginauto";

    /**
     * 其它身份
     */
    final static String mUserType = "type";

    /**
     * 经销商名
     */
    final static String mSalerName = "salername";

    /**
     * 系统id
     */
    final static String mUserCode = "userId";

    /**
     * 部门
     */
    final static String mDepts = "depts";

    /**
     * 岗位
     */
    final static String mAuthPgId = "authPgId";

    /**
     * 机构id
     */
    final static String mAddresses = "orgId";

    /**
     * The two plaintext values behind the login-state flag. They are stored encrypted under the
     * key mUUID.
     */
    final static String mIn = "in";

    final static String mOut = "out";
    /**
     * 每次分割的符号分割
     */
    final static String mSplitSign = "@";

    /**
     * Used only as the preference key for the encrypted login-state flag.
     */
    final static String mUUID = "6b03f9ea92a24dd5d439c94d";

    /**
     * Kept between calls: loginNetConn reuses whatever setUserBean stored, or creates a new bean
     * on first use.
     */
    private UserBean mUserBean;

    private LoginHelper()
    {
    }

    /**
     * 获取登录的帮助类
     *
     * @param context
     * @return
     */
    public static LoginHelper getLoginInstance(Context context)
    {
        // Lazy creation with no locking. The preference service and the error string are loaded
        // once, along with the instance.
        if (mLoginExcuter == null)
        {
            mContext = context;
            mLoginExcuter = new LoginHelper();
            mPreferencesService = PreferencesService.getInstance(mContext);
            TIME_TRANSFER_ERROR = mContext.getString(R.string.time_transfer_error);
        }
        return mLoginExcuter;
    }

    /**
     * 判断输入内容是否正确
     */
    public boolean isRight(String userName, String password)
    {
        boolean result = false;
        if (userName == null || "".equals(userName))
        {
            toastHelper(R.string.login_usernameorpsd_null);
            return false;
        }
        if (password == null || "".equals(password))
        {
            toastHelper(R.string.login_usernameorpsd_null);
            return false;
        }
        result = true;
        return result;
    }

    /**
     * 判断注册信息是否正确
     *
     * @param password
     * @param confirmPassword
     * @return
     */
    public boolean isRegisterInfoRight(String password, String confirmPassword)
    {
        // Checks run in this order and stop at the first failure: empty password, shorter than 6,
        // empty confirmation, mismatch. For example, "abc12" fails the length check before the
        // confirmation is looked at.
        boolean result = false;
        if (password == null || "".equals(password))
        {
            toastHelper(R.string.login_usernameorpsd_null);
            return false;
        }
        else if (password != null && password.length() < passwordMinLength)
        {
            toastHelper(R.string.login_pwd_too_short);
            return false;
        }
        else if (TextUtils.isEmpty(confirmPassword))
        {
            toastHelper(R.string.reg_no_confirm_pwd);
            return false;
        }
        else if (!TextUtils.isEmpty(confirmPassword)
                && !TextUtils.isEmpty(password) && !confirmPassword.equals(password))
        {
            toastHelper(R.string.reg_no_match_pwd);
            return false;
        }
        result = true;
        return result;
    }

    /**
     * 判断用户登录是否可以登录
     *
     * @param mail
     * @param password
     * @return
     */
    public boolean isLoginInfoRight(String mail, String password)
    {
        boolean result = false;
        if (mail == null || "".equals(mail))
        {
            toastHelper(R.string.login_mail_null);
            return false;
        }
        if (password == null || "".equals(password))
        {
            toastHelper(R.string.login_usernameorpsd_null);
            return false;
        }
        else if (password != null && password.length() < passwordMinLength)
        {
            toastHelper(R.string.login_pwd_too_short);
            return false;
        }

        result = true;
        return result;
    }

    /**
     * 检查Email的格式是否准确/判断是否是email的格式
     *
     * @param email
     * @return
     */
    public static boolean checkEmail(String email)
    {
        String format = "\\p{Alpha}\\w{2,15}[@][a-z0-9]{3,}[.]\\p{Lower}{2,}";
        return email.matches(format);
    }

    private void toastHelper(int messageId)
    {
        Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 将信息设置到对象
     *
     * @param mBean
     */
    public void setUserBean(UserBean mBean)
    {
        mUserBean = mBean;
    }

    /**
     * 保存用户信息
     *
     * @param mUserInfo
     */
    public void saveUserInfo(UserInfo mUserInfo)
    {
        try
        {
            // The values are written as given, without CipherHelper. Any exception, including a
            // null mUserInfo, is swallowed, so a failed save is silent.
            Map<String, String> mMap = new HashMap<String, String>();
            mMap.put(mUserCode, mUserInfo.getId());
            mMap.put(mUserName, mUserInfo.getNickname());
            mMap.put(mEmail, mUserInfo.getEmail());
            mMap.put(mAvatar, mUserInfo.getAvatar());
            mMap.put(mPhone, mUserInfo.getPhone());
            mMap.put(mCookie, mUserInfo.getCookise());
            mPreferencesService.saveInfo(mMap);
        }
        catch (Exception mException)
        {
        }
    }

    /**
     * 保存用户登录信息
     */
    public void saveUserLoginInfo(boolean isRemPass, boolean isLoginAuto, int sIndex)
    {
        // Booleans are stored as the strings "true" or "false". Boolean.valueOf reads them back in
        // readNoAutoUserInfo.
        mPreferencesService.setPreferences(mRemPass, String.valueOf(isRemPass));
        mPreferencesService.setPreferences(mLoginAuto, String.valueOf(isLoginAuto));
        // Passing -1 leaves the stored user type unchanged.
        if (sIndex != -1)
        {
            mPreferencesService.setPreferences(mUserType, String.valueOf(sIndex));
        }
    }

    /**
     * 重置用户登录信息
     */
    public void ResetUserLoginInfo()
    {
        mPreferencesService.setPreferences(mPassWord, null);
    }

    /**
     * 读取用户信息 说明当自动登陆为false的情况下调用此方法
     */
    public UserBean readNoAutoUserInfo()
    {
        UserBean mBean;
        try
        {
            mBean = new UserBean();
            // The name and password pass through CipherHelper.decryptInfo. Any failure in reading
            // or decrypting discards the whole bean, shows a toast and returns null.
            mBean.setUserName(CipherHelper.decryptInfo(mPreferencesService
                    .getInfo(mUserName)));
            mBean.setPassword(CipherHelper.decryptInfo(mPreferencesService
                    .getInfo(mPassWord)));
            mBean.setRemPass(Boolean.valueOf(mPreferencesService
                    .getInfo(mRemPass)));
        }
        catch (Exception mException)
        {
            mBean = null;
            toastHelper(R.string.login_userinfo_read_lost);
        }
        return mBean;
    }

    /**
     * 设置用户权限
     *
     * @return
     */
    public boolean setUserAuthority()
    {
        boolean result = false;
        try
        {
            // Writes the encrypted "in" marker that readAuthorUserInfo checks. It returns false
            // only if encryption or the write throws.
            mPreferencesService.setPreferences(mUUID, CipherHelper.encryptInfo(mIn));
            result = true;
        }
        catch (Exception mException)
        {
            result = false;
        }
        return result;
    }

    /**
     * 取消用户权限
     *
     * @return
     */
    public boolean cancelUserAuthority()
    {
        boolean result = false;
        try
        {
            // Writes the "out" marker, so readAuthorUserInfo returns null from now on.
            mPreferencesService.setPreferences(mUUID, CipherHelper.encryptInfo(mOut));
            result = true;
        }
        catch (Exception mException)
        {
            result = false;
        }
        return result;
    }

    /**
     * 获取用户的权限
     *
     * @return
     */
    public UserBean readAuthorUserInfo()
    {
        String enStatus = mPreferencesService.getInfo(mUUID);
        UserBean mUserBean = null;
        // Returns null when the flag is absent, when it decrypts to anything other than "in", or
        // when decryption throws.
        if (enStatus != null)
        {
            try
            {
                if (CipherHelper.decryptInfo(enStatus).equals(mIn))
                {
                    mUserBean = readNoAutoUserInfo();
                }
            }
            catch (Exception mException)
            {
            }
        }
        return mUserBean;
    }

    /**
     * 正式登录信息
     */
    public void loginNetConn(String userName, String passWord, int userType,
                             boolean isRemPass, boolean isLoginAuto, Handler mHandler)
    {

        if (mUserBean == null)
        {
            mUserBean = new UserBean();
        }

        // The remember-password and auto-login choices are kept on the cached bean but are not
        // part of the request below.
        mUserBean.setUserName(userName);
        mUserBean.setPassword(passWord);
        mUserBean.setUserType(userType);
        mUserBean.setRemPass(isRemPass);
        mUserBean.setAutoLogin(isLoginAuto);
        String postStr = UrlUtil.getInstance().getConectionUrl("/meetmeinterface");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(mUserName, mUserBean.getUserName());
        // The password is sent as its MD5 hash, never as entered.
        map.put(mPassWord, MD5.getMD5(mUserBean.getPassword()));
        map.put(mUserType, String.valueOf(mUserBean.getUserType()));
        // The request and its result go through NetUtil with the caller's handler. This method
        // returns before any reply arrives.
        NetUtil.getNetInfoByPost(postStr, map, mHandler);
    }
}

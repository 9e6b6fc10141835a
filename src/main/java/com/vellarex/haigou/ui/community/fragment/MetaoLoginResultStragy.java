/*
 * Login result handler that opens the settings screen when the login response carries error code
 * 10013; it ignores all other results.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.content.Context;
import android.content.Intent;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.AbsLoginResultStrategy;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;

public class MetaoLoginResultStragy extends AbsLoginResultStrategy{

	@Override
	public void onLoginResult(Context context, CommUser user, LoginResponse response) {
		// 10013: 注册用户名无效
		if(response.errCode == 10013){
			gotoUpdateUserPage(context, user, true);
		}
	}

    private void gotoUpdateUserPage(Context context, CommUser user, boolean isUserNameInValid) {
        // The activity class is looked up by name through CommonUtils and started with extras
        // marking that it came from login. Because onLoginResult always passes true, the user from
        // the login result is sent rather than the configured logged-in user.
        Class<?> clazz = CommonUtils.getClassByName(context, "SettingActivity");
        Intent intent = new Intent(context,clazz); // 先跳转到SettingActivity
        intent.putExtra("user_setting", true);          // 标志着是从登录跳过去的
        intent.putExtra("register_username_invalid", isUserNameInValid);
        intent.putExtra("user", isUserNameInValid ? user : CommConfig.getConfig().loginedUser); // 传递登录用户信息
        context.startActivity(intent);
    }
}

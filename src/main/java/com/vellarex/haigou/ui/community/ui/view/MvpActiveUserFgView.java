package com.vellarex.haigou.ui.community.ui.view;

import com.umeng.comm.core.beans.CommUser;

import java.util.List;

/**
 * 活跃用户的显示view
 * 
 */
public interface MvpActiveUserFgView {

    /** 刷新开始 */
    void onRefreshStart();
    
    /** 刷新结束 */
    void onRefreshEnd();
    
    /** 显示结果 */
    void showToast(String str);
    
    /**获取需要绑定的数据源*/
    List<CommUser> getBindDataSource();
    
    /** 更新UI*/
    void notifyDataSetChanged(); 
    
    /** 隐藏空View */
    void hideEmptyView();
    
    /** 显示空View */
    void showEmptyView();
    
    /** 更新关注状态 */
    void updateFollowedStatus(CommUser user, boolean isFollowed);
}

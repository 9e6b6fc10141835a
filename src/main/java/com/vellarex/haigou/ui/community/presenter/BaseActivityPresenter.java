/*
 * Callbacks an Activity forwards to its presenter at creation, resume and destruction.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.os.Bundle;

/**
 * @功能描述 基于Activity封装的Presenter接口
 */
public interface BaseActivityPresenter {

    void onCreate(Bundle savedInstance);
    
    void onResume();
    
    void onDestroy();
}

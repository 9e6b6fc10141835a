package com.vellarex.haigou.ui.community.presenter;

/**
 * Presenter of a screen that fetches nothing itself.
 */
public class NullPresenter extends BaseFragmentPresenter<Void> {
}

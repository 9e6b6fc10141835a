/*
 * Binds users into rows with avatar, name, fan count, label, like count and a follow toggle, in
 * the same way as ActiveUserAdapter. It also colours recommended names red and hides the toggle
 * for super admins and for the current user. setItemData fills each row and wires the avatar and
 * row to UserInfoActivity and the toggle to setFollowStatus. A toggle click runs a login check,
 * then either notifies the follow listener or opens LoginActivity carrying the follow details plus
 * mUser and mCurrentType. updateFunsCount adjusts the fan count kept in extraData, which the next
 * bind displays.
 */
package com.vellarex.haigou.ui.community.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.community.fragment.UserInfoActivity;
import com.vellarex.haigou.ui.community.presenter.ActiveUserViewParser;
import com.vellarex.haigou.ui.community.util.Util;
import com.vellarex.haigou.utils.JsonHelper;
import com.bumptech.glide.Glide;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.adapters.RecommendTopicAdapter;

import java.util.List;

public class FocusActiveUserAdapter extends CommonAdapter<CommUser, ActiveUserViewParser.MetaoActiveUserViewHolder>{

    /**
     * Reassigned on every bind, so it always refers to the row drawn last; updateFunsCount is
     * skipped while it is null.
     */
    private ActiveUserViewParser.MetaoActiveUserViewHolder mViewHolder;
    private RecommendTopicAdapter.FollowListener<CommUser> mFollowListener;
    private Activity mActivity;
    /**
     * Not used for binding; passed to LoginActivity as "community_type" when a logged-out toggle
     * click needs login.
     */
    private int mCurrentType;
    /**
     * Sent as "community_user" in the same login intent.
     */
    private CommUser mUser;

    public FocusActiveUserAdapter(Activity context, List<CommUser> users, CommUser user, int currentType) {
        super(context, new ActiveUserViewParser(), users);
        mActivity = context;
        mUser = user;
        mCurrentType = currentType;
    }

    @Override
    protected void setItemData(int position, ActiveUserViewParser.MetaoActiveUserViewHolder viewHolder, View convertView) {
        mViewHolder = viewHolder;
        final CommUser user = getItem(position);
        viewHolder.mUserNameTextView.setText(user.name);
        if(!TextUtils.isEmpty(user.iconUrl) && !"{}".equals(user.iconUrl)){
            // Empty URLs, "{}" and URLs where Util.countToken reports more than one "http" all
            // show the bundled head drawable; any other URL is loaded by Glide.
            if(Util.countToken(user.iconUrl, "http") > 1){
                viewHolder.mImageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bl_login_head));
            }else {
                Glide.with(mContext).load(user.iconUrl).into(viewHolder.mImageView);
            }
        }else {
            viewHolder.mImageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bl_login_head));
        }
        setupItemClickListener(viewHolder.mImageView, user);
        // A stored "funsCount" from updateFunsCount overrides fansCount, so a follow on a user
        // with fansCount 5 displays 6 after the redraw.
        int funsCount = user.extraData.getInt("funsCount", user.fansCount);
        viewHolder.mMsgFansTextView.setText(String.valueOf(funsCount));
        // Both colours are set explicitly because a reused row would otherwise keep the previous
        // user's colour.
        if(!user.isRecommended){
            viewHolder.mUserNameTextView.setTextColor(Color.BLACK);
        }else {
            viewHolder.mUserNameTextView.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        // Super admins and the signed-in user themself get no follow toggle; all other users get a
        // visible one.
        if (user.permisson == CommUser.Permisson.SUPPER_ADMIN || CommonUtils.isMyself(user)) {
            viewHolder.mToggleButton.setVisibility(View.GONE);
        } else {
            viewHolder.mToggleButton.setVisibility(View.VISIBLE);
        }
        // The label is read from the "label" key of customField parsed as JSON; the row hides it
        // when it is absent or empty.
        if(!TextUtils.isEmpty(user.customField)){
            String label  = JsonHelper.getString(JsonHelper.loadJSON(user.customField), "label");
            if(!TextUtils.isEmpty(label)){
                viewHolder.mUserDescriptionView.setVisibility(View.VISIBLE);
                viewHolder.mUserDescriptionView.setText(label);
            }else {
                viewHolder.mUserDescriptionView.setVisibility(View.GONE);
            }
        }else {
            viewHolder.mUserDescriptionView.setVisibility(View.GONE);
        }

        viewHolder.mYeanTextView.setText(String.valueOf(user.likedCount));
        boolean isAlreadyFollow = user.extraData.getBoolean("is_focused");
        setFollowStatus(viewHolder, user, isAlreadyFollow);
        setupItemClickListener(viewHolder.mView, user);
    }


    public void setFollowListener(RecommendTopicAdapter.FollowListener<CommUser> followListener) {
        this.mFollowListener = followListener;
    }

    /**
     * Reads the stored count, falling back to fansCount, then writes count ±1 into both the holder
     * and extraData; for example, 10 becomes 11 on follow or 9 on unfollow. The
     * notifyDataSetChanged call then rebinds rows from the new extraData value.
     */
    public void updateFunsCount(boolean isFollow, CommUser followedUser){
        int funsCount = followedUser.extraData.getInt("funsCount", followedUser.fansCount);
        if(mViewHolder != null){
            if(isFollow){
                mViewHolder.mMsgFansTextView.setText(String.valueOf(funsCount + 1));
                followedUser.extraData.putInt("funsCount", funsCount + 1);
            }else {
                mViewHolder.mMsgFansTextView.setText(String.valueOf(funsCount - 1));
                followedUser.extraData.putInt("funsCount", funsCount - 1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The click waits for CommonUtils.checkLoginAndFireCallback; the checked state is read when
     * the callback runs, and response codes other than 0 and 1200 are ignored.
     */
    public void setFollowStatus(final ActiveUserViewParser.MetaoActiveUserViewHolder viewHolder, final CommUser user, final boolean isFollowed){
        viewHolder.mToggleButton.setChecked(isFollowed);
        viewHolder.mToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                CommonUtils.checkLoginAndFireCallback(mContext,
                        new Listeners.SimpleFetchListener<LoginResponse>() {

                            // ----如果此为登陆状态，则将事件发送出去
                            @Override
                            public void onComplete(LoginResponse response) {
                                if (response.errCode == 0) {
                                    mFollowListener.onFollowOrUnFollow(user, viewHolder.mToggleButton,
                                            viewHolder.mToggleButton.isChecked());
                                    // ---如果没有登陆，则打开登陆界面进行登录
                                } else if (response.errCode == 1200) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    // Unlike ActiveUserAdapter's value of 2, this sends 6 together
                                    // with the profile user and list type, so LoginActivity can
                                    // tell which screen started the login.
                                    intent.putExtra("community_from", 6);
                                    intent.putExtra("community_user", mUser);
                                    intent.putExtra("community_type",mCurrentType);
                                    intent.putExtra("followed_status", viewHolder.mToggleButton.isChecked());
                                    intent.putExtra("followed_user", user);
                                    mActivity.startActivity(intent);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Used for both the avatar and the whole row, so either tap starts UserInfoActivity with the
     * CommUser under "user".
     */
    public void setupItemClickListener(View view, final CommUser user){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ComponentName com = new ComponentName(mContext, UserInfoActivity.class);
                intent.setComponent(com);
                intent.putExtra("user", user);
                mActivity.startActivity(intent);
            }
        });
    }
}

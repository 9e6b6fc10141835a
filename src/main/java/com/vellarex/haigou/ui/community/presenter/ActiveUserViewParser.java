/*
 * Builds the row view for an active user. It inflates the item layout and looks up the avatar,
 * name, follow toggle, fans count, second count and description views once. It stores them in a
 * holder tagged on the returned view, so callers can reuse them through getTag without searching
 * again.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vellarex.haigou.R;
import com.umeng.comm.ui.widgets.RoundImageView;

public class ActiveUserViewParser implements ViewParser {

    @Override
    public View inflate(Context context, ViewGroup parent, boolean attachToRoot) {



        // Inflated with a null root, so the parent and attachToRoot arguments have no effect and
        // the view comes back unattached.
        View view = LayoutInflater.from(context).inflate(R.layout.metao_comm_active_user_item,null);

        MetaoActiveUserViewHolder viewHolder = new MetaoActiveUserViewHolder();
        viewHolder.mImageView = (RoundImageView) view.findViewById(R.id.umeng_comm_active_user_icon);
        viewHolder.mUserNameTextView = (TextView) view.findViewById(R.id.umeng_comm_active_user_name);
        viewHolder.mToggleButton = (ToggleButton) view.findViewById(R.id.umeng_comm_active_user_togglebutton);
        viewHolder.mMsgFansTextView = (TextView) view.findViewById(R.id.umeng_comm_funs_count);
        viewHolder.mYeanTextView = (TextView) view.findViewById(R.id.umeng_comm_yeah_count);
        viewHolder.mView = view.findViewById(R.id.umeng_comm_active_user_layout);
        viewHolder.mUserDescriptionView = (TextView) view.findViewById(R.id.user_description);

        view.setTag(viewHolder);

        return view;
    }


    /**
     * Each field is filled once in inflate and stays null if its id is absent from the layout.
     */
    public static class MetaoActiveUserViewHolder {
        public View mView;
        public RoundImageView mImageView;
        public TextView mUserNameTextView;
        public ToggleButton mToggleButton;
        public TextView mMsgFansTextView;
        public TextView mYeanTextView;
        public TextView mUserDescriptionView;
    }

}

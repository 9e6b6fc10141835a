/*
 * A row of equally wide radio buttons used as tabs. setTabs replaces the children with one styled
 * RadioButton per title; a tap checks that button through selectItemIndex, which unchecks the
 * rest, and then calls the listener with the button, its index and its text.
 */
package com.vellarex.haigou.ui.community.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 分段选择控件：one button per tab in a row; the checked one is red with white text, the others
 * white with red text. A tap checks the tab and tells the listener.
 */
public class SegmentView extends LinearLayout {

    private static final int COLOR_CHECKED = Color.parseColor("#E63946");

    private OnItemCheckedListener mListener;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public interface OnItemCheckedListener {
        void onCheck(RadioButton button, int position, String title);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        mListener = listener;
    }

    public void setTabs(String[] tabs) {
        removeAllViews();
        // Order matters: the state lists pick the first matching entry, and the empty set matches
        // every state, so the checked entry must come first.
        int[][] states = { { android.R.attr.state_checked }, {} };
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            final RadioButton button = new RadioButton(getContext());
            // A transparent drawable hides the radio circle.
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setGravity(Gravity.CENTER);
            button.setText(tabs[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setTextColor(new ColorStateList(states, new int[] { Color.WHITE, COLOR_CHECKED }));
            StateListDrawable background = new StateListDrawable();
            background.addState(states[0], new ColorDrawable(COLOR_CHECKED));
            background.addState(states[1], new ColorDrawable(Color.WHITE));
            button.setBackgroundDrawable(background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons are not in a RadioGroup, so this call is what unchecks the other
                    // tabs.
                    selectItemIndex(position);
                    if (mListener != null) {
                        mListener.onCheck(button, position, button.getText().toString());
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share; no tab is checked until
            // selectItemIndex or a tap.
            addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Checks the tab at index and unchecks the others, without calling the listener. */
    public void selectItemIndex(int index) {
        // Casts every child to RadioButton, so only setTabs should add children; an index out of
        // range leaves all tabs unchecked.
        for (int i = 0; i < getChildCount(); i++) {
            ((RadioButton) getChildAt(i)).setChecked(i == index);
        }
    }
}

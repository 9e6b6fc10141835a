/*
 * Resizes a ListView so it is as tall as all its rows plus the dividers between them, so it shows
 * every row without scrolling. The measuring runs on the main looper. The resulting layout change
 * is queued again on the view itself.
 */
package com.vellarex.haigou.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {
    /**
     * 根据所有子项的高度计算并设置listView的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(final ListView listView, Handler handler) {
        // Posting to the main looper keeps the adapter and view calls on the UI thread even when
        // the caller is on another thread. The handler argument is not used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    ListAdapter listAdapter = listView.getAdapter();
                    if (listAdapter != null) {
                        int totalHeight = 0;
                        for (int i = 0; i < listAdapter.getCount(); i++) {
                            // Measuring with spec 0, which is UNSPECIFIED with size 0, gives each
                            // row its natural height. For example, three rows of 100px with a 2px
                            // divider set the height to 300 + 2*2 = 304.
                            View listItem = listAdapter.getView(i, null, listView);
                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight();
                        }
                        final ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
                        // The new height is applied in a later message on the ListView's own queue
                        // rather than in the middle of this pass.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setLayoutParams(params);
                            }
                        });
                    }
                }
            }
        });
    }
}

package com.vellarex.haigou.ui.main;

import android.support.v4.view.ViewPager;

/**
 * 這是一個標籤接口，添加某一些方法來實現ViewPager和Indicator頁面之間的切換
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

  /**
   * 綁定ViewPager
   * 
   * @param view
   */
  public void setViewPager(ViewPager view);

  /**
   * 綁定ViewPager，並且設置當前頁面
   * 
   * @param view
   * @param initialPosition
   */
  public void setViewPager(ViewPager view, int initialPosition);

  /**
   * Set the current page of both the ViewPager and indicator.
   * <p>
   * This <strong>must</strong> be used if you need to set the page before the
   * views are drawn on screen (e.g., default start page).
   * 
   * 初始化當前的頁
   * 
   * @param item
   */
  public void setCurrentItem(int item);

  /**
   * Set a page change listener which will receive forwarded events.
   * 
   * @param listener
   */
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  /**
   * Notify the indicator that the fragment list has changed.
   */
  public void notifyDataSetChanged();
}

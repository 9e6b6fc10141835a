package com.vellarex.haigou.ui.main;

public interface IconPagerAdapter {
  /**
   * Get icon representing the page at {@code index} in the adapter.
   */
  int getIconResId(int index);

  /**
   * Number of pages; getIconResId takes indices below this.
   */
  int getCount();
}

/*
 * Static holders for a process-wide list of home category beans and a single category item,
 * initially null.
 */
package com.vellarex.haigou.ui.main;

import com.vellarex.haigou.data.beans.HomeCategoryBean;

import java.util.ArrayList;

public class HomeCategoryDatas {

	public static ArrayList<HomeCategoryBean> mHomeCategoryBeans;
	public static HomeCategoryBean mHomeCategorItem=null;
}

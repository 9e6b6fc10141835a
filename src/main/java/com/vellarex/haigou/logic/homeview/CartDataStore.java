/*
 * Holds cart groups in static fields shared by every instance, and reads a cart file from the
 * app's data directory when an instance is built. Construction first replaces the shared list with
 * an empty one, then reads the file's text in chunks, and returns quietly if the file is missing
 * or anything throws.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.os.Environment;

import com.vellarex.haigou.data.beans.CartGroupBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CartDataStore {
	private final String FILE_PATH=Environment.getDataDirectory()+"/data/com.vellarex.haigou/vellarex/cart/";
	public static CartGroupBean  mCartGroupBean;
	public static List<CartGroupBean> CartGroupBeans;
	
	public static List<CartGroupBean> getCartGroupBeans() {
		return CartGroupBeans;
	}
	public static void setCartGroupBeans(List<CartGroupBean> cartGroupBeans) {
		CartGroupBeans = cartGroupBeans;
	}
	public CartDataStore(Context  mContext){
		// Each construction discards any list set earlier through setCartGroupBeans.
		CartGroupBeans=new ArrayList<CartGroupBean>();
		LoadCartData();
	}
	public void UpdateCartData(){
		
	}
	private void LoadCartData(){
		try {
			File files = new File(FILE_PATH, "cartdata");
			// With no file, loading ends and the list stays empty.
			if (!files.exists()) {
				return;
			}
			String filePath = FILE_PATH + "/" + "cartdata";

			InputStream instreamChannelInfo = new FileInputStream(filePath);
			try {
				byte[] buffer = new byte[2048];
				int len;

				StringBuilder stringBuilder = new StringBuilder();

				while ((len = instreamChannelInfo.read(buffer)) > 0) {
					// Each chunk is decoded with the platform default charset.
					String data = new String(buffer, 0, len);
					stringBuilder.append(data);
				}

			} catch (Exception e) {
			}

		} catch (Exception localChina) {
			return;
		}
	}
}

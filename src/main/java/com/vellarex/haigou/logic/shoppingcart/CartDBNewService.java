/*
 * Wraps the CartDatabaseNew table. The constructor opens a writable handle through
 * CartDBNewHelper, and the other methods read, add, update and delete cart entries by offerItemId
 * or supplierId through that one shared handle. Query methods hand back open cursors that callers
 * read and close, or null when the query threw. Write methods swallow SQLException, so the caller
 * gets no sign of a failed write. closeDatabase must come last, since later calls would use the
 * closed handle.
 */
package com.vellarex.haigou.logic.shoppingcart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vellarex.haigou.data.beans.CartProductNewBean;

public class CartDBNewService {

	/**
	 * Shared by every method, and openDatabase can swap it for a handle on another file.
	 */
	private SQLiteDatabase db;

	private Context mContext;

	public CartDBNewService(Context c) {
		mContext = c;
		CartDBNewHelper dbHelper = new CartDBNewHelper(mContext);
		db = dbHelper.getWritableDatabase();
	}

	// 创建表
	public void CreateTable(String tablename) {
		String sql = "CREATE TABLE IF NOT EXISTS " + tablename + " "
				+ "(offerItemId LONG PRIMARY KEY ," + "productId VARCHAR,"
				+ "supplierId VARCHAR,"
				+ "quantity INTEGER" + ")";
		// 开启事务处理
		db.beginTransaction();

		try {
			// 创建数据表
			db.execSQL(sql);
			// Only reached when execSQL succeeds, so endTransaction commits the create; after a
			// swallowed exception it rolls back.
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}

		// 事务结束
		db.endTransaction();

	}

	public void openDatabase(String dbfilename) {
		try {
			// If opening fails the exception is swallowed and the previous handle stays in use.
			db = SQLiteDatabase.openDatabase(dbfilename, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}
	}

	public Cursor queryAll() {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from  CartDatabaseNew", null);
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}
		// Null when rawQuery threw, so callers must check before reading.
		return cursor;
	}

	public Cursor queryAllsupplierId() {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select DISTINCT supplierId from CartDatabaseNew", null);
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	public Cursor queryByOfferId(String offerId) {
		Cursor cursor = null;
		try {
			cursor = db.query("CartDatabaseNew", null, "offerItemId=?",
					new String[] { offerId }, null, null, null);
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	/**
	 * 根据id查询商品的当前价格
	 * 
	 * */
	public String queryPriceByOfferId(String offerId) {
		String price = "";

		try {
			Cursor cursor = db
					.rawQuery("select * from CartDatabaseNew where offerItemId = ?",
							new String[] { offerId });
			if (cursor != null) {
				// With several matching rows the last one wins. With no match, or with no
				// salePrice column, which this table's schema lacks, the empty string is returned.
				while (cursor.moveToNext()) {
					price = cursor.getString(cursor.getColumnIndexOrThrow("salePrice"));
				}
			}

		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}

		return price;
	}

	/**
	 * 根据供应商id查询购物车内商品
	 * 
	 * */
	public Cursor queryBySupplierId(String supplierId) {
		Cursor cursor = null;
		try {
			cursor = db.query("CartDatabaseNew", null, "supplierId=?",
					new String[] { supplierId }, null, null, null);
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	/* 通过url查询付款连接 */
	public Cursor queryByUrl(String url) {
		Cursor cursor = null;
		try {
			cursor = db.query("CartDatabaseNew", null, "url=?",
					new String[] { url }, null, null, null);
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	/* 增加 */
	public void insert(CartProductNewBean mCartProductBean) {
		try {
			ContentValues value = new ContentValues();

			value.put("offerItemId", mCartProductBean.getOfferItemId());
			value.put("supplierId", mCartProductBean.getSupplierId());
			value.put("quantity", mCartProductBean.getQuantity());
			value.put("productId", mCartProductBean.getProductId());

			// db.insert reports failure by returning -1 instead of throwing, so an entry whose
			// offerItemId already exists is silently not added; updateCount is the way to change
			// its quantity.
			db.insert("CartDatabaseNew", null, value);
		} catch (SQLException ex) {
		}
	}

	// 更新商品数量
	public void updateCount(String offerId, int Quantity) {
		String sql = "update CartDatabaseNew set quantity = ?"
				+ " where offerItemId = ?;";
		try {
			// Sets the quantity outright rather than adding to it; with no matching offerItemId no
			// row changes.
			db.execSQL(sql, new Object[] { Quantity, offerId });
		} catch (SQLException ex) {
		}
	}

	// 清空购物车
	public void deleteAllData() {
		String sql = "delete from CartDatabaseNew";
		try {
			// Removes every row but keeps the table, so later inserts need no CreateTable.
			db.execSQL(sql);
		} catch (SQLException ex) {
		}
	}

	// 删除
	public void deleteByofferId(String offerId) {
		try {
			db.delete("CartDatabaseNew", "offerItemId=?",
					new String[] { offerId });
		} catch (SQLException ex) {
		}
	}

	/* 修改商品zhuangt */
	public void updateState(String tablename, String id, String state) {
		try {
			ContentValues values = new ContentValues();
			values.put("state", state);
			// Works on any named table and matches its id column, so it only succeeds on a table
			// that has both state and id columns.
			db.update(tablename, values, "id=?", new String[] { id });
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}
	}

	public void dropTable(String tablename) {
		String sql = "DROP TABLE IF EXISTS " + tablename;
		try {
			db.execSQL(sql);
		} catch (SQLException ex) {
		} catch (IllegalArgumentException e) {
		}
	}

	public void closeDatabase() {
		// Later calls on this service then use a closed handle, which throws an
		// IllegalStateException that the methods here do not catch.
		db.close();
	}

}

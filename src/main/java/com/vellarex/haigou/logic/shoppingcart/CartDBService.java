/*
 * Wraps the CartDatabase table of full product rows. The constructor opens a writable handle
 * through CartDBHelper, and the other methods read, insert, update and delete rows through that
 * shared handle, matching single items on the offerId column. Query methods return open cursors
 * the caller must close, or null when the query threw, and writes swallow SQLException.
 * ShoppingCartHelper counts the rows by way of queryAll, and closeDatabase must be the last call.
 */
package com.vellarex.haigou.logic.shoppingcart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vellarex.haigou.data.beans.CartProductNewBean;

public class CartDBService {

    /**
     * Replaced by openDatabase; every other method works through whatever handle it holds at the
     * time.
     */
    private SQLiteDatabase db;
    private Context mContext;

    public CartDBService(Context c) {
        mContext = c;
        CartDBHelper dbHelper = new CartDBHelper(mContext);
        db = dbHelper.getWritableDatabase();
    }

    // 创建表
    public void CreateTable(String tablename) {
        // Uses the same column list as CartDBHelper.onCreate, and IF NOT EXISTS makes a repeat
        // call on an existing table a no-op.
        String sql = "CREATE TABLE IF NOT EXISTS " + tablename + " "
                + "(_id INTEGER PRIMARY KEY ," + "supplierId VARCHAR,"
                + "supplierLogo VARCHAR," + "id VARCHAR," + "productId VARCHAR,"
                + "name VARCHAR," + "salePrice VARCHAR," + "price VARCHAR,"
                + "photo VARCHAR," + "internationalFreight VARCHAR,"
                + "overseasFreight VARCHAR," + "homeFreight VARCHAR,"
                + "currency VARCHAR," + "country VARCHAR," + "weight VARCHAR,"
                + "tax VARCHAR," + "tariff VARCHAR," + "offerId VARCHAR,"
                + "option1 VARCHAR," + "option2 VARCHAR,"
                + "option1Value VARCHAR," + "option2Value VARCHAR,"
                + "limits VARCHAR," + "quantity INTEGER"
                + ")";
        // 开启事务处理
        db.beginTransaction();
        try {
            // 创建数据表
            db.execSQL(sql);
            // Skipped when execSQL throws, so endTransaction then rolls back instead of
            // committing.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
        // 事务结束
        db.endTransaction();
    }

    public void openDatabase(String dbfilename) {
        try {
            db = SQLiteDatabase.openDatabase(dbfilename, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
    }

    public Cursor queryAll() {
        Cursor cursor = null;
        try {
            // Sorting by supplierId keeps each supplier's rows together; for example, rows with
            // suppliers B, A, B come back as A, B, B.
            cursor = db.rawQuery("select * from  CartDatabase ORDER BY supplierId", null);
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
        return cursor;
    }

    public Cursor queryAllsupplierId() {
        Cursor cursor = null;
        try {
            // One row per supplier that has at least one item; a supplier with no rows does not
            // appear.
            cursor = db.rawQuery(
                    "select DISTINCT supplierId from CartDatabase", null);
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
        return cursor;
    }

    public Cursor queryByOfferId(String offerId) {
        Cursor cursor = null;
        try {
            // Matches the offerId column, which insert fills from the bean's offer item id.
            cursor = db.query("CartDatabase", null, "offerId=?",
                    new String[]{offerId}, null, null, null);
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
        return cursor;
    }

    /**
     * 根据id查询商品的当前价格
     */
    public String queryPriceByOfferId(String offerId) {
        String price = "";

        try {
            Cursor cursor = db
                    .rawQuery("select * from CartDatabase where offerId = ?",
                            new String[]{offerId});
            if (cursor != null) {
                // With several rows for one offer the last row's salePrice wins; with no match the
                // empty string is returned.
                while (cursor.moveToNext()) {
                    price = cursor.getString(cursor.getColumnIndex("salePrice"));
                }
            }

        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }

        return price;
    }

    /**
     * 根据供应商id查询购物车内商品
     */
    public Cursor queryBySupplierId(String supplierId) {
        Cursor cursor = null;
        try {
            cursor = db.query("CartDatabase", null, "supplierId=?",
                    new String[]{supplierId}, null, null, null);
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
        return cursor;
    }

	/* 通过url查询付款连接 */

    public Cursor queryByUrl(String url) {
        Cursor cursor = null;
        try {
            cursor = db.query("CartDatabase", null, "url=?",
                    new String[]{url}, null, null, null);
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
        return cursor;
    }

	/* 增加 */

    public void insert(CartProductNewBean mCartProductBean) {

        try {
            ContentValues value = new ContentValues();

            value.put("productId", mCartProductBean.getProductId());
            value.put("name", mCartProductBean.getProductName());
            // Stored under offerId, not offerItemId as in the other table; every lookup, update
            // and delete here relies on this column.
            value.put("offerId", mCartProductBean.getOfferItemId());
            value.put("salePrice", mCartProductBean.getSalePrice());
            value.put("price", mCartProductBean.getPrice());
            value.put("photo", mCartProductBean.getPhoto());
            value.put("internationalFreight",
                    mCartProductBean.getInternationalFreight());
            value.put("overseasFreight", mCartProductBean.getOverseasFreight());
            value.put("homeFreight", mCartProductBean.getHomeFreight());
            value.put("supplierId", mCartProductBean.getSupplierId());
            value.put("supplierLogo", mCartProductBean.getSupplierLogo());
            value.put("currency", mCartProductBean.getCurrency());
            value.put("country", mCartProductBean.getCountry());
            value.put("weight", mCartProductBean.getWeight());
            value.put("tax", mCartProductBean.getTax());
            value.put("tariff", mCartProductBean.getTariff());
            value.put("option1", mCartProductBean.getOption1());
            value.put("option2", mCartProductBean.getOption2());
            value.put("option1Value", mCartProductBean.getOption1Value());
            value.put("option2Value", mCartProductBean.getOption2Value());
            value.put("limits", mCartProductBean.getLimits());
            value.put("quantity", mCartProductBean.getQuantity());
            // SQLite assigns _id and offerId has no unique constraint, so adding the same offer
            // twice creates two rows, which updateCount and deleteByofferId then change together.
            db.insert("CartDatabase", null, value);
        } catch (SQLException ex) {
        }
    }

    // 更新商品数量
    public void updateCount(String offerId, int Quantity) {
        String sql = "update CartDatabase set quantity = ?"
                + " where offerId = ?;";
        try {
            // Overwrites quantity on every row with this offerId; an unknown offerId changes
            // nothing and raises no error.
            db.execSQL(sql, new Object[]{Quantity, offerId});
        } catch (SQLException ex) {
        }
    }

    // 清空购物车
    public void deleteAllData() {
        String sql = "delete from CartDatabase";
        try {
            // Deletes all rows and keeps the table.
            db.execSQL(sql);
        } catch (SQLException ex) {
        }
    }

    // 删除
    public void deleteByofferId(String offerId) {
        try {
            db.delete("CartDatabase", "offerId=?",
                    new String[]{offerId});
        } catch (SQLException ex) {
        }

    }

    /* 修改商品zhuangt */
    public void updateState(String tablename, String id, String state) {
        try {
            ContentValues values = new ContentValues();
            values.put("state", state);
            // Only changes rows in a table that has both id and state columns, and failures are
            // swallowed.
            db.update(tablename, values, "id=?", new String[]{id});
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
    }

    public void dropTable(String tablename) {
        String sql = "DROP TABLE IF EXISTS " + tablename;
        try {
            // Dropping CartDatabase here removes the cart table until CreateTable recreates it,
            // because onCreate does not run again on an existing database file.
            db.execSQL(sql);
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
    }

    public void closeDatabase() {
        db.close();
    }

    /**
     * 在sqlite_master中查询该表并输出查到的记录，始终返回0
     *
     * @param tableName 表名
     */

    public int isExitTable(String tableName) {
        // This value is never changed, so the method always returns 0 whatever the lookup finds.
        int result = 0;

        String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='"
                + tableName + "';";
        try {
            // Matches any sqlite_master entry with this name, such as a table or an index; column
            // 0 of each entry is its type, and that is what gets logged.
            Cursor cursor = db.rawQuery("select * from sqlite_master where name=?;", new String[]{tableName});
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                Log.i("System.out", name);
            }
        } catch (SQLException ex) {
        } catch (IllegalArgumentException e) {
        }
        return result;
    }

}

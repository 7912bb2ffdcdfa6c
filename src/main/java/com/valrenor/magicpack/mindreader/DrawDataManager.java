/*
 * Stores images as blobs in a single SQLite table keyed by an integer image id. A nested
 * SQLiteOpenHelper creates the table on first use and drops and rebuilds it when the version
 * changes. open() must come before any other call, since it creates the helper and the writable
 * database that every query uses. insertImageDetails acts as insert-or-update by first looking the
 * id up with fetchImageData.
 */
package com.valrenor.magicpack.mindreader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database Manager class
 */
public class DrawDataManager {

    private static final String DATABASE_NAME = "ImageCapture.db";
    private static final int DATABASE_VERSION = 1;
    /*--------------------------------------------------------
    ********************Name of Table********************
    * */
    private static final String Image_main_tbl_name = "Image_tbl";

    /**************************statics column name*********
     */

    public static final String Image_tbl_row_id = "_row_id";

    public static final String Image_tbl_image_id = "_image_id";

    public static final String Image_tbl_pic = "image";

    /*-----------------------------------------------------
    ************creating table*****************************
    */
    private static final String main_Image_tbl_create = "create table "
            + Image_main_tbl_name + "("
            + Image_tbl_row_id + " integer primary key autoincrement, "
            + Image_tbl_image_id + " integer null, "
            + Image_tbl_pic + " blob null );";

    /**
     * Both stay null until open(), so calling close() or any query first throws a
     * NullPointerException.
     */
    private DatabaseHelper mDbHelper;

    private SQLiteDatabase mDb;

    private final Context mCtx;

    /**
     * Instance of Db Helper class
     *
     * @param ctx: context in which it should be open
     */
    public DrawDataManager(Context ctx) {

        this.mCtx = ctx;
    }

    /**
     * @return : this manager with the database opened
     * @throws SQLException: if the database cannot be opened
     */
    public DrawDataManager open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public Boolean isDbOpen() {
        // False before open() as well as after the database has been closed.
        return mDb != null ? mDb.isOpen() : false;
    }

    /******************************************************************
     *****************||||db function Table 1||*******************************
     * ***************************************************************
     */
    public long insertImageDetails(int imgId, byte[] bitmap) {
        Long retvalue;
        try {
            ContentValues values = new ContentValues();
            values.put(Image_tbl_image_id, imgId);
            values.put(Image_tbl_pic, bitmap);
            // The lookup decides the path: a row that already has this image id is overwritten,
            // otherwise a new row is inserted.
            Cursor c = fetchImageData(imgId);
            String selection = Image_tbl_image_id + " ='" + imgId + "'";
            if (c.moveToFirst()) {
                boolean val ;
                // update reports how many rows changed, so the result is 1 when at least one
                // matching row was rewritten and 0 otherwise.
                if (mDb.update(Image_main_tbl_name, values, selection, null) > 0)
                    val = true;
                else
                    val = false;
                if (val)
                    retvalue = 1L;
                else retvalue = 0L;
            } else
                retvalue = mDb.insert(Image_main_tbl_name, null, values);

            c.close();
        } catch (Exception e) {
            // Any failure, including one in the lookup, is reported as 0, the same value as an
            // update that matched nothing.
            retvalue = Long.valueOf("0");
        }
        return retvalue;
    }

    public Cursor fetchImageData(int id) {

        // The int is written into the clause as a quoted literal, and the column's integer
        // affinity makes SQLite compare it as a number. The caller owns the returned cursor and
        // must close it.
        String selection = Image_tbl_image_id + " ='" + id + "'";
        Cursor c = mDb.query(Image_main_tbl_name, new String[]{"*"}, selection, null, null, null, null);

        return c;
    }

    public Cursor fetchAllImageData() {

        Cursor c = mDb.query(Image_main_tbl_name, new String[]{"*"}, null, null, null, null, null);

        return c;
    }


    /**
     * @param id :value of id
     * @return:boolean value
     */
    public boolean deleteImageData(long id) {

        // The id is narrowed to int first, so a value beyond the int range wraps before it reaches
        // the clause. Returns true only if a row was removed.
        String selection = Image_tbl_row_id + " ='" + (int) id + "'";
        return mDb.delete(Image_main_tbl_name, selection, null) > 0;
    }

    public boolean deleteAllImageData() {

        // A null where clause removes every row; an already empty table yields false.
        return mDb.delete(Image_main_tbl_name, null, null) > 0;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /*
         * Creating table
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(main_Image_tbl_create);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any upgrade discards all stored images, because the table is dropped and rebuilt
            // with the current schema.
            Log.w("Image", "Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which will destroy all old data");

            db.execSQL("DROP TABLE IF EXISTS " + Image_main_tbl_name);
            onCreate(db);
        }
    }

}

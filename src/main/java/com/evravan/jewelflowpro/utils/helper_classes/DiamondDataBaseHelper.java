/*
 * Reads diamond clarity and rate data from a prebuilt SQLite file, and can replace that file
 * wholesale. The constructor sets the shared static path to the app's database directory. The
 * static replace, delete and existence methods and every query build the file path from that
 * value. Each query opens its own read-write handle through openDataBase, runs one parameterised
 * statement, then closes both that handle and the helper's. onCreate and onUpgrade do nothing, so
 * the tables must already exist in the file.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DiamondDataBaseHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "/data/data/com.evravan.jewelflowpro.rmprecious/databases/";
    public Context context;
    /**
     * Static, so there is one handle for all instances; each openDataBase call replaces it, and
     * close() closes whichever handle was opened last.
     */
    static SQLiteDatabase sqliteDataBase;
    private static final String DATABASE_NAME = "diamond_v3.sqlite";
    private static final int DATABASE_VERSION = 3;

    public DiamondDataBaseHelper(Context app_context) {
        super(app_context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = app_context;
        // Replaces the static default with the directory Android uses for this database name, so
        // later static calls on the class use that folder.
        DB_PATH = app_context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    public static void replaceDb(File file1) throws IOException {
        // The current file is deleted before copying starts, so if reading or writing fails part
        // way, the old database is gone and only a partial copy may remain.
        DeleteDb();
        JfLogger.logD("REPLACING_DB", DATABASE_NAME);
        String Outfilename = DB_PATH + DATABASE_NAME;
        try (InputStream myInput = new FileInputStream(file1); OutputStream myOutput = new FileOutputStream(Outfilename)) {
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, count);
            }
            myOutput.flush();
        }
    }

    public static void DeleteDb() {
        File file = new File(DB_PATH + DATABASE_NAME);
        file.delete();
    }

    public void openDataBase() throws SQLException {
        // Called for its side effect: the helper opens the file, creating it if missing, before
        // the direct open below.
        getWritableDatabase();
        String mPath = DB_PATH + DATABASE_NAME;
        sqliteDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if (sqliteDataBase != null)
            sqliteDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<Products.Diamond> getClarity(String color_id, String from_cts, String to_cts) {
        ArrayList<Products.Diamond> diamonds_list = new ArrayList<>();
        from_cts = JfNumberFormatter.decimalFormat(from_cts, "3");
        to_cts = JfNumberFormatter.decimalFormat(to_cts, "3");
        openDataBase();
        // A clarity is listed when some rate row for the colour has a weight range that encloses
        // the requested range. A stored 0.300 to 0.499 matches a request of 0.350 to 0.400 but not
        // 0.250 to 0.400. Results are sorted by clarity name, and no match gives an empty list.
        String SQL_QUERY = "SELECT id AS clarity_id, clarity AS clarity_name FROM clarity_master WHERE id IN (SELECT DISTINCT(clarity_id) FROM set_rate_diamond_wt_range WHERE color_id = " +
                "? AND from_cts <= ? AND to_cts >= ?) ORDER BY clarity ASC";

        JfLogger.logD("Diamond_DB",SQL_QUERY);
        Cursor cursor = sqliteDataBase.rawQuery(SQL_QUERY, new String[]{
                String.valueOf(color_id), String.valueOf(from_cts), String.valueOf(to_cts)});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Products.Diamond diamond = new Products.Diamond();
                    diamond.clarity_id = cursor.getString(0);
                    diamond.clarity_name = cursor.getString(1);
                    diamonds_list.add(diamond);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        close();
        return diamonds_list;
    }

    public double getRate(String color_id, String clarity_id, String shape_id, String cut_id, String user_slab_id, String from_cts, String to_cts) {
        double rate = 0;
        from_cts = JfNumberFormatter.decimalFormat(from_cts, "3");
        to_cts = JfNumberFormatter.decimalFormat(to_cts, "3");
        openDataBase();
        // All five ids must match exactly, and the stored weight range must enclose the requested
        // one, as in getClarity.
        String SQL_QUERY = "SELECT rate FROM set_rate_diamond_wt_range WHERE color_id = " +
                "? AND clarity_id = ? " +
                "AND shape_id = ? AND cut_id = ? " +
                "AND user_slab_id = ? " +
                "AND from_cts <= ? AND to_cts >= ?";

        JfLogger.logD("Diamond_DB",SQL_QUERY);
        Cursor cursor = sqliteDataBase.rawQuery(SQL_QUERY, new String[]{
                String.valueOf(color_id), String.valueOf(clarity_id), String.valueOf(shape_id),
                String.valueOf(cut_id), String.valueOf(user_slab_id),
                String.valueOf(from_cts), String.valueOf(to_cts)});
        if (cursor.getCount() > 0) {
            // Each matching row overwrites rate, so the last row read wins, and no match leaves 0.
            // Rate text that is not numeric makes parseDouble throw.
            if (cursor.moveToFirst()) {
                do {
                    rate = Double.parseDouble(cursor.getString(0));
                    JfLogger.logD("Diamond_DB",rate+"");
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        close();
        return rate;
    }

    public static boolean checkDataBase() {
        // Only checks that the file exists, not what it contains.
        File dbFile = new File(DB_PATH + DATABASE_NAME);
        return dbFile.exists();
    }
}

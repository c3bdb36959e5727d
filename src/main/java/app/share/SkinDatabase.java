/*
 * Gives access to the bundled skins catalogue. On first construction the database file is copied
 * from the app assets into the databases directory, and then a read-write handle is opened
 * directly on that file. Query methods return cursors sorted by name that the caller must close.
 * Favorites are stored per skin as 0 or 1. Every public accessor first calls ensureWritable, so a
 * missing handle is filled from the helper.
 */
package app.share;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SkinDatabase extends SQLiteAssetHelper {
    /**
     * Static, and rewritten by every constructor from that context's data directory.
     */
    private static String dbPath;
    private static String dbName = "db.db";
    private static final String[] columns = {"_id, id, name, link, favorite"};
    private SQLiteDatabase database;
    private final Context context;

    public SkinDatabase(Context context) {
        super(context, dbName, null, 1);
        this.context = context;
        // The parent of the files directory is the app data directory, where both the asset copy
        // and the direct open look.
        dbPath = this.context.getFilesDir().getParentFile().getPath() + "/databases/";
        try {
            // A failed copy is only logged and a failed direct open is ignored, so database may
            // stay null until ensureWritable opens it through the helper.
            prepareDatabase();
        } catch (Exception e) {
            Log.d("MainActivity", "Unable to create database");
        }
        try {
            openReadWrite();
        } catch (Exception ignored) {
        }
    }

    /**
     * Any file SQLite can open read-only counts as present. The test handle is closed at once, and
     * only whether the open succeeded matters.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ignored) {
        }
        if (checkDB != null)
            checkDB.close();
        return checkDB != null;
    }

    private void copyDatabaseFromAssets() throws IOException {
        String outFileName = dbPath + dbName;
        // Open your local db as the input stream
        try (InputStream myInput = context.getAssets().open("databases/" + dbName);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read reports no more bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    public void prepareDatabase() {
        if (!databaseExists()) {
            getReadableDatabase();
            // By calling this method an empty database will be created into
            // the default system path of your application so we are going to
            // be able to overwrite that database with our database.
            try {
                copyDatabaseFromAssets();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reads the first matching row without checking for one, so a row with this id must exist.
     */
    public int getFavoriteStatus(String id) {
        ensureWritable();
        String[] columns = new String[]{"favorite"};
        String[] selectionArgs = new String[]{id};
        Cursor curDB = database.query("skins", columns, "id = ?", selectionArgs, null, null, null);
        curDB.moveToFirst();
        int status = curDB.getInt(0);
        curDB.close();
        return status;
    }

    public Cursor getFavoriteSkins() {
        ensureWritable();
        String[] selectionArgs = new String[]{"1"};
        return database.query("skins", columns, "favorite = ?", selectionArgs, null, null, "name");
    }

    public Cursor getFemaleSkins() {
        ensureWritable();
        // Interchangeable skins match both this query and getMaleSkins.
        String[] selectionArgs = new String[]{"Female", "Interchangeable"};
        return database.query("skins", columns, "sex = ? OR sex = ?", selectionArgs, null, null, "name");
    }

    public Cursor getMaleSkins() {
        ensureWritable();
        String[] selectionArgs = new String[]{"Male", "Interchangeable"};
        return database.query("skins", columns, "sex = ? OR sex = ?", selectionArgs, null, null, "name");
    }

    public Cursor getOtherSkins() {
        ensureWritable();
        String[] selectionArgs = new String[]{"Other"};
        return database.query("skins", columns, "sex = ?", selectionArgs, null, null, "name");
    }

    /**
     * Opens through the helper only when no handle is held, so a handle from openReadWrite is kept.
     */
    public void ensureWritable() {
        if (database == null)
            database = getWritableDatabase();
    }

    public void openReadWrite() {
        database = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void toggleFavorite(String id) {
        ensureWritable();
        ContentValues cv = new ContentValues();
        // Read then write: a stored 0 becomes 1, and any other value becomes 0.
        cv.put("favorite", getFavoriteStatus(id) == 0 ? "1" : "0");
        String[] whereArgs = new String[]{id};
        database.update("skins", cv, "id = ?", whereArgs);
    }
}

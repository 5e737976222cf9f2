/*
 * Opens one SQLite database for the whole process and exposes thin wrappers for insert, delete,
 * query, update and replace. On first run the database is seeded from the bundled asset of the
 * same name. getInstance builds the singleton. Its constructor resolves the file path, copies the
 * asset if that file is absent, and then opens a writable handle kept in _sqliteDatabase. Each
 * wrapper catches exceptions, logs them and returns -1 or a null cursor instead of throwing. The
 * schema comes only from the copied asset, since the helper's onCreate and onUpgrade do nothing.
 */
package com.welriro.swanncloud.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.welriro.swanncloud.VCApplication;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterDatabase {
    private static final String DATABASE_NAME = "SwannCloud.sql";
    private static final int DATABASE_VERSION = 1;
    /**
     * This is the fallback location, built by hand. Both path fields are computed when the fields
     * are initialized, so VCApplication's context must already be available.
     */
    private String _basePath = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator + VCApplication.getAppContext().getPackageName() + File.separator;
    private String _databasePath = _basePath + "databases" + File.separator;
    private SQLiteDatabase _sqliteDatabase;
    private Context _context;

    private static MasterDatabase _masterDb;
    private DatabaseHelper _databaseHelper;

    private MasterDatabase() {
        VCLog.info("DATABASE", "MasterDatabase constructor");
        try {
            // This normally replaces the fallback with the full path of the database file itself,
            // which _checkDataBase tests and _copyDataBase writes.
            _databasePath = VCApplication.getAppContext().getDatabasePath(DATABASE_NAME).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            _databasePath = _basePath + "databases" + File.separator;
        }


        _initialize(VCApplication.getAppContext());
    }

    public static MasterDatabase getInstance() {

        // Locking on the class ensures only one instance is created even if several threads make
        // their first call at the same time. Every later call still takes the lock.
        synchronized (MasterDatabase.class) {
            if (_masterDb == null) {
                _masterDb = new MasterDatabase();
            }
        }

        return _masterDb;
    }

    private void _initialize(Context context) {
        VCLog.info("DATABASE", "MasterDatabase Initialize ");

        this._context = context;
        try {
            // This must run before the helper opens the file. Otherwise the helper would create an
            // empty database, the existence check would then pass, and the asset would never be
            // copied.
            _createDataBaseIfNeeded();
            _databaseHelper = new DatabaseHelper(_context, DATABASE_NAME);
            _open();
        } catch (SQLException sqle) {
            VCLog.error("DATABASE", "MasterDatabase-Initialize-SQLException Exception while opening database");
        } catch (IOException ioe) {
            VCLog.error("DATABASE", "MasterDatabase-Initialize-IOException Exception while checking database existance");
        }
    }

    private void _open() throws SQLException {
        _sqliteDatabase = _databaseHelper.getWritableDatabase();
    }

    private void _createDataBaseIfNeeded() throws IOException {
        boolean dbExists = _checkDataBase();
        if (dbExists) {
            VCLog.info("DATABASE", "MasterDatabase createDataBaseIfNeeded db present");
        } else {
            VCLog.info("DATABASE", "MasterDatabase createDataBaseIfNeeded copy db");
            // Opening through a helper first makes SQLite create the databases directory and an
            // empty file there. That gives the FileOutputStream in _copyDataBase a place to write,
            // and the asset then overwrites that file.
            DatabaseHelper databaseHelper = new DatabaseHelper(_context, DATABASE_NAME);
            _sqliteDatabase = databaseHelper.getReadableDatabase();
            _sqliteDatabase.close();
            try {
                _copyDataBase();
            } catch (IOException ex) {
                VCLog.error("DATABASE", "MasterDatabase-createDataBaseIfNeeded-Exception-" + ex.getMessage());
                throw ex;
            } finally {
                // Closing again after the close above is harmless. The copied file is reopened
                // later through the new helper created in _initialize.
                _sqliteDatabase.close();
            }
        }
    }

    private boolean _checkDataBase() {
        try {
            File file = new File(_databasePath);
            if (file.exists()) {
                return true;
            }
        } catch (Exception ex) {
            VCLog.error("DATABASE", "MasterDatabase-checkDataBase-Exception-" + ex.getMessage());
        }
        return false;
    }

    /**
     * Copies the bundled asset in 1 KB chunks; any failure is logged, the partial file is removed
     * and an IOException is thrown to the caller.
     */
    private void _copyDataBase() throws IOException {
        try {
            VCLog.info("DATABASE", "MASTER DB copyDataBase-->");
            InputStream inputStream = _context.getAssets().open(DATABASE_NAME);
            File file = new File(_databasePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStream outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the bytes actually read, for example 300 for a final partial chunk.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();

        } catch (Exception e) {
            VCLog.error("DATABASE", "MasterDatabase-copyDataBase-Exception-" + e.toString());
            new File(_databasePath).delete();
            throw new IOException(e);
        }
    }

    public long insertRecord(String tableName, String nullColumnHack, ContentValues initialValues) {
        // Insert, update and replace lock on the database handle, so writes through these methods
        // run one at a time. Delete and query do not take this lock.
        synchronized (_sqliteDatabase) {
            long result = -1;
            try {
                result = _sqliteDatabase.insert(tableName, null, initialValues);
            } catch (Exception ex) {
                VCLog.error("DATABASE", "MasterDatabase: insertRecord: Exception->" + ex.getMessage());
                ex.printStackTrace();
            }
            return result;
        }
    }

    public long deleteRecords(String tableName, String whereClause, String[] whereArgs) {
        long result = -1;
        try {
            // Returns the number of rows removed, or -1 if the delete threw.
            result = _sqliteDatabase.delete(tableName, whereClause, whereArgs);
        } catch (Exception ex) {
            VCLog.error("DATABASE", "MasterDatabase: deleteRecords: Exception->" + ex.getMessage());
            ex.printStackTrace();
        }
        return result;
    }

    public Cursor getRecords(boolean distinct, String tableName, String[] columns,String selection,String[] selectionArgs,String groupBy,String having,String orderBy,String limit) {
        Cursor cursor = null;
        try {
            // The caller owns the returned cursor and must close it. A null return means the query
            // threw.
            cursor = _sqliteDatabase.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having , orderBy ,limit);
        } catch (Exception ex) {
            VCLog.error("DATABASE", "MasterDatabase: gettRecords: Exception->" + ex.getMessage());
            ex.printStackTrace();
        }
        return cursor;
    }

    public long updateRecords(String tableName, ContentValues contentValues ,String whereClause, String[] whereArgs) {
        synchronized (_sqliteDatabase) {
            long result = -1;
            try {
                result = _sqliteDatabase.update(tableName, contentValues, whereClause, whereArgs);
            } catch (Exception ex) {
                VCLog.error("DATABASE", "MasterDatabase: updateRecord: Exception->" + ex.getMessage());
                ex.printStackTrace();
            }
            return result;
        }
    }

    public long replaceRecords(String tableName, String nullColumnHack, ContentValues initialValues) {
        synchronized (_sqliteDatabase) {
            long result = -1;
            try {
                // replace removes any row that conflicts on a unique constraint and then inserts
                // the new values. It returns the new row id, or -1 on error.
                result = _sqliteDatabase.replace(tableName, nullColumnHack, initialValues);
            } catch (Exception ex) {
                VCLog.error("DATABASE", "MasterDatabase-replaceRecords: Exception->" + ex.getMessage());
                ex.printStackTrace();
            }
            return result;
        }
    }



    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String databaseName) {
            // Passing only the name lets SQLiteOpenHelper resolve the file in the context's
            // database directory. That is the same file getDatabasePath returned in the
            // constructor. No cursor factory is used.
            super(context, databaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

/*
 * Stores camera names by camera id in the Cameras table of the shared MasterDatabase, with a
 * static in-memory map in front of it. Writes and deletes change both the table and the map, so a
 * later lookup of the same id is answered from memory.
 */
package com.welriro.swanncloud.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

public class CamerasDb {
    private final String TABLE_CAMERAS = "Cameras";
    private final String COLUMN_CAMERA_ID = "cameraId";
    private final String COLUMN_CAMERA_NAME = "cameraName";

    /**
     * All CamerasDb instances share this map, and it is not synchronized. It holds names that were
     * written or looked up, plus an empty placeholder for ids whose lookup found no row.
     */
    private static HashMap<String, String> _cameraNames = new HashMap<>();

    public int add(String cameraId, String cameraName) {

        MasterDatabase db = MasterDatabase.getInstance();

        ContentValues content = new ContentValues();
        content.put(COLUMN_CAMERA_ID, cameraId);
        content.put(COLUMN_CAMERA_NAME, cameraName);

        _cameraNames.put(cameraId, cameraName);
        // The row id from replace is cast to int. A value of -1 means the replace threw, and
        // MasterDatabase has already logged the error.
        return (int) db.replaceRecords(TABLE_CAMERAS, null, content);
    }

    public String getCameraNameById(String cameraId) {
        String name = null;

        if(_cameraNames.containsKey(cameraId)) {
            return _cameraNames.get(cameraId);
        }

        // The placeholder is stored before the query runs. An id with no row therefore returns
        // null on the first call and an empty name on every later call, until add or a delete
        // changes that entry.
        _cameraNames.put(cameraId, "");
        String[] columns = new String[]{COLUMN_CAMERA_NAME};
        String whereClause = COLUMN_CAMERA_ID + "=?";
        MasterDatabase db = MasterDatabase.getInstance();
        Cursor cursor = db.getRecords(true, TABLE_CAMERAS, columns, whereClause, new String[]{cameraId}, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                name = cursor.getString(0);
                _cameraNames.put(cameraId, name);
            }
            cursor.close();
        }
        return name;
    }

    public void deleteCamerabyId(String cameraId) {
        String whereClause = COLUMN_CAMERA_ID + "=?";
        MasterDatabase.getInstance().deleteRecords(TABLE_CAMERAS, whereClause, new String[]{cameraId});
        _cameraNames.remove(cameraId);
    }

    public void delete() {
        MasterDatabase.getInstance().deleteRecords(TABLE_CAMERAS, null, null);
        _cameraNames.clear();
    }
}

/*
 * Stores the server path details from ServerInfo objects in the serverPath table and reads them
 * back. insert replaces the table's contents with the given list, and getServerinfo rebuilds one
 * ServerInfo from the first row. Both methods close the database they were given, so each instance
 * serves one call and the next call needs a new instance from DBAccess.
 */
package com.garbetec.fasttrackcargos.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garbetec.fasttrackcargos.model.ServerInfo;

import java.util.ArrayList;

public class ServerPath {

    public static final String TABLE = "serverPath";

    /**
     * Autoincrement key that no read here selects; rows come back in query order.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_BASE_FOLDER = "baseFolder";
    public static final String KEY_BASE_PATH = "basePath";
    public static final String KEY_VEHICLE_IMAGE = "vehicleImage";
    public static final String KEY_USER_PHOTO = "userPhoto";
    public static final String KEY_DRIVER_PHOTO = "driverPhoto";

    public static final String CREATE = "CREATE TABLE " + TABLE + " (" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_BASE_FOLDER + " TEXT, " +
            KEY_BASE_PATH + " TEXT, " +
            KEY_VEHICLE_IMAGE + " TEXT, " +
            KEY_USER_PHOTO + " TEXT, " +
            KEY_DRIVER_PHOTO + " TEXT)";

    public final SQLiteDatabase db;

    public ServerPath(SQLiteDatabase db) {
        this.db = db;
    }

    public void insert(ArrayList<ServerInfo> serverInfoList) {
        // Old rows are deleted first, so after insert the table holds exactly the given list; an
        // empty list leaves it empty.
        db.delete(ServerPath.TABLE, null, null);
        final String INSERT = "insert into " + TABLE + " (" + KEY_BASE_FOLDER + "," + KEY_BASE_PATH + "," +
                KEY_VEHICLE_IMAGE + "," + KEY_USER_PHOTO + "," + KEY_DRIVER_PHOTO + ") values (?,?,?,?,?)";
        // One compiled statement serves every row, and clearBindings resets its parameters before
        // the next row.
        SQLiteStatement insertStatement = db.compileStatement(INSERT);
        for (ServerInfo serverInfo : serverInfoList) {
            // Concatenating with "" keeps null away from bindString, which rejects it; a null
            // field is stored as the text "null".
            insertStatement.bindString(1, "" + serverInfo.getBase_folder());
            insertStatement.bindString(2, "" + serverInfo.getBase_path());
            insertStatement.bindString(3, "" + serverInfo.getVehicle_image());
            insertStatement.bindString(4, "" + serverInfo.getUser_profile_photo());
            insertStatement.bindString(5, "" + serverInfo.getDriver_profile_photo());
            insertStatement.executeInsert();
            insertStatement.clearBindings();
        }
        insertStatement.close();
        db.close();
    }

    public ServerInfo getServerinfo() {

        ServerInfo serverInfo = null;

        // The order of these columns fixes the indexes 0 to 4 read below.
        String[] COLUMNS = {KEY_BASE_FOLDER, KEY_BASE_PATH, KEY_VEHICLE_IMAGE, KEY_USER_PHOTO, KEY_DRIVER_PHOTO};

        Cursor cursor =
                db.query(TABLE, // a. table
                        COLUMNS, // b. column names
                        null, // c. selections
                        null, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // An empty table gives null, so callers must handle a missing ServerInfo. With several
        // rows, only the first one returned is used, because no ordering is requested.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            serverInfo = new ServerInfo();
            serverInfo.setBase_folder(cursor.getString(0));
            serverInfo.setBase_path(cursor.getString(1));
            serverInfo.setVehicle_image(cursor.getString(2));
            serverInfo.setUser_profile_photo(cursor.getString(3));
            serverInfo.setDriver_profile_photo(cursor.getString(4));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return serverInfo;
    }
}

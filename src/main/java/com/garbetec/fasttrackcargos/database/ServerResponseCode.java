/*
 * Keeps a local table of server response codes and their descriptions. insert replaces all rows
 * with the given list, and getErrorDesc looks up the description for one code. Neither method
 * closes the database, so one instance can serve several calls.
 */
package com.garbetec.fasttrackcargos.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garbetec.fasttrackcargos.model.ResponseCode;

import java.util.ArrayList;

public class ServerResponseCode {

    public static final String TABLE = "serverResponseCode";

    public static final String KEY_ID = "id";
    /**
     * Codes are stored as TEXT, so lookups compare strings.
     */
    public static final String KEY_RESPONSE_CODE = "responseCode";
    public static final String KEY_RESPONSE_DESCRIPTION = "responseDesc";

    public static final String CREATE = "CREATE TABLE " + TABLE + " (" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_RESPONSE_CODE + " TEXT, " +
            KEY_RESPONSE_DESCRIPTION + " TEXT)";

    public SQLiteDatabase db;

    public ServerResponseCode(SQLiteDatabase db) {
        this.db = db;
    }

    public void insert(ArrayList<ResponseCode> resCodeList) {
        // Clearing first makes the table mirror the latest list. Duplicate codes in that list are
        // all kept, and a lookup then reads whichever row comes first.
        db.delete(ServerResponseCode.TABLE, null, null);
        final String INSERT = "insert into " + TABLE + " (" + KEY_RESPONSE_CODE + "," + KEY_RESPONSE_DESCRIPTION + ") values (?,?)";
        SQLiteStatement insertStatement = db.compileStatement(INSERT);
        for (ResponseCode responseCode : resCodeList) {
            // The "" prefix turns a null code or description into the text "null" instead of
            // passing null to bindString, which would throw.
            insertStatement.bindString(1, "" + responseCode.getResponse_code());
            insertStatement.bindString(2, "" + responseCode.getResponse_description());
            insertStatement.executeInsert();
            insertStatement.clearBindings();
        }
        insertStatement.close();
    }

    /**
     * Returns the stored description, or "" when the code is null or not found. A code stored as
     * "404" matches the argument "404" but not "0404" or " 404".
     */
    public String getErrorDesc(String response_code) {
        String responseDesc = "";
        // a null code never matches a stored code
        if (response_code == null) {
            return responseDesc;
        }

        Cursor cursor =
                db.query(TABLE, // a. table
                        new String[]{KEY_RESPONSE_DESCRIPTION}, // b. column names
                        KEY_RESPONSE_CODE + "=?", // c. selections
                        new String[]{response_code}, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // Only the first matching row is read.
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                responseDesc = cursor.getString(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return responseDesc;
    }


}

/*
 * Persists the signed-in user's name, mobile, email, access id and photo from a LoginResponse in a
 * one-row table. insertSignup replaces any earlier row, getAccessId and getSignup read it back,
 * and updateProfilePhoto changes the stored photo for a given access id. None of these methods
 * closes the database.
 */
package com.garbetec.fasttrackcargos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garbetec.fasttrackcargos.model.LoginResponse;

public class SignupDetails {

    public static final String TABLE = "signup";

    public static final String KEY_USER_NAME = "name";
    public static final String KEY_USER_MOBILE = "mobile";
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_ACCESS_ID = "access_id";
    public static final String KEY_USER_PHOTO = "photo";

    /**
     * The table has no key column; insertSignup keeps it to one row by deleting before it inserts.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE + " (" +
            KEY_USER_NAME + " TEXT, " +
            KEY_USER_MOBILE + " TEXT, " +
            KEY_USER_EMAIL + " TEXT, " +
            KEY_USER_ACCESS_ID + " TEXT, " +
            KEY_USER_PHOTO + " TEXT)";

    public SQLiteDatabase db;

    public SignupDetails(SQLiteDatabase db) {
        this.db = db;
    }

    public void insertSignup(LoginResponse loginResponse) {
        // Clearing first keeps at most one row, so a second login overwrites the first user's
        // details.
        db.delete(TABLE, null, null);
        final String INSERT = "insert into " + TABLE + "(" + KEY_USER_NAME + "," + KEY_USER_MOBILE + "," + KEY_USER_EMAIL + "," + KEY_USER_ACCESS_ID + "," + KEY_USER_PHOTO + ") values (?,?,?,?,?)";
        SQLiteStatement insertstatment = db.compileStatement(INSERT);
        // Each value gets a "" prefix so that a null field is stored as the text "null" instead of
        // making bindString throw; getSignup later returns that text, not null.
        insertstatment.bindString(1, "" + loginResponse.getUsername());
        insertstatment.bindString(2, "" + loginResponse.getMobile());
        insertstatment.bindString(3, "" + loginResponse.getEmail());
        insertstatment.bindString(4, "" + loginResponse.getAccess_id());
        insertstatment.bindString(5, "" + loginResponse.getProfile_image());
        insertstatment.executeInsert();
        insertstatment.clearBindings();
        insertstatment.close();
    }

    public String getAccessId() {
        // Returns "" when no user is stored, so callers test for an empty id rather than for null.
        String accessId = "";
        Cursor cursor = db.query(TABLE, // a. table
                new String[]{KEY_USER_ACCESS_ID}, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                accessId = cursor.getString(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return accessId;
    }

    /**
     * Always returns a LoginResponse: one filled from the first row when a row exists, otherwise a
     * new empty one, so callers never get null.
     */
    public LoginResponse getSignup() {
        LoginResponse response;
        // The order of COLUMNS sets the indexes 0 to 4 read below.
        String[] COLUMNS = {KEY_USER_NAME, KEY_USER_MOBILE, KEY_USER_EMAIL, KEY_USER_ACCESS_ID, KEY_USER_PHOTO};
        Cursor cursor =
                db.query(TABLE, // a. table
                        COLUMNS, // b. column names
                        null, // c. selections
                        null, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                response = new LoginResponse();
                response.setUsername(cursor.getString(0));
                response.setMobile(cursor.getString(1));
                response.setEmail(cursor.getString(2));
                response.setAccess_id(cursor.getString(3));
                response.setProfile_image(cursor.getString(4));
                cursor.close();
            } else {
                cursor.close();
                response = new LoginResponse();
            }
        } else {
            response = new LoginResponse();
        }

        return response;
    }

    /**
     * Updates only rows whose access id equals the given one. If none match, for example after
     * logOut has cleared the table, nothing changes and no error is raised.
     */
    public void updateProfilePhoto(String imagePath, String accessId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USER_PHOTO, imagePath);
        db.update(TABLE, contentValues, KEY_USER_ACCESS_ID + "=?", new String[]{accessId});
    }

}

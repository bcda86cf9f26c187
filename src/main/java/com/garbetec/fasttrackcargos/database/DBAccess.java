/*
 * Opens the app's SQLite database "cargos", creates seven tables when the file is first made, and
 * hands out per-table wrapper objects built on the writable connection. One process-wide instance
 * comes from with(), which keeps the application context. logOut empties all seven tables and
 * closes the connection.
 */
package com.garbetec.fasttrackcargos.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAccess extends SQLiteOpenHelper {
    /**
     * Process-wide instance, created lazily by with().
     */
    private static DBAccess dba;
    private static String DATABASE_NAME = "cargos";
    private static final int DATABASE_VERSION = 1;
    private Context context;

    /**
     * Synchronized so that two threads calling it first at the same time cannot build two helpers;
     * keeping the application context means the helper does not hold an Activity alive.
     */
    public static synchronized DBAccess with(Context context) {
        if (dba == null) {
            dba = new DBAccess(context.getApplicationContext());
        }
        return dba;
    }

    public DBAccess(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so these statements do not run on an
        // existing install.
        db.execSQL(ServerResponseCode.CREATE);
        db.execSQL(SignupDetails.CREATE);
        db.execSQL(ServerPath.CREATE);
        db.execSQL(TariffsHours.CREATE);
        db.execSQL(TariffsExtra.CREATE);
        db.execSQL(VehicleTypes.CREATE);
        db.execSQL(TariffsOutstation.CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Each getter returns a new wrapper around getWritableDatabase(). A wrapper whose methods
     * close the database cannot be reused, but the next getter call reopens the connection.
     */
    public ServerResponseCode getResponseCodeTable() {
        return new ServerResponseCode(getWritableDatabase());
    }

    public SignupDetails getSignupTable() {
        return new SignupDetails(getWritableDatabase());
    }

    public ServerPath getServerPathTable() {
        return new ServerPath(getWritableDatabase());
    }

    public TariffsExtra getTariffExtraTable() {
        return new TariffsExtra(getWritableDatabase());
    }

    public TariffsHours getTariffHoursTable() {
        return new TariffsHours(getWritableDatabase());
    }

    public VehicleTypes getVehicleTypeTable() {
        return new VehicleTypes(getWritableDatabase());
    }

    public TariffsOutstation getTariffOutstationTable() {
        return new TariffsOutstation(getWritableDatabase());
    }

    /**
     * Removes all rows but keeps the tables, then closes the shared connection; the next getter
     * call reopens it.
     */
    public void logOut() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(ServerResponseCode.TABLE, null, null);
        db.delete(SignupDetails.TABLE, null, null);
        db.delete(ServerPath.TABLE, null, null);
        db.delete(TariffsExtra.TABLE, null, null);
        db.delete(TariffsHours.TABLE, null, null);
        db.delete(VehicleTypes.TABLE, null, null);
        db.delete(TariffsOutstation.TABLE, null, null);
        db.close();
    }
}

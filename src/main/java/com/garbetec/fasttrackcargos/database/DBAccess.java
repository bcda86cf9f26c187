package com.garbetec.fasttrackcargos.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared helper for the "cargos" database per process. Each get...Table call wraps the
 * writable connection in a new table helper.
 */
public class DBAccess extends SQLiteOpenHelper {
    private static DBAccess dba;
    private static String DATABASE_NAME = "cargos";
    private static final int DATABASE_VERSION = 1;
    private Context context;

    public static synchronized DBAccess with(Context context) {
        if (dba == null) {
            // The application context is kept so the singleton holds no Activity.
            dba = new DBAccess(context.getApplicationContext());
        }
        return dba;
    }

    public DBAccess(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This runs only when the database file does not exist yet. Editing these statements does not
     * change installed databases unless DATABASE_VERSION is raised.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ServerResponseCode.CREATE);
        db.execSQL(SignupDetails.CREATE);
        db.execSQL(ServerPath.CREATE);
        db.execSQL("CREATE TABLE tariffHours (id INTEGER PRIMARY KEY AUTOINCREMENT, tariffHoursId TEXT, hours TEXT, kms TEXT, amount TEXT, isDays TEXT, vehicleTypeId TEXT)");
        db.execSQL(TariffsExtra.CREATE);
        db.execSQL("CREATE TABLE vehicleType (id INTEGER PRIMARY KEY AUTOINCREMENT, vehicleTypeId TEXT, vehicleName TEXT, vehicleCapacity TEXT, vehicleFeet TEXT, driverCharges TEXT, serviceTax TEXT)");
        db.execSQL("CREATE TABLE tariffOutstation (id INTEGER PRIMARY KEY AUTOINCREMENT, tariffOutstationId TEXT, driverBatta TEXT, minimumKmPerDay TEXT, amtPerKm TEXT, vehicelTypeId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public ServerResponseCode getResponseCodeTable() {
        // Returns the cached connection, or reopens it if some table helper closed it.
        SQLiteDatabase db = getWritableDatabase();
        return new ServerResponseCode(db);
    }

    public SignupDetails getSignupTable() {
        SQLiteDatabase db = getWritableDatabase();
        return new SignupDetails(db);
    }

    public ServerPath getServerPathTable() {
        SQLiteDatabase db = getWritableDatabase();
        return new ServerPath(db);
    }

    public TariffsExtra getTariffExtraTable() {
        SQLiteDatabase db = getWritableDatabase();
        return new TariffsExtra(db);
    }

    public TariffsHours getTariffHoursTable() {
        SQLiteDatabase db = getWritableDatabase();
        return new TariffsHours(db);
    }

    public VehicleTypes getVehicleTypeTable() {
        SQLiteDatabase db = getWritableDatabase();
        return new VehicleTypes(db);
    }

    public TariffsOutstation getTariffOutstationTable() {
        SQLiteDatabase db = getWritableDatabase();
        return new TariffsOutstation(db);
    }

    /**
     * Must empty every table created in onCreate, so a new table needs a delete here too. The
     * connection is closed at the end.
     */
    public void logOut() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(ServerResponseCode.TABLE, null, null);
        db.delete(SignupDetails.TABLE, null, null);
        db.delete(ServerPath.TABLE, null, null);
        db.delete(TariffsExtra.TABLE, null, null);
        db.delete("tariffHours", null, null);
        db.delete("vehicleType", null, null);
        db.delete("tariffOutstation", null, null);
        db.close();
    }
}

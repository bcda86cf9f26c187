/*
 * Keeps a local SQLite copy of hour-based tariff rows, each tied to a vehicle type id and an
 * isDays flag, with every field stored as TEXT. The class wraps a database handle given by the
 * caller. insert replaces the whole table. getTariffHours lists the rows that match a vehicle type
 * and an isDays value, and getTariffHour fetches one row that must also match an hours value.
 * insert and getTariffHours close the handle when they finish, but getTariffHour does not, so a
 * caller needs a fresh handle to use this class again after either of the first two.
 */
package com.garbetec.fasttrackcargos.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garbetec.fasttrackcargos.model.TariffHours;

import java.util.ArrayList;

public class TariffsHours {

    public static final String TABLE = "tariffHours";

    /**
     * Autoincrement local row key. No method here reads or writes it; rows are identified by
     * tariffHoursId.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TARIFF_HOURS_ID = "tariffHoursId";
    public static final String KEY_HOURS = "hours";
    public static final String KEY_KMS = "kms";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_IS_DAYS = "isDays";
    public static final String KEY_VEHICLE_TYPE_ID = "vehicleTypeId";


    /**
     * All data columns are TEXT, so the where clauses below compare hours and isDays as strings.
     * An hours argument of "5" does not match a stored "5.0".
     */
    public static final String CREATE = "CREATE TABLE " + TABLE + " (" 
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
            + KEY_TARIFF_HOURS_ID + " TEXT, " 
            + KEY_HOURS + " TEXT, " 
            + KEY_KMS + " TEXT, " 
            + KEY_AMOUNT + " TEXT, " 
            + KEY_IS_DAYS + " TEXT, " 
            + KEY_VEHICLE_TYPE_ID + " TEXT)";

    /**
     * Supplied by the caller, but closed by insert and getTariffHours.
     */
    public final SQLiteDatabase db;

    public TariffsHours(SQLiteDatabase db) {
        this.db = db;
    }

    public void insert(ArrayList<TariffHours> tariffHoursKList) {
        // Every existing row is deleted first, so the table ends up holding exactly the given
        // list. An empty list leaves it empty.
        db.delete(TABLE, null, null);
        String INSERT = "insert into " + TABLE + " (" + KEY_TARIFF_HOURS_ID + "," + KEY_HOURS + "," + KEY_KMS + ","
                + KEY_AMOUNT + "," + KEY_IS_DAYS + "," + KEY_VEHICLE_TYPE_ID
                + ") values (?,?,?,?,?,?)";
        // Compiled once and reused for every row. clearBindings after each insert stops one row's
        // values from carrying into the next.
        SQLiteStatement insertStatement = db.compileStatement(INSERT);
        for (TariffHours tariffHours : tariffHoursKList) {
            // Concatenating with "" turns each getter result into a string, so a null field is
            // stored as the text "null" rather than SQL NULL.
            insertStatement.bindString(1, "" + tariffHours.getTariff_hours_id());
            insertStatement.bindString(2, "" + tariffHours.getHours());
            insertStatement.bindString(3, "" + tariffHours.getKms());
            insertStatement.bindString(4, "" + tariffHours.getAmount());
            insertStatement.bindString(5, "" + tariffHours.getIs_days());
            insertStatement.bindString(6, "" + tariffHours.getVehicle_type_id());

            insertStatement.executeInsert();
            insertStatement.clearBindings();
        }
        insertStatement.close();
        db.close();
    }

    public ArrayList<TariffHours> getTariffHours(String vehicleTypeId, String isDays) {
        ArrayList<TariffHours> tariffHoursList = new ArrayList<>();
        String[] COLUMNS = {KEY_TARIFF_HOURS_ID, KEY_HOURS, KEY_KMS, KEY_AMOUNT, KEY_IS_DAYS, KEY_VEHICLE_TYPE_ID};
        // Both filters are exact string matches bound as arguments. No orderBy is given, so the
        // rows come back in no set order.
        Cursor cursor = db.query(TABLE, COLUMNS, " " + KEY_VEHICLE_TYPE_ID + " = ? AND " + KEY_IS_DAYS + " = ?", new String[]{vehicleTypeId, isDays}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The loop runs getCount times and advances the cursor once per pass. The getString
            // indexes follow the COLUMNS order, from 0 for the tariff id to 5 for the vehicle type
            // id.
            for (int i = 0; i < cursor.getCount(); i++) {
                TariffHours tariffHours = new TariffHours();
                tariffHours.setTariff_hours_id(cursor.getString(0));
                tariffHours.setHours(cursor.getString(1));
                tariffHours.setKms(cursor.getString(2));
                tariffHours.setAmount(cursor.getString(3));
                tariffHours.setIs_days(cursor.getString(4));
                tariffHours.setVehicle_type_id(cursor.getString(5));
                tariffHoursList.add(tariffHours);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return tariffHoursList;
    }

    public TariffHours getTariffHour(String vehicleTypeId, String hour, String isDays) {
        TariffHours tariffHours;
        String[] COLUMNS = {KEY_TARIFF_HOURS_ID, KEY_HOURS, KEY_KMS, KEY_AMOUNT, KEY_IS_DAYS, KEY_VEHICLE_TYPE_ID};
        Cursor cursor = db.query(TABLE, COLUMNS, " " + KEY_VEHICLE_TYPE_ID + " = ? AND " + KEY_HOURS + " = ? AND " + KEY_IS_DAYS + " = ?", new String[]{vehicleTypeId, hour, isDays}, null, null, null, null);
        // When several rows match, only the first is read. When none match, an empty TariffHours
        // is returned instead of null, so callers must check its fields.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tariffHours = new TariffHours();
            tariffHours.setTariff_hours_id(cursor.getString(0));
            tariffHours.setHours(cursor.getString(1));
            tariffHours.setKms(cursor.getString(2));
            tariffHours.setAmount(cursor.getString(3));
            tariffHours.setIs_days(cursor.getString(4));
            tariffHours.setVehicle_type_id(cursor.getString(5));
        } else {
            tariffHours = new TariffHours();
        }
        // Unlike getTariffHours, this method leaves the database handle open.
        if (cursor != null) {
            cursor.close();
        }
        return tariffHours;
    }

}

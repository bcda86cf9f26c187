/*
 * Caches extra tariff rows, each holding a tariff extra id, an amount per km, a vehicle type id
 * and an is-days value, in the tariffExtra table. insert replaces the whole table with a list.
 * getTariffExtra() returns every row, and getTariffExtra(vehicleTypeId, isDays) returns the first
 * row matching both values. insert and the no-argument read close the database, while the filtered
 * read leaves it open.
 */
package com.garbetec.fasttrackcargos.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garbetec.fasttrackcargos.model.TariffExtras;

import java.util.ArrayList;

public class TariffsExtra {

    public static final String TABLE = "tariffExtra";

    public static final String KEY_ID = "id";
    public static final String KEY_TARIFF_EXTRA_ID = "tariffExtraId";
    public static final String KEY_AMT_PER_KM = "amtPerKm";
    public static final String KEY_VEHICLE_TYPE_ID = "vehicleTypeId";
    public static final String KEY_IS_DAYS = "isDays";

    /**
     * All values are TEXT, so amounts come back as strings and lookups compare text exactly.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE + " (" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_TARIFF_EXTRA_ID + " TEXT, " +
            KEY_AMT_PER_KM + " TEXT, " +
            KEY_VEHICLE_TYPE_ID + " TEXT, " +
            KEY_IS_DAYS + " TEXT)";

    public final SQLiteDatabase db;

    public TariffsExtra(SQLiteDatabase db) {
        this.db = db;
    }

    public void insert(ArrayList<TariffExtras> tariffExtraList) {
        // Deleting first leaves the table holding only the given list.
        db.delete(TABLE, null, null);
        final String INSERT = "insert into " + TABLE + " (" + KEY_TARIFF_EXTRA_ID + "," + KEY_AMT_PER_KM + "," +
                KEY_VEHICLE_TYPE_ID + "," + KEY_IS_DAYS + ") values (?,?,?,?)";
        SQLiteStatement insertStatement = db.compileStatement(INSERT);
        for (TariffExtras tariffExtras : tariffExtraList) {
            // The "" prefix turns any value into text: a getter returning the number 3 is stored
            // as "3", and a null as "null".
            insertStatement.bindString(1, "" + tariffExtras.getTariff_extras_id());
            insertStatement.bindString(2, "" + tariffExtras.getAmount_per_kms());
            insertStatement.bindString(3, "" + tariffExtras.getVehicle_type_id());
            insertStatement.bindString(4, "" + tariffExtras.getIs_days());
            insertStatement.executeInsert();
            // Clears the parameters so that the next row starts from an empty binding.
            insertStatement.clearBindings();
        }
        insertStatement.close();
        db.close();
    }

    public ArrayList<TariffExtras> getTariffExtra() {

        ArrayList<TariffExtras> tariffExtraList = new ArrayList<TariffExtras>();

        String[] COLUMNS = {KEY_TARIFF_EXTRA_ID, KEY_AMT_PER_KM, KEY_VEHICLE_TYPE_ID, KEY_IS_DAYS};

        Cursor cursor =
                db.query(TABLE, // a. table
                        COLUMNS, // b. column names
                        null, // c. selections
                        null, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // Walks the cursor once from the first row, calling moveToNext once per item, so the list
        // keeps the cursor's row order. An empty table gives an empty list, not null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                TariffExtras tariffExtras = new TariffExtras();
                tariffExtras.setTariff_extras_id(cursor.getString(0));
                tariffExtras.setAmount_per_kms(cursor.getString(1));
                tariffExtras.setVehicle_type_id(cursor.getString(2));
                tariffExtras.setIs_days(cursor.getString(3));
                tariffExtraList.add(tariffExtras);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return tariffExtraList;
    }

    /**
     * Matching is by exact text, so vehicleTypeId "3" finds a row stored as "3" but not one stored
     * as "03". With no match, an empty TariffExtras is returned instead of null, and with several
     * matches only the first row is read.
     */
    public TariffExtras getTariffExtra(String vehicleTypeId, String isDays) {

        TariffExtras tariffExtras;

        String[] COLUMNS = {KEY_TARIFF_EXTRA_ID, KEY_AMT_PER_KM, KEY_VEHICLE_TYPE_ID, KEY_IS_DAYS};

        Cursor cursor =
                db.query(TABLE, // a. table
                        COLUMNS, // b. column names
                        " " + KEY_VEHICLE_TYPE_ID + " = ? AND " + KEY_IS_DAYS + " = ?", // c. selections
                        new String[]{vehicleTypeId, isDays}, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tariffExtras = new TariffExtras();
            tariffExtras.setTariff_extras_id(cursor.getString(0));
            tariffExtras.setAmount_per_kms(cursor.getString(1));
            tariffExtras.setVehicle_type_id(cursor.getString(2));
            tariffExtras.setIs_days(cursor.getString(3));
        } else {
            tariffExtras = new TariffExtras();
        }
        if (cursor != null) {
            cursor.close();
        }
        return tariffExtras;
    }
}

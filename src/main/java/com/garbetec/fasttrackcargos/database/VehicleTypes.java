/*
 * Caches vehicle types (id, name, capacity, feet, driver charges, service tax) in a SQLite table
 * with every value stored as TEXT. insert swaps the table contents for a new list.
 * getVehicleType() reads all rows back as VehicleType objects, and getVehicleType(String) returns
 * the first row whose vehicleTypeId matches. Both insert and the list read close the caller's
 * database handle, while the single lookup leaves it open.
 */
package com.garbetec.fasttrackcargos.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garbetec.fasttrackcargos.model.VehicleType;

import java.util.ArrayList;

public class VehicleTypes {
    public static final String TABLE = "vehicleType";

    /**
     * Autoincrement local key that these methods never read or write. Vehicle types are identified
     * by KEY_VEHICLE_TYPE_ID instead.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_VEHICLE_TYPE_ID = "vehicleTypeId";
    public static final String KEY_VEHICLE_NAME = "vehicleName";
    public static final String KEY_VEHICLE_CAPACITY = "vehicleCapacity";
    public static final String KEY_VEHICLE_FEET = "vehicleFeet";
    public static final String KEY_DRIVER_CHARGES = "driverCharges";
    public static final String KEY_SERVICE_TAX = "serviceTax";


    /**
     * vehicleTypeId has no unique constraint. If the inserted list holds an id twice, both rows
     * are stored, and getVehicleType(String) returns the first one.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_VEHICLE_TYPE_ID + " TEXT, "
            + KEY_VEHICLE_NAME + " TEXT, "
            + KEY_VEHICLE_CAPACITY + " TEXT, "
            + KEY_VEHICLE_FEET + " TEXT, "
            + KEY_DRIVER_CHARGES + " TEXT, "
            + KEY_SERVICE_TAX + " TEXT)";

    public final SQLiteDatabase db;

    public VehicleTypes(SQLiteDatabase db) {
        this.db = db;
    }

    public void insert(ArrayList<VehicleType> vehicleTypesList) {
        // Clears the whole table first, so insert is a full replace. An empty list leaves no
        // vehicle types.
        db.delete(TABLE, null, null);
        String INSERT = "insert into " + TABLE + " (" + KEY_VEHICLE_TYPE_ID + "," + KEY_VEHICLE_NAME + "," + KEY_VEHICLE_CAPACITY + ","
                + KEY_VEHICLE_FEET + "," + KEY_DRIVER_CHARGES + "," + KEY_SERVICE_TAX
                + ") values (?,?,?,?,?,?)";
        // The statement is compiled once and rebound per row, with clearBindings between rows.
        SQLiteStatement insertStatement = db.compileStatement(INSERT);
        for (VehicleType vehicleType : vehicleTypesList) {
            // Each value is stringified with "", so a null getter result becomes the stored text
            // "null".
            insertStatement.bindString(1, "" + vehicleType.getVehicle_type_id());
            insertStatement.bindString(2, "" + vehicleType.getVehicle_name());
            insertStatement.bindString(3, "" + vehicleType.getVehicle_capacity());
            insertStatement.bindString(4, "" + vehicleType.getVehicle_feet());
            insertStatement.bindString(5, "" + vehicleType.getDriver_charges());
            insertStatement.bindString(6, "" + vehicleType.getService_tax());

            insertStatement.executeInsert();
            insertStatement.clearBindings();
        }
        insertStatement.close();
        db.close();
    }

    public ArrayList<VehicleType> getVehicleType() {
        ArrayList<VehicleType> vehicleTypeList = new ArrayList<>();
        String[] COLUMNS = {KEY_VEHICLE_TYPE_ID, KEY_VEHICLE_NAME, KEY_VEHICLE_CAPACITY, KEY_VEHICLE_FEET, KEY_DRIVER_CHARGES, KEY_SERVICE_TAX};
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The loop iterates getCount times with one moveToNext per pass. getString indexes 0
            // to 5 match the COLUMNS array order.
            for (int i = 0; i < cursor.getCount(); i++) {
                VehicleType vehicleType = new VehicleType();
                vehicleType.setVehicle_type_id(cursor.getString(0));
                vehicleType.setVehicle_name(cursor.getString(1));
                vehicleType.setVehicle_capacity(cursor.getString(2));
                vehicleType.setVehicle_feet(cursor.getString(3));
                vehicleType.setDriver_charges(cursor.getString(4));
                vehicleType.setService_tax(cursor.getString(5));
                vehicleTypeList.add(vehicleType);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return vehicleTypeList;
    }

    public VehicleType getVehicleType(String vehicleTypeId) {
        VehicleType vehicleType;
        String[] COLUMNS = {KEY_VEHICLE_TYPE_ID, KEY_VEHICLE_NAME, KEY_VEHICLE_CAPACITY, KEY_VEHICLE_FEET, KEY_DRIVER_CHARGES, KEY_SERVICE_TAX};
        Cursor cursor = db.query(TABLE, COLUMNS, " " + KEY_VEHICLE_TYPE_ID + " = ?", new String[]{vehicleTypeId}, null, null, null, null);
        // When nothing matches, a blank VehicleType is returned instead of null, so callers should
        // check its fields before using them.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            vehicleType = new VehicleType();
            vehicleType.setVehicle_type_id(cursor.getString(0));
            vehicleType.setVehicle_name(cursor.getString(1));
            vehicleType.setVehicle_capacity(cursor.getString(2));
            vehicleType.setVehicle_feet(cursor.getString(3));
            vehicleType.setDriver_charges(cursor.getString(4));
            vehicleType.setService_tax(cursor.getString(5));
        } else {
            vehicleType = new VehicleType();
        }
        // Only the cursor is closed here, so the database handle stays open after this lookup.
        if (cursor != null) {
            cursor.close();
        }
        return vehicleType;
    }
}

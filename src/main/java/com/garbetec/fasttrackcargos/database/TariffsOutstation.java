/*
 * Stores outstation tariff rows (tariff id, driver batta, minimum km per day, amount per km and
 * vehicle type id) as TEXT in SQLite and rebuilds model objects from them. insert replaces the
 * table with a given list. getTariffOutstation() returns all rows, and getTariffOutstation(String)
 * returns the first row for one vehicle type id. The vehicle type is kept only as its id: insert
 * reads it from the nested VehicleType, and the reads wrap it back into a new VehicleType that
 * holds just that id. insert and the no-argument read close the shared handle, while the
 * single-row read leaves it open.
 */
package com.garbetec.fasttrackcargos.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garbetec.fasttrackcargos.model.TariffOutstation;
import com.garbetec.fasttrackcargos.model.VehicleType;

import java.util.ArrayList;

public class TariffsOutstation {

    public static final String TABLE = "tariffOutstation";

    public static final String KEY_ID = "id";
    public static final String KEY_TARIFF_OUTSTATION_ID = "tariffOutstationId";
    public static final String KEY_DRIVER_BATTA = "driverBatta";
    public static final String KEY_MINIMUM_KM_PER_DAY = "minimumKmPerDay";
    public static final String KEY_AMT_PER_KM = "amtPerKm";
    /**
     * The column is spelled "vehicelTypeId" here, unlike the vehicleTypeId used by the other
     * tables. Queries on this table must use this constant rather than a typed literal.
     */
    public static final String KEY_VEHICLE_TYPE_ID = "vehicelTypeId";


    public static final String CREATE = "CREATE TABLE " + TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_TARIFF_OUTSTATION_ID + " TEXT, "
            + KEY_DRIVER_BATTA + " TEXT, "
            + KEY_MINIMUM_KM_PER_DAY + " TEXT, "
            + KEY_AMT_PER_KM + " TEXT, "
            + KEY_VEHICLE_TYPE_ID + " TEXT)";


    public final SQLiteDatabase db;

    public TariffsOutstation(SQLiteDatabase db) {
        this.db = db;
    }

    public void insert(ArrayList<TariffOutstation> tariffOutstationsList) {
        // Every existing row is deleted first, so the table holds only the new list afterwards. An
        // empty list empties it.
        db.delete(TABLE, null, null);
        String INSERT = "insert into " + TABLE + " (" + KEY_TARIFF_OUTSTATION_ID + "," + KEY_DRIVER_BATTA + "," + KEY_MINIMUM_KM_PER_DAY + ","
                + KEY_AMT_PER_KM + "," + KEY_VEHICLE_TYPE_ID
                + ") values (?,?,?,?,?)";
        // One compiled statement serves all rows. Its bindings are cleared after each insert.
        SQLiteStatement insertStatement = db.compileStatement(INSERT);
        for (TariffOutstation tariffOutstation : tariffOutstationsList) {
            // The "" prefix stores a null getter result as the text "null".
            insertStatement.bindString(1, "" + tariffOutstation.getTariff_outstation_id());
            insertStatement.bindString(2, "" + tariffOutstation.getDriver_batta());
            insertStatement.bindString(3, "" + tariffOutstation.getMin_km_per_day());
            insertStatement.bindString(4, "" + tariffOutstation.getAmount_per_km());
            // getO_vehicle_type() must be non-null for every element. A null throws
            // NullPointerException at this point, after the old rows are already deleted and
            // earlier rows of the list already inserted.
            insertStatement.bindString(5, "" + tariffOutstation.getO_vehicle_type().getVehicle_type_id());

            insertStatement.executeInsert();
            insertStatement.clearBindings();
        }
        insertStatement.close();
        db.close();
    }

    public ArrayList<TariffOutstation> getTariffOutstation() {
        ArrayList<TariffOutstation> tariffOutstationsList = new ArrayList<>();
        String[] COLUMNS = {KEY_TARIFF_OUTSTATION_ID, KEY_DRIVER_BATTA, KEY_MINIMUM_KM_PER_DAY, KEY_AMT_PER_KM, KEY_VEHICLE_TYPE_ID};
        // With no selection, every row comes back, in no set order.
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                TariffOutstation tariffOutstation = new TariffOutstation();
                tariffOutstation.setTariff_outstation_id(cursor.getString(0));
                tariffOutstation.setDriver_batta(cursor.getString(1));
                tariffOutstation.setMin_km_per_day(cursor.getString(2));
                tariffOutstation.setAmount_per_km(cursor.getString(3));
                // Only the id is restored here. The other VehicleType fields stay at their
                // defaults, so a caller that needs the name or charges must look them up through
                // VehicleTypes.
                VehicleType vehicleType = new VehicleType();
                vehicleType.setVehicle_type_id(cursor.getString(4));
                tariffOutstation.setO_vehicle_type(vehicleType);
                tariffOutstationsList.add(tariffOutstation);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return tariffOutstationsList;
    }

    public TariffOutstation getTariffOutstation(String vehicleTypeId) {
        TariffOutstation tariffOutstation;
        String[] COLUMNS = {KEY_TARIFF_OUTSTATION_ID, KEY_DRIVER_BATTA, KEY_MINIMUM_KM_PER_DAY, KEY_AMT_PER_KM, KEY_VEHICLE_TYPE_ID};
        Cursor cursor = db.query(TABLE, COLUMNS, " " + KEY_VEHICLE_TYPE_ID + " = ?", new String[]{vehicleTypeId}, null, null, null, null);
        // When several rows share the id, only the first is used. When none match, an empty
        // TariffOutstation with no vehicle type set is returned instead of null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tariffOutstation = new TariffOutstation();
            tariffOutstation.setTariff_outstation_id(cursor.getString(0));
            tariffOutstation.setDriver_batta(cursor.getString(1));
            tariffOutstation.setMin_km_per_day(cursor.getString(2));
            tariffOutstation.setAmount_per_km(cursor.getString(3));
            VehicleType vehicleType = new VehicleType();
            vehicleType.setVehicle_type_id(cursor.getString(4));
            tariffOutstation.setO_vehicle_type(vehicleType);
        } else {
            tariffOutstation = new TariffOutstation();
        }
        // This read does not close the database handle.
        if (cursor != null) {
            cursor.close();
        }
        return tariffOutstation;
    }

}

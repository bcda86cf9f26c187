/*
 * Displays the tariff tables for one of three vehicle types, selected by tapping one of three
 * layouts. onActivityCreated loads the vehicle types through DBAccess and starts at position 1.
 * For that vehicle's id it loads the hourly tariffs, the extra-km rate and the outstation tariff,
 * and builds the table rows in code inside two TableLayouts. onClick runs the same loading and
 * building for a new position after clearing both tables. Views must be bound in onCreateView
 * before onActivityCreated reads them, and mActivity must be set in onAttach before any DBAccess
 * call or view construction.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.TariffExtras;
import com.garbetec.fasttrackcargos.model.TariffHours;
import com.garbetec.fasttrackcargos.model.TariffOutstation;
import com.garbetec.fasttrackcargos.model.VehicleType;
import com.garbetec.fasttrackcargos.utils.Util;

import java.util.ArrayList;

/**
 * Implements OnClickListener so the three vehicle layouts send their taps to onClick, which tells
 * them apart by view id.
 */
public class PriceFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onAttach and used as the Context for DBAccess and for every view built in code; the
     * cast throws ClassCastException if the host context is not an Activity.
     */
    private Activity mActivity;

    private LinearLayout lytLight;
    private LinearLayout lytMedium;
    private LinearLayout lytHeavy;

    private TextView txtLight;
    private TextView txtMedium;
    private TextView txtHeavy;

    private ImageView imgLight;
    private ImageView imgMedium;
    private ImageView imgHeavy;

    private TableLayout tableLayout;
    private TableLayout outstation;

    /**
     * Scratch fields that vehiclePrice and additionalKms reassign for every row they build, so
     * they only ever point at the last row's views; after additionalKms, txtHour still refers to
     * the previous row's first cell.
     */
    private TableRow tableRow;
    private TextView txtHour;
    private TextView txtKm;
    private TextView txtAmount;

    private String vehicleTypeId;
    /**
     * Index into vehicleTypes: 0 is light, 1 medium and 2 heavy, matching updateImage and onClick;
     * the default of 1 shows the medium vehicle first.
     */
    private int selectedVehiclePosition = 1;
    /**
     * Read at indices 0, 1 and 2, so the table must return at least three entries, otherwise get
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<VehicleType> vehicleTypes;
    private ArrayList<TariffHours> tariffHoursList;
    private TariffOutstation tariffOutstation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_price,container,false);
        // Binds the fields and registers click listeners before the view is returned, so they are
        // non-null when onActivityCreated runs.
        findViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vehicleTypes = DBAccess.with(mActivity).getVehicleTypeTable().getVehicleType();
        // Highlights the default vehicle before any table is built, which disables its layout so
        // tapping it again does nothing.
        updateImage(selectedVehiclePosition);
        vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
        tariffHoursList = DBAccess.with(mActivity).getTariffHoursTable().getTariffHours(vehicleTypeId,"false");

        // Each label comes from the vehicle at the matching position, so the order of the returned
        // list decides which name appears under which icon.
        txtLight.setText(vehicleTypes.get(0).getVehicle_name());
        txtMedium.setText(vehicleTypes.get(1).getVehicle_name());
        txtHeavy.setText(vehicleTypes.get(2).getVehicle_name());

        // Header row; isHead is true, so the empty TariffHours and TariffOutstation placeholders
        // are never read.
        vehiclePrice(tableLayout,new TariffHours(),true,false,new TariffOutstation());

        // One data row per hourly tariff; an empty list leaves only the header followed by the
        // additional-km row.
        for (int i=0;i<tariffHoursList.size();i++){
            vehiclePrice(tableLayout,tariffHoursList.get(i),false,false,new TariffOutstation());
        }
        // additionalKms always appends to the tableLayout field, so this row lands under the
        // hourly rows.
        additionalKms(DBAccess.with(mActivity).getTariffExtraTable().getTariffExtra(vehicleTypeId,"false"));

        // The outstation table gets its own header, then exactly one data row built from the
        // loaded tariff.
        vehiclePrice(outstation,new TariffHours(),true,true,new TariffOutstation());
        tariffOutstation = DBAccess.with(mActivity).getTariffOutstationTable().getTariffOutstation(vehicleTypeId);
        // The data row dereferences tariffOutstation, so the lookup for vehicleTypeId must return
        // a non-null object.
        vehiclePrice(outstation,new TariffHours(),false,true,tariffOutstation);
    }

    private void findViews(View v){
        tableLayout = (TableLayout)v.findViewById(R.id.table_layout);
        outstation = (TableLayout)v.findViewById(R.id.table_layout_outstation);
        lytLight = (LinearLayout)v.findViewById(R.id.lyt_light);
        imgLight = (ImageView) v.findViewById(R.id.img_light);
        txtLight = (TextView) v.findViewById(R.id.txt_light);
        lytMedium = (LinearLayout)v.findViewById(R.id.lyt_medium);
        imgMedium = (ImageView) v.findViewById(R.id.img_medium);
        txtMedium = (TextView) v.findViewById(R.id.txt_medium);
        lytHeavy = (LinearLayout)v.findViewById(R.id.lyt_heavy);
        imgHeavy = (ImageView) v.findViewById(R.id.img_heavy);
        txtHeavy = (TextView) v.findViewById(R.id.txt_heavy);

        // All three layouts share this fragment as listener; updateImage disables the selected
        // one.
        lytLight.setOnClickListener(this);
        lytMedium.setOnClickListener(this);
        lytHeavy.setOnClickListener(this);
    }

    /**
     * Resets all three layouts to grey and enabled, then darkens and disables only the one at pos;
     * a pos outside 0 to 2 leaves every layout grey and enabled.
     */
    private void updateImage(int pos){
        lytLight.setEnabled(true);
        lytMedium.setEnabled(true);
        lytHeavy.setEnabled(true);
        imgLight.setImageResource(R.drawable.ic_light_grey);
        imgMedium.setImageResource(R.drawable.ic_medium_grey);
        imgHeavy.setImageResource(R.drawable.ic_heavy_grey);
        switch (pos){
            case 0:
                imgLight.setImageResource(R.drawable.ic_light_dark);
                lytLight.setEnabled(false);
                break;
            case 1:
                imgMedium.setImageResource(R.drawable.ic_medium_dark);
                lytMedium.setEnabled(false);
                break;
            case 2:
                imgHeavy.setImageResource(R.drawable.ic_heavy_dark);
                lytHeavy.setEnabled(false);
                break;
        }
    }

    /**
     * Builds one three-cell row and appends it to the given table, which shadows the field of the
     * same name. isHead picks header labels and colours over data, and isOutstation picks the
     * column source. tariffHours is read only for non-header, non-outstation rows, and
     * tariffOutstation only for non-header outstation rows.
     */
    private void vehiclePrice(TableLayout tableLayout, TariffHours tariffHours, boolean isHead, boolean isOutstation,TariffOutstation tariffOutstation){
        tableRow = new TableRow(mActivity);
        txtHour = new TextView(mActivity);
        txtKm = new TextView(mActivity);
        txtAmount = new TextView(mActivity);

        TableRow.LayoutParams trParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        trParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Vertical space_5 margins separate consecutive rows.
        trParams.setMargins(0, (int) getResources().getDimension(R.dimen.space_5),0, (int) getResources().getDimension(R.dimen.space_5));
        tableRow.setLayoutParams(trParams);


        // A width of 0 with weight 1 makes the row's width split by weight, so each of the three
        // cells gets an equal share.
        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Only data cells get the space_1 margin on every side, so data cells stand slightly apart
        // while header cells touch.
        if (!isHead){
            tvParams.setMargins((int) getResources().getDimension(R.dimen.space_1),
                    (int) getResources().getDimension(R.dimen.space_1),
                    (int) getResources().getDimension(R.dimen.space_1),
                    (int) getResources().getDimension(R.dimen.space_1));
        }

        tvParams.weight = 1;

        // One LayoutParams object is shared by all three cells, so any later change to tvParams
        // would affect all of them.
        txtHour.setLayoutParams(tvParams);
        txtKm.setLayoutParams(tvParams);
        txtAmount.setLayoutParams(tvParams);

        txtHour.setPadding((int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10),
                (int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10));
        txtKm.setPadding((int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10),
                (int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10));
        txtAmount.setPadding((int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10),
                (int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10));


        if (!isHead){
            if (isOutstation){
                // Example: driver_batta "300", min_km_per_day "250" and amount_per_km "12" give
                // the rupee symbol plus 300, then "250 kms", then the rupee symbol plus "12/km".
                txtHour.setText(String.format("%s%s",Util.getRupeeSymbol(),tariffOutstation.getDriver_batta()));
                txtKm.setText(String.format("%s %s",tariffOutstation.getMin_km_per_day(),"kms"));
                txtAmount.setText(String.format("%s%s%s",Util.getRupeeSymbol(),tariffOutstation.getAmount_per_km(),"/km"));
            }else {
                // The singular is chosen by exact string match: hours "1" gives "1 Hr", while "4"
                // gives "4 Hrs", and so does "01". getHours must not return null, or equals
                // throws.
                txtHour.setText(String.format("%s %s",tariffHours.getHours(),tariffHours.getHours().equals("1")?"Hr":"Hrs"));
                txtKm.setText(String.format("%s %s",tariffHours.getKms(),"kms"));
                txtAmount.setText(String.format("%s%s",Util.getRupeeSymbol(),tariffHours.getAmount()));
            }

            // Data rows use secondary-text colour on white, which contrasts with the
            // primary-coloured header.
            txtHour.setTextColor(getResources().getColor(R.color.secondary_text));
            txtKm.setTextColor(getResources().getColor(R.color.secondary_text));
            txtAmount.setTextColor(getResources().getColor(R.color.secondary_text));
            txtHour.setBackgroundColor(getResources().getColor(R.color.white));
            txtKm.setBackgroundColor(getResources().getColor(R.color.white));
            txtAmount.setBackgroundColor(getResources().getColor(R.color.white));
            // The float overload of setTextSize is in scaled pixels, so the 12 follows the user's
            // font-size setting.
            txtHour.setTextSize(12.0f);
            txtKm.setTextSize(12.0f);
            txtAmount.setTextSize(12.0f);

        }else {
            if (isOutstation){
                // Only the first header label changes between the two tables; the outstation
                // header's "Minimum km" and "Extra km" sit over the minimum km per day and
                // amount-per-km columns.
                txtHour.setText(String.format("%s","Driver Batta"));
            }else {
                txtHour.setText(String.format("%s","Hours"));
            }
            txtKm.setText(String.format("%s","Minimum km"));
            txtAmount.setText(String.format("%s","Extra km"));
            txtHour.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            txtKm.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            txtAmount.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            txtHour.setTextSize(12.0f);
            txtKm.setTextSize(12.0f);
            txtAmount.setTextSize(12.0f);
            txtHour.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtKm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtAmount.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        // Centres the text inside each cell, while tvParams.gravity positions the cell within the
        // row.
        txtHour.setGravity(Gravity.CENTER);
        txtKm.setGravity(Gravity.CENTER);
        txtAmount.setGravity(Gravity.CENTER);



        tableRow.addView(txtHour);
        tableRow.addView(txtKm);
        tableRow.addView(txtAmount);
        tableLayout.addView(tableRow);
    }

    /**
     * Builds a two-cell row labelled "Additional km" with the per-km rate, always appended to the
     * tableLayout field, never to the outstation table. It has no hour cell and reuses the shared
     * scratch fields.
     */
    private void additionalKms(TariffExtras tariffExtras){
        tableRow = new TableRow(mActivity);
        txtKm = new TextView(mActivity);
        txtAmount = new TextView(mActivity);

        TableRow.LayoutParams trParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        trParams.gravity = Gravity.CENTER_HORIZONTAL;
        trParams.setMargins(0, (int) getResources().getDimension(R.dimen.space_5),0, (int) getResources().getDimension(R.dimen.space_5));
        tableRow.setLayoutParams(trParams);


        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Each cell occupies a single column, so the two cells fill the first two columns of the
        // table.
        tvParams.span =  1;
        // Unlike vehiclePrice, the margins are set unconditionally because this row is always a
        // data row.
        tvParams.setMargins((int) getResources().getDimension(R.dimen.space_1),
                (int) getResources().getDimension(R.dimen.space_1),
                (int) getResources().getDimension(R.dimen.space_1),
                (int) getResources().getDimension(R.dimen.space_1));

        tvParams.weight = 1;

        txtKm.setLayoutParams(tvParams);
        txtAmount.setLayoutParams(tvParams);

        txtKm.setPadding((int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10),
                (int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10));
        txtAmount.setPadding((int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10),
                (int) getResources().getDimension(R.dimen.space_10), (int) getResources().getDimension(R.dimen.space_10));

        txtKm.setText(String.format("%s","Additional km"));
        // Example: amount_per_kms "15" gives the rupee symbol followed by "15/km".
        txtAmount.setText(String.format("%s%s%s",Util.getRupeeSymbol(),tariffExtras.getAmount_per_kms(),"/km"));
        txtKm.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        // The label takes the header colour and the value the primary text colour, both on white,
        // so the row reads as a label and value pair.
        txtAmount.setTextColor(getResources().getColor(R.color.primary_text));
        txtKm.setTextSize(12.0f);
        txtAmount.setTextSize(12.0f);
        txtKm.setBackgroundColor(getResources().getColor(R.color.white));
        txtAmount.setBackgroundColor(getResources().getColor(R.color.white));
        txtKm.setGravity(Gravity.CENTER);
        txtAmount.setGravity(Gravity.CENTER);



        tableRow.addView(txtKm);
        tableRow.addView(txtAmount);
        tableLayout.addView(tableRow);
    }

    @Override
    public void onClick(View view) {
        // Each case repeats the sequence from onActivityCreated for positions 0, 1 and 2; views
        // with other ids match no case and change nothing.
        switch (view.getId()){
            case R.id.lyt_light:
                selectedVehiclePosition = 0;
                updateImage(selectedVehiclePosition);
                vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                tariffHoursList = DBAccess.with(mActivity).getTariffHoursTable().getTariffHours(vehicleTypeId,"false");
                // Both tables are cleared before rebuilding; without this, the new rows would be
                // appended below the previous vehicle's rows.
                tableLayout.removeAllViews();
                outstation.removeAllViews();
                vehiclePrice(tableLayout,new TariffHours(),true,false,new TariffOutstation());

                for (int i=0;i<tariffHoursList.size();i++){
                    vehiclePrice(tableLayout,tariffHoursList.get(i),false,false,new TariffOutstation());
                }
                additionalKms(DBAccess.with(mActivity).getTariffExtraTable().getTariffExtra(vehicleTypeId,"false"));

                vehiclePrice(outstation,new TariffHours(),true,true,new TariffOutstation());
                // The outstation tariff is reloaded for the new vehicleTypeId before its data row
                // is built, so the row never shows the previous vehicle's values.
                tariffOutstation = DBAccess.with(mActivity).getTariffOutstationTable().getTariffOutstation(vehicleTypeId);
                vehiclePrice(outstation,new TariffHours(),false,true,tariffOutstation);
                break;
            case R.id.lyt_medium:
                // Selects the medium vehicle; it is only reachable after another vehicle has been
                // chosen, because the default position 1 starts disabled.
                selectedVehiclePosition = 1;
                updateImage(selectedVehiclePosition);
                vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                tariffHoursList = DBAccess.with(mActivity).getTariffHoursTable().getTariffHours(vehicleTypeId,"false");
                tableLayout.removeAllViews();
                outstation.removeAllViews();
                vehiclePrice(tableLayout,new TariffHours(),true,false,new TariffOutstation());

                for (int i=0;i<tariffHoursList.size();i++){
                    vehiclePrice(tableLayout,tariffHoursList.get(i),false,false,new TariffOutstation());
                }
                additionalKms(DBAccess.with(mActivity).getTariffExtraTable().getTariffExtra(vehicleTypeId,"false"));

                vehiclePrice(outstation,new TariffHours(),true,true,new TariffOutstation());
                tariffOutstation = DBAccess.with(mActivity).getTariffOutstationTable().getTariffOutstation(vehicleTypeId);
                vehiclePrice(outstation,new TariffHours(),false,true,tariffOutstation);
                break;
            case R.id.lyt_heavy:
                // Selects the heavy vehicle, the third entry in vehicleTypes, then rebuilds both
                // tables exactly as the other cases do.
                selectedVehiclePosition = 2;
                updateImage(selectedVehiclePosition);
                vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                tariffHoursList = DBAccess.with(mActivity).getTariffHoursTable().getTariffHours(vehicleTypeId,"false");
                tableLayout.removeAllViews();
                outstation.removeAllViews();
                vehiclePrice(tableLayout,new TariffHours(),true,false,new TariffOutstation());

                for (int i=0;i<tariffHoursList.size();i++){
                    vehiclePrice(tableLayout,tariffHoursList.get(i),false,false,new TariffOutstation());
                }
                additionalKms(DBAccess.with(mActivity).getTariffExtraTable().getTariffExtra(vehicleTypeId,"false"));

                vehiclePrice(outstation,new TariffHours(),true,true,new TariffOutstation());
                tariffOutstation = DBAccess.with(mActivity).getTariffOutstationTable().getTariffOutstation(vehicleTypeId);
                vehiclePrice(outstation,new TariffHours(),false,true,tariffOutstation);
                break;
        }
    }
}

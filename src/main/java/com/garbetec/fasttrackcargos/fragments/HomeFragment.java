/*
 * Drives the booking home screen. The user picks pickup and drop places, one of three vehicle
 * types, a package length in hours or an all-days outstation mode, and a date and time, and these
 * are handed to the confirmation screen. Every selection change calls vehicleTariff with the
 * current vehicle and hours, which reads tariffs from the local database; so
 * selectedVehiclePosition, selectedHours and the all-days checkbox together decide what is shown
 * and which fare is booked. A location client started in onActivityCreated fills the pickup field
 * with the last known position, and place-picker results and a background reverse-geocoding task
 * fill the address fields. parseDate keeps bookingDate and the date display in step, and booking
 * is refused while bookingDate is empty.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.BookConfirmationActivity;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.TariffExtras;
import com.garbetec.fasttrackcargos.model.TariffHours;
import com.garbetec.fasttrackcargos.model.TariffOutstation;
import com.garbetec.fasttrackcargos.model.VehicleType;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.DateUtils;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.Util;
import com.garbetec.fasttrackcargos.view.SnackBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnTouchListener {

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell whether a picked
     * place belongs in the pickup or the drop field; any other code goes to the superclass.
     */
    private static final int PLACE_PICKER_REQUEST_PICKUP = 101;
    private static final int PLACE_PICKER_REQUEST_DROP = 102;
    /**
     * Ordinal suffixes indexed directly by day of month, so the parsed day is used as the index
     * without subtracting one; a day string of "05" parses to 5 and picks entry 5, and entry 0 is
     * never reached by a valid day.
     */
    private static String[] daySuffixes = {"th", "st", "nd", "rd", "th",
            "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
            "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st"};
    private Activity mActivity;
    private TextView txtPickup;
    private TextView txtDrop;
    private SeekBar seekBar;
    private TextView txtLight;
    private TextView txtMedium;
    private TextView txtHeavy;
    private TextView txtHours;
    private LinearLayout lytLight;
    private LinearLayout lytMedium;
    private LinearLayout lytHeavy;
    private Button btnBook;
    private TextView txtDate;
    private TextView txtDay;
    private TextView txtMonth;
    private TextView txtTime;
    private TextView txtTimeLabel;
    private ImageView imgCalendar;
    private TextView txtMinFare;
    private TextView txtMinKm;
    private TextView txtExtraFare;
    private TextView txtExtraKm;
    private TextView txtPayload;
    private TextView txtFeet;
    private ImageView imgLight;
    private ImageView imgMedium;
    private ImageView imgHeavy;
    private LinearLayout lytDate;
    private CheckBox allDays;
    private LinearLayout lytHours;
    /**
     * Package length sent with the booking and used for the tariff lookup. It starts at "1" to
     * match the seek bar's lowest allowed value, and it becomes "24" while the all-days box is
     * checked.
     */
    private String selectedHours = "1";
    private TextView txtDaySuffix;
    private TextView txtMin;
    private TextView txtKm;
    private GoogleApiClient mGoogleApiClient;
    private Location mCurrentLocation;
    private ArrayList<VehicleType> vehicleTypes;
    /**
     * Index into vehicleTypes of the chosen vehicle, 0 to 2 for the light, medium and heavy rows;
     * starting at 1 makes the medium vehicle the initial choice.
     */
    private int selectedVehiclePosition = 1;
    /**
     * Id of the selected vehicle, kept in step with selectedVehiclePosition by every selection
     * path and sent with the booking.
     */
    private String vehicleTypeId;
    /**
     * Chosen date-time string, or empty when parseDate rejected the choice; the book button
     * refuses to proceed while it is empty.
     */
    private String bookingDate;
    /**
     * Hourly minimum fare as text from the tariff table, booked when all days is unchecked.
     */
    private String minimumFare;
    /**
     * Time of the previous ACTION_UP on any vehicle image, shared by all three so two quick taps
     * count as a double tap; -1 makes the first tap's gap huge, so it is always treated as a
     * single tap.
     */
    private long lastTouchTime = -1;
    /**
     * Outstation fare computed by vehicleTariff, booked when all days is checked.
     */
    private int outStationFare;
    private ScrollView scrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
        // The host is cast to Activity and kept, since dialogs, database access and finish() below
        // all use it; a context that is not an Activity would throw ClassCastException here.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // All view fields are bound here, before onActivityCreated, which reads them straight
        // away.
        findViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only prompts the user; setup continues whether or not GPS is turned on.
        if (!ConnectionUtils.isGPSEnabled(mActivity)) {
            DialogUtils.with(mActivity).showGPSDialog(mActivity);
        }
        // The client must exist before connect() below and before onDetach checks it.
        buildGoogleApiClient();
        // The lines below read indexes 0, 1 and 2, so the table must hold at least three vehicle
        // types; index 0 is shown as light, 1 as medium and 2 as heavy.
        vehicleTypes = DBAccess.with(mActivity).getVehicleTypeTable().getVehicleType();
        updateImage(selectedVehiclePosition);
        vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
        // Fills the tariff panel for the default medium vehicle and one hour before any listener
        // is attached, so nothing reacts to this initial setup.
        vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
        txtLight.setText(vehicleTypes.get(0).getVehicle_name());
        txtMedium.setText(vehicleTypes.get(1).getVehicle_name());
        txtHeavy.setText(vehicleTypes.get(2).getVehicle_name());
        // The initial label reads "1 h" from the default selectedHours.
        txtHours.setText(String.format("%s %s", selectedHours, "h"));
        // The current date and time become the initial booking date, going through the same
        // validation as a picked date.
        parseDate(DateUtils.with(mActivity).getCurrentDate());
        // Connecting leads to onConnected, which may replace the pickup text with the current
        // location's address.
        mGoogleApiClient.connect();

//        Update_seek_bar_value
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress 0 is not a valid package, so it is pushed back to 1. setProgress
                // re-enters this listener with 1, which then takes the else branch, so the
                // shortest package is one hour.
                if (progress < 1) {
                    seekBar.setProgress(1);
                    txtHours.setText(String.format("%d %s", seekBar.getProgress(), "h"));
                } else {
                    txtHours.setText(String.format("%d %s", progress, "h"));
                }
                // Read from the seek bar rather than from progress so the clamped value is used.
                selectedHours = String.valueOf(seekBar.getProgress());
                vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                        vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                        vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                // Runs after the lookup above, which still sees all days checked. Unchecking fires
                // the checkbox listener, which shows the hours row again and repeats the lookup
                // with the slider hours, so moving the slider always leaves all-days mode.
                if (allDays.isChecked()) {
                    allDays.setChecked(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
//        All days
        allDays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checkbox state is already updated when this runs, so vehicleTariff takes its
                // outstation branch when checked; "24" is what gets booked as package hours.
                if (compoundButton.isChecked()) {
                    selectedHours = "24";
                    vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                            vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                            vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                    // INVISIBLE rather than GONE keeps the hours row's space, so the layout does
                    // not shift.
                    lytHours.setVisibility(View.INVISIBLE);
                } else {
                    lytHours.setVisibility(View.VISIBLE);
                    // Restores the hours from the slider, since selectedHours was overwritten with
                    // "24" while checked.
                    selectedHours = String.valueOf(seekBar.getProgress());
                    vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                            vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                            vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("HomeFragemnt-resume called");
    }


    @Override
    public void onPause() {
        super.onPause();
        L.d("HomeFragemnt-pause called");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.d("HomeFragemnt-stop called");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with connect() in onActivityCreated; the check skips disconnecting a client that
        // never connected.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        L.d("HomeFragemnt-detach called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("HomeFragemnt-destroy called");
    }

    /**
     * Binds every view field and wires the listeners; it must run before any method that touches
     * these fields.
     */
    private void findViews(View v) {
        txtPickup = (TextView) v.findViewById(R.id.txt_pickup);
        txtDrop = (TextView) v.findViewById(R.id.txt_drop);
        seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
        lytDate = (LinearLayout) v.findViewById(R.id.lyt_date);
        imgCalendar = (ImageView) v.findViewById(R.id.img_calendar);
        txtDate = (TextView) v.findViewById(R.id.txt_date);
        txtDay = (TextView) v.findViewById(R.id.txt_day);
        txtMonth = (TextView) v.findViewById(R.id.txt_month);
        txtTime = (TextView) v.findViewById(R.id.txt_time);
        txtTimeLabel = (TextView) v.findViewById(R.id.txt_time_label);
        imgLight = (ImageView) v.findViewById(R.id.img_light);
        txtLight = (TextView) v.findViewById(R.id.txt_light);
        imgMedium = (ImageView) v.findViewById(R.id.img_medium);
        txtMedium = (TextView) v.findViewById(R.id.txt_medium);
        imgHeavy = (ImageView) v.findViewById(R.id.img_heavy);
        txtHeavy = (TextView) v.findViewById(R.id.txt_heavy);
        txtMinFare = (TextView) v.findViewById(R.id.txt_min_fare);
        txtMinKm = (TextView) v.findViewById(R.id.txt_min_km);
        txtExtraFare = (TextView) v.findViewById(R.id.txt_extra_fare);
        txtExtraKm = (TextView) v.findViewById(R.id.txt_extra_km);
        txtPayload = (TextView) v.findViewById(R.id.txt_payload);
        txtFeet = (TextView) v.findViewById(R.id.txt_feet);
        txtHours = (TextView) v.findViewById(R.id.txt_hours);
        lytLight = (LinearLayout) v.findViewById(R.id.lyt_light);
        lytMedium = (LinearLayout) v.findViewById(R.id.lyt_medium);
        lytHeavy = (LinearLayout) v.findViewById(R.id.lyt_heavy);
        btnBook = (Button) v.findViewById(R.id.btn_book);
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        allDays = (CheckBox) v.findViewById(R.id.checkbox_all_days);
        lytHours = (LinearLayout) v.findViewById(R.id.lyt_hour);
        txtDaySuffix = (TextView) v.findViewById(R.id.txt_suffix);
        txtMin = (TextView) v.findViewById(R.id.txt_min);
        txtKm = (TextView) v.findViewById(R.id.txt_km);

        // Click events go to onClick, which switches on the view id.
        lytDate.setOnClickListener(this);
        btnBook.setOnClickListener(this);
        txtPickup.setOnClickListener(this);
        txtDrop.setOnClickListener(this);
        lytLight.setOnClickListener(this);
        lytMedium.setOnClickListener(this);
        lytHeavy.setOnClickListener(this);
        imgCalendar.setOnClickListener(this);
        // The images use touch handling instead of clicks so onTouch can measure the time between
        // taps. Because onTouch returns true, a tap on an image is consumed there and does not
        // reach the enclosing row's click listener.
        imgLight.setOnTouchListener(this);
        imgHeavy.setOnTouchListener(this);
        imgMedium.setOnTouchListener(this);

    }

    @Override
    public void onClick(View view) {
        // Pickup and drop open the place picker, the date row and calendar icon open the date-time
        // dialog, the vehicle rows change the selection, and the book button validates and leaves.
        switch (view.getId()) {
            case R.id.txt_pickup:
                showPlacePicker(PLACE_PICKER_REQUEST_PICKUP);
                break;
            case R.id.txt_drop:
                showPlacePicker(PLACE_PICKER_REQUEST_DROP);
                break;
            case R.id.lyt_date:
                try {
                    // Any exception from building or showing the dialog is printed and ignored,
                    // leaving the previous booking date in place.
                    showPicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_calendar:
                try {
                    showPicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_book:
                // Text is read from the views, so an address filled in by geocoding counts as
                // entered.
                String sourceAddress = txtPickup.getText().toString();
                String destinationAddress = txtDrop.getText().toString();
                // Checks run in order, so only the first missing item is reported.
                if (sourceAddress.trim().length() <= 0) {
                    SnackBar.with(mActivity).getSnackBar(mActivity, btnBook, "Enter the source address", 1).show();
                } else if (destinationAddress.trim().length() <= 0) {
                    SnackBar.with(mActivity).getSnackBar(mActivity, btnBook, "Enter the destination address", 1).show();
                } else if (bookingDate.equals("")) {
                    SnackBar.with(mActivity).getSnackBar(mActivity, btnBook, "Select booking date", 1).show();
                } else {
                    Bundle bookingDetails = new Bundle();
                    bookingDetails.putString("source_address", sourceAddress);
                    bookingDetails.putString("destination_address", destinationAddress);
                    // Coordinates come from the field tags set by onActivityResult or onConnected,
                    // not from the address text.
                    bookingDetails.putParcelable("source_latLng", (LatLng) txtPickup.getTag());
                    bookingDetails.putParcelable("destination_latLng", (LatLng) txtDrop.getTag());
                    bookingDetails.putString("date", bookingDate);
                    // The booked amount follows the checkbox: the integer outstation fare when
                    // checked, otherwise the hourly minimum fare string.
                    bookingDetails.putString("amt", String.valueOf(allDays.isChecked() ? outStationFare : minimumFare));
                    bookingDetails.putString("package_hours", selectedHours);
                    bookingDetails.putString("vehicle_type_id", vehicleTypeId);
                    bookingDetails.putBoolean("outstation", allDays.isChecked());
                    startActivity(new Intent(getActivity(), BookConfirmationActivity.class).putExtra("bookingDetails", bookingDetails));
                    // Finishing the host removes the home screen, so going back from the
                    // confirmation screen does not return here.
                    mActivity.finish();
                }
                break;
            case R.id.lyt_light:
                // Taps on a row outside its image land here. updateImage then disables this row,
                // so a second click on the selected row is ignored.
                selectedVehiclePosition = 0;
                updateImage(selectedVehiclePosition);
                vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                        vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                        vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                break;
            case R.id.lyt_medium:
                selectedVehiclePosition = 1;
                updateImage(selectedVehiclePosition);
                vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                        vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                        vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                break;
            case R.id.lyt_heavy:
                selectedVehiclePosition = 2;
                updateImage(selectedVehiclePosition);
                vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                        vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                        vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                break;
        }

    }

    /**
     * Looks up the tariff for one vehicle and fills the panel. The all-days checkbox, not the hour
     * argument, chooses between the outstation and hourly tables, and the result is also stored as
     * the fare the book button sends.
     */
    private void vehicleTariff(String vehicleId, String hour, String vehicleCapacity, String vehicleFeet) {

        if (allDays.isChecked()) {
            TariffOutstation tariffOutstation = DBAccess.with(mActivity).getTariffOutstationTable().getTariffOutstation(vehicleId);
            // The outstation fare is minimum kilometres per day times the rate per kilometre, plus
            // driver batta; with 250 km, 10 per km and 300 batta it is 250 × 10 + 300 = 2800.
            // Table text that is not numeric makes Integer.parseInt throw NumberFormatException.
            outStationFare = (Integer.parseInt(tariffOutstation.getMin_km_per_day()) * Integer.parseInt(tariffOutstation.getAmount_per_km())) +
                    Integer.parseInt(tariffOutstation.getDriver_batta());
            // The panel's labels are changed for outstation, so the minimum-fare slot shows batta
            // and the extra-fare slot shows the per-kilometre rate.
            txtMinFare.setText(String.format("%s %s", Util.getRupeeSymbol(), tariffOutstation.getDriver_batta()));
            txtMin.setText(String.format("%s", "Driver batta"));
            txtMinKm.setText(String.format("%s %s", tariffOutstation.getMin_km_per_day(), "kms"));
            txtKm.setText(String.format("%s", "Min km per day"));
            txtExtraFare.setText(String.format("%s %s%s", Util.getRupeeSymbol(), tariffOutstation.getAmount_per_km(), "/km"));
            txtExtraKm.setText(String.format("%s", "Amt per km"));
            txtPayload.setText(String.format("%s %s", "Payload", vehicleCapacity));
            txtFeet.setText(String.format("%s %s %s", "LxBxH", vehicleFeet, "ft"));
        } else {
            TariffHours tariffHours = DBAccess.with(mActivity).getTariffHoursTable().
                    getTariffHour(vehicleId, hour, hour.equals("24") ? "true" : "false");
            minimumFare = tariffHours.getAmount();
            txtMinFare.setText(String.format("%s %s", Util.getRupeeSymbol(), minimumFare));
            txtMin.setText(String.format("%s", "Min fare"));
            txtMinKm.setText(String.format("%s %s", tariffHours.getKms(), "kms"));
            txtKm.setText(String.format("%s", "Min kms"));
            // The extra per-kilometre rate comes from a separate table keyed by vehicle and the
            // same 24-hour flag.
            TariffExtras tariffExtras = DBAccess.with(mActivity).getTariffExtraTable().getTariffExtra(vehicleId, hour.equals("24") ? "true" : "false");
            txtExtraFare.setText(String.format("%s %s%s", Util.getRupeeSymbol(), tariffExtras.getAmount_per_kms(), "/km"));
            // The extra fare applies beyond the package kilometres, so the same kms value labels
            // both slots.
            txtExtraKm.setText(String.format("%s %s %s", "After", tariffHours.getKms(), "kms"));
            txtPayload.setText(String.format("%s %s", "Payload", vehicleCapacity));
            txtFeet.setText(String.format("%s %s %s", "LxBxH", vehicleFeet, "ft"));
        }
    }

    /**
     * Greys and enables all three vehicles, then darkens and disables the chosen one; disabling
     * the selected row stops its click listener from firing again. A position outside 0 to 2
     * leaves all three grey.
     */
    private void updateImage(int pos) {
        lytLight.setEnabled(true);
        lytMedium.setEnabled(true);
        lytHeavy.setEnabled(true);
        imgLight.setImageResource(R.drawable.ic_light_grey);
        imgMedium.setImageResource(R.drawable.ic_medium_grey);
        imgHeavy.setImageResource(R.drawable.ic_heavy_grey);
        switch (pos) {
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
     * Opens the place picker for the given request code; when Play services is missing or needs
     * repair, the exception is printed and no picker appears.
     */
    private void showPlacePicker(int placePickerRequest) {
        try {
            PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
            Intent intent = intentBuilder.build(mActivity);
            startActivityForResult(intent, placePickerRequest);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String placeDetails;
        // Both fields get the same handling; only the target view differs.
        if (requestCode == PLACE_PICKER_REQUEST_PICKUP) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(data, mActivity);
                CharSequence name = place.getName();
                CharSequence address = place.getAddress();
                String attributions = PlacePicker.getAttributions(data);
                if (attributions == null) {
                    attributions = "";
                }

                // placeDetails is built only for the log line.
                if (!TextUtils.isEmpty(address)) {
                    placeDetails = "Name: " + name + "\nAddress: " + address + "\nAttribution: " + Html.fromHtml(attributions) + "\nLatLong:" +
                            place.getLatLng();
                    txtPickup.setText(address);
                    L.d("responce" + placeDetails);
                } else {
                    // The place has no address text, so the coordinates are reverse geocoded and
                    // the result is written into the pickup field (isPickup true).
                    new GeoCodingTask(mActivity, true).execute(place.getLatLng());
                }
                // The tag is set even when the text comes later from geocoding, so in both cases
                // the booking uses the picked place's coordinates.
                txtPickup.setTag(place.getLatLng());
            }
        } else if (requestCode == PLACE_PICKER_REQUEST_DROP) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(data, mActivity);
                CharSequence name = place.getName();
                CharSequence address = place.getAddress();
                String attributions = PlacePicker.getAttributions(data);
                if (attributions == null) {
                    attributions = "";
                }

                if (!TextUtils.isEmpty(address)) {
                    placeDetails = "Name: " + name + "\nAddress: " + address
                            + "\nAttribution: " + Html.fromHtml(attributions) + "\nLatLong:" + place.getLatLng();
                    txtDrop.setText(address);
                    L.d("responce" + placeDetails);
                } else {
                    // isPickup false sends the geocoded text to the drop field.
                    new GeoCodingTask(mActivity, false).execute(place.getLatLng());
                }
                txtDrop.setTag(place.getLatLng());
            }
        } else {
            // Results with other request codes are passed on unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // getLastLocation returns only a cached fix and may be null, for instance right after GPS
        // is turned on; in that case the pickup field is left as it is.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mCurrentLocation != null) {
            L.d("Current_location" + mCurrentLocation);
            // The tag is set at once, while the text arrives later from the background task.
            txtPickup.setTag(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            new GeoCodingTask(mActivity, true).execute(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        } else {
            L.d("No location detected");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        L.d("Connection suspended");
        // Reconnects straight away; onConnected then runs again and refreshes the pickup field.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        L.d("Connection failed" + connectionResult.getErrorCode());
    }

    //Api For Find Current Location
    protected synchronized void buildGoogleApiClient() {
        // The fragment acts as both the connection callback and the failure listener, and only the
        // location API is added.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Reverse geocodes one LatLng off the UI thread and writes the text into the pickup field when
     * isPickup is true, otherwise into the drop field.
     */
    private class GeoCodingTask extends AsyncTask<LatLng, Void, String> {

        Context mContext;
        boolean isPickup;

        /**
         * The context is kept for the Geocoder built in doInBackground.
         */
        public GeoCodingTask(Context context, boolean isPickup) {
            mContext = context;
            this.isPickup = isPickup;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            // Runs on a background thread because Geocoder.getFromLocation performs blocking I/O.
            Geocoder geocoder = new Geocoder(mContext);
            double latitude = params[0].latitude;
            double longitude = params[0].longitude;
            String addressText = "";

            List<Address> addresses = null;
            try {
                // Asks for at most one result.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (null != addresses && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    // Joins the first address line, the locality and the country with commas; for
                    // address line "12 Main St", locality "Town" and country "Land" the text is
                    // "12 Main St, Town, Land". The first line is left out when
                    // getMaxAddressLineIndex is -1, meaning the address has no lines.
                    addressText = String.format("%s %s %s",
                            address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) + "," : "",
                            address.getLocality() + ",", address.getCountryName());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Empty when nothing was found or the lookup threw, in which case onPostExecute blanks
            // the target field.
            return addressText;
        }

        @Override
        protected void onPostExecute(String addressText) {
            L.d("response_address" + addressText);
            // onPostExecute runs on the UI thread, so the fragment's views can be changed here.
            if (isPickup) {
                txtPickup.setText(addressText);
            } else {
                txtDrop.setText(addressText);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP counts, so each tap is measured once, at release.
        switch (v.getId()) {
            case R.id.img_light:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long clickTime = System.currentTimeMillis();
                    // Two releases less than 250 ms apart show the tariff dialog for this vehicle
                    // without changing the selection, because the first of the pair already
                    // selected it. Releases at 1000 and 1200 ms differ by 200 and open the dialog;
                    // releases at 1000 and 1300 ms differ by 300 and count as a new single tap.
                    if (clickTime - lastTouchTime < 250) {
                        doubleTabTariff(vehicleTypes.get(0).getVehicle_type_id(), selectedHours, 0);
                    } else {
                        selectedVehiclePosition = 0;
                        updateImage(selectedVehiclePosition);
                        vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                        vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                                vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                                vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                    }

                    // Updated after both outcomes, so a third fast tap opens the dialog again.
                    lastTouchTime = clickTime;
                }
                break;
            case R.id.img_medium:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long clickTime = System.currentTimeMillis();
                    // Same double-tap logic as the light image, with index 1.
                    if (clickTime - lastTouchTime < 250) {
                        doubleTabTariff(vehicleTypes.get(1).getVehicle_type_id(), selectedHours, 1);
                    } else {
                        selectedVehiclePosition = 1;
                        updateImage(selectedVehiclePosition);
                        vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                        vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                                vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                                vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                    }

                    lastTouchTime = clickTime;
                }
                break;
            case R.id.img_heavy:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long clickTime = System.currentTimeMillis();
                    // Same double-tap logic again, with index 2.
                    if (clickTime - lastTouchTime < 250) {
                        doubleTabTariff(vehicleTypes.get(2).getVehicle_type_id(), selectedHours, 2);
                    } else {
                        selectedVehiclePosition = 2;
                        updateImage(selectedVehiclePosition);
                        vehicleTypeId = vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id();
                        vehicleTariff(vehicleTypes.get(selectedVehiclePosition).getVehicle_type_id(), selectedHours,
                                vehicleTypes.get(selectedVehiclePosition).getVehicle_capacity(),
                                vehicleTypes.get(selectedVehiclePosition).getVehicle_feet());
                    }
                    lastTouchTime = clickTime;
                }
                break;
        }

        // Returning true consumes every event on the three images, including ACTION_DOWN, which is
        // needed to receive the later ACTION_UP.
        return true;
    }

    /**
     * Builds a dialog with a date picker and a 24-hour time picker. Confirming turns the choice
     * into a date string and passes it through parseDate; cancelling changes nothing.
     */
    public void showPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        View view = View.inflate(getActivity(), R.layout.picker_date_time, null);
        builder.setView(view);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        // The selectable range runs from the current date to DateUtils' maximum date, both
        // converted to milliseconds as DatePicker requires.
        long minDate = DateUtils.with(getActivity()).getDateAsMillisFromString(DateUtils.with(getActivity()).getCurrentDate());
        long maxDate = DateUtils.with(getActivity()).getDateAsMillisFromString(DateUtils.with(getActivity()).getMaxDate());
        datePicker.setMinDate(minDate);
        datePicker.setMaxDate(maxDate);
        builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // TimePicker.getHour and getMinute exist only from API 23, so older devices use
                // the deprecated getters.
                int hour = Util.isLesserAPI23Marshmallow() ? timePicker.getCurrentHour() : timePicker.getHour();
                int min = Util.isLesserAPI23Marshmallow() ? timePicker.getCurrentMinute() : timePicker.getMinute();
                // DatePicker months are zero-based, so one is added; seconds are fixed at 0.
                String date = DateUtils.with(getActivity()).buildDateFromParameters(year, (month + 1), day, hour, min, 0);
                L.d("current_date" + date);
                parseDate(date);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Validates a date string and updates bookingDate and the date display together. A time on the
     * current day that fails isPreviousTime clears both and shows a message, while any other day
     * is accepted as given.
     */
    private void parseDate(String date) {
        L.d("parse_date" + DateUtils.with(getActivity()).getParseDate(date, "EEEE MMMM dd yyyy hh:mm:ss a"));
        // The result of todayOrTomorrow is compared with "Today"; any other value skips the time
        // check.
        if (DateUtils.with(mActivity).todayOrTomorrow(date).equals("Today")) {
            // The date is reformatted before the check; when isPreviousTime returns true, the
            // choice is kept.
            if (DateUtils.with(mActivity).isPreviousTime(DateUtils.with(getActivity())
                    .getParseDate(date, "yyyy MM dd HH:mm:ss a"))) {
                bookingDate = date;
                // Splitting the "EEEE MMMM dd yyyy hh:mm:ss a" form on spaces gives six parts:
                // weekday, month, day, year, time and the AM/PM marker. Indexes 0, 1, 2, 4 and 5
                // are shown; the year is not.
                String[] parseDate = DateUtils.with(getActivity()).getParseDate(date, "EEEE MMMM dd yyyy hh:mm:ss a").split(" ");
                txtDay.setText(parseDate[0]);
                txtMonth.setText(parseDate[1]);
                txtDate.setText(parseDate[2]);
                // The two-digit day parses to an int that indexes daySuffixes directly.
                txtDaySuffix.setText(daySuffixes[Integer.parseInt(parseDate[2])]);
                txtTime.setText(String.format("%s %s", parseDate[4], parseDate[5]));
                txtTimeLabel.setText(DateUtils.with(mActivity).todayOrTomorrow(date));
            } else {
                // Emptying bookingDate is what makes the book button refuse until a valid time is
                // chosen.
                bookingDate = "";
                SnackBar.with(mActivity).getSnackBar(mActivity, btnBook, "Time Has Been Expired Please select valid time", 1).show();
                txtDay.setText("");
                txtMonth.setText("");
                txtDate.setText("");
                txtDaySuffix.setText("");
                txtTime.setText("");
                txtTimeLabel.setText("");
            }
        } else {
            // Same display as the accepted same-day case, without the time check.
            bookingDate = date;
            String[] parseDate = DateUtils.with(getActivity()).getParseDate(date, "EEEE MMMM dd yyyy hh:mm:ss a").split(" ");
            txtDay.setText(parseDate[0]);
            txtMonth.setText(parseDate[1]);
            txtDate.setText(parseDate[2]);
            txtDaySuffix.setText(daySuffixes[Integer.parseInt(parseDate[2])]);
            txtTime.setText(String.format("%s %s", parseDate[4], parseDate[5]));
            txtTimeLabel.setText(DateUtils.with(mActivity).todayOrTomorrow(date));
        }
    }

    /**
     * Not an override; it only finishes the host Activity when called.
     */
    public void onBackPressed() {

        mActivity.finish();
    }

    /**
     * Shows a tariff dialog for the given vehicle. It makes the same choice of tables as
     * vehicleTariff but writes only into the dialog and never touches minimumFare, outStationFare
     * or the selection, so the booking values stay unchanged.
     */
    private void doubleTabTariff(String vehicleTypeId, String hour, int pos) {
        Dialog d = new Dialog(mActivity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.layout_vehicle_tariff);
        TextView txtVehicleName = (TextView) d.findViewById(R.id.txt_vehicle_name);
        TextView txtPayload = (TextView) d.findViewById(R.id.txt_payload);
        TextView txtVehicleLength = (TextView) d.findViewById(R.id.txt_vehicle_length);
        TextView txtMinFare = (TextView) d.findViewById(R.id.txt_min_fare);
        TextView txtMinKm = (TextView) d.findViewById(R.id.txt_min_km);
        TextView txtExtraFare = (TextView) d.findViewById(R.id.txt_extra_fare);
        TextView txtExtraKm = (TextView) d.findViewById(R.id.txt_extra_km);
        TextView txtMin = (TextView) d.findViewById(R.id.txt_min);
        TextView txtKm = (TextView) d.findViewById(R.id.txt_km);
        ImageView imgVehicle = (ImageView) d.findViewById(R.id.img_vehicle);
        // Picks the image by vehicle type id "1", "2" or "3"; any other id keeps the layout's
        // image.
        if (vehicleTypeId.equals("1")) {
            imgVehicle.setImageResource(R.drawable.light_vehicle);
        } else if (vehicleTypeId.equals("2")) {
            imgVehicle.setImageResource(R.drawable.medium_vehicle);
        } else if (vehicleTypeId.equals("3")) {
            imgVehicle.setImageResource(R.drawable.heavy_vehicle);
        }

        // The outstation branch changes the slot labels as vehicleTariff does; the hourly branch
        // keeps the dialog layout's own labels for txtMin and txtKm.
        if (allDays.isChecked()) {
            TariffOutstation tariffOutstation = DBAccess.with(mActivity).getTariffOutstationTable().getTariffOutstation(vehicleTypeId);
            txtMinFare.setText(String.format("%s %s", Util.getRupeeSymbol(), tariffOutstation.getDriver_batta()));
            txtMin.setText(String.format("%s", "Driver batta"));
            txtMinKm.setText(String.format("%s %s", tariffOutstation.getMin_km_per_day(), "kms"));
            txtKm.setText(String.format("%s", "Min km per day"));
            txtExtraFare.setText(String.format("%s %s%s", Util.getRupeeSymbol(), tariffOutstation.getAmount_per_km(), "/km"));
            txtExtraKm.setText(String.format("%s", "Amt per km"));
            txtPayload.setText(String.format("%s %s", "Payload", vehicleTypes.get(pos).getVehicle_capacity()));
            txtVehicleLength.setText(String.format("%s %s %s", "LxBxH", vehicleTypes.get(pos).getVehicle_feet(), "ft"));
            txtVehicleName.setText(vehicleTypes.get(pos).getVehicle_name());
        } else {
            // The 24-hour flag is derived from the hour string exactly as in vehicleTariff.
            TariffHours tariffHours = DBAccess.with(mActivity).getTariffHoursTable().
                    getTariffHour(vehicleTypeId, hour, hour.equals("24") ? "true" : "false");
            TariffExtras tariffExtras = DBAccess.with(mActivity).getTariffExtraTable().getTariffExtra(vehicleTypeId, hour.equals("24") ? "true" : "false");
            txtMinFare.setText(String.format("%s %s", Util.getRupeeSymbol(), tariffHours.getAmount()));
            txtMinKm.setText(String.format("%s %s", tariffHours.getKms(), "kms"));
            txtExtraFare.setText(String.format("%s %s%s", Util.getRupeeSymbol(), tariffExtras.getAmount_per_kms(), "/km"));
            txtExtraKm.setText(String.format("%s %s %s", "After", tariffHours.getKms(), "kms"));
            txtPayload.setText(String.format("%s %s", "Payload", vehicleTypes.get(pos).getVehicle_capacity()));
            txtVehicleLength.setText(String.format("%s %s %s", "LxBxH", vehicleTypes.get(pos).getVehicle_feet(), "ft"));
            txtVehicleName.setText(vehicleTypes.get(pos).getVehicle_name());
        }

        Window window = d.getWindow();
        WindowManager.LayoutParams windowParam = window.getAttributes();
        windowParam.gravity = Gravity.CENTER;
        // Clears the blur-behind flag in the window attributes, alongside centring the dialog.
        windowParam.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParam);
        // Set after the attributes, so the dialog spans the screen width and wraps its content's
        // height.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }
}

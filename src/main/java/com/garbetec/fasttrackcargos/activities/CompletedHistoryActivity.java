/*
 * Shows the details of one finished booking, which arrives as a serialized ResponseBookingHistory
 * in the launching Intent under the key "history". onCreate binds the views, sets up the toolbar
 * and fills the text and driver sections from that booking. It then posts the booking number to
 * the invoice service and starts a background task that fetches a static map image. The booking
 * object and driver are stored in fields in onCreate and read later by the invoice callback and
 * the map task, so they must be set before either starts. The invoice reply either fills distance,
 * time and total, or maps its error code to a message through a local table.
 */
package com.garbetec.fasttrackcargos.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractInvoice;
import com.garbetec.fasttrackcargos.model.Drivers;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.model.ResponseInvoice;
import com.garbetec.fasttrackcargos.model.ServerInfo;
import com.garbetec.fasttrackcargos.model.VehicleType;
import com.garbetec.fasttrackcargos.tasks.Volley;
import com.garbetec.fasttrackcargos.tasks.VolleyResponseListener;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.DateUtils;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.ImageUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.Util;
import com.garbetec.fasttrackcargos.utils.ValidationUtils;
import com.garbetec.fasttrackcargos.view.SnackBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the toolbar's home button and the report-issue click itself, which is why it implements
 * View.OnClickListener.
 */
public class CompletedHistoryActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private TextView txtBookingNo,txtBookingStatus,txtCompletedDate,txtSourceAddress,txtDestinationAddress,txtName,txtMobileNo;
    private TextView txtDriverName,txtVehicleNo,txtVehicleType,txtReportIssue,txtVehicleName,txtRideDistance,txtTimeTaken,txtTotal;
    private RelativeLayout lytDriverHeader;
    private View driverAboveView,destinationAboveView;
    /**
     * Stays null when the booking has no vehicle allocation; onCreate uses that null to hide the
     * whole driver header.
     */
    private Drivers driversDetails;
    /**
     * Set once in onCreate; getInvoicedDetails reads it, and so does googleStaticMapTask on its
     * worker thread.
     */
    private ResponseBookingHistory bookingCompleteObject;
    private ImageView imgDriver,imgStaticMap;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_history);
        findViews();
        toolBar();

        // If the extra is absent the whole block is skipped, so no fields are filled, no invoice
        // request is sent and no map is loaded.
        bookingCompleteObject = (ResponseBookingHistory)getIntent().getSerializableExtra("history");
        if(bookingCompleteObject != null){


            // The driver comes from the allocation, so a booking without an allocation leaves
            // driversDetails null.
            if (bookingCompleteObject.getO_vehicle_allocation()!=null) {
                driversDetails = bookingCompleteObject.getO_vehicle_allocation().getO_driver();
            }

            if(bookingCompleteObject.getRecipient_name()!= null){//Recipient name
                txtName.setText(bookingCompleteObject.getRecipient_name());
            }
            if(bookingCompleteObject.getRecipient_mobile() != null){//Recipient contact no
                txtMobileNo.setText(bookingCompleteObject.getRecipient_mobile());
            }
            // Falls back to an empty string so the view never receives a null booking number.
            txtBookingNo.setText(bookingCompleteObject.getPbr_number()!=null? bookingCompleteObject.getPbr_number() : "");
            // Only status "4" changes the status text; any other value leaves whatever the layout
            // defines.
            if (bookingCompleteObject.getStatus().equals("4")){
                // booking status
                txtBookingStatus.setText(R.string.booking_status_end_trip);
            }
            // A null or empty source address removes the pickup icon but leaves the text at its
            // layout value.
            if (bookingCompleteObject.getSource_addr() != null && !bookingCompleteObject.getSource_addr().equals("")){
                txtSourceAddress.setText(bookingCompleteObject.getSource_addr());
                txtSourceAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pick_up_location_green,0,0,0);
            }else {
                txtSourceAddress.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

            // A missing destination hides both the address row and the divider view above it,
            // instead of showing an empty row.
            if (bookingCompleteObject.getDest_addr() != null && !bookingCompleteObject.getDest_addr().equals("")){
                txtDestinationAddress.setText(bookingCompleteObject.getDest_addr());
                txtDestinationAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drop_location_red,0,0,0);

                destinationAboveView.setVisibility(View.VISIBLE);
                txtDestinationAddress.setVisibility(View.VISIBLE);
            }else {
                txtDestinationAddress.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                destinationAboveView.setVisibility(View.GONE);
                txtDestinationAddress.setVisibility(View.GONE);
            }
            // The end time is converted only if it matches the server pattern. It goes from UTC to
            // IST, then is reformatted as weekday, month, day, year and 12-hour time with AM/PM.
            // An invalid or null value leaves the date view untouched.
            if(ValidationUtils.isValidDate(bookingCompleteObject.getTrip_ended_on(), "yyyy-MM-dd HH:mm:ss")){
                String convert_utc_to_ist = DateUtils.with(this).getDateFromUTCtoIST(bookingCompleteObject.getTrip_ended_on());
                String completedDate = DateUtils.with(this).getParseDate(convert_utc_to_ist,"EEE MMM dd yyyy hh:mm:ss a");
                txtCompletedDate.setText(completedDate);
            }
            if(bookingCompleteObject.getVehicle_type_Id() != null) {
                // The vehicle name comes from the locally stored vehicle-type table, keyed by the
                // booking's type id, not from the server reply.
                VehicleType vehicleType = DBAccess.with(this).getVehicleTypeTable().getVehicleType(bookingCompleteObject.getVehicle_type_Id());
                txtVehicleName.setText(vehicleType.getVehicle_name());
            }
            if (driversDetails!=null) {
                lytDriverHeader.setVisibility(View.VISIBLE);
                driverAboveView.setVisibility(View.VISIBLE);
                txtDriverName.setText(driversDetails.getDriver_name());
                // Plate number and vehicle name here come from the allocated vehicle, unlike the
                // type name above, which came from the local table.
                txtVehicleNo.setText(bookingCompleteObject.getO_vehicle_allocation().getO_vehicle().getPlat_no());
                txtVehicleType.setText(bookingCompleteObject.getO_vehicle_allocation().getO_vehicle().getVehicle_name());
                // image loading
                if (!driversDetails.getPhoto_file_id().equals("null")) {
                    // A photo is loaded only when the id is not the literal text "null". The URL
                    // joins the stored server path parts and the file id with slashes: base path,
                    // base folder, driver photo folder, then file id.
                    ServerInfo mServerPath = DBAccess.with(this).getServerPathTable().getServerinfo();
                    String imagePath = mServerPath.getBase_path()+"/"+mServerPath.getBase_folder()+"/"+mServerPath.getDriver_profile_photo()+"/"+driversDetails.getPhoto_file_id();
                    // Both caches are bypassed, so every visit downloads the photo again. If
                    // loading fails, a generated bitmap holding the driver name's first letter in
                    // upper case, sized by the space_100 dimension, is shown instead.
                    Glide.with(this)
                            .load(imagePath )
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .error(ImageUtils.generateBitmap(this, driversDetails.getDriver_name().substring(0, 1).toUpperCase(),getResources().getDimension(R.dimen.space_100)))
                            .into(new BitmapImageViewTarget(imgDriver) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imgDriver.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }else {
                lytDriverHeader.setVisibility(View.GONE);
                driverAboveView.setVisibility(View.GONE);
            }

            // Runs only after all fields are filled, because the invoice request reads the booking
            // number from bookingCompleteObject.
            getInvoicedDetails();

            // A new task instance is needed each time, since an AsyncTask can execute only once.
            new googleStaticMapTask().execute();
        }
    }
    /**
     * Must run after findViews, because mToolbar is assigned there.
     */
    private void toolBar() {
        setSupportActionBar(mToolbar);// Setting toolbar as the ActionBar with setSupportActionBar() call
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.booking_status_completed);
        // Replaces the default up arrow with the app's own back drawable.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);
    }
    /**
     * Looks up every view the screen writes to. It must run right after setContentView and before
     * any field is filled.
     */
    private void findViews() {
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        txtBookingNo = (TextView)findViewById(R.id.txt_booking_no);
        txtBookingStatus = (TextView)findViewById(R.id.txt_booking_status);
        txtCompletedDate = (TextView)findViewById(R.id.txt_completed_date);
        txtSourceAddress = (TextView)findViewById(R.id.txt_source_address);
        destinationAboveView =  findViewById(R.id.destination_above_view);
        txtDestinationAddress = (TextView)findViewById(R.id.txt_destination_address);
        txtName = (TextView)findViewById(R.id.txt_name);
        txtMobileNo = (TextView)findViewById(R.id.txt_mobile_no);
        lytDriverHeader = (RelativeLayout)findViewById(R.id.lyt_driver_header);
        imgDriver = (ImageView) findViewById(R.id.img_driver);

        txtDriverName = (TextView)findViewById(R.id.txt_driver_name);
        txtVehicleNo = (TextView)findViewById(R.id.txt_vehicle_no);
        txtVehicleType = (TextView)findViewById(R.id.txt_vehicle_type);
        txtVehicleName = (TextView)findViewById(R.id.txt_vehicle_name);
        txtName = (TextView)findViewById(R.id.txt_name);
        txtMobileNo = (TextView)findViewById(R.id.txt_mobile_no);

        txtRideDistance = (TextView)findViewById(R.id.txt_ride_distance);
        txtTimeTaken = (TextView)findViewById(R.id.txt_time_taken);
        txtTotal = (TextView)findViewById(R.id.txt_total);
        imgStaticMap = (ImageView)findViewById(R.id.img_static_map);
        mProgressBar = (ProgressBar)findViewById(R.id.map_progress);

        txtReportIssue = (TextView)findViewById(R.id.txt_report_issue);
        driverAboveView = findViewById(R.id.driver_above_view);

        // The report-issue text is the only view given a click listener, so onClick only needs to
        // handle its id.
        txtReportIssue.setOnClickListener(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button simply closes this screen, returning to whatever started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_report_issue:
                // Hands the report-issue view to Util.sendEmail, which receives this activity as
                // its context.
                Util.sendEmail(this,txtReportIssue);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //Get Invoice Details
    private void getInvoicedDetails() {
        // When offline, only a snackbar is shown; no request is made and the invoice fields stay
        // empty.
        if (ConnectionUtils.isConnectedNetwork(this)) {

            JSONObject jsonInvoiceObject = new JSONObject();
            try {
                // A JSONException is only logged, so the request would still be sent without a
                // booking number.
                jsonInvoiceObject.put("booking_number",bookingCompleteObject.getBooking_number());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The progress dialog stays up until onSuccess or onError dismisses it.
            final Dialog mDialog = DialogUtils.with(this).getProgress("Loading...");
            mDialog.show();

            Volley.getInstance().post("https://www.logistics-app.example/app/service/api/booking/invoice", jsonInvoiceObject, new VolleyResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    mDialog.dismiss();
                    // A null response dismisses the dialog and shows nothing else.
                    if (response != null) {

                        String responseString = response.toString();
                        // serializeNulls affects only serialization; here Gson is used just to map
                        // the reply onto AbstractInvoice.
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.serializeNulls();
                        Gson gson = gsonBuilder.create();
                        AbstractInvoice abstractInvoice = gson.fromJson(responseString, AbstractInvoice.class);
                        if (abstractInvoice != null){
                            // Status "1" takes the success path; any other status is treated as an
                            // error and handled by its error code.
                            if (abstractInvoice.getStatus().equals("1")){
                                ResponseInvoice invoice = abstractInvoice.getResponseContent();
                                if (invoice!=null){
                                    try {
                                        //Distance
                                        if (invoice.getDistance()!=null) {
                                            // A distance of exactly "0" shows a bare "0"; any
                                            // other value gets a unit, so "12" shows as "12 Kms".
                                            txtRideDistance.setText(!invoice.getDistance().equals("0") ? String.format("%s %s", invoice.getDistance(), "Kms") : "0");
                                        }
                                        //Time Taken
                                        if (invoice.getTotal_mins()!=null) {
                                            // Total minutes are split into hours and minutes. For
                                            // example, "135" gives 2 and 15, shown as "2 H 15
                                            // Mins"; "45" shows "45 Mins "; "0" shows "0". A
                                            // non-integer value throws before the total is set, so
                                            // the catch below leaves the total empty too.
                                            int hour = Integer.parseInt(invoice.getTotal_mins())/60;
                                            int miniutes = Integer.parseInt(invoice.getTotal_mins())%60;
                                            txtTimeTaken.setText(hour == 0 ?  miniutes == 0 ? "0" : String.valueOf(miniutes)+" Mins " : String.valueOf(hour) + " H "+String.valueOf(miniutes) +" Mins");
                                        }
                                        //Total
                                        if (invoice.getTotal()!=null){
                                            // The total is prefixed with the rupee symbol from
                                            // Util and shown unformatted, as sent by the server.
                                            txtTotal.setText(String.format("%s%s", Util.getRupeeSymbol(), invoice.getTotal()));
                                        }
                                    }catch (NumberFormatException e){
                                        e.printStackTrace();
                                    }
                                }
                            }else {
                                // The error code is looked up in the local response-code table to
                                // get the text shown to the user.
                                String responseCode = DBAccess.with(CompletedHistoryActivity.this).getResponseCodeTable().getErrorDesc(abstractInvoice.getError());
                                // Code "3024" shows its message as a toast, marks the user as
                                // logged out in shared preferences, opens SplashActivity and
                                // closes this screen.
                                if (abstractInvoice.getError().equals("3024")) {
                                    L.ToastMessage(CompletedHistoryActivity.this, responseCode);
                                    SharedPreferencesUtils.with(CompletedHistoryActivity.this).setIsUserLogin(false);
                                    startActivity(new Intent(CompletedHistoryActivity.this, SplashActivity.class));
                                    finish();
                                } else {
                                    // Any other error code shows its looked-up description in a
                                    // snackbar anchored to the booking number view.
                                    SnackBar.with(CompletedHistoryActivity.this).getSnackBar(CompletedHistoryActivity.this, txtBookingNo, responseCode, 1).show();
                                }
                            }
                        }else {
                            // A reply that Gson maps to null gets the generic request-failed
                            // message.
                            SnackBar.with(CompletedHistoryActivity.this).getSnackBar(CompletedHistoryActivity.this, txtBookingNo, getString(R.string.err_msg_request_failed), 1).show();
                        }
                    }
                }
                @Override
                public void onError(Exception error) {
                    // Dismisses the dialog first, so a failed request does not leave the progress
                    // dialog on screen.
                    mDialog.dismiss();
                    SnackBar.with(CompletedHistoryActivity.this).getSnackBar(CompletedHistoryActivity.this, txtBookingNo, getString(R.string.err_msg_request_failed), 1).show();
                }
            });
        } else {
            SnackBar.with(this).getSnackBar(this, txtBookingNo, getString(R.string.err_msg_internet), 1).show();
        }
    }
    /**
     * Fetches the static map off the main thread. The progress bar is shown before the fetch and
     * hidden after it, whether or not a bitmap came back.
     */
    private class googleStaticMapTask extends AsyncTask<Bitmap,String,Bitmap> {
        @Override
        protected void onPreExecute() {
            // Tints the spinner with the primary dark colour, using MULTIPLY mode, before showing
            // it.
            mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mProgressBar.setVisibility(View.GONE);
            // A null bitmap leaves the map image view as it was.
            if (bitmap != null) {
                imgStaticMap.setImageBitmap(bitmap);
            }
        }
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // The source coordinates are always parsed. The destination is passed as null when its
            // latitude is null or empty, so the map then has only the pickup point.
            return Util.getGoogleStaticMap(new LatLng(Double.parseDouble(bookingCompleteObject.getSource_latitude()),Double.parseDouble(bookingCompleteObject.getSource_longitude())),TextUtils.isEmpty(bookingCompleteObject.getDest_latitude()) ? null : new LatLng(Double.parseDouble(bookingCompleteObject.getDest_latitude()),Double.parseDouble(bookingCompleteObject.getDest_longitude())));
        }
    }
}

/*
 * Shows the details of one cancelled booking that arrives in the launching Intent under the key
 * "history", along with a static route map. onCreate first binds the views and the toolbar. It
 * then copies the fields of the ResponseBookingHistory into those views, looking up the vehicle
 * type and the image server paths in local DBAccess tables. Last, it starts googleStaticMapTask,
 * which reads the same cancelObject on a background thread and posts the resulting bitmap to
 * imgStaticMap, with a spinner shown while it runs. The report-issue text is the only view given a
 * click listener, and it hands off to Util.sendEmail.
 */
package com.garbetec.fasttrackcargos.activities;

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
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.Drivers;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.model.ServerInfo;
import com.garbetec.fasttrackcargos.model.VehicleType;
import com.garbetec.fasttrackcargos.utils.DateUtils;
import com.garbetec.fasttrackcargos.utils.ImageUtils;
import com.garbetec.fasttrackcargos.utils.Util;
import com.garbetec.fasttrackcargos.utils.ValidationUtils;

public class CancelHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView imgStaticMap;
    private TextView txtBookingNo, txtBookingStatus, txtBookingDate, txtBookingAddress, txtDestinationAddress, txtName, txtMobileNo, txtDriverName, txtVehicleNo, txtVehicleType, txtVehicleName, txtReportIssue;
    private View destinationAboveView, bookingBelowView;
    private ProgressBar mProgressBar;
    private ImageView imgDriver;
    private RelativeLayout lytDriverHeader;

    /**
     * The booking being shown. It is assigned once in onCreate and later read by
     * googleStaticMapTask off the main thread, so it must be set before the task is executed.
     */
    private ResponseBookingHistory cancelObject;
    /**
     * Stays null when the booking has no vehicle allocation or the allocation has no driver. That
     * null is what hides the driver header further down.
     */
    private Drivers driversDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_booking);
        // findViews must run first: toolBar needs mToolbar, and every setText below needs its view
        // field bound.
        findViews();
        toolBar();

        // When the extra is absent this is null, and the whole block below is skipped. The screen
        // then keeps its layout defaults and no map task starts.
        cancelObject = (ResponseBookingHistory) getIntent().getSerializableExtra("history");

        if (cancelObject != null) {
            if (cancelObject.getO_vehicle_allocation() != null)
                driversDetails = cancelObject.getO_vehicle_allocation().getO_driver();

            if (cancelObject.getRecipient_name() != null)
                txtName.setText(cancelObject.getRecipient_name());
            if (cancelObject.getRecipient_mobile() != null)
                txtMobileNo.setText(cancelObject.getRecipient_mobile());

            txtBookingNo.setText(cancelObject.getPbr_number() != null ? cancelObject.getPbr_number() : "");

            // Only the status string "5" switches the label to the cancelled text; any other value
            // keeps whatever the layout shows.
            if (cancelObject.getStatus().equals("5")) {
                txtBookingStatus.setText(R.string.booking_status_cancel);
            }

            // A null or empty pickup address also removes the pickup icon, so no marker sits
            // beside blank text.
            if (cancelObject.getSource_addr() != null && !cancelObject.getSource_addr().equals("")) {
                txtBookingAddress.setText(cancelObject.getSource_addr());
                txtBookingAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pick_up_location_green, 0, 0, 0);

            } else
                txtBookingAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


            // The destination is optional. Without one, both its address line and the divider
            // above it are set to GONE, so no empty row is left in the layout.
            if (cancelObject.getDest_addr() != null && !cancelObject.getDest_addr().equals("")) {
                txtDestinationAddress.setText(cancelObject.getDest_addr());
                txtDestinationAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drop_location_red, 0, 0, 0);
                destinationAboveView.setVisibility(View.VISIBLE);
                txtDestinationAddress.setVisibility(View.VISIBLE);

            } else {
                txtDestinationAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                destinationAboveView.setVisibility(View.GONE);
                txtDestinationAddress.setVisibility(View.GONE);
            }

            // The cancellation time is shown only when it matches the pattern. It is shifted from
            // UTC to IST, then re-formatted as weekday, month, day, year and a 12-hour time with
            // AM/PM. Otherwise the date view keeps its default text.
            if (ValidationUtils.isValidDate(cancelObject.getCancelled_on(), "yyyy-MM-dd HH:mm:ss")) {

                String convert_utc_to_ist = DateUtils.with(this).getDateFromUTCtoIST(cancelObject.getCancelled_on());
                String cancelDate = DateUtils.with(this).getParseDate(convert_utc_to_ist, "EEE MMM dd yyyy hh:mm:ss a");
                txtBookingDate.setText(cancelDate);
            }

            if (cancelObject.getVehicle_type_Id() != null) {
                // The vehicle type name comes from the local vehicle type table, keyed by the id
                // stored on the booking.
                VehicleType vehicleType = DBAccess.with(this).getVehicleTypeTable().getVehicleType(cancelObject.getVehicle_type_Id());
                txtVehicleName.setText(vehicleType.getVehicle_name());
            }

            // The driver section and the divider below the booking details are shown together or
            // hidden together.
            if (driversDetails != null) {
                lytDriverHeader.setVisibility(View.VISIBLE);
                bookingBelowView.setVisibility(View.VISIBLE);
                txtDriverName.setText(driversDetails.getDriver_name());
                // The plate number and vehicle name come from the allocation's vehicle object, not
                // from the driver.
                txtVehicleNo.setText(cancelObject.getO_vehicle_allocation().getO_vehicle().getPlat_no());
                txtVehicleType.setText(cancelObject.getO_vehicle_allocation().getO_vehicle().getVehicle_name());

                // A missing photo is marked by the literal text "null", not a Java null. In that
                // case no request is made and imgDriver keeps its layout image.
                if (!driversDetails.getPhoto_file_id().equals("null")) {
                    ServerInfo mServerPath = DBAccess.with(this).getServerPathTable().getServerinfo();
                    // The URL is built as base_path/base_folder/driver_profile_photo/photo_file_id
                    // from the stored server info.
                    String imagePath = mServerPath.getBase_path() + "/" + mServerPath.getBase_folder() +
                            "/" + mServerPath.getDriver_profile_photo() + "/" + driversDetails.getPhoto_file_id();

                    // Both the disk and memory caches are skipped, so the photo is fetched again
                    // on every visit. If loading fails, a bitmap is drawn from the driver's first
                    // letter in upper case, sized by space_100.
                    Glide.with(this).load(imagePath).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).
                            error(ImageUtils.generateBitmap(this, driversDetails.getDriver_name().substring(0, 1).toUpperCase(), getResources().getDimension(R.dimen.space_100))).
                            into(new BitmapImageViewTarget(imgDriver) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // A successfully loaded photo is wrapped in a circular
                                    // drawable before it is shown, instead of the plain bitmap.
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imgDriver.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }

            } else {
                lytDriverHeader.setVisibility(View.GONE);
                bookingBelowView.setVisibility(View.GONE);
            }

            // The task is started only after cancelObject is known to be non-null, because
            // doInBackground dereferences it.
            new googleStaticMapTask().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        imgStaticMap = (ImageView) findViewById(R.id.img_static_map);
        txtBookingNo = (TextView) findViewById(R.id.txt_booking_no);
        txtBookingStatus = (TextView) findViewById(R.id.txt_booking_status);
        txtBookingDate = (TextView) findViewById(R.id.txt_booking_date);
        txtBookingAddress = (TextView) findViewById(R.id.txt_booking_address);
        destinationAboveView = findViewById(R.id.destination_above_view);
        txtDestinationAddress = (TextView) findViewById(R.id.txt_destination_address);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtMobileNo = (TextView) findViewById(R.id.txt_mobile_no);
        bookingBelowView = findViewById(R.id.booking_below_view);
        lytDriverHeader = (RelativeLayout) findViewById(R.id.lyt_driver_header);
        imgDriver = (ImageView) findViewById(R.id.img_driver);
        txtDriverName = (TextView) findViewById(R.id.txt_driver_name);
        txtVehicleNo = (TextView) findViewById(R.id.txt_vehicle_no);
        txtVehicleType = (TextView) findViewById(R.id.txt_vehicle_type);
        txtVehicleName = (TextView) findViewById(R.id.txt_vehicle_name);

        txtReportIssue = (TextView) findViewById(R.id.txt_report_issue);
        mProgressBar = (ProgressBar) findViewById(R.id.map_progress);

        txtReportIssue.setOnClickListener(this);
    }

    /**
     * The toolbar becomes the action bar with an up button; onOptionsItemSelected handles that
     * button.
     */
    private void toolBar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.booking_status_cancel);
        // Swaps the default up arrow for the home_back_dark drawable.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button simply finishes this screen, returning to whichever activity opened
            // it.
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_report_issue:
                // The report text view itself is passed along to Util.sendEmail.
                Util.sendEmail(this, txtReportIssue);
                break;
        }
    }

    /*************************************
     * Get the google static map for the booking route
     **************************************/
    private class googleStaticMapTask extends AsyncTask<Bitmap, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            // The spinner is tinted with colorPrimaryDark using MULTIPLY before it is made
            // visible.
            mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap img) {
            // The spinner is hidden even when no bitmap came back.
            mProgressBar.setVisibility(View.GONE);

            // A null result leaves the map image as it was.
            if (img != null) {
                imgStaticMap.setImageBitmap(img);
            }

        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            // Coordinates are stored as strings and parsed here. TextUtils.isEmpty is true for
            // both null and "", so a booking with no destination latitude passes null as the
            // second point and only the pickup location is supplied.
            return Util.getGoogleStaticMap(new LatLng(Double.parseDouble(cancelObject.getSource_latitude()),
                            Double.parseDouble(cancelObject.getSource_longitude()))
                    , TextUtils.isEmpty(cancelObject.getDest_latitude()) ? null : new LatLng(Double.parseDouble(cancelObject.getDest_latitude()),
                            Double.parseDouble(cancelObject.getDest_longitude())));

        }
    }
}

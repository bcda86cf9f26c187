/*
 * Shows one upcoming booking handed over in the "history" intent extra. It fills the booking,
 * recipient, address and driver views, loads a circular driver photo, and fetches a static route
 * map on a background task. It also offers tracking and cancellation. onCreate stores the booking
 * in upComingObject, and the menu, click handlers, cancel request and map task read that same
 * field later. Cancelling runs in three steps: a yes/no dialog, then a reason dialog, then a POST
 * whose reply closes the screen, logs the user out, or shows a snackbar. Status strings decide the
 * status label, the cancel item's visibility, whether the driver block shows and whether tracking
 * opens.
 */
package com.garbetec.fasttrackcargos.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.garbetec.fasttrackcargos.model.AbstractLogout;
import com.garbetec.fasttrackcargos.model.Drivers;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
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
 * Implements View.OnClickListener so findViews can register the activity itself on both the
 * report-issue text and the track button; onClick tells the two apart by view id.
 */
public class UpComingHistoryActivity extends AppCompatActivity implements View.OnClickListener{
    private Toolbar mToolbar;
    private TextView txtBookingNo;
    private TextView txtBookingStatus;
    private TextView txtBookingDate;
    private TextView txtBookingAddress;
    /**
     * Set once in onCreate from the intent extra. If the extra is missing it stays null, and
     * onCreate then fills no views and starts no map task.
     */
    private ResponseBookingHistory upComingObject;
    private RelativeLayout lytDriverHeader;
    private ImageView imgDriver;
    private TextView txtDriverName;
    private TextView txtVehicleNo;
    private TextView txtVehicleType;
    private TextView txtVehicleName;
    private View bookingBelowView;
    private TextView txtDestinationAddress;
    private TextView txtName;
    private TextView txtMobileNo;
    private View destinationAboveView;
    /**
     * Driver from the booking's vehicle allocation, set only when an allocation exists; while it
     * is null the driver header and its separator are hidden.
     */
    private Drivers driversDetails;
    private ImageView imgStaticMap;
    private ProgressBar mProgressBar;
    private TextView txtReportIssue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_coming);

        // Runs first because toolBar and every later step use the view fields it assigns.
        findViews();

        toolBar();

        // Read as Serializable under key "history", the same key onClick uses when passing the
        // booking on to TrackingActivity.
        upComingObject=(ResponseBookingHistory) getIntent().getSerializableExtra("history");
        if(upComingObject!=null) {
            if (upComingObject.getVehicle_type_Id() != null) {
                // The vehicle name comes from the local database table, looked up by the booking's
                // vehicle type id, not from the booking itself.
                VehicleType vehicleType = DBAccess.with(this).getVehicleTypeTable().getVehicleType(upComingObject.getVehicle_type_Id());
                txtVehicleName.setText(vehicleType.getVehicle_name());
            }

            if (upComingObject.getO_vehicle_allocation() != null)
                driversDetails = upComingObject.getO_vehicle_allocation().getO_driver();
            if(upComingObject.getRecipient_name()!=null)
                txtName.setText(upComingObject.getRecipient_name());
            if(upComingObject.getRecipient_mobile()!=null)
                txtMobileNo.setText(upComingObject.getRecipient_mobile());
            // A missing booking number shows as empty text rather than leaving the layout's
            // default.
            txtBookingNo.setText(upComingObject.getPbr_number() != null ? upComingObject.getPbr_number():"");
            // "0" and "6" both show the confirmed label. Any status without a case here, such as
            // "4" or "5", sets no text at all.
            switch (upComingObject.getStatus()) {
                case "0":
                    txtBookingStatus.setText(R.string.booking_status_confirmed);
                    break;
                case "1":
                    txtBookingStatus.setText(R.string.booking_status_driver_allocated);
                    break;
                case "2":
                    txtBookingStatus.setText(R.string.booking_status_meet_customer);
                    break;
                case "3":
                    txtBookingStatus.setText(R.string.booking_status_start_trip);
                    break;
                case "6":
                    txtBookingStatus.setText(R.string.booking_status_confirmed);
                    break;
            }

            // A null or empty pickup address only removes the icon and keeps the view visible. A
            // missing destination instead hides both its view and the separator above it.
            if (upComingObject.getSource_addr()!= null && !upComingObject.getSource_addr().equals("")) {
                txtBookingAddress.setText(upComingObject.getSource_addr());
                txtBookingAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pick_up_location_green, 0, 0, 0);
            } else
                txtBookingAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (upComingObject.getDest_addr()!=null && !upComingObject.getDest_addr().equals("")) {
                txtDestinationAddress.setText(upComingObject.getDest_addr());
                txtDestinationAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drop_location_red, 0, 0, 0);
                destinationAboveView.setVisibility(View.VISIBLE);
                txtDestinationAddress.setVisibility(View.VISIBLE);
            } else{
                txtDestinationAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                destinationAboveView.setVisibility(View.GONE);
                txtDestinationAddress.setVisibility(View.GONE);
            }
            // The date is shown only if it parses with this exact pattern. It is converted by
            // DateUtils and reformatted as weekday, month, day, year, 12-hour time and AM/PM
            // marker; otherwise the field is left untouched.
            if(ValidationUtils.isValidDate(upComingObject.getDelivery_date(), "yyyy-MM-dd HH:mm:ss")) {
                String convert_utc_to_ist=DateUtils.with(this).getDateFromUTCtoIST(upComingObject.getDelivery_date()) ;
                String deliveryDate = DateUtils.with(this).getParseDate(convert_utc_to_ist, "EEE MMM dd yyyy hh:mm:ss a");
                txtBookingDate.setText(deliveryDate);
            }

            // Needs both an allocated driver and a status other than "6", so a status "6" booking
            // hides the driver block even when a driver is attached.
            if (driversDetails != null && !upComingObject.getStatus().equals("6")) {
                lytDriverHeader.setVisibility(View.VISIBLE);
                bookingBelowView.setVisibility(View.VISIBLE);
                txtDriverName.setText(driversDetails.getDriver_name());
                txtVehicleNo.setText(upComingObject.getO_vehicle_allocation().getO_vehicle().getPlat_no());
                txtVehicleType.setText(upComingObject.getO_vehicle_allocation().getO_vehicle().getVehicle_name());

                // The id is compared with the four-letter text "null". When it matches, no load is
                // started and imgDriver keeps its layout image.
                if (!driversDetails.getPhoto_file_id().equals("null")) {
                    ServerInfo mServerPath = DBAccess.with(this).getServerPathTable().getServerinfo();
                    // Joins four values from the stored server path record with "/": base path,
                    // base folder, driver photo folder, then the photo file id.
                    String imagePath = mServerPath.getBase_path() + "/" + mServerPath.getBase_folder() + "/" + mServerPath.getDriver_profile_photo() + "/" + driversDetails.getPhoto_file_id();
                    // Both the disk and memory caches are disabled, so each opening fetches the
                    // photo again. On failure a generated bitmap of the driver's first letter,
                    // upper-cased, is shown instead; for example a name "alpha" gives "A", drawn
                    // at the space_100 dimension.
                    Glide.with(this).load(imagePath).asBitmap().centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .error(ImageUtils.generateBitmap(this, driversDetails.getDriver_name().substring(0, 1).toUpperCase(),
                                    getResources().getDimension(R.dimen.space_100)))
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
            } else{
                lytDriverHeader.setVisibility(View.GONE);
                bookingBelowView.setVisibility(View.GONE);
            }

            // Started for every non-null booking whatever its status; the coordinate parsing and
            // map fetch run off the main thread.
            new googleStaticMapTask().execute();
        }
    }

    /**
     * Adds nothing beyond the superclass; no state is refreshed when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The back arrow uses home_back_dark, and tapping it arrives in onOptionsItemSelected as
     * android.R.id.home, which finishes the activity.
     */
    private void toolBar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(getString(R.string.activity_title_upcoming));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);
    }

    private void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        txtBookingNo = (TextView) findViewById(R.id.txt_booking_no);
        txtBookingStatus=(TextView)findViewById(R.id.txt_booking_status);
        txtBookingDate=(TextView)findViewById(R.id.txt_booking_date);
        txtBookingAddress=(TextView)findViewById(R.id.txt_booking_address);
        lytDriverHeader=(RelativeLayout)findViewById(R.id.lyt_driver_header);
        imgDriver=(ImageView)findViewById(R.id.img_driver);
        txtDriverName=(TextView)findViewById(R.id.txt_driver_name);
        txtVehicleNo=(TextView)findViewById(R.id.txt_vehicle_no);
        txtVehicleType=(TextView)findViewById(R.id.txt_vehicle_type);
        txtVehicleName=(TextView)findViewById(R.id.txt_vehicle_name);
        bookingBelowView=findViewById(R.id.booking_below_view);
        txtDestinationAddress=(TextView)findViewById(R.id.txt_destination_address);
        txtName=(TextView)findViewById(R.id.txt_name);
        txtMobileNo=(TextView)findViewById(R.id.txt_mobile_no);
        destinationAboveView=findViewById(R.id.destination_above_view);
        imgStaticMap=(ImageView)findViewById(R.id.img_static_map);
        mProgressBar=(ProgressBar)findViewById(R.id.map_progress);
        txtReportIssue=(TextView)findViewById(R.id.txt_report_issue);
        // Kept as a local because only its listener is needed; both listeners route to onClick.
        FloatingActionButton trackVehicle=(FloatingActionButton)findViewById(R.id.track_vehicle);

        txtReportIssue.setOnClickListener(this);
        trackVehicle.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_cancel supplies the action_cancel item that onPrepareOptionsMenu may hide.
        getMenuInflater().inflate(R.menu.menu_cancel, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemCancel=menu.findItem(R.id.action_cancel);

        // Once the status is "3" the cancel item is hidden, so cancel() cannot be reached from the
        // menu for those bookings.
        if(upComingObject.getStatus().equals("3"))
            itemCancel.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled ids and the superclass result for anything else.
        boolean isOptionClicked=true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_cancel:
                cancel();
                break;
            default:
                isOptionClicked = super.onOptionsItemSelected(item);
                break;
        }
        return isOptionClicked;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_report_issue:
                // Passes the tapped view along with the activity to Util.sendEmail.
                Util.sendEmail(this, txtReportIssue);
                break;
            case R.id.track_vehicle:
                // Tracking opens only for statuses "2" and "3", with the whole booking passed
                // under "history". Other statuses get a snackbar anchored on txtBookingNo.
                if(upComingObject.getStatus().equals("2") || upComingObject.getStatus().equals("3")) {
                    startActivity(new Intent(this, TrackingActivity.class).putExtra("history", upComingObject));
                } else  SnackBar.with(this).getSnackBar(this,txtBookingNo,
                        "You can track when your cargo has started",1).show();
                break;
        }
    }

    private void cancelService(final String cancelReason) {
        // Connectivity is checked before any JSON is built or a dialog shown; offline, only the
        // internet error snackbar appears.
        if(ConnectionUtils.isConnectedNetwork(this)){
            JSONObject jsonCancelBookingObject = new JSONObject();
            try {
                jsonCancelBookingObject.put("booking_number", upComingObject.getBooking_number());
                // The reason is sent exactly as typed, untrimmed. A JSONException is only printed,
                // so the request still goes out with whatever fields were added.
                jsonCancelBookingObject.put("unbook_notes", cancelReason);
            }catch (JSONException e){
                e.printStackTrace();
            }
            // This progress dialog is dismissed at the start of both onSuccess and onError, so it
            // never outlives the request.
            final Dialog mDialog= DialogUtils.with(this).getProgress("Loading...");
            mDialog.show();

            Volley.getInstance().post("https://www.freight-service.example/cargos/service/api/booking/unbooked", jsonCancelBookingObject, new VolleyResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    mDialog.dismiss();
                    // A null response dismisses the dialog and shows nothing else.
                    if(response!=null){
                        GsonBuilder gsonBuilder=new GsonBuilder();
                        gsonBuilder.serializeNulls();
                        Gson gson=gsonBuilder.create();
                        AbstractLogout abstractCancelResponse= gson.fromJson(response.toString(),AbstractLogout.class);
                        if(abstractCancelResponse!=null) {
                            // Status "1" means success: the message text is looked up in the local
                            // response code table by the response code, toasted, and the screen
                            // closes.
                            if (abstractCancelResponse.getStatus().equals("1")) {
                                String responseCode= DBAccess.with(UpComingHistoryActivity.this).getResponseCodeTable().getErrorDesc(abstractCancelResponse.getResponse());
                                L.ToastMessage(UpComingHistoryActivity.this, responseCode);
                                finish();
                            } else {
                                String responseCode= DBAccess.with(UpComingHistoryActivity.this).getResponseCodeTable().getErrorDesc(abstractCancelResponse.getError());
                                // Error "3024" clears the stored login flag, opens SplashActivity
                                // and closes this screen. Any other error code shows its looked-up
                                // text in a snackbar.
                                if(abstractCancelResponse.getError().equals("3024")){
                                    L.ToastMessage(UpComingHistoryActivity.this,responseCode);
                                    SharedPreferencesUtils.with(UpComingHistoryActivity.this).setIsUserLogin(false);
                                    startActivity(new Intent(UpComingHistoryActivity.this, SplashActivity.class));
                                    finish();
                                }else
                                    SnackBar.with(UpComingHistoryActivity.this).getSnackBar(UpComingHistoryActivity.this,txtBookingNo, responseCode,1).show();
                            }
                        }else
                            SnackBar.with(UpComingHistoryActivity.this).getSnackBar(UpComingHistoryActivity.this,txtBookingNo,getString(R.string.err_msg_request_failed),1).show();
                    }
                }
                @Override
                public void onError(Exception error) {
                    mDialog.dismiss();
                    SnackBar.with(UpComingHistoryActivity.this).getSnackBar(UpComingHistoryActivity.this,txtBookingNo,getString(R.string.err_msg_request_failed),1).show();
                }
            });
        }else
            SnackBar.with(this).getSnackBar(this,txtBookingNo,getString(R.string.err_msg_internet),1).show();
    }

    /**
     * First of the cancel steps. "Yes" dismisses this dialog before opening the reason dialog;
     * "No" only dismisses.
     */
    private void cancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Do you want to cancel this booking?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                cancelReason();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    private void cancelReason() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_cancel_reason);
        // Not cancelable, so back and outside taps do nothing; only the Cancel and Submit texts
        // close it.
        d.setCancelable(false);

        TextView txtCancel = (TextView) d.findViewById(R.id.txt_cancel);
        final TextView txtSubmit = (TextView) d.findViewById(R.id.txt_submit);
        final EditText edtCancelReason = (EditText) d.findViewById(R.id.edt_cancel_reason);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionUtils.hideKeyboard(UpComingHistoryActivity.this, txtSubmit);
                // The check trims the text, but the untrimmed text is sent. For example "  late "
                // passes and is posted as "  late ", while "   " shows a snackbar and keeps the
                // dialog open.
                if(edtCancelReason.getText().toString().trim().length()>0) {
                    d.dismiss();
                    cancelService(edtCancelReason.getText().toString());
                }else
                    SnackBar.with(UpComingHistoryActivity.this).getSnackBar(UpComingHistoryActivity.this,txtBookingNo,"Cancel Reason is empty",1).show();
            }
        });

        // Centres the window, clears the blur-behind flag and sets full width with wrapped height;
        // all of this is applied before show().
        Window window = d.getWindow();
        WindowManager.LayoutParams windowParam = window.getAttributes();
        windowParam.gravity = Gravity.CENTER;
        windowParam.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParam);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }

    /**
     * Started with no arguments. The spinner shows on the UI thread before the fetch and hides
     * afterwards whether or not a bitmap came back.
     */
    private class googleStaticMapTask extends AsyncTask<Bitmap,String,Bitmap> {

        @Override
        protected void onPreExecute() {
            // Tints the indeterminate spinner with colorPrimaryDark using MULTIPLY blending before
            // making it visible.
            mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mProgressBar.setVisibility(View.GONE);
            // A null result leaves imgStaticMap with its layout image; only the spinner is hidden.
            if(bitmap!=null)imgStaticMap.setImageBitmap(bitmap);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Source coordinates are always parsed from their strings. The destination is passed
            // as null when the destination latitude is null or empty, which TextUtils.isEmpty
            // checks, so pickup-only bookings reach Util without a second point.
            return Util.getGoogleStaticMap(new LatLng(Double.parseDouble(upComingObject.getSource_latitude()),Double.parseDouble(upComingObject.getSource_longitude())),
                    TextUtils.isEmpty(upComingObject.getDest_latitude()) ? null : new LatLng(Double.parseDouble(upComingObject.getDest_latitude()),Double.parseDouble(upComingObject.getDest_longitude())));
        }
    }
}

/*
 * Runs the last step of a booking: it shows the recipient fields, the fare and a terms link, then
 * posts the booking as JSON. onCreate reads the booking Bundle from the intent extra
 * "bookingDetails" and the signed-up user from DBAccess. Both fill the screen and are read again
 * by confirmBooking when it builds the request. A checkbox and a watcher on the mobile field keep
 * the "same as sender" state in step with the user's own number. The contact icon opens a
 * searchable dialog of device phone contacts, and picking one fills the recipient fields.
 */
package com.garbetec.fasttrackcargos.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.adapter.ContactAdapter;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractBooking;
import com.garbetec.fasttrackcargos.model.LoginResponse;
import com.garbetec.fasttrackcargos.model.PhoneContact;
import com.garbetec.fasttrackcargos.model.VehicleType;
import com.garbetec.fasttrackcargos.tasks.Volley;
import com.garbetec.fasttrackcargos.tasks.VolleyResponseListener;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.DateUtils;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.Util;
import com.garbetec.fasttrackcargos.utils.ValidationUtils;
import com.garbetec.fasttrackcargos.view.SnackBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BookConfirmationActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtName;
    private EditText edtMobile;
    private ImageView imgContact;
    private CheckBox checkbox;
    /**
     * Signed-up user read once in onCreate; its name and mobile prefill the recipient and drive
     * the checkbox state.
     */
    private LoginResponse loginUserDetails;
    private EditText edtLoadDetails;
    private TextView txtAmount;
    private TextView txtTermsConditions;
    private Button btnConfirm;
    private TextView txtApply;
    private EditText edtPromoCode;
    private Toolbar toolbar;
    /**
     * Booking data passed in by the caller, read in onCreate and again when the request is built.
     * Keys used include vehicle_type_id, amt, source_address, destination_address, the two LatLng
     * parcelables, date, package_hours and outstation.
     */
    private Bundle bookingDetails;
    private VehicleType vehicleType;

    /**
     * Palette of 15 colours; getAllContacts picks one at random per contact with nextInt(15), so
     * the array length must stay at 15 or the index bound must change with it.
     */
    private String[] colors = {"#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3",
            "#00BCD4", "#009688", "#4CAF50", "#FF9800", "#795548", "#8BC34A", "#d50000", "#CDDC39", "#607D8B", "#9E9E9E"};
    /**
     * Keeps at most two decimals and drops trailing zeros, so 300.0 shows as "300", 250.5 as
     * "250.5" and 250.456 as "250.46".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews looks up the widgets, and findViews must run
        // before toolBar uses the toolbar field.
        setContentView(R.layout.activity_book_confirmation);
        findViews();
        toolBar();
        loginUserDetails = DBAccess.with(this).getSignupTable().getSignup();
        bookingDetails = getIntent().getBundleExtra("bookingDetails");

        // The vehicle type is looked up by the id in the booking Bundle, so that key must be
        // present for the charge parsing below to work.
        vehicleType = DBAccess.with(this).getVehicleTypeTable().getVehicleType(bookingDetails.getString("vehicle_type_id"));

        String termsAndCondition = getString(R.string.terms_and_condition);
        SpannableString spanText = new SpannableString(termsAndCondition);
        // Characters 40 to 59 of the terms string are coloured and made clickable. The string
        // resource must be at least 60 characters long or setSpan throws.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), 40, 60, 0);
        spanText.setSpan(new onTermsClick(termsAndCondition), 40, 60, 0);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the coloured
        // text would not respond.
        txtTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());
        txtTermsConditions.setText(spanText);

        // The recipient fields start as the logged-in user's own details, so a booking for oneself
        // needs no typing.
        if (loginUserDetails != null) {
            edtName.setText(loginUserDetails.getUsername());
            edtMobile.setText(loginUserDetails.getMobile());
        }

        // This listener fires only on a user tap, not on setChecked calls, so the mobile watcher
        // below can update the box without overwriting the fields.
        checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    edtName.setText(loginUserDetails.getUsername());
                    edtMobile.setText(loginUserDetails.getMobile());
                } else {
                    edtName.setText("");
                    edtMobile.setText("");
                }
            }
        });

        // Parsed only to validate the vehicle type's charges
        Double.parseDouble(vehicleType.getDriver_charges());
        Double.parseDouble(vehicleType.getService_tax());

        // The fare shown is taken as is from the "amt" extra; a missing or non-numeric value makes
        // parseDouble throw here.
        double minimumFare = Double.parseDouble(bookingDetails.getString("amt"));

        // For example, an amt of "450.5" is shown as the rupee symbol followed by "450.5".
        txtAmount.setText(String.format("%s%s", Util.getRupeeSymbol(), df.format(minimumFare)));


        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String mobile_no = edtMobile.getText().toString();
                // Keeps the checkbox true exactly while the typed number matches the user's stored
                // mobile. Typing "98" checks nothing, and completing the user's own number ticks
                // the box again.
                if (mobile_no.equals(loginUserDetails.getMobile())) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        edtName = (EditText) findViewById(R.id.edt_name);
        edtMobile = (EditText) findViewById(R.id.edt_mobile);
        imgContact = (ImageView) findViewById(R.id.img_contact);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        edtLoadDetails = (EditText) findViewById(R.id.edt_load_details);
        txtAmount = (TextView) findViewById(R.id.txt_amount);
        txtTermsConditions = (TextView) findViewById(R.id.txt_terms_conditions);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        txtApply = (TextView) findViewById(R.id.txt_apply);
        edtPromoCode = (EditText) findViewById(R.id.edt_promo_code);

        // The activity itself handles taps on these three views; onClick tells them apart by view
        // id.
        btnConfirm.setOnClickListener(this);
        imgContact.setOnClickListener(this);
        txtApply.setOnClickListener(this);

    }


    /**
     * Span that opens TermsAndConditionsActivity when its range of the terms text is tapped. The
     * constructor argument is not stored.
     */
    private class onTermsClick extends ClickableSpan {
        public onTermsClick(String text) {

        }

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(BookConfirmationActivity.this, TermsAndConditionsActivity.class));
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    }

    /**
     * Sets the toolbar as the action bar with a custom back arrow; taps on that arrow arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Confirmation");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_contact:
                getPhoneContact(edtMobile, edtName);
                break;
            case R.id.txt_apply:
                String promoCode = edtPromoCode.getText().toString();
                // A blank or whitespace-only code shows a message. A non-blank code causes no
                // further action here.
                if (promoCode.trim().length() <= 0) {
                    SnackBar.with(this).getSnackBar(this, edtPromoCode, "Promo code empty", 1).show();
                }
                break;
            case R.id.btn_confirm:
                confirmBooking();
                break;
        }
    }


    /**
     * The up arrow starts MainActivity and finishes this screen instead of going back through the
     * task stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads every phone row from the contacts provider and keeps only numbers that pass
     * ValidationUtils.isMobileNumber after clean-up. Each kept entry gets a random colour from the
     * palette. The cursor is closed before returning, and an empty provider gives an empty list.
     */
    public ArrayList<PhoneContact> getAllContacts(ContentResolver cr) {
        final ArrayList<PhoneContact> contactList = new ArrayList<>();
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (phones.getCount() > 0) {
            while (phones.moveToNext()) {
                int phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                // Only the seven listed phone types are kept; rows of any other type fall through
                // to default and are skipped.
                switch (phoneType) {
                    case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        final int colorIndex = new Random().nextInt(15);
                        PhoneContact contactDetails = new PhoneContact();

                        String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // A "+91" prefix is cut off first (three characters), then the listed
                        // punctuation and spaces are removed. For example, "+91 98765-43210"
                        // becomes " 98765-43210" and then "9876543210".
                        if (phoneNumber.startsWith("+91")) {
                            String phoneNo = phoneNumber.substring(3).replaceAll("[-+.^:,? _()@!*&#]", "").trim();
                            if (ValidationUtils.isMobileNumber(phoneNo)) {
                                contactDetails.setContactNumber(phoneNo);
                                contactDetails.setContactName(name);
                                contactDetails.setColor(colors[colorIndex]);
                                contactList.add(contactDetails);
                            }
                        } else {
                            // Numbers without the prefix are only stripped of punctuation and
                            // spaces, so "(98765) 43210" becomes "9876543210". A leading plus sign
                            // is removed here too.
                            String phoneNo = phoneNumber.replaceAll("[-+.^:,? _()@!*&#]", "").trim();
                            if (ValidationUtils.isMobileNumber(phoneNo)) {
                                contactDetails.setContactNumber(phoneNo);
                                contactDetails.setContactName(name);
                                contactDetails.setColor(colors[colorIndex]);
                                contactList.add(contactDetails);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        phones.close();
        return contactList;
    }

    /**
     * Shows the contacts in a full-screen dialog aligned to the bottom. A tapped contact fills the
     * two fields passed in, and invalid parts are cleared with a message.
     */
    private void getPhoneContact(final EditText addContact,
                                 final EditText addContactName) {

        ArrayList<PhoneContact> contactListDetails = getAllContacts(getContentResolver());

        // Passing through a HashSet drops duplicates as far as PhoneContact's equals and hashCode
        // define them. It also loses the order, which is why the list is sorted by name
        // afterwards.
        HashSet<PhoneContact> hashSet = new HashSet<>();
        hashSet.addAll(contactListDetails);

        contactListDetails.clear();
        contactListDetails.addAll(hashSet);

        View view = getLayoutInflater().inflate(R.layout.dialog_contacts, null);
        EditText search = (EditText) view.findViewById(R.id.contact_search);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        Collections.sort(contactListDetails, PhoneContact.contactNameComparator);
        final ContactAdapter contactAdapter = new ContactAdapter(this, contactListDetails);
        listView.setAdapter(contactAdapter);
        final Dialog mBottomSheetDialog = new Dialog(this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        // Each keystroke in the search box filters the adapter's list by the typed text.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the adapter's filtered list, which matches the rows shown
                // after a search. The original list would give the wrong contact.
                PhoneContact selectedContact = contactAdapter.filterList.get(i);

                boolean isValidName = false;
                boolean isValidMobile = false;

                if (ValidationUtils.isValidUsername(selectedContact.getContactName())) {
                    addContactName.setText(selectedContact.getContactName());
                    isValidName = true;
                }
                if (ValidationUtils.isMobileNumber(selectedContact.getContactNumber())) {
                    addContact.setText(selectedContact.getContactNumber());
                    isValidMobile = true;
                }
                // When only one of name or mobile is valid, the valid one is kept and only the
                // other field is cleared. The dialog is dismissed in every case.
                if (!isValidName && !isValidMobile) {
                    edtMobile.setText("");
                    edtName.setText("");
                    SnackBar.with(BookConfirmationActivity.this).getSnackBar(BookConfirmationActivity.this, edtMobile, "Name and Mobile no not valid", 1).show();
                } else if (!isValidName) {
                    edtName.setText("");
                    SnackBar.with(BookConfirmationActivity.this).getSnackBar(BookConfirmationActivity.this, edtMobile, getResources().getString(R.string.err_msg_username), 1).show();
                } else if (!isValidMobile) {
                    edtMobile.setText("");
                    SnackBar.with(BookConfirmationActivity.this).getSnackBar(BookConfirmationActivity.this, edtMobile, getResources().getString(R.string.err_msg_mobile_no), 1).show();
                }
                mBottomSheetDialog.dismiss();
            }
        });
    }


    /**
     * Checks the name first and then the mobile, showing only the first failure. After that it
     * sends the booking if a network is available.
     */
    private void confirmBooking() {
        String name = edtName.getText().toString();
        String mobile = edtMobile.getText().toString();
        String loadDetails = edtLoadDetails.getText().toString();

        // Only blank names are rejected here; the name format itself is not checked with
        // ValidationUtils.
        if (name.trim().length() <= 0) {
            SnackBar.with(this).getSnackBar(this, edtMobile, "Enter the valid name", 1).show();
        } else if (!ValidationUtils.isMobileNumber(mobile)) {
            SnackBar.with(this).getSnackBar(this, edtMobile, this.getString(R.string.err_msg_mobile_no), 1).show();
        } else {
            // Disabled before the request so repeated taps cannot send duplicate bookings. Both
            // callbacks enable it again, and so does the no-network branch.
            btnConfirm.setEnabled(false);
            if (ConnectionUtils.isConnectedNetwork(this)) {

                // A missing location is sent as 0.0 for both latitude and longitude instead of
                // failing.
                LatLng sourceLatLng = bookingDetails.getParcelable("source_latLng");
                LatLng destinationLatLng = bookingDetails.getParcelable("destination_latLng");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("source_addr", bookingDetails.getString("source_address"));
                    jsonObject.put("destination_addr", bookingDetails.getString("destination_address"));
                    jsonObject.put("recipient_name", name);
                    jsonObject.put("recipient_mobile", mobile);
                    jsonObject.put("source_latitude", sourceLatLng != null ? sourceLatLng.latitude : 0.0);
                    jsonObject.put("source_longitude", sourceLatLng != null ? sourceLatLng.longitude : 0.0);
                    jsonObject.put("dest_latitude", destinationLatLng != null ? destinationLatLng.latitude : 0.0);
                    jsonObject.put("dest_longitude", destinationLatLng != null ? destinationLatLng.longitude : 0.0);
                    // The chosen date is sent twice: converted to UTC by DateUtils and as the
                    // original IST string.
                    jsonObject.put("delivery_date", DateUtils.with(this).getDateFromISTtoUTC(bookingDetails.getString("date")));
                    jsonObject.put("delivery_date_IST", bookingDetails.getString("date"));
                    jsonObject.put("load_details", loadDetails);
                    // The server identifies the caller by the stored access id nested under
                    // o_userdetails.
                    jsonObject.put("o_userdetails", new JSONObject()
                            .put("access_id", DBAccess.with(this).getSignupTable().getAccessId()));
                    jsonObject.put("vehicle_type_Id", bookingDetails.getString("vehicle_type_id"));
                    jsonObject.put("package_hours", bookingDetails.getString("package_hours"));
                    // Tells the server whether the recipient is the user, based on whatever state
                    // the checkbox holds at send time.
                    jsonObject.put("same_as_sender", checkbox.isChecked());
                    jsonObject.put("is_outstation", bookingDetails.getBoolean("outstation"));

                    // The progress dialog is dismissed in both onSuccess and onError.
                    final Dialog dialog = DialogUtils.with(this).getProgress("Loading...");
                    Volley.getInstance().post("https://www.booking-service.example/cargos/service/api/booking/newbook", jsonObject, new VolleyResponseListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            dialog.dismiss();
                            btnConfirm.setEnabled(true);
                            if (response != null) {

                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.serializeNulls();
                                Gson gson = gsonBuilder.create();
                                // A Gson built with serializeNulls maps the reply onto
                                // AbstractBooking; fromJson returns null only for empty input.
                                AbstractBooking abstractBooking = gson.fromJson(response.toString(), AbstractBooking.class);

                                if (abstractBooking != null) {
                                    // A status of "1" means the booking was accepted; the user
                                    // goes back to MainActivity and this screen closes.
                                    if (abstractBooking.getStatus().equals("1")) {
                                        L.ToastMessage(BookConfirmationActivity.this, "Your booking confirmed");


                                        Intent intent = new Intent(BookConfirmationActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // Any other status is explained by looking up its error
                                        // code in the local response-code table.
                                        String responseCode = DBAccess.with(BookConfirmationActivity.this).getResponseCodeTable().getErrorDesc(abstractBooking.getError());
                                        // For error "3024" the stored login flag is set to false
                                        // and the app restarts at SplashActivity. Other errors
                                        // only show their description.
                                        if (abstractBooking.getError().equals("3024")) {
                                            L.ToastMessage(BookConfirmationActivity.this, responseCode);
                                            SharedPreferencesUtils.with(BookConfirmationActivity.this).setIsUserLogin(false);
                                            startActivity(new Intent(BookConfirmationActivity.this, SplashActivity.class));
                                            finish();
                                        } else {
                                            SnackBar.with(BookConfirmationActivity.this).getSnackBar(BookConfirmationActivity.this, edtMobile, responseCode, 1).show();
                                        }
                                    }

                                } else {
                                    SnackBar.with(BookConfirmationActivity.this).getSnackBar(BookConfirmationActivity.this, edtMobile, BookConfirmationActivity.this.getString(R.string.err_msg_request_failed), 1).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            dialog.dismiss();
                            btnConfirm.setEnabled(true);
                            SnackBar.with(BookConfirmationActivity.this).getSnackBar(BookConfirmationActivity.this, edtMobile, BookConfirmationActivity.this.getString(R.string.err_msg_request_failed), 1).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // The button is enabled again at once because no request was sent; the dialog asks
                // the user to turn on internet.
                btnConfirm.setEnabled(true);
                DialogUtils.with(this).switchOnInternetDialog(this);
            }


        }
    }


    /**
     * Back leads to MainActivity and closes this screen rather than returning to the previous
     * booking step.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        super.onBackPressed();
    }
}

/*
 * Shows the invoice for one booking. onCreate binds the views and sets up the toolbar. When the
 * launching intent carries a non-empty "booking_number", it posts that number to the invoice
 * endpoint through the shared Volley helper while a progress dialog is shown. Gson parses the JSON
 * reply into AbstractInvoice. A status of "1" fills the vehicle, invoice number, delivery date,
 * distance, duration and total fields; any other status is turned into a message from the locally
 * stored response-code table. The Done button and the toolbar home arrow both simply go back.
 */
package com.garbetec.fasttrackcargos.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractInvoice;
import com.garbetec.fasttrackcargos.model.ResponseInvoice;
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

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    /**
     * Filled only from a successful invoice response; a field whose value is missing in the reply
     * keeps its layout text.
     */
    private TextView txtVehicleName, txtInvoiceNo, txtDate, txtTime, txtKm, txtAmt, txtDone;
    /**
     * Read from the "booking_number" extra, which MainActivity passes when it is started with
     * extras.
     */
    private String bookingNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        findViews();
        toolBar();

        // If the extra is missing or empty, no request is made and the screen keeps its layout
        // placeholders.
        bookingNo = getIntent().getStringExtra("booking_number");
        if (bookingNo != null && !bookingNo.equals(""))
            getInvoicedDetails(bookingNo);

        txtDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void toolBar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("Invoice");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);
    }

    private void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        txtVehicleName = (TextView) findViewById(R.id.txt_vehicle_name);
        txtInvoiceNo = (TextView) findViewById(R.id.txt_invoice_no);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtAmt = (TextView) findViewById(R.id.txt_amt);
        txtKm = (TextView) findViewById(R.id.txt_km);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtDone = (TextView) findViewById(R.id.txt_done);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * calling web service to get the invoice details
     *
     * @param booking_no is the booking number of the invoice to load
     */
    private void getInvoicedDetails(String booking_no) {
        // Without a network connection no request is sent; only the no-internet snackbar is shown.
        if (ConnectionUtils.isConnectedNetwork(this)) {
            JSONObject jsonInvoiceObject = new JSONObject();
            try {
                // The request body is a single JSON object of the form {"booking_number":
                // booking_no}.
                jsonInvoiceObject.put("booking_number", booking_no);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog is dismissed first in both onSuccess and onError, so it does not stay up
            // after the request ends.
            final Dialog mDialog = DialogUtils.with(this).getProgress("Loading...");
            mDialog.show();
            Volley.getInstance().post("https://www.freight-service.example/cargos/service/api/booking/invoice", jsonInvoiceObject, new VolleyResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    mDialog.dismiss();
                    // A null response only dismisses the dialog and shows no message.
                    if (response != null) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.serializeNulls();
                        Gson gson = gsonBuilder.create();
                        // Fields absent from the reply come back as null, so each value below is
                        // checked before it is used.
                        AbstractInvoice abstractInvoice = gson.fromJson(response.toString(), AbstractInvoice.class);
                        if (abstractInvoice != null) {
                            // Only status "1" takes the display path; any other status is handled
                            // as an error whose code comes from getError().
                            if (abstractInvoice.getStatus().equals("1")) {
                                ResponseInvoice invoice = abstractInvoice.getResponseContent();
                                if (invoice != null) {
                                    try {
                                        if (invoice.getInvoice_no() != null)
                                            txtInvoiceNo.setText(invoice.getInvoice_no());
                                        if (invoice.getObooking() != null) {
                                            // The delivery date is shown only if it matches
                                            // "yyyy-MM-dd HH:mm:ss". It is passed through
                                            // DateUtils.getDateFromUTCtoIST and then reformatted
                                            // as day, full month name and year.
                                            if (ValidationUtils.isValidDate(invoice.getObooking().getDelivery_date(), "yyyy-MM-dd HH:mm:ss")) {
                                                String deliveryDate = DateUtils.with(InvoiceActivity.this).getParseDate(DateUtils.with(InvoiceActivity.this).getDateFromUTCtoIST(invoice.getObooking().getDelivery_date()), "dd MMMM yyyy");
                                                txtDate.setText(deliveryDate);
                                            }
                                            // Each link of the booking, vehicle allocation and
                                            // vehicle chain is null-checked, so a partial reply
                                            // just leaves the vehicle name unset.
                                            if (invoice.getObooking().getO_vehicle_allocation() != null && invoice.getObooking().getO_vehicle_allocation().getO_vehicle() != null && invoice.getObooking().getO_vehicle_allocation().getO_vehicle().getVehicle_name() != null) {
                                                txtVehicleName.setText(invoice.getObooking().getO_vehicle_allocation().getO_vehicle().getVehicle_name());
                                            }
                                        }
                                        if (invoice.getDistance() != null) {
                                            // A distance of "0" is shown bare; any other value
                                            // gets a unit, so "12" becomes "12 Kms".
                                            txtKm.setText(invoice.getDistance().equals("0") ? "0" : String.format("%s %s", invoice.getDistance(), "Kms"));
                                        }
                                        if (invoice.getTotal_mins() != null) {
                                            // Total minutes are split into hours and minutes:
                                            // "135" gives hour 2 and minits 15, shown as "2 H 15
                                            // Mins"; "45" gives "45 M "; "0" gives "0". A
                                            // non-numeric value throws NumberFormatException. The
                                            // catch below handles it, which also means the amount
                                            // is not set.
                                            int hour = Integer.parseInt(invoice.getTotal_mins()) / 60;
                                            int minits = Integer.parseInt(invoice.getTotal_mins()) % 60;
                                            txtTime.setText(hour == 0 ? minits == 0 ? "0" : String.valueOf(minits) + " M " : String.valueOf(hour) + " H " + String.valueOf(minits) + " Mins");
                                        }
                                        if (invoice.getTotal() != null) {
                                            // The amount is shown as the rupee symbol from Util
                                            // followed by the total, e.g. "450" after the symbol.
                                            txtAmt.setText(String.format("%s%s", Util.getRupeeSymbol(), invoice.getTotal()));
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {// Response failure cases
                                // The error code is translated into a user-facing message through
                                // the local response-code table.
                                String responseCode = DBAccess.with(InvoiceActivity.this).getResponseCodeTable().getErrorDesc(abstractInvoice.getError());

                                // Error "3024" signs the user out: the login flag is cleared, the
                                // splash screen starts and this screen finishes. Any other code
                                // only shows the message in a snackbar.
                                if (abstractInvoice.getError().equals("3024")) {
                                    L.ToastMessage(InvoiceActivity.this, responseCode);
                                    SharedPreferencesUtils.with(InvoiceActivity.this).setIsUserLogin(false);
                                    startActivity(new Intent(InvoiceActivity.this, SplashActivity.class));
                                    finish();
                                } else {
                                    SnackBar.with(InvoiceActivity.this).getSnackBar(InvoiceActivity.this, txtAmt, responseCode, 1).show();
                                }
                            }
                        } else { // response could not be parsed
                            // Reached when Gson yields null for the reply body.
                            SnackBar.with(InvoiceActivity.this).getSnackBar(InvoiceActivity.this, txtAmt, getString(R.string.err_msg_request_failed), 1).show();
                        }
                    }
                }

                @Override
                public void onError(Exception error) {
                    // Network or server failures show the generic request-failed message.
                    mDialog.dismiss();
                    // fail
                    SnackBar.with(InvoiceActivity.this).getSnackBar(InvoiceActivity.this, txtAmt, getString(R.string.err_msg_request_failed), 1).show();
                }
            });
        } else {
            SnackBar.with(this).getSnackBar(this, txtAmt, getString(R.string.err_msg_internet), 1).show();

        }
    }
}

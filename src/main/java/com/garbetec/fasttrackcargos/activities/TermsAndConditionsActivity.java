/*
 * Shows one of two fixed texts on a single screen, either a privacy policy or a list of thirteen
 * booking terms, chosen by the boolean "isPrivacy" intent extra, which defaults to false. onCreate
 * inflates the layout, binds the views in findViews, reads the flag, sets up the toolbar title
 * from that flag, and then fills or hides the text views. In privacy mode the whole policy goes
 * into the first text view and the other twelve are hidden. In terms mode each term string is
 * parsed as HTML into its matching view. The toolbar's up arrow goes through onOptionsItemSelected
 * to onBackPressed.
 */
package com.garbetec.fasttrackcargos.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.R;

public class TermsAndConditionsActivity extends AppCompatActivity {

    /**
     * Bound in findViews and handed to setSupportActionBar in toolBar, so it must be set before
     * toolBar runs.
     */
    private Toolbar toolbar;
    /**
     * Thirteen views, where txtTermsN shows termN; txtTerms1 is used in both modes, and txtTerms2
     * to txtTerms13 only in terms mode.
     */
    private TextView txtTerms1,txtTerms2,txtTerms3,txtTerms4,txtTerms5,txtTerms6,txtTerms7,txtTerms8,txtTerms9,txtTerms10,txtTerms11,txtTerms12,txtTerms13;
    /**
     * Set once in onCreate from the intent and read by both toolBar and the branch below it; it
     * stays false when the extra is absent.
     */
    private boolean isPrivacy;

    /**
     * These strings go through Html.fromHtml, so "&#8226;" becomes a bullet. Any literal '<' or
     * '&' added here is read as markup.
     */
    private String term1 = "&#8226; Goods transported a customer's risk only.  The company assumes no responsibility for goods transported.";
    private String term2 = "&#8226; The customer bears sole responsibility for all activities carried out with the vehicle and the customer is liable to indemnify the company from all//legal commercial claims that may arise due to customer's activities.";
    private String term3 = "&#8226; The company cannot be held liable for losses caused due to any breakdown while in transit.  The company will take a necessary steps to arrange for a spare vehicle if the same is available in the vicinity.  If the customer is unwilling to wait for the spare vehicle,  then they will have to pay the entire hire charges.";
    private String term4 = "&#8226; The customer should take all necessary precautions for the goods in transit.  The company assumes no responsibility for any theft/loss of goods loaded while in transit.";
    private String term5 = "&#8226; Delay in Pickup and delivery may occur due to weather,  road conditions,  traffic,  and other factors beyond human control.  The company will assume no responsibility for any theft/loss of goods loaded while transit.";
    private String term6 = "&#8226; The approved total capacity of the vehicle must not be exceeded.";
    private String term7 = "&#8226; customers must have their own arrangement for loading&  unloading of goods and also should accompany with the vehicle.";
    private String term8 = "&#8226; In circumstances where the Vehicle is unable to reach the specified pick up or delivery location due to street size,  low hanging trees,  bridges or other restrictions,  it is the responsibility of the Customer to find a suitable place for loading and unloading the goods.";
    private String term9 = "&#8226; Hourly Packages are available for pickup/delivery points within Chennai city limits.";
    private String term10 = "&#8226; A cancellation fee of Rs.  100/-  shall be charged if the customer cancels the booking after the vehicle reaches the pickup place.";
    private String term11 = "&#8226; customers are requested to acquaint themselves with the tariff rates before engaging a vehicle.  concessions can be claimed as a matter of right after engaging the vehicle.";
    private String term12 = "&#8226; 50%  of the amount must be paid by the Customer in advance for out-station trips before engaging the vehicle.";
    private String term13 = "&#8226;  The company is not liable in case of, any police action and the cost it incurs.";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViews, because findViewById only finds views in the inflated layout
        // and would return null earlier.
        setContentView(R.layout.activity_terms_and_conditions);
        // Binding first means toolBar and both branches below work on non-null views.
        findViews();
        // read before toolBar() so the title matches the shown content
        isPrivacy = getIntent().getBooleanExtra("isPrivacy",false);
        toolBar();
        // The privacy text comes from the string resource via getString and is set as plain text,
        // so it is not parsed as HTML like the terms.
        if(isPrivacy){
            txtTerms1.setText(getString(R.string.privacy_policy));
            txtTerms2.setVisibility(View.GONE);
            txtTerms3.setVisibility(View.GONE);
            txtTerms4.setVisibility(View.GONE);
            txtTerms5.setVisibility(View.GONE);
            txtTerms6.setVisibility(View.GONE);
            txtTerms7.setVisibility(View.GONE);
            txtTerms8.setVisibility(View.GONE);
            txtTerms9.setVisibility(View.GONE);
            txtTerms10.setVisibility(View.GONE);
            txtTerms11.setVisibility(View.GONE);
            txtTerms12.setVisibility(View.GONE);
            txtTerms13.setVisibility(View.GONE);
        }else {
            // Each of views 2 to 13 is made visible here; view 1 is left alone because both modes
            // write into it.
            txtTerms2.setVisibility(View.VISIBLE);
            txtTerms3.setVisibility(View.VISIBLE);
            txtTerms4.setVisibility(View.VISIBLE);
            txtTerms5.setVisibility(View.VISIBLE);
            txtTerms6.setVisibility(View.VISIBLE);
            txtTerms7.setVisibility(View.VISIBLE);
            txtTerms8.setVisibility(View.VISIBLE);
            txtTerms9.setVisibility(View.VISIBLE);
            txtTerms10.setVisibility(View.VISIBLE);
            txtTerms11.setVisibility(View.VISIBLE);
            txtTerms12.setVisibility(View.VISIBLE);
            txtTerms13.setVisibility(View.VISIBLE);

            // Html.fromHtml is needed here, because plain setText would show the "&#8226;" entity
            // literally.
            txtTerms1.setText(Html.fromHtml(term1));
            txtTerms2.setText(Html.fromHtml(term2));
            txtTerms3.setText(Html.fromHtml(term3));
            txtTerms4.setText(Html.fromHtml(term4));
            txtTerms5.setText(Html.fromHtml(term5));
            txtTerms6.setText(Html.fromHtml(term6));
            txtTerms7.setText(Html.fromHtml(term7));
            txtTerms8.setText(Html.fromHtml(term8));
            txtTerms9.setText(Html.fromHtml(term9));
            txtTerms10.setText(Html.fromHtml(term10));
            txtTerms11.setText(Html.fromHtml(term11));
            txtTerms12.setText(Html.fromHtml(term12));
            txtTerms13.setText(Html.fromHtml(term13));

        }
    }

    /**
     * Each lookup is cast to its widget type; an id missing from the inflated layout would give
     * null and fail at first use in onCreate.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTerms1 = (TextView) findViewById(R.id.txt_terms_1);
        txtTerms2 = (TextView) findViewById(R.id.txt_terms_2);
        txtTerms3 = (TextView) findViewById(R.id.txt_terms_3);
        txtTerms4 = (TextView) findViewById(R.id.txt_terms_4);
        txtTerms5 = (TextView) findViewById(R.id.txt_terms_5);
        txtTerms6 = (TextView) findViewById(R.id.txt_terms_6);
        txtTerms7 = (TextView) findViewById(R.id.txt_terms_7);
        txtTerms8 = (TextView) findViewById(R.id.txt_terms_8);
        txtTerms9 = (TextView) findViewById(R.id.txt_terms_9);
        txtTerms10 = (TextView) findViewById(R.id.txt_terms_10);
        txtTerms11 = (TextView) findViewById(R.id.txt_terms_11);
        txtTerms12 = (TextView) findViewById(R.id.txt_terms_12);
        txtTerms13 = (TextView) findViewById(R.id.txt_terms_13);
    }

    /**
     * Relies on findViews having set toolbar and on onCreate having read isPrivacy; after
     * setSupportActionBar, getSupportActionBar returns the bar backed by that toolbar.
     */
    private void toolBar(){
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose taps arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if(isPrivacy){
            // The title goes on the activity, and the support action bar built from the toolbar
            // shows it, so the toolbar reads "Privacy Policy" or "Terms and Conditions" to match
            // the content.
            setTitle("Privacy Policy");
        }else {
            setTitle("Terms and Conditions");
        }

        // Replaces the default up arrow with this drawable; tap handling stays the same.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        // Only the home id is handled here, so any other menu item falls through to the default
        // branch.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Tapping the toolbar arrow does the same as the system back key and leaves this
                // screen; true marks the event as consumed.
                onBackPressed();
                returnValue = true;
                break;
            default:
                // Leaves every other item to the superclass, whose result is passed on unchanged.
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default back handling, which finishes this activity and returns to
        // the one that started it.
        super.onBackPressed();
    }
}

/*
 * Lets the user type a place, geocodes it off the main thread into at most five matches, lists
 * them and returns the tapped one to the caller. The search key starts a SearchTask, whose
 * onPostExecute refills mAddresses and placeAdapter together. This keeps row i of the list and
 * index i of mAddresses as the same address, and the click handler relies on that pairing to read
 * coordinates. Results without both coordinates are left out of both lists.
 */
package com.garbetec.fasttrackcargos.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.garbetec.fasttrackcargos.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks a typed place up with the Geocoder and hands the picked one back to MapActivity with
 * result code 2, an "address" string and a "location" LatLng.
 */
public class PlaceSearchActivity extends AppCompatActivity {

    private EditText edtSearch;
    private ArrayAdapter<String> placeAdapter;
    /**
     * Parallel to placeAdapter's rows; it only holds addresses that have both latitude and
     * longitude.
     */
    private final List<Address> mAddresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);
        setTitle("");

        edtSearch = (EditText) findViewById(R.id.edt_search);
        ListView listPlaces = (ListView) findViewById(R.id.list_places);
        placeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listPlaces.setAdapter(placeAdapter);

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text starts a lookup; returning
                // false otherwise leaves other editor actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().length() > 0) {
                    new SearchTask().execute(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        listPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = mAddresses.get(position);
                Intent data = new Intent();
                // The row's displayed text is sent as "address", so the caller gets exactly what
                // the user tapped.
                data.putExtra("address", placeAdapter.getItem(position));
                data.putExtra("location", new LatLng(address.getLatitude(), address.getLongitude()));
                setResult(2, data);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class SearchTask extends AsyncTask<String, Void, List<Address>> {
        @Override
        protected List<Address> doInBackground(String... params) {
            try {
                // Asks for at most five matches; an IOException yields an empty list, so
                // onPostExecute shows the no-place error instead of crashing.
                return new Geocoder(PlaceSearchActivity.this).getFromLocationName(params[0], 5);
            } catch (IOException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            // Both lists are cleared before refilling so they keep the same length and order.
            mAddresses.clear();
            placeAdapter.clear();
            for (Address address : addresses) {
                if (!address.hasLatitude() || !address.hasLongitude())
                    continue;
                StringBuilder text = new StringBuilder();
                // The upper bound is inclusive; for an address with no lines the index is -1 and
                // the loop is skipped. Lines "12 Main St" and "Springfield" join as "12 Main St,
                // Springfield".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
                }
                mAddresses.add(address);
                // Falls back to the feature name when no address lines were joined.
                placeAdapter.add(text.length() > 0 ? text.toString() : address.getFeatureName());
            }
            // Shown on the search field when every match was missing coordinates or none came
            // back.
            if (mAddresses.isEmpty())
                edtSearch.setError(getString(R.string.err_msg_no_place_found));
        }
    }
}

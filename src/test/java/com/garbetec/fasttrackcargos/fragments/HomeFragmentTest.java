/*
 * Drives the home booking form on MainActivity. The place pickers are answered with made-up
 * results, and the test picks a vehicle, sets the hour seek bar and the all-days box, and fills
 * the date and time dialog. It checks the fare shown and the Bundle handed to
 * BookConfirmationActivity. The second test fixes the device location and shadows Geocoder so that
 * reverse geocoding gives a known address. click, pickPlace and pickDate each idle or answer the
 * main looper before returning, so their effects can be asserted at once.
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
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.BookConfirmationActivity;
import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.utils.Util;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends BackendTest {
    /**
     * Taken from the app's Util so that expected fares carry exactly the symbol the app prints.
     */
    private static final String RS = Util.getRupeeSymbol();

    @Test
    public void bookWithPlacesVehicleHoursAndDateOpensConfirmation() throws Exception {
        MainActivity main = signedIn("9876500002").get();
        assertEquals("Light Medium Heavy", text(main, R.id.txt_light) + " " + text(main, R.id.txt_medium) + " " + text(main, R.id.txt_heavy));
        assertEquals(RS + " 500", text(main, R.id.txt_min_fare));
        click(main, R.id.btn_book);
        // Book with nothing filled in reports the missing source address first.
        assertEquals("Enter the source address", snackbarText(main));

        pickPlace(main, R.id.txt_pickup, "1 Anna Salai, Chennai", new LatLng(13.06, 80.25));
        pickPlace(main, R.id.txt_drop, "2 Mount Road, Chennai", new LatLng(13.04, 80.23));
        click(main, R.id.lyt_heavy);
        ((SeekBar) main.findViewById(R.id.seek_bar)).setProgress(3);
        // The seek bar progress is shown directly as hours: progress 3 shows "3 h", and with the
        // heavy vehicle the fare is 1600.
        assertEquals("3 h", text(main, R.id.txt_hours));
        assertEquals(RS + " 1600", text(main, R.id.txt_min_fare));
        // pickDate returns the chosen day so that the expected booking date can be built from it.
        Calendar tomorrow = pickDate(main, 1, 10, 30);
        assertEquals("Tomorrow", text(main, R.id.txt_time_label));
        assertEquals("10:30:00 AM", text(main, R.id.txt_time));

        click(main, R.id.btn_book);
        Bundle details = next(main, BookConfirmationActivity.class).get().getIntent().getBundleExtra("bookingDetails");
        assertEquals("1 Anna Salai, Chennai", details.getString("source_address"));
        assertEquals(13.04, ((LatLng) details.getParcelable("destination_latLng")).latitude, 0);
        assertEquals("1600", details.getString("amt"));
        assertEquals("3", details.getString("package_hours"));
        // %tF prints the Calendar as yyyy-MM-dd, and the picked 10:30 AM is sent in 24-hour form
        // as 10:30:00.
        assertEquals(String.format("%tF 10:30:00", tomorrow), details.getString("date"));
    }

    /** The device's geocoder, whichever Geocoder the app makes. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static so the test can set the result before the app creates its own Geocoder;
         * getFromLocation returns it whatever the coordinates and max are.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void locationOutstationFareTariffDialogAndRefusedTime() throws Exception {
        // Granting fine location and setting a last known GPS fix lets the home screen fill the
        // pickup from the device. Only the latitude is set, so the longitude stays 0.0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.08);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, "12 Anna Salai");
        address.setLocality("Chennai");
        address.setCountryName("India");
        FixedGeocoder.addresses = Collections.singletonList(address);
        MainActivity main = signedIn("9876500004").get();
        waitFor(() -> text(main, R.id.txt_pickup).length() > 0);
        // The geocoded address is shown as address line, locality and country joined with ", ".
        assertEquals("12 Anna Salai, Chennai, India", text(main, R.id.txt_pickup));

        // a past time today is refused, and Book then asks for a date
        pickDate(main, 0, 0, 0);
        // 00:00 today has always passed, so the picker refuses it and no date is stored, which is
        // why Book later asks for a date.
        assertEquals("Time Has Been Expired Please select valid time", snackbarText(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // a picked place without an address is reverse geocoded
        pickPlace(main, R.id.txt_drop, null, new LatLng(13.04, 80.23));
        waitFor(() -> text(main, R.id.txt_drop).length() > 0);
        assertEquals("12 Anna Salai, Chennai, India", text(main, R.id.txt_drop));
        click(main, R.id.btn_book);
        // With pickup and drop set, the missing date is the check that still fails.
        assertEquals("Select booking date", snackbarText(main));

        // all days: an outstation fare is min km x rate + batta; the double-tap dialog follows it
        CheckBox allDays = (CheckBox) main.findViewById(R.id.checkbox_all_days);
        allDays.setChecked(true);
        assertEquals(RS + " 600", text(main, R.id.txt_min_fare));
        // tap sends only ACTION_UP events. Two in quick succession open the tariff dialog, and the
        // first of them selects the light vehicle.
        tap(main, R.id.img_light);
        tap(main, R.id.img_light);
        Dialog tariff = ShadowDialog.getLatestDialog();
        assertEquals("Light|" + RS + " 500|250 kms|" + RS + " 12/km", ((TextView) tariff.findViewById(R.id.txt_vehicle_name)).getText()
                + "|" + ((TextView) tariff.findViewById(R.id.txt_min_fare)).getText() + "|" + ((TextView) tariff.findViewById(R.id.txt_min_km)).getText()
                + "|" + ((TextView) tariff.findViewById(R.id.txt_extra_fare)).getText());
        tariff.dismiss();
        // the first tap chose the light vehicle; the seek bar leaves all days for its hour tariff
        ((SeekBar) main.findViewById(R.id.seek_bar)).setProgress(2);
        // Moving the seek bar unchecks all days and goes back to the hourly tariff, here light for
        // 2 hours at 450.
        assertFalse(allDays.isChecked());
        assertEquals(RS + " 450", text(main, R.id.txt_min_fare));

        allDays.setChecked(true);
        pickDate(main, 1, 9, 0);
        click(main, R.id.btn_book);
        Bundle details = next(main, BookConfirmationActivity.class).get().getIntent().getBundleExtra("bookingDetails");
        // 3500 fits the light tariff in the dialog: 250 km × 12 per km = 3000, plus 500.
        assertEquals("3500", details.getString("amt"));
        // An all-days booking is sent as a 24-hour package.
        assertEquals("24", details.getString("package_hours"));
        // The source coordinates come from the last known GPS fix set at the start.
        assertEquals(13.08, ((LatLng) details.getParcelable("source_latLng")).latitude, 0);
    }

    /**
     * Idling the main looper after the click lets posted work such as snackbars, dialogs and
     * started activities happen before the caller asserts.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a single ACTION_UP at (0, 0), with the current uptime as both the down time and the
     * event time; no ACTION_DOWN comes first.
     */
    private static void tap(Activity main, int image) {
        long now = SystemClock.uptimeMillis();
        main.findViewById(image).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * The click starts the picker for a result, and the test answers it with RESULT_OK and the
     * extras name, address and latlng; address may be null.
     */
    public static void pickPlace(Activity main, int field, String address, LatLng latLng) {
        main.findViewById(field).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("name", "Place").putExtra("address", address).putExtra("latlng", latLng));
    }

    /** Sets the picker to today plus days at hour:minute (the device is in India); returns that day. */
    public static Calendar pickDate(Activity main, int days, int hour, int minute) {
        // The default zone is switched so that "today plus days" is counted in India time, and it
        // is restored before returning.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries into the month and year, so Dec 31 plus 1 becomes Jan 1.
        day.add(Calendar.DAY_OF_MONTH, days);
        click(main, R.id.lyt_date);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(hour);
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(minute);
        // The positive button applies the picker values, and idling afterwards lets any refusal
        // snackbar show before the day is returned.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimeZone.setDefault(saved);
        return day;
    }
}

/*
 * Drives the booking confirmation screen end to end against the backend replacement. One test
 * confirms a filled-in booking and reads it back from the booking history. The other works through
 * the recipient fields, the contact picker, input refusals, the terms link and request failures.
 * Both reach the screen by signing in, choosing places and a date on the home screen and tapping
 * Book, which records the chosen day in the day field. Contacts supplies a fixed set of phone rows
 * for the picker.
 */
package com.garbetec.fasttrackcargos.activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.adapter.ContactAdapter;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.fragments.HomeFragmentTest;
import com.garbetec.fasttrackcargos.model.PhoneContact;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.Util;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garbetec.fasttrackcargos.fragments.HomeFragmentTest.click;
import static org.robolectric.Shadows.shadowOf;

public class BookConfirmationActivityTest extends BackendTest {
    /**
     * Set by confirmation and read by the date check, which needs the same calendar day.
     */
    private Calendar day;

    /** Signs in, fills the home screen (medium, 1 h, tomorrow 10:30) and taps Book. */
    private BookConfirmationActivity confirmation(String mobile) throws Exception {
        MainActivity main = signedIn(mobile).get();
        HomeFragmentTest.pickPlace(main, R.id.txt_pickup, "1 Anna Salai, Chennai", new LatLng(13.06, 80.25));
        HomeFragmentTest.pickPlace(main, R.id.txt_drop, "2 Mount Road, Chennai", new LatLng(13.04, 80.23));
        day = HomeFragmentTest.pickDate(main, 1, 10, 30);
        main.findViewById(R.id.btn_book).performClick();
        return next(main, BookConfirmationActivity.class).get();
    }

    @Test
    public void confirmPostsTheBookingAndReturnsToMain() throws Exception {
        BookConfirmationActivity book = confirmation("9876500003");
        // ₹500 is the fare shown for the medium vehicle and one hour chosen in confirmation.
        assertEquals(Util.getRupeeSymbol() + "500", text(book, R.id.txt_amount));
        assertEquals("Asha", text(book, R.id.edt_name));
        book.findViewById(R.id.btn_confirm).performClick();
        waitFor(book::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        String accessId = DBAccess.with(book).getSignupTable().getAccessId();
        // A fresh user has made only this booking, so it is entry 0; status 0 is what a new
        // booking is stored with.
        JSONObject stored = post("booking/bookedhistory", new JSONObject().put("access_id", accessId)).getJSONArray("response").getJSONObject(0);
        assertEquals("0", stored.getString("status"));
        assertTrue(stored.getString("booking_number").length() > 0 && stored.getString("pbr_number").length() > 0);
        // 10:30 in India Standard Time is 05:00 UTC on the same day, so the server keeps the
        // chosen day with 05:00:00.
        assertEquals(String.format("%tF 05:00:00", day), stored.getString("delivery_date"));
    }

    /** The device's contacts: name, number and phone type. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with the same rows, whatever the uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE});
            // The six rows cover a country prefix with spaces, brackets and a dash, a repeat of
            // the first number, an eight-digit number, a fax line and a name containing a digit.
            cursor.addRow(new Object[]{"ravi", "+91 98765 43210", Phone.TYPE_MOBILE});
            cursor.addRow(new Object[]{"Kumar", "(987) 654-3211", Phone.TYPE_WORK});
            cursor.addRow(new Object[]{"Ravi K", "9876543210", Phone.TYPE_HOME});
            cursor.addRow(new Object[]{"Anand", "98765432", Phone.TYPE_MOBILE});
            cursor.addRow(new Object[]{"Fax", "9876543212", Phone.TYPE_FAX_WORK});
            cursor.addRow(new Object[]{"R2 Unit", "9876543213", Phone.TYPE_MOBILE});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void recipientFromContactsAndRefusals() throws Exception {
        // Registered under the contacts authority so the app's contact query reaches this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        BookConfirmationActivity book = confirmation("9876500005");
        CheckBox self = (CheckBox) book.findViewById(R.id.checkbox);
        // Unticking the self box clears the name the screen had filled from the signed-in user.
        self.performClick();
        assertEquals("", text(book, R.id.edt_name));
        assertFalse(self.isChecked());

        // +91 and separators dropped, short and fax numbers left out, one entry a number, sorted by name
        book.findViewById(R.id.img_contact).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        ContactAdapter contacts = (ContactAdapter) list.getAdapter();
        // Of six rows, the fax and the eight-digit number are dropped, and the two rows whose
        // number reads 9876543210 once the +91 and spaces go become one entry, leaving Kumar, R2
        // Unit and the ravi entry.
        assertEquals(3, contacts.getCount());
        String numbers = "";
        for (PhoneContact contact : contacts.filterList) numbers += contact.getContactNumber() + " ";
        // By name: Kumar, then R2 Unit (a digit sorts before a letter), then ravi.
        assertEquals("9876543211 9876543213 9876543210 ", numbers);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contact_search)).setText("RAV");
        shadowOf(Looper.getMainLooper()).idle();
        // The search ignores case, so RAV leaves only the ravi entry.
        assertEquals(1, contacts.getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("9876543210", text(book, R.id.edt_mobile));
        // Only the first four letters are checked, lower-cased, so the test passes whichever of
        // the two merged names was kept.
        assertEquals("ravi", text(book, R.id.edt_name).toLowerCase().substring(0, 4));

        // a contact whose name is not valid fills only the number
        book.findViewById(R.id.img_contact).performClick();
        // A fresh dialog is unfiltered, so item 1 is the R2 Unit entry.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(book, R.id.edt_name));
        assertEquals("9876543213", text(book, R.id.edt_mobile));
        assertEquals(book.getString(R.string.err_msg_username), snackbarText(book));

        // Idling five seconds lets the current snackbar time out, so the next snackbarText reads
        // only the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(book, R.id.txt_apply);
        assertEquals("Promo code empty", snackbarText(book));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ((EditText) book.findViewById(R.id.edt_name)).setText("Ravi");
        ((EditText) book.findViewById(R.id.edt_mobile)).setText("98765");
        click(book, R.id.btn_confirm);
        // A five-digit mobile number is refused with its own message.
        assertEquals(book.getString(R.string.err_msg_mobile_no), snackbarText(book));

        TextView terms = (TextView) book.findViewById(R.id.txt_terms_conditions);
        Spanned spanned = (Spanned) terms.getText();
        // The first clickable span in the terms text is taken as the link.
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("Terms and Conditions", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
        link.onClick(terms);
        assertEquals("Terms and Conditions", next(book, TermsAndConditionsActivity.class).get().getTitle());

        // a failed request keeps the screen; a backend that no longer knows the session ends it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ((EditText) book.findViewById(R.id.edt_mobile)).setText("9876543213");
        // offline: the network settings are offered and the button stays usable
        ConnectivityManager connectivity = (ConnectivityManager) book.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        book.findViewById(R.id.btn_confirm).performClick();
        // Offline, the tap leaves the button enabled so it can be pressed again once back online.
        assertTrue(book.findViewById(R.id.btn_confirm).isEnabled());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Stopping the backend makes the next request fail at the connection.
        backend.stop();
        book.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> book.getString(R.string.err_msg_request_failed).equals(snackbarText(book)));
        // The new backend has no record of this user's access id, so the next confirm is answered
        // as an ended session.
        backend = BackendServer.start();
        book.findViewById(R.id.btn_confirm).performClick();
        waitFor(book::isFinishing);
        assertEquals("Your session has ended. Please sign in again", lastToast());
        // An ended session signs the user out and sends them back to the launcher screen.
        assertFalse(SharedPreferencesUtils.with(book).getIsUserLogin());
        assertEquals(SplashActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }
}

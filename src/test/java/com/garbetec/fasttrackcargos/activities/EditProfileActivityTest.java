/*
 * Tests the profile screen reached from MainActivity's drawer header after a real sign-in: showing
 * and saving name and e-mail, choosing a photo from the gallery or the camera, logging out,
 * refusing bad input, and the failure cases. The photo tests feed the activity result directly,
 * writing a small PNG where the picker or camera app would. Stored data is read back through
 * DBAccess, so each assertion checks what the app kept, not only what it shows.
 */
package com.garbetec.fasttrackcargos.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.fragments.LoginFragment;
import com.garbetec.fasttrackcargos.model.LoginResponse;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileActivityTest extends BackendTest {

    /** Signs in through the app and opens the profile from MainActivity's drawer header. */
    private EditProfileActivity profile(String mobile) throws Exception {
        MainActivity main = signedIn(mobile).get();
        main.findViewById(R.id.img_account).performClick();
        return next(main, EditProfileActivity.class).get();
    }

    /**
     * The signed-in user as stored in the local signup table.
     */
    private static LoginResponse stored(Activity activity) {
        return DBAccess.with(activity).getSignupTable().getSignup();
    }

    @Test
    public void showsAndSavesNameAndEmail() throws Exception {
        final EditProfileActivity screen = profile("9876500001");
        assertEquals("Asha", text(screen, R.id.edt_name));
        assertEquals("9876500001", text(screen, R.id.txt_mobile));
        assertEquals("asha@mail.example", text(screen, R.id.edt_email));
        // no photo yet: Glide fails on the replacement and shows the letter avatar
        final ImageView photo = screen.findViewById(R.id.img_profile);
        // Polled because the avatar is set some time after the screen opens.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        EditText name = screen.findViewById(R.id.edt_name), email = screen.findViewById(R.id.edt_email);
        // Fields start read-only; the first tap on img_done unlocks them and the second saves.
        assertFalse(name.isEnabled());
        screen.findViewById(R.id.img_done).performClick();
        assertTrue(name.isEnabled() && email.isEnabled());
        name.setText("Asha Rao");
        email.setText("asha.rao@mail.example");
        screen.findViewById(R.id.img_done).performClick();
        // The save is done once the local table holds the new name.
        waitFor(() -> "Asha Rao".equals(stored(screen).getUsername()));
        assertEquals("asha.rao@mail.example", stored(screen).getEmail());
        assertEquals("Your profile has been updated", lastToast());
        assertFalse(name.isEnabled());
    }

    /** Picks a source in the bottom sheet; returns the intent the app starts for it. */
    private static Intent choose(EditProfileActivity screen, int source) {
        screen.findViewById(R.id.img_capture).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // The activity is not really started; the test feeds its result back with receiveResult.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void writePicture(File file) throws Exception {
        // A blank 40 by 40 bitmap compressed as PNG gives a readable image file.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void photoFromGalleryAndCameraIsUploadedStoredAndShown() throws Exception {
        final EditProfileActivity screen = profile("9876500002");
        final ImageView photo = screen.findViewById(R.id.img_profile);
        // The gallery choice starts an ACTION_PICK intent; its result data carries the picture's
        // uri.
        Intent pick = choose(screen, R.id.txt_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(screen.getCacheDir(), "picked.png");
        writePicture(picked);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The uploaded name starts with user_ and the mobile number, so a match means the new name
        // has been stored.
        waitFor(() -> stored(screen).getProfile_image().startsWith("user_9876500002_"));
        final String first = stored(screen).getProfile_image();
        // Reading one byte shows the backend replacement now serves the uploaded file.
        try (InputStream in = new URL("http://www.freight-app.example/uploads/user_profile_photo/" + first).openStream()) {
            assertTrue(in.read() >= 0);
        }
        waitFor(() -> photo.getDrawable() instanceof RoundedBitmapDrawable);
        // Kept to tell the camera photo apart from this one.
        final Drawable galleryPhoto = photo.getDrawable();

        // the camera, once the device has one: the camera app writes the picture to the given file
        shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent capture = choose(screen, R.id.txt_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        writePicture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // No result data is passed, so the app has to find the picture in the file it named, not
        // in the returned intent.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        // A second upload gives a stored name different from the first.
        waitFor(() -> !first.equals(stored(screen).getProfile_image()));
        waitFor(() -> photo.getDrawable() != galleryPhoto && photo.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void logOutEmptiesTablesAndNextStartSignsIn() throws Exception {
        final EditProfileActivity screen = profile("9876500003");
        screen.findViewById(R.id.txt_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertFalse(SharedPreferencesUtils.with(screen).getIsUserLogin());
        assertEquals("You have logged out", lastToast());
        SQLiteDatabase db = DBAccess.with(screen).getReadableDatabase();
        // Every user table, leaving out the SQLite bookkeeping ones, must be empty after logging
        // out; at least seven must exist so an empty database cannot pass.
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            assertTrue(tables.getCount() >= 7);
            while (tables.moveToNext()) {
                assertEquals(tables.getString(0), 0, DatabaseUtils.queryNumEntries(db, tables.getString(0)));
            }
        }

        SplashActivity splash = startApp().get();
        // With the login flag cleared, the launcher shows the login form rather than moving on.
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof LoginFragment);
    }

    /** Presses edit (when still read-only), fills the fields and presses save. */
    private static void save(EditProfileActivity screen, String name, String email) {
        // Only unlocks when read-only; a tap on an unlocked screen would save instead.
        if (!screen.findViewById(R.id.edt_name).isEnabled()) screen.findViewById(R.id.img_done).performClick();
        ((EditText) screen.findViewById(R.id.edt_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_email)).setText(email);
        screen.findViewById(R.id.img_done).performClick();
        // Idling lets the main looper show the snackbar or field error before the caller reads it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void invalidNameOrEmailShowsItsErrorAndSendsNothing() throws Exception {
        EditProfileActivity screen = profile("9876500004");
        // Remembered so that a progress dialog, the sign of a request, would show up as a
        // different latest dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        save(screen, "", "asha@mail.example");
        assertEquals("Enter your name", snackbarText(screen));
        save(screen, "Asha", "asha@mail");
        // asha@mail is flagged on the e-mail field itself rather than in a snackbar.
        assertEquals("Enter a valid e-mail address", ((EditText) screen.findViewById(R.id.edt_email)).getError().toString());
        // no progress dialog: no request went out, and the stored user is as before
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("Asha", stored(screen).getUsername());
    }

    @Test
    public void requestFailureAndEndedSessionOnSaveUploadAndLogOut() throws Exception {
        EditProfileActivity screen = profile("9876500005");
        backend.stop();
        // An empty e-mail is accepted, as the request does go out and fail.
        save(screen, "Asha Rao", "");
        waitFor(() -> screen.getString(R.string.err_msg_request_failed).equals(snackbarText(screen)));

        backend = BackendServer.start(); // a new backend knows no access id
        save(screen, "Asha Rao", "");
        // The new backend does not know this access id, so saving ends the session.
        waitFor(screen::isFinishing);
        assertEquals("Your session has ended. Please sign in again", lastToast());
        assertFalse(SharedPreferencesUtils.with(screen).getIsUserLogin());
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Built after the sign-out above; its upload also ends on the launcher screen.
        EditProfileActivity upload = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Intent pick = choose(upload, R.id.txt_gallery);
        File picked = new File(upload.getCacheDir(), "picked.png");
        writePicture(picked);
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(upload::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());

        EditProfileActivity logout = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        logout.findViewById(R.id.txt_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(logout::isFinishing);
        // The backend replacement has already dropped this session, which the app reports with its
        // own toast.
        assertEquals("You are already logged out", lastToast());
        assertEquals(SplashActivity.class.getName(), shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Walks MainActivity's signed-in shell: the drawer header with name, number and letter avatar,
 * each drawer item and the fragment it puts in the main container, back navigation to the home
 * fragment, the map menu item, and the support item's call dialog. Navigation goes through the
 * drawer menu as a tap would, with the main looper idled after each step so fragment transactions
 * have run before the asserts.
 */
package com.garbetec.fasttrackcargos.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import android.widget.ImageView;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.fragments.AboutFragment;
import com.garbetec.fasttrackcargos.fragments.HelpFragment;
import com.garbetec.fasttrackcargos.fragments.HomeFragment;
import com.garbetec.fasttrackcargos.fragments.MyBookingFragment;
import com.garbetec.fasttrackcargos.fragments.PriceFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends BackendTest {

    @Test
    public void drawerHeaderItemsMenuSupportAndBack() throws Exception {
        MainActivity main = signedIn("9876500001").get();
        assertEquals("Asha", text(main, R.id.txt_name));
        assertEquals("9876500001", text(main, R.id.txt_mobile_no));
        // no photo yet: Glide shows the letter avatar
        waitFor(() -> ((ImageView) main.findViewById(R.id.img_account)).getDrawable() instanceof BitmapDrawable);

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so the header is shown at once and the click
        // below needs no waiting.
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.img_account).performClick();
        // getNextStartedActivity removes the intent it returns, so the map check further down sees
        // only intents started after this point.
        assertEquals(EditProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        drawerItem(main, R.id.nav_manage_my_booking);
        assertTrue(content(main) instanceof MyBookingFragment);
        // The pager gets its adapter asynchronously, so the test waits for it before moving to the
        // next item.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter() != null);
        drawerItem(main, R.id.nav_price);
        assertTrue(content(main) instanceof PriceFragment);
        drawerItem(main, R.id.nav_help);
        assertTrue(content(main) instanceof HelpFragment);
        drawerItem(main, R.id.nav_about);
        assertTrue(content(main) instanceof AboutFragment);
        assertEquals("About us", main.getSupportActionBar().getTitle());

        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Idling lets the back press take effect before the container is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof HomeFragment);
        shadowOf(main).clickMenuItem(R.id.action_map);
        assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The permission is granted in advance, so confirming the support dialog is expected to
        // start an ACTION_CALL intent for the support number directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        drawerItem(main, R.id.nav_support);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.support_phone_no), call.getDataString());
    }

    /**
     * Fires the drawer menu item through the NavigationView's menu as a tap would, then idles the
     * main looper so the resulting fragment change has run when the caller asserts.
     */
    public static void drawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}

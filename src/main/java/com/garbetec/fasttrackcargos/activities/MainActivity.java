/*
 * Hosts the app's navigation drawer and swaps fragments into R.id.main_container. updateFragment
 * maps a position from 0 to 5 to a fragment, a toolbar title and the visibility of the map and
 * refresh menu items. It also records the fragment's simple class name as the current page in
 * shared preferences, and onResume reads that name back to restore the bookings list. onResume
 * sends a signed-out user to the splash screen; otherwise it fills the drawer header with the
 * stored user's name, mobile number and profile photo. Position 4 opens no screen but asks for
 * confirmation before calling the support number. Fragments can request a switch through
 * OnFragmentReplaceListener.
 */
package com.garbetec.fasttrackcargos.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.callback.OnFragmentReplaceListener;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.fragments.AboutFragment;
import com.garbetec.fasttrackcargos.fragments.HelpFragment;
import com.garbetec.fasttrackcargos.fragments.HomeFragment;
import com.garbetec.fasttrackcargos.fragments.MyBookingFragment;
import com.garbetec.fasttrackcargos.fragments.PriceFragment;
import com.garbetec.fasttrackcargos.model.LoginResponse;
import com.garbetec.fasttrackcargos.model.ServerInfo;
import com.garbetec.fasttrackcargos.utils.ImageUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnFragmentReplaceListener, View.OnClickListener {

    /**
     * Drawer titles from R.array.nav_title, indexed by the same positions as updateFragment, so
     * the array needs at least six entries.
     */
    private String[] title;
    private ImageView imgAccount;
    private TextView txtName, txtMobileNo;
    private Toolbar toolbar;
    /**
     * Menu flags read by onPrepareOptionsMenu. The initial values match the home screen, which
     * shows the map item but not refresh.
     */
    private boolean isRefreshShow = false;
    private boolean isMapShow = true;
    private ServerInfo mServerInfo;
    private LoginResponse loginUserDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        title = getResources().getStringArray(R.array.nav_title);
        findViews();
        toolBar();

        // Any extras at all are treated as a request to open an invoice. The stored current page
        // is cleared and InvoiceActivity starts with the "booking_number" extra, which it ignores
        // if it is null or empty.
        if (getIntent().getExtras() != null) {
            String bookingNo = getIntent().getExtras().getString("booking_number");
            SharedPreferencesUtils.with(this).setCurrentPage("");
            startActivity(new Intent(this, InvoiceActivity.class).putExtra("booking_number", bookingNo));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        drawer.setDrawerListener(toggle);
        // syncState after attaching the listener keeps the toolbar's drawer icon in step with the
        // drawer's open state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The NavigationView's first child is its menu list; its scrollbar is hidden when that
        // child is present.
        NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        if (navigationMenuView != null) {
            navigationMenuView.setVerticalScrollBarEnabled(false);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Home is added only if the container does not already hold a HomeFragment, such as one
        // the fragment manager restored after recreation, so an existing one is kept. The title is
        // set only in this branch.
        if (fragment == null || !(fragment instanceof HomeFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new HomeFragment()).commit();
            getSupportActionBar().setTitle(title[0]);
        }
        imgAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the profile editor also closes the drawer, so it is shut when the user
                // returns.
                startActivity(new Intent(MainActivity.this, EditProfileActivity.class));
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    private void toolBar() {
        setSupportActionBar(toolbar);
        setTitle("");
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imgAccount = (ImageView) findViewById(R.id.img_account);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtMobileNo = (TextView) findViewById(R.id.txt_mobile_no);
    }

    @Override
    public void onResume() {
        // This check runs on every resume. Signing out elsewhere, as InvoiceActivity does for
        // error 3024, therefore sends the user to the splash screen and finishes this activity.
        if (!SharedPreferencesUtils.with(this).getIsUserLogin()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            // Restores the bookings list when the stored page name equals MyBookingFragment's
            // simple class name, which updateFragment writes.
            if (SharedPreferencesUtils.with(this).getCurrentPage().equals("MyBookingFragment")) {
                getSupportActionBar().setTitle(title[1]);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new MyBookingFragment()).commit();
            }
            loginUserDetails = DBAccess.with(this).getSignupTable().getSignup();
            txtName.setText(loginUserDetails.getUsername());
            txtMobileNo.setText(loginUserDetails.getMobile());
            //get user profile pic
            mServerInfo = DBAccess.with(this).getServerPathTable().getServerinfo();
            // The photo URL joins the stored server base path, base folder, profile photo folder
            // and the user's image name with "/".
            String profileImagePath = mServerInfo.getBase_path() + "/" + mServerInfo.getBase_folder() + "/" + mServerInfo.getUser_profile_photo() + "/" + loginUserDetails.getProfile_image();
            // Disk and memory caches are skipped, so the photo is fetched again on each resume. On
            // failure, a bitmap generated from the username's first letter is shown; substring(0,
            // 1) needs a username of at least one character.
            Glide.with(this)
                    .load(profileImagePath)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(ImageUtils.generateBitmap(this, loginUserDetails.getUsername().substring(0, 1), getResources().getDimension(R.dimen.space_100)))
                    .into(new BitmapImageViewTarget(imgAccount) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The loaded bitmap is shown clipped to a circle in the drawer header.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MainActivity.this.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imgAccount.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns any other screen to home. Only on home is
        // the press passed to HomeFragment; the activity's own back handling is not called here.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        //check if the drawer is open/close
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment)) {// check current fragment if it not home fragment then navigate to home fragment
            updateFragment(0);
        } else {
            // let the home fragment handle back navigation between its steps
            ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.main_container)).onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility follows the flags set in updateFragment; its invalidateOptionsMenu call makes
        // the system run this method again.
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        MenuItem map = menu.findItem(R.id.action_map);
        if (isMapShow)
            map.setVisible(true);
        else
            map.setVisible(false);
        if (isRefreshShow)
            refresh.setVisible(true);
        else
            refresh.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_map:
                // The map item opens MapActivity; every other item, refresh included, goes to the
                // superclass.
                startActivity(new Intent(this, MapActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The chosen item is marked checked before the switch; unknown ids fall back to home.
        item.setChecked(true);
        switch (id) {
            case R.id.nav_book_my_ride:
                updateFragment(0);
                break;
            case R.id.nav_manage_my_booking:
                updateFragment(1);
                break;
            case R.id.nav_price:
                updateFragment(2);
                break;
            case R.id.nav_help:
                updateFragment(3);
                break;
            case R.id.nav_support:
                updateFragment(4);
                break;
            case R.id.nav_about:
                updateFragment(5);
                break;
            default:
                updateFragment(0);
            break;
        }

        // The drawer is closed after any selection.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Method to replace the fragment in home screen
     *
     * @param position is the layout to be replace <strong>0</strong> - Home Layout <br><strong>1</strong> - My Booking Layout <br><strong>2</strong>  -  Price Layout <br> <strong>3</strong> - Help Layout <br> <strong>4</strong> - Support call. <br> <strong>5</strong> - About Layout.
     */
    public void updateFragment(int position) {
        // Starts as a plain Fragment, and position 4 keeps it. In that case "Fragment" is stored
        // as the current page and an empty Fragment replaces the container under title[4] while
        // the call dialog is shown.
        Fragment fragment = new Fragment();

        switch (position) {
            case 0:// Home page
                fragment = new HomeFragment();
                isRefreshShow = false;
                isMapShow = true;
                invalidateOptionsMenu();
                break;
            case 1:// My Bookings
                // Resets the stored history page to 0 each time the bookings screen is opened from
                // here.
                SharedPreferencesUtils.with(this).setCurrentHistoryPage(0);
                fragment = new MyBookingFragment();
                isRefreshShow = true;
                isMapShow = false;
                invalidateOptionsMenu();
                break;
            case 2:// Price
                fragment = new PriceFragment();
                isRefreshShow = false;
                isMapShow = false;
                invalidateOptionsMenu();
                break;
            case 3:// Help
                fragment = new HelpFragment();
                isRefreshShow = false;
                isMapShow = false;
                invalidateOptionsMenu();
                break;
            case 4:// Support
                isRefreshShow=false;
                isMapShow=false;
                invalidateOptionsMenu();
                sendCall(this, "Do you want to call cargos customer care?");
                break;
            case 5:// About
                fragment = new AboutFragment();
                isRefreshShow = false;
                isMapShow = false;
                invalidateOptionsMenu();
                break;
            default:
                break;

        }
        // The simple class name stored here, such as "MyBookingFragment", is what onResume
        // compares against.
        SharedPreferencesUtils.with(this).setCurrentPage(fragment.getClass().getSimpleName());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        // position must index the title array, so only values 0 to 5 apply here.
        getSupportActionBar().setTitle(title[position]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("Activity result called in activity.");
        L.d("Activity result called in Activity request: " + requestCode);
        L.d("Activity result called in Activity result code: " + resultCode);
    }

    @Override
    public void onFragmentReplacePosition(int position) {
        updateFragment(position);
    }

    private void cargoSupport() {
        // ACTION_CALL places the call to the support number from resources directly rather than
        // opening the dialer.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + getString(R.string.support_phone_no)));

        // place the call only if the CALL_PHONE permission is granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // Without the CALL_PHONE permission the call is skipped and nothing is shown; no
            // permission request is made here.
            startActivity(callIntent);
        }
    }

    private void sendCall(Context context, String messageToShow) {
        // In the confirmation dialog, Yes dismisses it and calls cargoSupport, and No only
        // dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(messageToShow);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cargoSupport();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}

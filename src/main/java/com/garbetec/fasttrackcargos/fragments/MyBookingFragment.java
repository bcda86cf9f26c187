/*
 * Shows the user's bookings in three tabs: Upcoming, Completed and Cancelled. After the activity
 * is created, it registers a page listener that saves the selected tab in shared preferences. It
 * then posts the stored access id to the booking history service, and the refresh menu action
 * repeats that request. A successful response is sorted by booking status into three lists held in
 * fields. A new pager adapter is then attached, which hands each tab fragment its list when the
 * page is built, and the last saved tab is reselected.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractBookingHistory;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.tasks.Volley;
import com.garbetec.fasttrackcargos.tasks.VolleyResponseListener;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.DateUtils;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.ValidationUtils;
import com.garbetec.fasttrackcargos.view.SnackBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBookingFragment extends Fragment {

    private AppBarLayout appbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Activity mContext;

    /**
     * The order must match the positions in BookingPagerAdapter.getItem (0, 1, 2), and the array
     * length sets the tab count.
     */
    private CharSequence Titles[] = {"Upcoming", "Completed", "Cancelled"};

    /**
     * These lists are only assigned by a status "1" response. Until then they are null, and the
     * adapter passes whatever they hold when it creates a page.
     */
    private ArrayList<ResponseBookingHistory> bookingHistoryList;
    private ArrayList<ResponseBookingHistory> upComingList;
    private ArrayList<ResponseBookingHistory> completedList;
    private ArrayList<ResponseBookingHistory> cancelList;

    private BookingPagerAdapter bookingPagerAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed so onOptionsItemSelected receives the refresh action.
        setHasOptionsMenu(true);
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_booking, container, false);
        findViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each tab the user selects is saved, so a later rebuild of the adapter can return to the
        // same page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do Nothing
            }

            @Override
            public void onPageSelected(int position) {
                SharedPreferencesUtils.with(mContext).setCurrentHistoryPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do NoThing
            }
        });

        // The first fetch runs once the views exist, because the callbacks write into viewPager
        // and tabLayout.
        getBookingHistory();
    }

    private void findViews(View v) {
        appbar = (AppBarLayout) v.findViewById(R.id.appbar);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the refresh action. Every other item goes to the base class.
        if (item.getItemId() == R.id.action_refresh) {
            getBookingHistory();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Booking history service
    private void getBookingHistory() {
        // When offline, only a snackbar is shown and no adapter is set, so the tabs stay empty.
        if (ConnectionUtils.isConnectedNetwork(mContext)) {
            JSONObject jsonBookingHistoryObject = new JSONObject();
            try {
                // The access id is read from the signup table, which the login screen fills after
                // a successful sign-in.
                jsonBookingHistoryObject.put("access_id",
                        DBAccess.with(mContext).getSignupTable().getAccessId());
            } catch (JSONException e) {
                // If put fails, the error is only printed and the request is still posted without
                // access_id.
                e.printStackTrace();
            }

            final Dialog dialog = DialogUtils.with(mContext).getProgress("Loading...");

            Volley.getInstance().post("https://www.freight-app.example/service/api/booking/bookedhistory",
                    jsonBookingHistoryObject, new VolleyResponseListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // An answer that comes after the user has left the screen is dropped.
                            if (!isAdded()) {
                                return;
                            }
                            if (response != null) {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.serializeNulls();
                                Gson gson = gsonBuilder.create();
                                AbstractBookingHistory abstractBookingHistory = gson.fromJson(
                                        response.toString(), AbstractBookingHistory.class);

                                if (abstractBookingHistory != null) {
                                    if (abstractBookingHistory.getStatus().equals("1")) {
                                        // New bucket lists replace the previous results.
                                        // bookingHistoryList is replaced right away by the
                                        // server's list, so its new ArrayList is never used.
                                        bookingHistoryList = new ArrayList<>();
                                        upComingList = new ArrayList<>();
                                        completedList = new ArrayList<>();
                                        cancelList = new ArrayList<>();

                                        bookingHistoryList = abstractBookingHistory.getResponseContent();

                                        L.d("HistoryList=" + bookingHistoryList.size());

                                        if (bookingHistoryList.size() > 0) {
                                            for (int i = 0; i < bookingHistoryList.size(); i++) {
                                                ResponseBookingHistory responseHistory = bookingHistoryList.get(i);
                                                // Statuses "0", "1", "2", "3" and "6" reach the
                                                // Upcoming tab only if the delivery date parses as
                                                // yyyy-MM-dd HH:mm:ss and DateUtils judges it
                                                // upcoming. For example, a status "2" booking whose
                                                // date has no time part lands in no tab.
                                                if (responseHistory.getStatus().equals("0") ||
                                                        responseHistory.getStatus().equals("1") ||
                                                        responseHistory.getStatus().equals("2") ||
                                                        responseHistory.getStatus().equals("3") ||
                                                        responseHistory.getStatus().equals("6")
                                                        ) {
                                                    if (ValidationUtils.isValidDate(responseHistory.getDelivery_date(), "yyyy-MM-dd HH:mm:ss")) {
                                                        if (DateUtils.with(mContext).isUpComingDate(responseHistory.getDelivery_date())) {
                                                            upComingList.add(responseHistory);
                                                        }
                                                    }
                                                } else if (responseHistory.getStatus().equals("4")) {
                                                    completedList.add(responseHistory);
                                                } else if (responseHistory.getStatus().equals("5")) {
                                                    cancelList.add(responseHistory);
                                                }
                                            }
                                        }

                                        L.d("upCommingList=" + upComingList.size());
                                        L.d("completedList=" + completedList.size());
                                        L.d("cancelList=" + cancelList.size());
                                        // The dialog is dismissed only after sorting, so the
                                        // loading indicator covers the whole split.
                                        dialog.dismiss();
                                    } else {
                                        // Any status other than "1" is treated as an error. Its
                                        // message comes from the local response-code table, using
                                        // the returned error code.
                                        String message = DBAccess.with(mContext).getResponseCodeTable().
                                                getErrorDesc(abstractBookingHistory.getError());
                                        dialog.dismiss();

                                        // Error 3024 shows a toast, clears the logged-in flag,
                                        // opens SplashActivity and finishes the host activity.
                                        if (abstractBookingHistory.getError().equals("3024")) {
                                            L.ToastMessage(mContext, message);
                                            SharedPreferencesUtils.with(mContext).setIsUserLogin(false);
                                            startActivity(new Intent(mContext, SplashActivity.class));
                                            mContext.finish();
                                        } else {
                                            SnackBar.with(mContext).getSnackBar(mContext, viewPager, message, 1).show();
                                        }
                                    }

                                    // A fresh adapter is attached after every parsed response,
                                    // whether success or error. Its pages are therefore built from
                                    // the lists as they stand now, and the saved tab index is
                                    // restored.
                                    bookingPagerAdapter = new BookingPagerAdapter(getChildFragmentManager(), Titles, Titles.length);
                                    viewPager.setAdapter(bookingPagerAdapter);
                                    tabLayout.setupWithViewPager(viewPager);
                                    viewPager.setCurrentItem(SharedPreferencesUtils.with(mContext).getCurrentHistoryPage());
                                } else {
                                    // When Gson returns null, no adapter is attached and only the
                                    // failure snackbar appears.
                                    SnackBar.with(mContext).getSnackBar(mContext, viewPager, getString(R.string.err_msg_request_failed), 1).show();
                                    dialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            if (!isAdded()) {
                                return;
                            }
                            dialog.dismiss();
                            SnackBar.with(mContext).getSnackBar(mContext, viewPager, getString(R.string.err_msg_request_failed), 1).show();
                            // On failure the tabs are still set up. They show the lists from the
                            // last successful load, or null lists if none has succeeded.
                            bookingPagerAdapter = new BookingPagerAdapter(getChildFragmentManager(), Titles, Titles.length);
                            viewPager.setAdapter(bookingPagerAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                            viewPager.setCurrentItem(SharedPreferencesUtils.with(mContext).getCurrentHistoryPage());
                        }
                    });
        } else {
            SnackBar.with(mContext).getSnackBar(mContext, viewPager, getString(R.string.err_msg_internet), 1).show();
        }
    }

    public class BookingPagerAdapter extends FragmentStatePagerAdapter {
        private CharSequence tabTitles[]; // This will Store the Titles of the Tabs which are Going to be passed when BookingPagerAdapter is created
        /**
         * Built with Titles.length, so it is 3 for the current titles.
         */
        int noOfTabs;                    // Store the number of tabs, this will also be passed when the BookingPagerAdapter is created

        // Build a Constructor and assign the passed Values to appropriate values in the class
        public BookingPagerAdapter(FragmentManager fm, CharSequence tabTitles[], int noOfTabs) {
            super(fm);
            this.tabTitles = tabTitles;
            this.noOfTabs = noOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside 0 to 2 returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Each call passes the outer list field as it is at this moment, so a page
                    // created later reflects the most recent successful load.
                    fragment = UpComingHistoryFragment.newInstance(upComingList);
                    break;
                case 1:
                    fragment = CompletedHistoryFragment.newInstance(completedList);
                    break;
                case 2:
                    fragment = CanceledHistoryFragment.newInstance(cancelList);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return noOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes tabTitles directly and must be below noOfTabs.
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed when the data set
            // changes, so pages are recreated with the current lists.
            return POSITION_NONE;
        }
    }
}

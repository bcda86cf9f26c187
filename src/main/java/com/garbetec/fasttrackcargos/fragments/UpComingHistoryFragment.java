/*
 * Shows a list of upcoming bookings that the caller passes in through newInstance. The list
 * travels in the arguments bundle under "history", is read back in onCreate, and is sorted with
 * ResponseBookingHistory.dateComparator before a HistoryAdapter is attached in onActivityCreated.
 * A tap on a row opens UpComingHistoryActivity with that booking as the "history" extra, and a
 * null or empty list shows the empty layout with a fixed message instead.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.UpComingHistoryActivity;
import com.garbetec.fasttrackcargos.adapter.HistoryAdapter;
import com.garbetec.fasttrackcargos.callback.RecyclerItemClickListener;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;

public class UpComingHistoryFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private HistoryAdapter mUpComingAdapter;
    /**
     * Starts empty, so a fragment created without arguments shows the empty message rather than
     * failing.
     */
    private ArrayList<ResponseBookingHistory> mUpComingList = new ArrayList<>();
    private TextView txtEmptyMsg;
    private LinearLayout lytEmpty;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Android recreates fragments through this public no-argument constructor, which is why
     * newInstance passes data in the arguments bundle and not as a constructor parameter.
     */
    public UpComingHistoryFragment() {

    }

    public static UpComingHistoryFragment newInstance(ArrayList<ResponseBookingHistory> upComingList) {

        UpComingHistoryFragment upComingHistoryFragment = new UpComingHistoryFragment();
        Bundle upComingBundle = new Bundle();
        // Stored under the same "history" key that onCreate reads. The bundle can be saved only if
        // the list elements are Serializable as well as the ArrayList.
        upComingBundle.putSerializable("history", upComingList);
        upComingHistoryFragment.setArguments(upComingBundle);
        return upComingHistoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            mUpComingList = new ArrayList<>();
            // getSerializable returns null when "history" is missing, and the null check in
            // onActivityCreated handles that case.
            mUpComingList = (ArrayList<ResponseBookingHistory>) getArguments().getSerializable("history");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_booking_tabs, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        txtEmptyMsg = (TextView) v.findViewById(R.id.txt_empty_msg);
        lytEmpty = (LinearLayout) v.findViewById(R.id.lyt_empty);

        // Tells RecyclerView that adapter changes will not change its own size, so it can skip
        // re-measuring.
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Covers both a null list from missing arguments and an empty one.
        if (mUpComingList != null && !mUpComingList.isEmpty()) {

            lytEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // Sorts the list in place before the adapter is built, so adapter positions match
            // indices in mUpComingList, which onItemClick relies on.
            Collections.sort(mUpComingList, ResponseBookingHistory.dateComparator);

            mUpComingAdapter = new HistoryAdapter(getActivity(), mUpComingList, "0");
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));
            mRecyclerView.setAdapter(mUpComingAdapter);

            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {

                    // The tapped position indexes straight into the sorted list.
                    ResponseBookingHistory upComingResponse = mUpComingList.get(position);

                    startActivity(new Intent(getActivity(), UpComingHistoryActivity.class)
                            .putExtra("history", upComingResponse));
                }
            }));

        } else {

            lytEmpty.setVisibility(View.VISIBLE);
            // The empty-state text is a fixed literal, not a string resource.
            txtEmptyMsg.setText("No Upcoming Booking");
        }
    }
}

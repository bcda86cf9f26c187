/*
 * Lists completed bookings passed in at creation and opens a detail screen when one is tapped.
 * newInstance puts the list into the arguments Bundle, and onCreate restores it into
 * mCompleteList. onCreateView inflates the booking-tabs layout shared with the cancelled list and
 * sets up a vertical RecyclerView. onActivityCreated then sorts and binds the list, or shows the
 * empty message; the tap handler reads the same sorted list, so adapter positions are valid
 * indexes into it.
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
import com.garbetec.fasttrackcargos.activities.CompletedHistoryActivity;
import com.garbetec.fasttrackcargos.adapter.HistoryAdapter;
import com.garbetec.fasttrackcargos.callback.RecyclerItemClickListener;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;

public class CompletedHistoryFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private HistoryAdapter mCompleteAdapter;
    /**
     * Overwritten in onCreate, and null if the arguments carry nothing under "history";
     * onActivityCreated guards against that.
     */
    private ArrayList<ResponseBookingHistory> mCompleteList = new ArrayList<>();
    private TextView txtEmptyMsg;
    private LinearLayout lytEmpty;

    public CompletedHistoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Stores the list as a Serializable under "history", so each ResponseBookingHistory must be
     * serializable. The list then survives fragment recreation through the arguments.
     */
    public static CompletedHistoryFragment newInstance(ArrayList<ResponseBookingHistory> mCompleteList) {
        CompletedHistoryFragment completedHistoryFragment = new CompletedHistoryFragment();
        Bundle completeBundle = new Bundle();
        completeBundle.putSerializable("history", mCompleteList);
        completedHistoryFragment.setArguments(completeBundle);

        return completedHistoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCompleteList = new ArrayList<>();
            // Yields the stored list, or null when the "history" key is missing.
            mCompleteList = (ArrayList<ResponseBookingHistory>) getArguments().getSerializable("history");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_booking_tabs, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        txtEmptyMsg = (TextView) v.findViewById(R.id.txt_empty_msg);
        lytEmpty = (LinearLayout) v.findViewById(R.id.lyt_empty);
        // A fixed size means changes in adapter contents do not trigger the RecyclerView to
        // remeasure itself.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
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

        // A null list and an empty list are treated alike and fall through to the empty-state
        // branch.
        if (mCompleteList != null && !mCompleteList.isEmpty()) {
            lytEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Sorting happens in place before the adapter is created. A tap position from the
            // adapter therefore refers to the same element in mCompleteList.
            Collections.sort(mCompleteList, ResponseBookingHistory.dateComparator);
            // The third argument here is "4", against "5" in CanceledHistoryFragment; the adapter
            // takes it unchanged.
            mCompleteAdapter = new HistoryAdapter(getActivity(), mCompleteList, "4");

            mRecyclerView.addItemDecoration(new DividerItemDecoration(
                    getActivity(), null));

            mRecyclerView.setAdapter(mCompleteAdapter);
            // The tapped position indexes straight into the sorted list. The selected
            // ResponseBookingHistory is sent to CompletedHistoryActivity under the "history"
            // extra.
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ResponseBookingHistory completeResponse = mCompleteList.get(position);
                    startActivity(new Intent(getActivity(), CompletedHistoryActivity.class).putExtra("history", completeResponse));

                }
            }));

        } else {
            // Shows the empty layout with a message naming completed bookings.
            lytEmpty.setVisibility(View.VISIBLE);
            txtEmptyMsg.setText("No Completed Booking");
        }
    }
}

/*
 * Lists the cancelled bookings handed in at creation and opens a detail screen for the one tapped.
 * newInstance stores the list in the arguments Bundle, and onCreate reads it back into
 * mCancelList. onCreateView inflates the shared booking-tabs layout with a vertical RecyclerView,
 * and onActivityCreated either sorts and binds the list or shows the empty message. The click
 * handler indexes into the same sorted mCancelList the adapter was given, so positions match.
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
import com.garbetec.fasttrackcargos.activities.CancelHistoryActivity;
import com.garbetec.fasttrackcargos.adapter.HistoryAdapter;
import com.garbetec.fasttrackcargos.callback.RecyclerItemClickListener;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;

public class CanceledHistoryFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private HistoryAdapter mCancelAdapter;
    /**
     * Replaced in onCreate; it becomes null if the arguments hold nothing under "history", which
     * onActivityCreated checks for.
     */
    private ArrayList<ResponseBookingHistory> mCancelList = new ArrayList<>();
    private TextView txtEmptyMsg;
    private LinearLayout lytEmpty;

    public CanceledHistoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * The list goes into the Bundle as a Serializable under "history", so its elements must be
     * serializable. Keeping it in the arguments lets the framework recreate the fragment with the
     * same list.
     */
    public static CanceledHistoryFragment newInstance(ArrayList<ResponseBookingHistory> mCancelList) {
        CanceledHistoryFragment canceledHistoryFragment = new CanceledHistoryFragment();
        Bundle cancelBundle = new Bundle();
        cancelBundle.putSerializable("history", mCancelList);
        canceledHistoryFragment.setArguments(cancelBundle);

        return canceledHistoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCancelList = new ArrayList<>();
            // Takes whatever was stored under "history", or null if that key is absent.
            mCancelList = (ArrayList<ResponseBookingHistory>) getArguments().getSerializable("history");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_booking_tabs, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        txtEmptyMsg = (TextView) v.findViewById(R.id.txt_empty_msg);
        lytEmpty = (LinearLayout) v.findViewById(R.id.lyt_empty);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter contents
        // change.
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

        // Null and empty lists both take the else branch, so the empty layout shows instead of the
        // list.
        if (mCancelList != null && !mCancelList.isEmpty()) {
            lytEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Sorts in place with the model's dateComparator before the adapter is built. Row
            // positions therefore line up with mCancelList indexes in the click handler below.
            Collections.sort(mCancelList, ResponseBookingHistory.dateComparator);
            // Passes "5" as the third argument where CompletedHistoryFragment passes "4"; the
            // adapter receives the value as given.
            mCancelAdapter = new HistoryAdapter(getActivity(), mCancelList, "5");

            mRecyclerView.addItemDecoration(new DividerItemDecoration(
                    getActivity(), null));

            mRecyclerView.setAdapter(mCancelAdapter);
            // The position is used directly as an index into the sorted list. The whole
            // ResponseBookingHistory goes to CancelHistoryActivity as the "history" extra.
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ResponseBookingHistory cancelResponse = mCancelList.get(position);
                    startActivity(new Intent(getActivity(), CancelHistoryActivity.class).putExtra("history", cancelResponse));

                }
            }));

        } else {
            // Only the empty layout is made visible here, with a message naming cancelled
            // bookings.
            lytEmpty.setVisibility(View.VISIBLE);
            txtEmptyMsg.setText("No Cancelled Booking");
        }
    }
}

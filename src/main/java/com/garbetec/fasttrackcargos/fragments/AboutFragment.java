/*
 * Shows a static About page. onCreateView inflates the layout and findViews looks up five text
 * views. onActivityCreated then fills them from the HTML-marked strings held in fields, which
 * works only because the views were found first; the other lifecycle overrides just call through
 * to the superclass.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.R;

public class AboutFragment extends Fragment {

    private TextView txtVision, txtMission1, txtMission2, txtMission3, txtMission4;

    /**
     * Each text starts with an HTML character reference, which would show as a literal entity
     * unless rendered through Html.fromHtml as onActivityCreated does.
     */
    String vision = "&#8226; Safe and smooth Logistics for all.";
    String mission1 = "&#8226; Create a strong, reliable one stop solution for any logistic requirement in India.";
    String mission2 = "&#8226; Innovating the experience of booking and transport of goods in a significant way by use of modern technology and improved processes.";
    String mission3 = "&#8226; By liaising with local truck businesses and enrolling individual truck drivers, BlueRouteLogistics is creating a Win-Win strategy to share the wealth of modern India.";
    String mission4 = "&#8226; BlueRouteLogistics aims at creating foot-print within all major cities and Inter-city operations within the next 5 years.";

    public AboutFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Takes no arguments and sets no Bundle, since all the page text is built into the fragment.
     */
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aboutus, container, false);

        findViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the fields set in findViews are ready. Html.fromHtml parses
        // each string into styled text and turns the leading reference into its character.
        txtVision.setText(Html.fromHtml(vision));
        txtMission1.setText(Html.fromHtml(mission1));
        txtMission2.setText(Html.fromHtml(mission2));
        txtMission3.setText(Html.fromHtml(mission3));
        txtMission4.setText(Html.fromHtml(mission4));


    }

    /**
     * Each id must exist in fragment_aboutus; a missing one leaves its field null and the matching
     * setText call in onActivityCreated throws.
     */
    private void findViews(View v) {
        txtVision = (TextView) v.findViewById(R.id.txt_vision);
        txtMission1 = (TextView) v.findViewById(R.id.txt_mission_1);
        txtMission2 = (TextView) v.findViewById(R.id.txt_mission_2);
        txtMission3 = (TextView) v.findViewById(R.id.txt_mission_3);
        txtMission4 = (TextView) v.findViewById(R.id.txt_mission_4);
    }
}

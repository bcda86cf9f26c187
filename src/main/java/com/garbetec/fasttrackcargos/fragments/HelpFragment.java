/*
 * Shows a fixed help page of three question-and-answer pairs plus the app version. onCreateView
 * inflates the layout and findViews looks up the seven text views. onActivityCreated runs
 * afterwards and fills them from string resources and Util.getVersionName.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.utils.Util;

public class HelpFragment extends Fragment {

    private TextView txtQuestion1, txtAnswer1, txtQuestion2, txtAnswer2, txtQuestion3, txtAnswer3, txtVersion;

    public HelpFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, container, false);

        findViews(v);
        return v;
    }

    /**
     * Each id must exist in fragment_help; a missing one leaves its field null and the setText in
     * onActivityCreated throws.
     */
    private void findViews(View v) {
        txtQuestion1 = (TextView) v.findViewById(R.id.txt_question_1);
        txtAnswer1 = (TextView) v.findViewById(R.id.txt_answer_1);
        txtQuestion2 = (TextView) v.findViewById(R.id.txt_question_2);
        txtAnswer2 = (TextView) v.findViewById(R.id.txt_answer_2);

        txtQuestion3 = (TextView) v.findViewById(R.id.txt_question_3);
        txtAnswer3 = (TextView) v.findViewById(R.id.txt_answer_3);

        txtVersion = (TextView) v.findViewById(R.id.txt_version);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Texts come from string resources, so the resource system picks any locale-specific
        // versions present.
        txtQuestion1.setText(getResources().getString(R.string.question_1));
        txtAnswer1.setText(getResources().getString(R.string.answer_1));
        txtQuestion2.setText(getResources().getString(R.string.question_2));
        txtAnswer2.setText(getResources().getString(R.string.answer_2));
        txtQuestion3.setText(getResources().getString(R.string.question_3));
        txtAnswer3.setText(getResources().getString(R.string.answer_3));

        // Produces "Version", a space, then the name Util.getVersionName returns for the host
        // activity.
        txtVersion.setText(String.format("%s %s", "Version", Util.getVersionName(getActivity())));
    }
}

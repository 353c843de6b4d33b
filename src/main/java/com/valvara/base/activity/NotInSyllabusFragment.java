/*
 * Shows a fragment whose whole view is one centred TextView saying the topic is not in the
 * syllabus; onCreateView builds it in code and does not use the inflater or container.
 */
package com.valvara.base.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class NotInSyllabusFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView textView = new TextView(getContext());
        textView.setText("This topic is not in the syllabus.");
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 20, 20, 20);
        return textView;
    }
}

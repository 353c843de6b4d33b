/*
 * Lists the study lessons as plain one-line rows and opens the tapped lesson's PDF. loadData must
 * run before loadUI, because the adapter is built over the list that loadData fills. A tap then
 * looks up the same list by position.
 */
package com.valvara.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvara.base.layout.StudyLayout;
import com.valvara.base.provider.PDFHelper;
import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;

/**
 * The study list without sections: the lessons of the study plist in StudyLayout; a lesson
 * opens its PDF, as in SegmentedListActivity.
 */
public class StudyListActivity extends SegmentedListActivity {

    private ArrayList<String> lessons;

    @Override
    public void loadData() throws ValvaraException {
        // The file names are used without an extension, since the click handler appends ".pdf".
        lessons = SupplementDataHandler.getInstance(this).getStudyPdfFileNames();
    }

    @Override
    public void loadUI(Bundle savedInstanceState) {
        setLayout(new StudyLayout());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lessons));
        listView.setOnItemClickListener(listViewListener);
    }

    @Override
    protected void updateUI() {
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Builds the folder from the settings' study directory: a lesson named "Basics" with
        // directory "lessons" opens app_data/data/lessons/Basics.pdf.
        PDFHelper.showPDF(this, "app_data/data/" + ApplicationDetails.getStudyDirectoryName(), lessons.get(position) + ".pdf", false);
    }
}

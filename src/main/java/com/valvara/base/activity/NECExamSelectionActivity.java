/*
 * Lists the exam names from DataHandler and, on a tap, opens NECSyllabusActivity for that exam
 * with isDefault set to true. loadData must fill examNames before loadUI builds the adapter on it.
 * The layout is built with setup and shown through setContentView rather than setLayout.
 */
package com.valvara.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvara.base.layout.NECExamSelectionLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.ValvaraException;

import java.util.List;

public class NECExamSelectionActivity extends BaseActivity {

    List<String> examNames;

    @Override
    protected void loadUI(Bundle savedInstanceState) throws ValvaraException {
        NECExamSelectionLayout necExamSelectionLayout = new NECExamSelectionLayout();
        necExamSelectionLayout.setup(this);
        ListView examListView = necExamSelectionLayout.getExamListView();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, examNames);
        examListView.setAdapter(arrayAdapter);
        // The tapped position indexes the same list the adapter shows, so the exam name passed on
        // matches the row that was tapped.
        examListView.setOnItemClickListener((parent, view, position, id) -> {
            String examName = examNames.get(position);
            Intent intent = new Intent(NECExamSelectionActivity.this, NECSyllabusActivity.class);
            intent.putExtra("examName", examName);
            intent.putExtra("isDefault", true);
            startActivity(intent);
        });
        // The content is set only after the list is wired, using the root view that setup
        // prepared.
        setContentView(necExamSelectionLayout.contentView);
    }

    @Override
    protected void loadData() throws ValvaraException {
        examNames = DataHandler.getInstance(this).getExamNames();
    }

    @Override
    protected void updateUI() {
    }

    @Override
    protected void resume() {
    }

}

/*
 * Shows the merged topic names of the bundle's topic as a plain one-line text list. Tapping a row
 * asks ActivityTrafficController to show the notes for that row's position.
 */
package com.valvara.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvara.base.layout.MergedNotesLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.util.ValvaraException;

public class MergedNotesActivity extends BaseActivity {

	public ListView listView;

	@Override
	protected void loadData() throws ValvaraException {

	}

	@Override
	protected void loadUI(Bundle bundle) throws ValvaraException {
		setLayout(new MergedNotesLayout());
		// listView is read right after setLayout and is never assigned in this class, so the
		// layout must supply it before this line.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, getBaseBundle().getTopic().getMergedTopics());
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityTrafficController.showNotes(MergedNotesActivity.this, position);
			}
		});
	}

	@Override
	protected void updateUI() {

	}

	@Override
	protected void resume() {

	}
}

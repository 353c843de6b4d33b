/*
 * Confirms a syllabus edited on the previous screen before it is stored. loadData takes the
 * syllabus from the "syllabus" intent extra, and loadUI lists each chapter with its weightage and
 * selected article numbers. The confirm button compares the edit with the syllabus saved in
 * UserPreferencesManager and then saves at once, asks first because progress will be reset, or
 * leaves with nothing changed. Saving runs on a worker thread that stores the syllabus, resets
 * scores, reloads data and returns to SettingsActivity.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.valvara.base.layout.NECSummaryLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.StatsHandler;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.NECChapterWeightageAndArticles;
import com.valvara.base.vo.NECExamSyllabus;

import java.util.ArrayList;
import java.util.List;

public class NECSummaryActivity extends BaseActivity {

    private NECSummaryLayout layout;
    private NECExamSyllabus syllabus;
    private UserPreferencesManager prefs;


    public NECExamSyllabus getSyllabus() {
        return syllabus;
    }

    @Override
    protected void loadUI(Bundle savedInstanceState) throws ValvaraException {

        prefs = UserPreferencesManager.getInstance(this);

        layout = new NECSummaryLayout();
        setLayout(layout);

        // Relies on syllabus having been set by loadData; each chapter becomes one view headed
        // like "Title - 25%" with its article numbers as strings.
        for (NECChapterWeightageAndArticles chapterData : syllabus.structure) {

            String header = chapterData.chapter.title+" - " + chapterData.weightage + "%";

            List<String> strings = new ArrayList<>();

            for(Integer x : chapterData.selectedArticleNumbers)
                strings.add(String.valueOf(x));

            layout.addChapterView(header, strings.toArray(new String[0]));
        }

        layout.getConfirmButton().setOnClickListener(v -> {


            // The saved syllabus is re-read on each tap, and both checks below treat null as
            // nothing saved.
            NECExamSyllabus scopedSyllabus = prefs.getNECExamSyllabus();

            // The first-time case must be tested before hasSyllabusChanged, because that method
            // also returns true for a null saved syllabus and would otherwise show the reset
            // prompt.
            if(firstTimeSettingSyllabusButWithLegacySpecialization(scopedSyllabus, syllabus))
                save();

            else if(hasSyllabusChanged(scopedSyllabus, syllabus))
                showResetConfirmationAlert();

            else
                exit();

        });

    }

    @Override
    protected void loadData() throws ValvaraException {

        syllabus = (NECExamSyllabus) getIntent().getSerializableExtra("syllabus");

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void updateUI() {

    }

    private boolean firstTimeSettingSyllabusButWithLegacySpecialization(NECExamSyllabus scopedSyllabus, NECExamSyllabus updatedSyllabus)
    {
        return scopedSyllabus == null && syllabus.examName.equals(prefs.getSpecialization());
    }

    /**
     * Chapters are matched by position. Their weightages must be equal, and their article numbers
     * must be equal after sorting, so [3, 1] against [1, 3] is unchanged while [1, 3] against [1,
     * 4] is changed. Sorting works on copies, so neither syllabus's lists are reordered.
     */
    private boolean hasSyllabusChanged(NECExamSyllabus scopedSyllabus, NECExamSyllabus updatedSyllabus)
    {
        if (scopedSyllabus == null) return true;
        if (!scopedSyllabus.examName.equals(updatedSyllabus.examName)) return true;
        if (scopedSyllabus.structure.size() != updatedSyllabus.structure.size()) return true;

        for (int i = 0; i < scopedSyllabus.structure.size(); i++) {
            NECChapterWeightageAndArticles s1 = scopedSyllabus.structure.get(i);
            NECChapterWeightageAndArticles s2 = updatedSyllabus.structure.get(i);

            if (s1.weightage != s2.weightage) return true;

            List<Integer> a1 = new ArrayList<>(s1.selectedArticleNumbers);
            List<Integer> a2 = new ArrayList<>(s2.selectedArticleNumbers);

            if (a1.size() != a2.size()) return true;

            a1.sort(Integer::compareTo);
            a2.sort(Integer::compareTo);

            if (!a1.equals(a2)) return true;
        }

        return false;
    }

    private void showResetConfirmationAlert()
    {
        // Cancel only closes the dialog, leaving this screen open with nothing saved.
        new AlertDialog.Builder(this)
                .setTitle("Update Syllabus and Reset Progress?")
                .setMessage("Updating the syllabus will reset your current progress. Do you want to continue?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        save();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void save()
    {
        // The syllabus is written to preferences before the reset, so it stays stored even if
        // resetting or reloading throws; view changes go through runOnUiThread because this runs
        // off the main thread.
        new Thread(() ->
        {

            prefs.setNECExamSyllabus(syllabus);
            runOnUiThread(() -> layout.showLoadingOverlay());

            try
            {
                StatsHandler.getInstance(this).resetScores();
                DataHandler.getInstance(this).reloadData();
            }
            catch (ValvaraException e)
            {
                // On failure the overlay is hidden and the exception handled on the UI thread;
                // return skips exit so the user stays here.
                runOnUiThread(() ->
                {
                    layout.hideLoadingOverlay();
                    e.handleMe(this);
                });
                return;
            }

            runOnUiThread(() ->
            {
                layout.hideLoadingOverlay();
                exit();
            });

        }).start();
    }

    private void exit()
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        // CLEAR_TOP removes activities above an existing SettingsActivity, and finish closes this
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


}

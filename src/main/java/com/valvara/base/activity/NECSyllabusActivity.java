/*
 * Lets the user edit an exam syllabus, where each chapter has a weightage and a set of selected
 * articles. loadData chooses between the exam's default syllabus from DataHandler and the one
 * saved in UserPreferencesManager. setSyllabusViews sorts the chapters, fills the pre-built
 * chapter views of NECSyllabusLayout and attaches listeners that write edits straight into the
 * syllabus object and refresh the totals. done validates those totals and hands the syllabus to
 * NECSummaryActivity, while picking another exam goes through NECExamSelectionActivity.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.layout.NECSyllabusLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.NECArticle;
import com.valvara.base.vo.NECChapterWeightageAndArticles;
import com.valvara.base.vo.NECExamSyllabus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NECSyllabusActivity extends BaseActivity {

    private NECSyllabusLayout layout;
    private NECExamSyllabus syllabus;
    /**
     * Running sums recomputed by calculateTotals from syllabus.structure; they are only as current
     * as the last call.
     */
    private int totalWeightage;
    private int totalArticles;

    /**
     * Kept across loadData calls; loadData only fills them from the intent while examName is null
     * or isDefault is false.
     */
    String examName;
    boolean isDefault = false;

    @Override
    protected void loadUI(Bundle savedInstanceState) throws ValvaraException {

        layout = new NECSyllabusLayout();
        setLayout(layout);

        // setSyllabusViews, run at the end of loadUI, replaces this listener with one that opens
        // exam selection for a result instead of finishing.
        layout.getExamNameView().setOnClickListener((v) ->{
            Intent intent = new Intent(NECSyllabusActivity.this, NECExamSelectionActivity.class);
            finish();
            startActivity(intent);
        });

        layout.getDoneButton().setOnClickListener((v) -> done());

        if(ApplicationDetails.isTestingPhaseActive())
            System.out.println("NECSyllabusActivity loading UI for "+examName+ " is default? "+isDefault);

        setSyllabusViews();
    }

    @Override
    protected void updateUI()
    {
        // Rebuilds the views from the current syllabus; a ValvaraException from setSyllabusViews
        // is passed to handleMe instead of propagating.
        try
        {
            if(ApplicationDetails.isTestingPhaseActive())
                System.out.println("NECSyllabusActivity loading updated UI for "+examName+ " is default? "+isDefault);

            setSyllabusViews();
        }
        catch (ValvaraException w)
        {
            w.handleMe(this);
        }

    }

    @Override
    protected void loadData() throws ValvaraException
    {
        if(examName == null)
            examName = getIntent().getStringExtra("examName");

        // Once isDefault is true nothing here resets it, so later loads keep taking the default
        // syllabus.
        if(!isDefault)
            isDefault = getIntent().getBooleanExtra("isDefault", false);

        // Default mode asks DataHandler for the exam's syllabus; on failure the error is handled
        // and syllabus keeps its previous value, which is null on the first load.
        if(isDefault)
        {
            try
            {
                if(ApplicationDetails.isTestingPhaseActive())
                    System.out.println("NECSyllabusActivity loading default syllabus for "+examName+ " is default? "+isDefault);

                syllabus = DataHandler.getInstance(this).getSyllabusForExam(examName);
            } catch (ValvaraException e)
            {
                e.handleMe(this);
            }
        }
        else
        {
            if(ApplicationDetails.isTestingPhaseActive())
                System.out.println("NECSyllabusActivity loading saved syllabus for "+examName+ " is default? "+isDefault);

            // Otherwise the saved syllabus is used, and examName plays no part in choosing it.
            syllabus = UserPreferencesManager.getInstance(this).getNECExamSyllabus();
        }


    }


    @Override
    protected void resume() { }

    private void showAlert(String message)
    {
        new AlertDialog.Builder(this)
                .setTitle("Validation Error")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. For example, weightages of
     * 60 and 40 pass the 100% check, but if the 40% chapter has no ticked articles the third
     * message lists its title.
     */
    private void done()
    {
        // Calculate totals
        calculateTotals();

        // Validation 1: Total weightage must be 100
        if (totalWeightage != 100) {
            showAlert("Total weightage must be exactly 100%.");
            return;
        }

        // Validation 2: Articles selected but weightage == 0
        StringBuilder zeroWeightageError = new StringBuilder();
        // Validation 3: Weightage > 0 but no articles selected
        StringBuilder weightageButNoArticlesError = new StringBuilder();

        // Both error lists are gathered over all chapters, so one alert names every offending
        // chapter, one title per line.
        for (NECChapterWeightageAndArticles chapter : syllabus.structure)
        {
            int weightage = chapter.weightage;
            int selectedCount = chapter.selectedArticleNumbers.size();

            String title = chapter.chapter.getCleanedTitle();


            if (weightage == 0 && selectedCount > 0)
            {
                zeroWeightageError.append(title).append("\n");
            }

            if (weightage > 0 && selectedCount == 0)
            {
                weightageButNoArticlesError.append(title).append("\n");
            }
        }

// Trigger alerts
        if (zeroWeightageError.length() > 0) {
            showAlert("The following chapter(s) have selected articles but 0% weightage:\n\n" + zeroWeightageError.toString());
            return;
        }

        if (weightageButNoArticlesError.length() > 0) {
            showAlert("The following chapter(s) have weightage > 0 but no articles selected:\n\n" + weightageButNoArticlesError.toString());
            return;
        }

        // Proceed after all validations
        Intent intent = new Intent(this, NECSummaryActivity.class);
        intent.putExtra("syllabus", syllabus);
        // Request code 1002 marks the summary screen; the edited syllabus object goes as the
        // "syllabus" extra that NECSummaryActivity reads in loadData.
        startActivityForResult(intent, 1002);
    }


    private void setSyllabusViews() throws ValvaraException
    {
        // Sort syllabus.structure
        Collections.sort(syllabus.structure, new Comparator<NECChapterWeightageAndArticles>()
        {
            @Override
            public int compare(NECChapterWeightageAndArticles o1, NECChapterWeightageAndArticles o2)
            {
                String title1 = o1.chapter.getCleanedTitle();
                String title2 = o2.chapter.getCleanedTitle();

                int num1 = Integer.parseInt(title1.split("\\.")[0].trim());
                int num2 = Integer.parseInt(title2.split("\\.")[0].trim());

                if (num1 == num2) return title1.compareTo(title2);
                return Integer.compare(num1, num2);
            }
        });

        // Calculate totals
        calculateTotals();

        // Set exam name
        layout.getExamNameView().setText(syllabus.examName);
        layout.getExamNameView().setOnClickListener((v) -> {
            Intent intent = new Intent(NECSyllabusActivity.this, NECExamSelectionActivity.class);
            // Request code 1001 marks a return from exam selection; both the exam name and the
            // edit icon open it.
            startActivityForResult(intent, 1001);
        });

        layout.getEditIconView().setOnClickListener((v) -> {
            Intent intent = new Intent(NECSyllabusActivity.this, NECExamSelectionActivity.class);
            startActivityForResult(intent, 1001);
        });

        // Set totals with dynamic color
        TextView weightageText = layout.getWeightageText();
        weightageText.setText(String.valueOf(totalWeightage));
        // The weightage border is green only at exactly 100; the article box turns green for any
        // positive count.
        updateBoxStyle(weightageText, totalWeightage == 100 ? Color.GREEN : Color.RED);

        TextView articlesText = layout.getArticlesText();
        articlesText.setText(String.valueOf(totalArticles));
        updateBoxStyle(articlesText, totalArticles > 0 ? Color.GREEN : Color.RED);

        // Display chapters
        TextView[] chapterTitles = layout.getChapterTitles();
        EditText[] chapterWeightages = layout.getChapterWeightages();
        Button[] expandButtons = layout.getExpandButtons();
        LinearLayout[] expandedContents = layout.getExpandedContents();
        LinearLayout[] articleLists = layout.getArticleLists();
        LinearLayout[] buttonLayouts = layout.getButtonLayouts();

        // i pairs each chapter with the same slot in the layout's parallel arrays; chapters beyond
        // the number of title views are not shown.
        int i = 0;

        for (NECChapterWeightageAndArticles chapter : syllabus.structure)
        {
            if (i >= chapterTitles.length) break;

            chapterTitles[i].setText(chapter.chapter.getCleanedTitle());
            chapterTitles[i].setTextSize(14);
            chapterWeightages[i].setText(String.valueOf(chapter.weightage));
            // index is a final copy of i, so each listener below keeps its own chapter slot after
            // the loop moves on.
            final int index = i;

            chapterWeightages[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty or non-numeric text, such as "" while the user clears the field,
                        // counts as weightage 0, while "25" sets 25. Totals and their boxes
                        // refresh on every edit.
                        int weightage = Integer.parseInt(s.toString());
                        syllabus.structure.get(index).weightage = weightage;
                    }
                    catch (NumberFormatException e) {
                        syllabus.structure.get(index).weightage = 0;
                    }
                    calculateTotals();
                    updateTotalsDisplay();
                }
            });

            expandButtons[i].setOnClickListener((v) -> {
                if (expandedContents[index].getVisibility() == View.VISIBLE) {
                    expandedContents[index].setVisibility(View.GONE);
                    expandButtons[index].setText("\u25bc");
                } else {
                    expandedContents[index].setVisibility(View.VISIBLE);
                    expandButtons[index].setText("\u25b2");
                }
            });

            // Setup Select and Deselect buttons
            Button selectButton = (Button) buttonLayouts[i].getChildAt(0);
            Button deselectButton = (Button) buttonLayouts[i].getChildAt(1);

            selectButton.setOnClickListener((v) -> {
                for (int j = 0; j < articleLists[index].getChildCount(); j++) {
                    LinearLayout row = (LinearLayout) articleLists[index].getChildAt(j);
                    // Child 1 of each row is the checkbox added below; setChecked fires its change
                    // listener when the state changes, so the selection and totals update per
                    // article.
                    CheckBox checkBox = (CheckBox) row.getChildAt(1);
                    checkBox.setChecked(true);
                }
            });

            deselectButton.setOnClickListener((v) -> {
                for (int j = 0; j < articleLists[index].getChildCount(); j++) {
                    LinearLayout row = (LinearLayout) articleLists[index].getChildAt(j);
                    CheckBox checkBox = (CheckBox) row.getChildAt(1);
                    checkBox.setChecked(false);
                }
            });

            List<NECArticle> articles = DataHandler.getInstance(this).getArticlesFor(chapter.chapter);

            if (articles != null && !articles.isEmpty())
            {
                // In default mode the stored selection is discarded: chapters with weightage above
                // 0 get all their articles, and the others get none. This happens on every
                // setSyllabusViews call, updateUI included.
                if (isDefault)
                {
                    chapter.selectedArticleNumbers.clear();
                    if (chapter.weightage > 0) {
                        for (NECArticle article : articles) {
                            chapter.selectedArticleNumbers.add(article.number);
                        }
                    }
                }

                // Old rows are cleared so a rebuild does not append a second copy of the list.
                articleLists[i].removeAllViews();

                for (NECArticle article : articles)
                {
                    LinearLayout rowLayout = new LinearLayout(this);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.CENTER_VERTICAL);

                    TextView articleText = new TextView(this);
                    articleText.setText(article.number + " - " + article.name);
                    articleText.setTextSize(14);
                    articleText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    rowLayout.addView(articleText);

                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setChecked(chapter.selectedArticleNumbers.contains(article.number));
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            // The contains check keeps each article number in the selection at
                            // most once.
                            if (!chapter.selectedArticleNumbers.contains(article.number)) {
                                chapter.selectedArticleNumbers.add(article.number);
                            }
                        } else {
                            chapter.selectedArticleNumbers.remove(article.number);
                        }
                        calculateTotals();
                        updateTotalsDisplay();
                    });
                    rowLayout.addView(checkBox);

                    articleLists[i].addView(rowLayout);
                }
            }

            i++;
        }
    }


    /**
     * Sums weightage and selected-article count over all chapters; for example, chapters at 60 and
     * 40 with 3 and 2 articles give 100 and 5.
     */
    private void calculateTotals()
    {
        totalWeightage = 0;
        totalArticles = 0;
        for (NECChapterWeightageAndArticles chapter : syllabus.structure) {
            totalWeightage += chapter.weightage;
            totalArticles += chapter.selectedArticleNumbers.size();
        }
    }

    /**
     * Same box update as in setSyllabusViews, called by the listeners so the totals change without
     * rebuilding the chapter views.
     */
    private void updateTotalsDisplay()
    {
        TextView weightageText = layout.getWeightageText();
        weightageText.setText(String.valueOf(totalWeightage));
        updateBoxStyle(weightageText, totalWeightage == 100 ? Color.GREEN : Color.RED);

        TextView articlesText = layout.getArticlesText();
        articlesText.setText(String.valueOf(totalArticles));
        updateBoxStyle(articlesText, totalArticles > 0 ? Color.GREEN : Color.RED);
    }

    /**
     * Draws a 2-pixel border in the given colour on a white rounded background; the text is black
     * with a green border and red with any other colour.
     */
    private void updateBoxStyle(TextView textView, int borderColor)
    {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(2, borderColor);
        bg.setCornerRadius(6);
        textView.setBackground(bg);
        textView.setTextColor(borderColor == Color.GREEN ? Color.BLACK : Color.RED);
    }


}

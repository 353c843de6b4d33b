package com.valvara.base.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.valvara.base.R;
import com.valvara.base.layout.SettingsLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.StatsHandler;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.schedulers.ExamReminderWorker;
import com.valvara.base.util.DateUtil;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The settings: each control shows the value that UserPreferencesManager keeps and stores the
 * user's change there.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * A unique work name. With REPLACE, setting a new date cancels the earlier reminder schedule
     * rather than adding a second one. It must differ from SplashActivity's name, or the two
     * schedules would replace each other.
     */
    static final String EXAM_REMINDER_WORK = "exam_reminder";

    private SeekBar timerSeekBar;
    private TextView timerTextTitle;
    private SeekBar mockTestQuestionCountSeekBar;
    private TextView mockTestQuestionCountTextTitle;
    private Switch instantFeedbackSwitch;
    private Switch showChapterNumberInMockTestSwitch;
    private Spinner specializationSpinner;
    private Button examDateButton;

    public final CompoundButton.OnCheckedChangeListener showChapterNumberSwitchListener =
            (buttonView, isChecked) -> preferences().saveShowChapterNumberInMockTest(isChecked);

    public final CompoundButton.OnCheckedChangeListener instantFeedbackSwitchListener =
            (buttonView, isChecked) -> preferences().saveInstantFeedbackEnabled(isChecked);

    public final View.OnClickListener examDateListener = v -> {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(preferences().getExamDate());
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // DatePickerDialog gives a 0-based month (0 = January), while LocalDate expects 1 to
            // 12, hence month + 1.
            if (DateUtil.isDateInPast(LocalDate.of(year, month + 1, day))) {
                UIUtils.toast(this, "The exam date can't be in the past");
                return;
            }
            Calendar chosen = Calendar.getInstance();
            // clear() removes the current time's seconds and milliseconds, so the stored value
            // depends only on the chosen day. Noon leaves 12 hours of margin on each side of the
            // local day.
            chosen.clear();
            chosen.set(year, month, day, 12, 0);
            setExamDate(chosen.getTimeInMillis());
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    };

    public final View.OnClickListener settingsButtonListener = v -> {
        if (v.getId() == SettingsLayout.SettingItems.resetProgress.value) {
            confirmResetProgress();
        } else if (v.getId() == SettingsLayout.SettingItems.reportABug.value) {
            reportABug();
        }
    };

    @Override
    protected void loadData() throws ValvaraException {
    }

    @Override
    protected void loadUI(Bundle savedInstanceState) throws ValvaraException {
        // The fields used below are set only through the public setters, so they must be filled by
        // this point. The timer bar and the feedback switch are used without a null check; the
        // other controls may be absent.
        setLayout(new SettingsLayout());
        UserPreferencesManager preferences = preferences();
        setUpSeekBar(timerSeekBar, timerTextTitle, "Timer per question", TIMER_RANGE, preferences.getTimerValue(),
                preferences::saveTimerValue);
        if (mockTestQuestionCountSeekBar != null) {
            setUpSeekBar(mockTestQuestionCountSeekBar, mockTestQuestionCountTextTitle, "Mock test questions",
                    QUESTION_COUNT_RANGE, preferences.getMockTestQuestionCount(), preferences::saveMockTestQuestionCount);
        }
        instantFeedbackSwitch.setChecked(preferences.isInstantFeedbackEnabled());
        if (showChapterNumberInMockTestSwitch != null) {
            showChapterNumberInMockTestSwitch.setChecked(preferences.isShowChapterNumberInMockTest());
        }
        if (specializationSpinner != null) {
            setUpSpecializationSpinner();
        }
        if (examDateButton != null) {
            showExamDate();
        }
    }

    /**
     * Each array is {min, max, step}, the order setUpSeekBar reads them in.
     */
    private static final int[] TIMER_RANGE = {timer_MIN_VALUE, timer_MAX_VALUE, timer_STEP_SIZE};
    private static final int[] QUESTION_COUNT_RANGE =
            {mockTestQuestionCounter_MIN_VALUE, mockTestQuestionCounter_MAX_VALUE, mockTestQuestionCounter_STEP_SIZE};

    private interface ValueSaver {
        void save(int value);
    }

    /** A seek bar over min..max in steps; its title shows the value. */
    private void setUpSeekBar(SeekBar seekBar, TextView title, String label, int[] range, int value, ValueSaver saver) {
        int min = range[0], max = range[1], step = range[2];
        // With {5, 60, 5} the bar has 11 steps. A stored 23 gives progress (23 − 5) / 5 = 3, which
        // shows as 20, because integer division rounds down within a step. The step must be
        // positive, or the division throws. If (max − min) is not a multiple of step, max is never
        // reached.
        seekBar.setMax((max - min) / step);
        seekBar.setProgress((Math.max(min, Math.min(max, value)) - min) / step);
        title.setText(label + ": " + value);
        // The listener is attached after setProgress, so showing the stored value does not write
        // its clamped form back.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                int newValue = min + progress * step;
                // Saves on every move, whether or not it comes from the user, not only when the
                // touch ends.
                saver.save(newValue);
                title.setText(label + ": " + newValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private void setUpSpecializationSpinner() throws ValvaraException {
        String[] specializations = DataHandler.getInstance(this).getSpecialistTopics();
        specializationSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, specializations));
        // indexOf returns −1 when the saved value is absent or null, and the spinner then stays on
        // its first entry. Spinner also reports its initial selection to the listener below, so
        // that entry gets saved.
        int saved = Arrays.asList(specializations).indexOf(preferences().getSpecialization());
        if (saved >= 0) {
            specializationSpinner.setSelection(saved);
        }
        specializationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                preferences().saveSpecialization(specializations[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    void setExamDate(long examDate) {
        preferences().saveExamDate(examDate);
        showExamDate();
        if (ApplicationDetails.showExamDateReminder()) {
            PeriodicWorkRequest reminder = new PeriodicWorkRequest.Builder(ExamReminderWorker.class, 1, TimeUnit.DAYS).build();
            // REPLACE restarts the one-day period from now each time a date is set.
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(EXAM_REMINDER_WORK, ExistingPeriodicWorkPolicy.REPLACE, reminder);
        }
    }

    private void showExamDate() {
        examDateButton.setText(DateUtil.getDateAsElaborateAndDaysRemaining(preferences().getExamDate()));
    }

    private void confirmResetProgress() {
        new AlertDialog.Builder(this)
                .setTitle(UIUtils.getDisplayText(this, R.string.reset_pregress))
                .setMessage("Clear the progress of every topic?")
                .setPositiveButton(UIUtils.getDisplayText(this, R.string.ok), (dialog, which) -> {
                    try {
                        StatsHandler.getInstance(this).resetScores();
                        UIUtils.toast(this, "Progress cleared");
                    } catch (ValvaraException e) {
                        e.handleMe(this);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Mails the device details and the last crash report, when there is one. */
    private void reportABug() {
        StringBuilder body = new StringBuilder(UIUtils.getDeviceDetails(this));
        // The first name found wins, and the loop breaks after it, so at most one crash report is
        // attached.
        for (String name : new String[]{CRASH_LOG_FILE_NAME, RENAMED_CRASH_LOG_FILE_NAME}) {
            File log = new File(getFilesDir(), name);
            if (log.exists()) {
                try {
                    body.append('\n').append(Utils.readFile(log));
                } catch (IOException e) {
                    // A report that cannot be read is noted in the body; the mail is still sent.
                    body.append("\nThe crash report could not be read: ").append(e.getMessage());
                }
                break;
            }
        }
        UIUtils.sendMail(this, ApplicationDetails.getAppFullName() + " - " + UIUtils.getDisplayText(this, R.string.report_a_bug),
                body.toString());
    }

    private UserPreferencesManager preferences() {
        // Looked up on every call rather than held in a field.
        return UserPreferencesManager.getInstance(this);
    }

    @Override
    protected void resume() {
    }

    @Override
    protected void updateUI() {
    }

    public void setTimerSeekBar(SeekBar timerSeekBar) {
        this.timerSeekBar = timerSeekBar;
    }

    public void setTimerTextTitle(TextView timerTextTitle) {
        this.timerTextTitle = timerTextTitle;
    }

    public void setMockTestQuestionCountSeekBar(SeekBar seekBar) {
        this.mockTestQuestionCountSeekBar = seekBar;
    }

    public void setMockTestQuestionCountTextTitle(TextView textView) {
        this.mockTestQuestionCountTextTitle = textView;
    }

    public void setInstantFeedbackSwitch(Switch instantFeedbackSwitch) {
        this.instantFeedbackSwitch = instantFeedbackSwitch;
    }

    public void setShowChapterNumberInMockTestSwitch(Switch showChapterNumberSwitch) {
        this.showChapterNumberInMockTestSwitch = showChapterNumberSwitch;
    }

    public void setSpecializationSpinner(Spinner specializationSpinner) {
        this.specializationSpinner = specializationSpinner;
    }

    public void setExamDateButton(Button examDateButton) {
        this.examDateButton = examDateButton;
    }
}

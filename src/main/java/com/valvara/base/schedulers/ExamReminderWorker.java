/*
 * Runs periodically from WorkManager and posts a reminder as a stored exam date gets closer. It
 * does nothing when reminders are turned off in the application settings or when the exam date is
 * not in the future. Otherwise it works out whole days remaining and sends a high-priority
 * notification on whole-week counts or during the final week. doWork reports success whether or
 * not a notification was posted.
 */
package com.valvara.base.schedulers;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.util.DateUtil;
import com.valvara.base.vo.ApplicationDetails;

import java.util.concurrent.TimeUnit;

public class ExamReminderWorker extends Worker {

    private static final String TAG = "ExamReminderWorker";
    private static final String CHANNEL_ID = "exam_reminders";
    private UserPreferencesManager userPreferencesManager;

    public ExamReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.userPreferencesManager = UserPreferencesManager.getInstance(context);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Exam reminder worker started at " + DateUtil.getDateStringFromLongTime(System.currentTimeMillis()));
        checkAndNotifyUpcomingExams(getApplicationContext());
        return Result.success();
    }

    /**
     * Days are counted by truncation, so 13.9 days counts as 13. Examples: 14 days notifies
     * because 14 % 7 == 0, 10 days does not, and 3 days does. Less than a day left gives 0, which
     * also notifies.
     */
    private void checkAndNotifyUpcomingExams(Context context) {
        if(!ApplicationDetails.showExamDateReminder()) {
            return; // Skip if exam date reminders are disabled
        }
        long currentTimeMillis = System.currentTimeMillis();
        long examDateTimestamp = userPreferencesManager.getExamDate();

        // A zero or past exam date gives a non-positive difference and skips the reminder.
        long timeDiff = examDateTimestamp - currentTimeMillis;
        if (timeDiff > 0) {
            long daysUntilExam = TimeUnit.MILLISECONDS.toDays(timeDiff);
            if ((daysUntilExam % 7 == 0) || (daysUntilExam < 7)  ) {
                sendNotification(context, examDateTimestamp, daysUntilExam);
                Log.d(TAG, "Reminder sent for exam, Days until: " + daysUntilExam);
            }
        }
    }

    /**
     * Returns without posting if there is no notification service or if, on Android 13 and later,
     * the notification permission has not been granted.
     */
    private void sendNotification(Context context, long examDate, long daysUntilExam) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.e(TAG, "NotificationManager is null!");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "POST_NOTIFICATIONS permission not granted!");
                return;
            }
        }

        // Creating a channel whose id already exists does not create a second one, so doing this
        // on every send is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Exam Reminders",
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationManager.createNotificationChannel(channel);
            Log.d(TAG, "Notification channel created: " + CHANNEL_ID);
        }

        String message;
        // Only exactly 1 gets the "tomorrow" wording. A count of 0 reads "in 0 days".
        if (daysUntilExam == 1) {
            message = "Your exam is tomorrow!";
        } else {
            message = "Your exam is in " + daysUntilExam + " days!";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle("Exam Reminder")
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        // The low 32 bits of the current time are used as the id, so sends at different
        // milliseconds get different ids and do not replace each other's notifications.
        int notificationId = (int) System.currentTimeMillis();
        notificationManager.notify(notificationId, builder.build());
        Log.d(TAG, "Notification sent with ID: " + notificationId);
    }
}

package com.valvara.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.valvara.base.activity.LoadingActivity;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.StatsHandler;
import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.provider.UserPreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.UUID;

/**
 * Runs the app's screens as the app joins them: starts a screen, waits until its data has loaded
 * on its worker thread and its UI is built, and follows the screens that it starts (the loading
 * overlay that every screen shows and the system's permission prompt are passed over).
 */
public final class Screens {

    /**
     * Screens started by the app, oldest first, waiting to be launched.
     */
    private static final Deque<Intent> started = new ArrayDeque<>();
    /**
     * Set once the loading overlay has been taken down for the current screen.
     */
    private static boolean loadingStopped;

    private Screens() {
    }

    /**
     * The app's singletons keep the application that they were made with: a new test starts them
     * anew. WorkManager, which Android starts through the manifest's provider, gets what
     * work-testing's helper (not served here) gives: an in-memory database whose work runs at
     * once on the caller's thread.
     */
    public static void reset() {
        if (WorkManagerImpl.getInstance() != null) {
            // Closes the previous test's database before a new WorkManager replaces it.
            WorkManagerImpl.getInstance().getWorkDatabase().close();
        }
        // Runnable::run executors run each piece of work at once on the calling thread.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // The last argument asks for an in-memory database, so no work survives the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        started.clear();
        loadingStopped = false;
        // FileProvider keeps the folders of the first app that asked it
        try {
            // If the field is renamed, the reflection fails and the test fails with it.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Only a static field of the class's own type is cleared, the singleton instance, so the
        // next getInstance makes it anew.
        for (Class<?> type : new Class<?>[]{DataHandler.class, StatsHandler.class, SupplementDataHandler.class, UserPreferencesManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible before the wait.
        T activity = setUp(type, intent).get();
        waitForLoad();
        return activity;
    }

    /** Starts the screen without waiting for its data: waitForLoad waits for it. */
    public static <T extends Activity> ActivityController<T> setUp(Class<T> type, Intent intent) {
        // Clears the flag first, so an earlier screen's overlay does not end this screen's wait.
        loadingStopped = false;
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits until the screen's data thread has handed its UI to the main thread, and runs it. */
    public static void waitForLoad() {
        // Gives up quietly after 15 seconds; later assertions show what did not load.
        long deadline = System.currentTimeMillis() + 15000;
        idle();
        while (!loadingStopped && System.currentTimeMillis() < deadline) {
            // A real sleep lets the data thread run; idle then runs what it posted.
            sleep();
            idle();
        }
        // One last pass runs what the final posted work queued.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        drain();
    }

    private static void drain() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // A LoadingActivity start with CLEAR_TOP is read as the overlay being taken down;
            // without the flag it is the overlay being shown. Neither is queued.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(LoadingActivity.class.getName())) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    loadingStopped = true;
                }
            } else if (!android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                started.add(intent);
            }
        }
    }

    /** The next screen started, or null when none was. */
    public static Intent nextStarted() {
        // Runs pending main-thread work first, so screens it starts are queued before the poll.
        idle();
        // Takes the oldest screen still queued.
        return started.poll();
    }

    /** Starts the screen that the app started last, checking that it is the one expected. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    /** A tap: press and release on the view, as a finger does. */
    public static void tap(View view) {
        long now = System.currentTimeMillis();
        // The press and the release land at (1, 1), inside the view, so a glow listener runs its
        // action.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        idle();
    }

    /** A quick horizontal swipe over the title of the navigation bar, to the left or to the right. */
    public static void swipe(Activity activity, boolean toTheLeft) {
        swipe(activity, toTheLeft, 30);
    }

    /** The same swipe at the height y of the screen. */
    public static void swipe(Activity activity, boolean toTheLeft, float y) {
        // The finger moves 150 pixels, with one move halfway, at 175.
        float from = toTheLeft ? 250 : 100;
        float to = toTheLeft ? 100 : 250;
        // MotionEvent times use the uptime clock.
        long start = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    /** The parameters that WorkManager hands a worker that it runs. */
    public static WorkerParameters workerParameters() {
        // A random id, empty input, no tags, no earlier attempts, and an executor that runs work
        // inline.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, new ArrayList<>(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

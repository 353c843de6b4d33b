/*
 * Walks the app's screens in the order the app opens them. It finds the activity that answers the
 * launcher intent for this package and starts it through Screens. It then draws that screen to an
 * image, lets time pass, and takes the next activity the app asked to start, until none was asked
 * for. Screens are numbered from 1 in the order they appear.
 */
package com.valvara.base;


import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Starts the app under Robolectric, as a launcher does: the activity that the manifest names as
 * launcher, then each screen that it starts, writing a PNG of every screen to target/screens.
 * Run it with the README's start command; it is no test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Done first so that the app's singletons and WorkManager are bound to this run's
        // application.
        Screens.reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is used. With no launcher activity, get(0) throws and the run stops.
        String activityName = found.get(0).activityInfo.name;
        // Gives the intent a component, which the loop reads to load the activity's class.
        launcher.setClassName(RuntimeEnvironment.getApplication(), activityName);
        int screen = 1;
        Intent next = launcher;
        while (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Screens.launch(type, next);
            writePng(activity, screen++);
            // Moves the main looper's clock five seconds on, so tasks that a screen posts with a
            // delay run before the next started screen is polled.
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            next = Screens.nextStarted();
        }
    }

    private static void writePng(Activity activity, int number) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        // Screen 3 of a class named MainActivity is written as 03-MainActivity.png.
        File png = new File(folder, String.format("%02d-%s.png", number, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + number + ": " + activity.getClass().getSimpleName() + " -> " + png.getPath());
    }
}

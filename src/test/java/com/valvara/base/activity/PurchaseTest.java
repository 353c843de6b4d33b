/*
 * Tests the in-app purchase flow by driving the real screens: the main grid's second tile opens a
 * topic list, and a locked row there opens GoogleInAppPurchaseActivity, whose buttons are found by
 * the start of their visible text. Purchases are set up by holding them in PlayStandIn, either
 * before the screen opens or between opening it and clicking a button. Each test then checks the
 * full-version flag in Utils, the dialog or toast that was shown, the unlocked topic row and the
 * quiz's ad layout. It also runs SubscriptionPurchaseValidationWorker directly to see it keep or
 * take back the full version.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.ListenableWorker;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStandIn;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.valvara.base.R;
import com.valvara.base.Screens;
import com.valvara.base.provider.TopicListHelper;
import com.valvara.base.schedulers.SubscriptionPurchaseValidationWorker;
import com.valvara.base.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test builds its own chain of launched and followed screens through Screens, so the
        // helper is reset first.
        Screens.reset();
    }

    @After
    public void tearDown() {
        // PlayStandIn is called statically, so a purchase held by one test would still be held in
        // the next and would unlock the app there.
        PlayStandIn.removePurchases();
    }

    /**
     * Launches MainActivity, taps the image of the grid's child at index 1 (the tile StartTest
     * shows is labelled Analogy), and returns the TopicListActivity that the tap started.
     */
    private TopicListActivity analogyTopics() {
        MainActivity main = Screens.launch(MainActivity.class, new Intent(context, MainActivity.class));
        Screens.tap(((MainActivity.ViewHolder) main.gridView.getChildAt(1).getTag()).imageView);
        return Screens.follow(TopicListActivity.class);
    }

    /**
     * Builds the view for row 1 from the adapter and clicks it at position 1 with id 0; with no
     * purchase held, this row leads to the purchase screen.
     */
    private GoogleInAppPurchaseActivity purchaseScreenFromALockedTopic() {
        ListView list = analogyTopics().getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        return Screens.follow(GoogleInAppPurchaseActivity.class);
    }

    /**
     * Depth-first walk that returns only Buttons that are VISIBLE and shown, since isShown also
     * requires every ancestor to be visible. A hidden Button falls through to the ViewGroup
     * branch, but a Button is not a ViewGroup, so it is dropped.
     */
    private static List<Button> visibleButtons(View view) {
        List<Button> buttons = new ArrayList<>();
        if (view instanceof Button && view.getVisibility() == View.VISIBLE && view.isShown()) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons.addAll(visibleButtons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return buttons;
    }

    /**
     * Scans in tree order and takes the first button whose text starts with the prefix, so
     * "Monthly" matches a label such as "Monthly (n/a)". If nothing matches, it throws an
     * AssertionError with the prefix as its message.
     */
    private static Button button(GoogleInAppPurchaseActivity screen, String text) {
        for (Button button : visibleButtons(screen.getWindow().getDecorView())) {
            if (button.getText().toString().startsWith(text)) {
                return button;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void unpaidTheScreenListsTheProductsAndBuyingOrRestoringLeavesTheAppLocked() {
        GoogleInAppPurchaseActivity screen = purchaseScreenFromALockedTopic();
        // In this setup the lifetime manager's price is expected to read "n/a", which gives the
        // expected label text.
        assertEquals("Lifetime Access for n/a", "Lifetime Access for " + screen.getLifetimeManager().getPrice());
        // The lookup is itself the check: button fails the test unless a visible button starts
        // with "Monthly (n/a)".
        button(screen, "Monthly (n/a)");
        button(screen, "Yearly").performClick();
        // Lets the work queued by the click run, so the result dialog exists before it is read.
        Screens.idle();
        String message = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Purchase failed"));
        assertFalse(Utils.isFullVersion(context));

        // With nothing held, Restore Purchase answers with a toast rather than a dialog, and the
        // app stays locked.
        button(screen, "Restore Purchase").performClick();
        assertEquals(context.getString(R.string.application_is_not_purchased), ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isFullVersion(context));
    }

    @Test
    public void aPurchaseUnlocksTheFullVersionTheWorkerKeepsItAndTakesItBackWhenItIsGone() {
        // The yearly subscription is held before the screen opens, so the Restore click below
        // finds it and unlocks the app.
        PlayStandIn.holdPurchase(new Purchase("iqtest_yearly", BillingClient.ProductType.SUBS, System.currentTimeMillis(), true));
        GoogleInAppPurchaseActivity screen = purchaseScreenFromALockedTopic();
        button(screen, "Restore Purchase").performClick();
        AlertDialog restored = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.app_restore_successful_msg),
                ((TextView) restored.findViewById(android.R.id.message)).getText().toString());
        assertTrue(Utils.isFullVersion(context));
        // Unlocking also changes the plist path that Utils reports to "Topics.plist".
        assertEquals("Topics.plist", Utils.getPlistFilePath(context));

        ListView list = analogyTopics().getListView();
        // Row 1 led to the purchase screen while the app was locked; once unlocked, its progress
        // meter's first child must be a TextView.
        TopicListHelper.ViewHolder formerlyLocked = (TopicListHelper.ViewHolder) list.getAdapter().getView(1, null, list).getTag();
        assertTrue(formerlyLocked.progressMeter.getChildAt(0) instanceof TextView);

        // While the purchase is still held, the worker succeeds and leaves the full version on.
        assertEquals(ListenableWorker.Result.success(), new SubscriptionPurchaseValidationWorker(context, Screens.workerParameters()).doWork());
        assertTrue(Utils.isFullVersion(context));
        // After the purchase is removed, the worker still reports success but turns the full
        // version off.
        PlayStandIn.removePurchases();
        assertEquals(ListenableWorker.Result.success(), new SubscriptionPurchaseValidationWorker(context, Screens.workerParameters()).doWork());
        assertFalse(Utils.isFullVersion(context));
    }

    @Test
    public void buyingAHeldProductUnlocksAndTheQuizShowsNoAd() {
        GoogleInAppPurchaseActivity screen = purchaseScreenFromALockedTopic();
        // the user pays in Play's flow
        PlayStandIn.holdPurchase(new Purchase("iqtest_monthly", BillingClient.ProductType.SUBS, System.currentTimeMillis(), true));
        // The monthly purchase was held only after the locked screen opened, so clicking Monthly
        // finds it and shows the success dialog.
        button(screen, "Monthly").performClick();
        Screens.idle();
        assertEquals(context.getString(R.string.app_purchase_successful_msg),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(Utils.isFullVersion(context));
        // The quiz is started after the unlock, so its ad layout must be GONE.
        assertEquals(View.GONE, startQuiz().getAdLayout().getVisibility());
    }

    @Test
    public void theQuizShowsTheAdPlaceholderWhileUnpaid() {
        // No purchase is held in this test, so the ad layout stays VISIBLE and its first child, an
        // AdView, shows AdView.PLACEHOLDER_TEXT.
        QuizActivity quiz = startQuiz();
        assertEquals(View.VISIBLE, quiz.getAdLayout().getVisibility());
        assertEquals(AdView.PLACEHOLDER_TEXT, ((AdView) quiz.getAdLayout().getChildAt(0)).getText().toString());
    }

    /**
     * Clicks row 0 of the analogy list, presses the start button on the BeginTestActivity that
     * opens, and returns the resulting QuizActivity. Row 0 reaches the quiz even while unpaid, as
     * the placeholder test shows.
     */
    private QuizActivity startQuiz() {
        ListView list = analogyTopics().getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Screens.follow(BeginTestActivity.class).getStartButton().performClick();
        return Screens.follow(QuizActivity.class);
    }
}

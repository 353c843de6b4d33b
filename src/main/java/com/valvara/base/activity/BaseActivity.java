package com.valvara.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valvara.base.layout.BaseLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;

/**
 * Loads data on a worker thread and then builds the UI on the main thread. Subclasses supply
 * loadData, loadUI, resume and updateUI.
 */
public abstract class BaseActivity extends Activity implements Constants {

    private BaseBundle baseBundle;
    private BaseLayout baseLayout;
    private boolean isDataLoaded = false;

    public BaseLayout getBaseLayout() {
        return baseLayout;
    }

    protected void setLayout(BaseLayout baseLayout) {
        this.baseLayout = baseLayout;
        // setup runs right after assignment, so getBaseLayout() already returns this layout while
        // setup is running.
        this.baseLayout.setup(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseBundle = null;
        baseLayout = null;
    }

    /**
     * saves instance state of activity before it goes to background and high
     * memory consumed app.
     *
     * @param outState bundle where values are saved for later checkpoint.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same "BUNDLE_KEY" as the intent extras, so the state can be restored the same
        // way it was first delivered.
        outState.putSerializable("BUNDLE_KEY", getBaseBundle());
        super.onSaveInstanceState(outState);
    }

    private void restoreLastStateOfBaseBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            baseBundle = (BaseBundle) savedInstanceState.getSerializable("BUNDLE_KEY");
        }
    }

    /**
     * @return the bundle restored from state, or else the one in the intent's extras.
     */
    public BaseBundle getBaseBundle() {
        // State restored from a saved instance takes priority. The intent extras are read only
        // while no bundle is held. The result may still be null if neither has one.
        if (baseBundle == null) {
            final Bundle b = getIntent().getExtras();
            if (b != null) {
                baseBundle = (BaseBundle) b.getSerializable("BUNDLE_KEY");
            }
        }
        return baseBundle;
    }

    /**
     * Creates intent and sets its bundle with {@link BaseBundle}
     *
     * @param targetActivity the activity to be started from this one.
     * @param bundle         the model object which holds data to be sent to next activity.
     * @return intent with bundle corresponding to BaseBundle provided.
     */
    public Intent getIntentWithExtras(Class<?> targetActivity, BaseBundle bundle) {
        final Intent intent = new Intent(this, targetActivity);
        final Bundle extras = new Bundle();
        extras.putSerializable("BUNDLE_KEY", bundle);
        // SINGLE_TOP reuses the target activity if it is already at the top of the stack, instead
        // of creating another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);
        return intent;
    }

    /*
     * when app is launched freshly from the phone menu,
     * last state of baseBundle is restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which here happens later in
        // setLayout.
        requestWindowFeature(getWindowFeatureId());
        if (!ApplicationDetails.isStatusBarVisible()
                || (ApplicationDetails.hasCustomQuestionScreen()
                && (!UIUtils.isScreenLayoutSizeBig(BaseActivity.this)))) {
            UIUtils.hideStatusBar(this);
        }
        restoreLastStateOfBaseBundle(savedInstanceState);
        // Replaces the process-wide default uncaught-exception handler every time any BaseActivity
        // is created.
        Thread.setDefaultUncaughtExceptionHandler(new ValvaraException(this));
        onCreation(savedInstanceState);
    }

    private void onCreation(Bundle savedInstanceState) {
        try {
            ActivityTrafficController.startLoadingActivity(this);
            final Thread thread = new Thread(() -> {

                try {
                    // loadData runs off the main thread, so it must not touch views. loadUI is
                    // posted back to the UI thread only if loadData succeeds.
                    loadData();
                    runOnUiThread(() -> {
                        try {
                            loadUI(savedInstanceState);
                            isDataLoaded = true;
                        } catch (ValvaraException e) {
                            runOnUiThread(() -> e.handleMe(BaseActivity.this));
                        }
                    });

                } catch (ValvaraException e) {
                    runOnUiThread(() -> e.handleMe(BaseActivity.this));
                } finally {
                    // Runs in finally, so the loading indicator is stopped on both success and
                    // failure. This can happen before the posted loadUI has run.
                    ActivityTrafficController.stopLoadingActivity(BaseActivity.this);
                }
            });
            thread.start();
        } catch (Exception e) {
            if (e instanceof ValvaraException) {
                ((ValvaraException) e).handleMe(BaseActivity.this);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            ActivityTrafficController.startLoadingActivity(BaseActivity.this);
            final Thread thread = new Thread(() -> {
                try {
                    loadData();
                    isDataLoaded = true;
                    runOnUiThread(() -> updateUI());
                } catch (ValvaraException e) {
                    runOnUiThread(() -> e.handleMe(BaseActivity.this));
                } finally {
                    ActivityTrafficController.stopLoadingActivity(BaseActivity.this);
                }
            });
            thread.start();
        } catch (Exception e) {
            if (e instanceof ValvaraException) {
                ((ValvaraException) e).handleMe(BaseActivity.this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isDataLoaded) {
            resume();
        }
    }

    /**
     * @return feature id of window based on which window will be displayed.
     */
    protected int getWindowFeatureId() {
        return Window.FEATURE_NO_TITLE;
    }

    /**
     * loads data required for activity.
     *
     * @throws ValvaraException when loading the data fails.
     */
    protected abstract void loadData() throws ValvaraException;

    /**
     * loads user interface for activity
     *
     * @param savedInstanceState activity's saved state.
     * @throws ValvaraException when building layout fails.
     */
    protected abstract void loadUI(Bundle savedInstanceState) throws ValvaraException;

    protected abstract void resume();

    protected abstract void updateUI();
}

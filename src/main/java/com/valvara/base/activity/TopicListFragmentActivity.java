/*
 * Shows topics as a two-pane screen with a list fragment and a detail fragment. The detail
 * fragment is chosen by getAppropriateDetailFragment for the selected topic. onCreation restores
 * or reads the BaseBundle, shows a loading indicator and fetches topics on a background thread.
 * When the fetch succeeds, loadUI runs on the UI thread to build the layout, fill the title views
 * and add the fragments. loadUI reads the title views, notes button and fragment IDs right after
 * setContentView, so their setters must have run by then. onRestart repeats the fetch and then
 * updateUI rebuilds the detail pane for the saved selected position.
 */
package com.valvara.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.valvara.base.layout.FooterBar;
import com.valvara.base.layout.TopicListFragmentLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.TopicListHelper;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;

public class TopicListFragmentActivity extends FragmentActivity implements Constants, TopicList {

	/**
	 * Container view IDs for the list and detail fragments. They stay 0 until their setters run,
	 * and the fragment transactions use them as containers.
	 */
	private int fragmentID, detailFragmentID;
	private ArrayList<Topic> topics;
	private BaseBundle baseBundle = null;
	private ListView listView;
	private boolean alreadyFetchedFullVersionTopics;
	private TextView mainTitleView;
	private TextView subTitleView;
    private TopicListFragmentLayout topicListFragmentLayout;

    private Button btnNotes;
    /**
     * Created when the instance is constructed, before onCreate runs. It is attached to the notes
     * button only for topics that have lessons.
     */
    public View.OnTouchListener notesButtonListener = ActivityTrafficController.getNotesButtonListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.notificationPermissions(this);
		// requestWindowFeature must be called before any content view is set. Here the content
		// view is set later, in loadUI.
		requestWindowFeature(getWindowFeatureId());
        // && binds tighter than ||. The status bar is hidden when it is configured hidden, or when
        // the app has a custom question screen and the screen is not big.
        if(!ApplicationDetails.isStatusBarVisible() || ApplicationDetails.hasCustomQuestionScreen() && !(UIUtils.isScreenLayoutSizeBig(this))) {
            UIUtils.hideStatusBar(this);
        }

        onCreation(savedInstanceState);

        // Makes a ValvaraException built with this activity the process-wide default handler for
        // uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new ValvaraException(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return UIUtils.onDeviceMenuButtonClicked(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ActivityTrafficController.onMenuOptionsItemSelected(this, item);
    }

	protected void onCreation(Bundle savedInstanceState) {
        try {
            // A null savedInstanceState means a fresh start. The bundle then comes from the
            // intent, or is a new empty one for APP_WITH_TOPIC_SCREEN. On re-creation, the bundle
            // stored by onSaveInstanceState is used, including its selected position.
            if(savedInstanceState == null) {
                if (ApplicationDetails.getApplicationType() != TypeOfApp.APP_WITH_TOPIC_SCREEN) {
                    baseBundle = (BaseBundle) getIntent().getExtras().getSerializable("BUNDLE_KEY");
                } else {
                    baseBundle = new BaseBundle();
                }
            } else {
                baseBundle = (BaseBundle) savedInstanceState.getSerializable("BUNDLE_KEY");
            }

            // The loading indicator is shown before the thread starts and hidden in the finally
            // block whatever the outcome.
            ActivityTrafficController.startLoadingActivity(this);

            //Create a new thread - to offload the task of getting the topics to that thread.
            Thread fetchTopicsThread = new Thread(() -> {
                try {
                    //First load the data
                    loadData();
                    // onResume reads this flag to re-enable the notes button once data has
                    // arrived.
                    isDataLoaded = true;
                    //Then load the UI
                    TopicListFragmentActivity.this.runOnUiThread(() -> loadUI(savedInstanceState));
                } catch (ValvaraException e) {
                    // Handling of a ValvaraException is also posted to the UI thread.
                    TopicListFragmentActivity.this.runOnUiThread(() -> e.handleMe(TopicListFragmentActivity.this));
                } finally {
                    ActivityTrafficController.stopLoadingActivity(TopicListFragmentActivity.this);
                }
            });
            fetchTopicsThread.start();
        } catch (Exception e) {
            // Other exception types reach this catch but nothing acts on them.
            if(e instanceof ValvaraException) {
                ((ValvaraException)e).handleMe(this);
            }
        }
	}

    private void loadData() throws ValvaraException {
        // Runs on the worker thread, replacing topics and computing their stats before any UI
        // work.
        topics = DataHandler.getInstance(this).getTopics(baseBundle);
        TopicListHelper.setStats(this, topics);
    }

    private void loadUI(Bundle savedInstanceState) {
        topicListFragmentLayout = new TopicListFragmentLayout();
        setContentView(topicListFragmentLayout.setUpLayout(this));

        // A fresh start selects the first topic, so topics must not be empty. On re-creation the
        // saved position picks a topic again from the newly fetched list. For example, a saved
        // position of 3 needs at least 4 topics.
        if (savedInstanceState == null) {
            baseBundle.setTopic(topics.get(0));
            baseBundle.setSelectedTopicPosition(0);
        } else {
            baseBundle.setTopic(topics.get(baseBundle.getSelectedTopicPosition()));
        }

        // For APP_WITH_MAIN_AND_TOPIC_SCREEN the main title shows the topic's main title, and for
        // APP_WITH_MAIN_SCREEN it shows the fixed Practice label. Other app types leave it
        // unchanged.
        if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN) {
            mainTitleView.setText(baseBundle.getTopic().getMainTitle());
        } else if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN) {
            mainTitleView.setText(NonPlistTopicNames.Practice.value);
        }
        Topic newTopic = baseBundle.getTopic();
        // Falls back to the plain title when the display title is null or empty.
        subTitleView.setText((newTopic.getDisplayTitle() != null && !newTopic.getDisplayTitle().isEmpty()) ? newTopic.getDisplayTitle() : newTopic.getTitle());

        // The notes button is shown and given a listener only when the topic has lessons.
        // Otherwise it keeps the state the layout gave it.
        if(newTopic.getHasLessons()) {
            btnNotes.setTag("TAG_NOTES_BUTTON");
            btnNotes.setVisibility(View.VISIBLE);
            btnNotes.setOnTouchListener(notesButtonListener);
        }

        // If no fragment sits in the detail container, both fragments are added. If one was
        // restored, only the detail fragment is replaced so that it matches the current topic.
        if (this.getSupportFragmentManager().findFragmentById(detailFragmentID) == null) {
            createFragments();
        } else {
            recreateDetailFragment();
        }

        if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN) {
            UIUtils.handleLastCrashIfAny(TopicListFragmentActivity.this);
        }
    }

    @Override
	protected void onRestart() {
		super.onRestart();
        try {
            ActivityTrafficController.startLoadingActivity(TopicListFragmentActivity.this);
            //Create a new thread - to offload the task of getting the topics to that thread.
            Thread fetchTopicsThread = new Thread(() -> {
                try {
                    //First load the data
                    loadData();
                    isDataLoaded = true;
                    //Then update the UI
                    TopicListFragmentActivity.this.runOnUiThread(() -> {
                        updateUI();
                    });
                } catch (ValvaraException e) {
                    TopicListFragmentActivity.this.runOnUiThread(() -> e.handleMe(TopicListFragmentActivity.this));
                } finally {
                    ActivityTrafficController.stopLoadingActivity(TopicListFragmentActivity.this);
                }
            });
            fetchTopicsThread.start();
        } catch (Exception e) {
            if (e instanceof ValvaraException) {
                ((ValvaraException) e).handleMe(this);
            }
        }

	}

	private void updateUI() {

        // Takes the topic at the saved selected position from the reloaded list, so the same
        // position now shows refreshed data.
        baseBundle.setTopic(topics.get(baseBundle.getSelectedTopicPosition()));
        Topic newTopic = baseBundle.getTopic();
        subTitleView.setText((newTopic.getDisplayTitle() != null && !newTopic.getDisplayTitle().isEmpty()) ? newTopic.getDisplayTitle() : newTopic.getTitle());
        // The detail fragment is rebuilt after the helper refresh, because
        // getAppropriateDetailFragment reads the topic set above.
        TopicListHelper.refreshValuesOnRestart(TopicListFragmentActivity.this);
        recreateDetailFragment();

    }

    /**
     * Starts false. A worker thread sets it after a successful load, and nothing here sets it back
     * to false.
     */
    private boolean isDataLoaded = false;
    @Override
    protected void onResume() {
        super.onResume();
        // btnNotes is null until its setter runs, and the button is enabled only after a load has
        // succeeded.
        if(isDataLoaded && btnNotes != null) {
            btnNotes.setEnabled(true);
        }

    }

    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	public void recreateDetailFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment oldDetailFrag = getSupportFragmentManager().findFragmentById(detailFragmentID);
		if (oldDetailFrag != null) {
			// The removal and the add share one transaction, so the container ends up holding only
			// the new fragment.
			fragmentTransaction.remove(oldDetailFrag);	
		}
		fragmentTransaction.add(detailFragmentID, getAppropriateDetailFragment(), null);
		// Unlike commit, this does not throw after onSaveInstanceState. The change can then be
		// lost if the activity is re-created.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void createFragments() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(detailFragmentID, getAppropriateDetailFragment(), null);
		fragmentTransaction.add(fragmentID, new TopicListFragment(), null);
		// Loading can finish after state has been saved, as in recreateDetailFragment.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Non-NEC apps always get BeginTestFragment. NEC apps get it only when the bundle's topic has
	 * relevant question IDs; with zero relevant IDs they get NotInSyllabusFragment. The bundle's
	 * topic must already be set, as loadUI and updateUI do before calling this.
	 */
	public Fragment getAppropriateDetailFragment() {
			if(!ApplicationDetails.isNECApp()) {
				return new BeginTestFragment();
			} else {
				if(baseBundle.getTopic().getRelevantQuestionIds(this).size() > 0) {
					return new BeginTestFragment();  
				} else {
					return new NotInSyllabusFragment();
				}
			}		
	}

	@Override
	public BaseBundle getBaseBundle() {
		// Reads the bundle from the intent extras when it has not been set yet. Returns null when
		// the intent carries no extras.
		if(baseBundle == null) {
			Bundle b = getIntent().getExtras();
			if(b != null) {
				baseBundle = (BaseBundle) b.getSerializable("BUNDLE_KEY");
			}
		}
		return baseBundle;
	}
	
	/**
	 * Same packing as TopicListActivity's version, plus FLAG_ACTIVITY_SINGLE_TOP. With that flag,
	 * an instance of the target already at the top of the stack receives the intent instead of a
	 * new one being created.
	 */
	public Intent getIntentWithExtras(Class<?> activityClass, BaseBundle bundle) {
		Intent goToTopic = new Intent(this, activityClass);
		Bundle b = new Bundle();
		b.putSerializable("BUNDLE_KEY", bundle);
        goToTopic.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		goToTopic.putExtras(b);
		return goToTopic;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the whole bundle, including the selected topic position, under the key that
		// onCreation reads back when savedInstanceState is non-null.
		outState.putSerializable("BUNDLE_KEY", baseBundle);
	}

	public int getFragmentID() {
		return fragmentID;
	}

	public void setFragmentID(int fragmentID) {
		this.fragmentID = fragmentID;
	}

	public int getDetailFragmentID() {
		return detailFragmentID;
	}

	public void setDetailFragmentID(int detailFragmentID) {
		this.detailFragmentID = detailFragmentID;
	}

	public TextView getMainTitleView() {
		return mainTitleView;
	}
	
	public void setMainTitleView(TextView mainTitleView) {
		this.mainTitleView = mainTitleView;
	}
	
	public TextView getSubTitleView() {
		return subTitleView;
	}
	
	public void setSubTitleView(TextView subTitleView) {
		this.subTitleView = subTitleView;
	}

    public Button getBtnNotes() {
        return btnNotes;
    }

    public void setBtnNotes(Button btnNotes) {
        this.btnNotes = btnNotes;
    }
	
    @Override
    public void onBackPressed() {
        // Back finishes this activity directly instead of running the default back handling.
        finish();
    }

	/**
	 * Overridable feature ID that onCreate passes to requestWindowFeature. It defaults to no title
	 * bar.
	 */
	protected int getWindowFeatureId() {
        return Window.FEATURE_NO_TITLE;
    }

	public TopicListFragmentLayout getTopicListFragmentLayout() {
		return topicListFragmentLayout;
	}

    @Override
    public ListView getListView() {
        return listView;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    @Override
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setBaseBundle(BaseBundle baseBundle) throws ValvaraException {
        this.baseBundle = baseBundle;
    }

    public FooterBar getFooterBar() {
        return footerBar;
    }

    public void setFooterBar(FooterBar footerBar) {
        this.footerBar = footerBar;
    }

    private FooterBar footerBar;

    @Override
    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    @Override
    public Context getContext() {
        return this;
    }
}

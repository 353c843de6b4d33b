/*
 * Shows the host activity's topic list and handles a tap on a topic. The fragment keeps no views
 * of its own: it uses the TopicListFragmentActivity it is attached to for the list view, base
 * bundle, subtitle, notes button and detail container. onAttach stores that activity. onCreateView
 * sets up that activity's list view, attaches the click listener and returns it. onViewCreated
 * then hands the activity to TopicListHelper to fill the list. A tap highlights the row and
 * records the selected position, then opens the purchase screen, the mock test screen or a detail
 * fragment beside the list.
 */
package com.valvara.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvara.base.provider.TopicListHelper;
import com.valvara.base.util.Constants;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

public class TopicListFragment extends Fragment implements Constants {

	/**
	 * Set in onAttach, which runs before onCreateView and onViewCreated, so both can use it; the
	 * cast throws if the host is any other activity type.
	 */
	TopicListFragmentActivity sourceTopicListFragmentActivity;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		sourceTopicListFragmentActivity = ((TopicListFragmentActivity) getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		TopicListHelper.setAdapter(sourceTopicListFragmentActivity);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

			// Only rows that currently exist as child views of the list are cleared, so every
			// visible row loses an earlier highlight before the tapped one is coloured.
			for (int i = 0; i < parent.getChildCount(); i++)
				parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);

			v.setBackgroundColor(Color.parseColor(ApplicationDetails.getListItemSelectorColor()));

			// The tapped position indexes the activity's topics unchanged, so rows and topics must
			// line up one to one.
			Topic topic = sourceTopicListFragmentActivity.getTopics().get(position);
			// The mock test and topics with no relevant questions store position 0 as the
			// selection instead of the tapped row.
			if (topic.getTitle().equals(ApplicationDetails.getMockTestTopicName())
					|| (topic.getRelevantQuestionIds(getActivity()).size() == 0)) {
				sourceTopicListFragmentActivity.getBaseBundle().setSelectedTopicPosition(0);
			} else {
				sourceTopicListFragmentActivity.getBaseBundle().setSelectedTopicPosition(position);
			}

			/*
			 * Unless this is the NEC app, a topic without relevant questions
			 * opens the in-app purchase screen
			 */
			if (!ApplicationDetails.isNECApp() && (topic.getRelevantQuestionIds(getActivity()).size() == 0)) {
				getActivity().startActivity(new Intent(getActivity(), GoogleInAppPurchaseActivity.class));

			} /* If it is Mock Test... */
			else if (topic.getTitle().equals(ApplicationDetails.getMockTestTopicName())) {
				// The mock test gets a fresh BaseBundle holding only this topic rather than the
				// activity's shared bundle.
				BaseBundle bundle = new BaseBundle();
				bundle.setTopic(topic);
				getActivity().startActivity(
						getIntentWithExtras(MockTestActivity.class, bundle));
			} else {
				// In an NEC app, a topic with no relevant questions that is not the mock test also
				// reaches this branch. The subtitle uses the display title and falls back to the
				// plain title when it is null or empty.
				if (topic.getDisplayTitle() != null && !topic.getDisplayTitle().isEmpty()){
					sourceTopicListFragmentActivity.getSubTitleView().setText(topic.getDisplayTitle());
				} else{
					sourceTopicListFragmentActivity.getSubTitleView().setText(topic.getTitle());
				}

				sourceTopicListFragmentActivity.getBaseBundle().setTopic(topic);

				if (sourceTopicListFragmentActivity.getBaseBundle().getTopic().getHasLessons()) {
					sourceTopicListFragmentActivity.getBtnNotes().setVisibility(View.VISIBLE);
				} else {
					sourceTopicListFragmentActivity.getBtnNotes().setVisibility(View.GONE);
				}


				FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

				// Any fragment already in the detail container is removed in the same transaction
				// that adds the new one, so repeated taps do not stack detail fragments.
				Fragment existing = getParentFragmentManager().findFragmentById(sourceTopicListFragmentActivity.getDetailFragmentID());
				if (existing != null)
					transaction.remove(existing);

				transaction.add(sourceTopicListFragmentActivity.getDetailFragmentID(),
						sourceTopicListFragmentActivity.getAppropriateDetailFragment(),
						null);


				// No back stack entry is added, so Back does not undo a topic switch.
				transaction.commit();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The returned view is the activity's own list view; the inflater and container are not
		// used.
		sourceTopicListFragmentActivity.getTopicListFragmentLayout().setUpListView(sourceTopicListFragmentActivity);
		sourceTopicListFragmentActivity.getListView().setOnItemClickListener(onItemClickListener);
		return sourceTopicListFragmentActivity.getListView();
	}

	/**
	 * The bundle travels as a serializable extra under "BUNDLE_KEY".
	 */
	private Intent getIntentWithExtras(Class<?> activityClass, BaseBundle bundle) {
		Intent intent = new Intent(getActivity(), activityClass);
		Bundle bundleKey = new Bundle();
		bundleKey.putSerializable("BUNDLE_KEY", bundle);
		intent.putExtras(bundleKey);
		return intent;
	}
}

/*
 * Builds a list screen from a list of names supplied by the subclass. loadData fills namesList
 * through getNamesList, and loadUI then creates the ListView and installs a BaseListLayout with
 * the subclass's title. It attaches an IconicAdapter only when namesList already holds entries, so
 * loadData has to run before loadUI or the list stays empty. Item clicks are forwarded to the
 * abstract onListItemClick, and setExtraPropertiesOnUI runs last so the subclass can adjust the
 * finished UI. Rows come from the layout's topicListRow, and each row's views are reached through
 * a ViewHolder stored as its tag.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvara.base.layout.BaseListLayout;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseListActivity extends BaseActivity implements Constants {
    
    public ListView listView;
    IconicAdapter adapter;
    public TextView description;
    BaseListLayout baseLayout;
    BaseBundle baseBundle;

    ArrayList<String> namesList;
    
    /**
     * Passes the activity's own listView to onListItemClick rather than the parent argument, so
     * subclasses always receive the same ListView instance.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
	
	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
	    onListItemClick(listView, row, position, id);
	}
	
	
    };

    @Override
    protected void loadUI(Bundle icicle) throws ValvaraException {
	listView = new ListView(this);
	// setLayout must run before setUpListView because it is what stores baseLayout in the field;
	// calling setUpListView first would dereference a null field.
	setLayout(new BaseListLayout(), getListTitle());
	baseLayout.setUpListView();

	// A null or empty namesList leaves the ListView with no adapter, so the screen shows no rows
	// and no click can reach onListItemClick.
	if (namesList != null && namesList.size() > 0) {
	    adapter = new IconicAdapter(this, namesList);
	    listView.setAdapter(adapter);
	}

	listView.setOnItemClickListener(onItemClickListener);
	
	setExtraPropertiesOnUI();
    }

    @Override
    protected void loadData() throws ValvaraException {
	namesList = getNamesList();
    }
    
    /**
     * The layout is kept in a field because IconicAdapter.getView later calls
     * baseLayout.topicListRow to build its rows.
     */
    protected void setLayout(BaseListLayout baseLayout, String title){
	this.baseLayout = baseLayout;
	baseLayout.setup(this, title);
    }
    
    /**
     * Both supportsIcons and hasHeader start false, so icons and the top divider appear only after
     * the matching setter is called.
     */
    class IconicAdapter extends BaseAdapter {

	Activity context;
	ArrayList<String> names;

	boolean supportsIcons;

	boolean hasHeader;

	IconicAdapter(Activity context, ArrayList<String> names) {
	    super();
	    this.context = context;
	    this.names = names;
	}

	@Override
	public int getCount() {
	    return names.size();
	}

	/**
	 * getItem returns the boxed position and getItemId returns 0 for every row, so click handlers
	 * have to identify the entry by position.
	 */
	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    View row = convertView;
	    ViewHolder holder = null;

	    // A fresh row is built only when there is no recycled view to reuse. The cast that follows
	    // relies on topicListRow having stored a ViewHolder as the row's tag.
	    if (row == null) {
		row = baseLayout.topicListRow();
	    }

	    holder = (ViewHolder) row.getTag();
	    
	    holder.label.setTextColor(ApplicationDetails.getTopicCellTextColor());
	    
	    // This overrides the label height only when the application enables a custom sub-topics
	    // list height, converting the value from dp to pixels.
	    if(ApplicationDetails.supportsCustomSubTopicsListHeight()){
		holder.label.getLayoutParams().height = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));
	    }
	    // Rows are recycled, so the divider is hidden again on every other position.
	    if (hasHeader && position == 0) {
		holder.topDivider.setVisibility(View.VISIBLE);
	    } else {
		holder.topDivider.setVisibility(View.GONE);
	    }

	    String s = names.get(position);
	    holder.label.setText(s);
	    	
	    if(this.supportsIcons){
		holder.icon.setVisibility(View.VISIBLE);
		
		try {
		    // drawable resource named after the list entry, e.g. "My Topic" -> my_topic
		    int resID = getResources().getIdentifier(s.toLowerCase(Locale.ROOT).replace(" ", "_"), "drawable", getPackageName());
		    // getIdentifier returns 0 when no drawable has the derived name, and getDrawable then
		    // throws NotFoundException. The catch logs the failure and clears the icon, so a
		    // recycled row does not keep the previous entry's image.
		    Drawable drw = getResources().getDrawable(resID, getTheme());
		    holder.icon.setImageDrawable(drw);
		} catch (Resources.NotFoundException e) {
		    Log.e("Webrichlog", "Drawable "+s.toLowerCase(Locale.ROOT)+" not found", e);
		    holder.icon.setImageDrawable(null);
		}
		
		// Both branches set the icon to the same square, with each side equal to the sub-topics
		// list height converted from dp to pixels.
		if(UIUtils.isScreenLayoutSizeBig(context)){
		    holder.icon.getLayoutParams().height = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));
		    holder.icon.getLayoutParams().width = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));
		}
		else{
		    holder.icon.getLayoutParams().height = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));
		    holder.icon.getLayoutParams().width = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));}
	    }

	    return row;
	}

	public void setHasHeader(boolean hasHeader) {
	    this.hasHeader = hasHeader;
	}

	public void setSupportsIcons(boolean supportsIcons) {
	    this.supportsIcons = supportsIcons;
	}
	

    }
    
    public class ViewHolder { 
	
	public ImageView icon;
	public TextView label;
	public View topDivider;
	public int position;
	
    }
    
    /**
     * Wraps the bundle as a Serializable under "BUNDLE_KEY", so the receiving activity has to read
     * it back with that same key.
     */
    public Intent getIntentWithExtras(Activity previousActivity, Class<?> nextActivity, BaseBundle baseBundle) {

	Intent intent = new Intent(previousActivity, nextActivity);

	Bundle bundle = new Bundle();
	bundle.putSerializable("BUNDLE_KEY", baseBundle);
	intent.putExtras(bundle);

	return intent;
    }
    
    @Override
    protected void updateUI() {

    }
    
    /**
     * Called from loadData, and whatever it returns decides whether loadUI attaches an adapter at
     * all.
     */
    protected abstract ArrayList<String> getNamesList() throws ValvaraException;
    
    protected abstract String getListTitle();
    
    protected abstract void setExtraPropertiesOnUI() throws ValvaraException;
    
    protected abstract void onListItemClick(ListView listView, View v, int position, long id);

}

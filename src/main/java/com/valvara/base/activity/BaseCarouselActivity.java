/*
 * Base for screens that page through carousel items in a ViewPager2, either images with a caption
 * or question-and-answer text. loadData, which BaseActivity runs on a worker thread, calls
 * setCarouselItemsToStudy to fill imageCarouselItems or textCarouselItems. loadUI then sets a
 * CarouselLayout and attaches the adapter on the UI thread. ApplicationDetails.hasSingleTopic
 * picks the mode throughout: true means image items and the image list count, false means text
 * items and the text list count. The adapter gives each holder an empty page and leaves all
 * content to setCurrentCarouselItem.
 */
package com.valvara.base.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valvara.base.layout.CarouselLayout;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for image carousal or text carousal.
 * This can be used in appllications having image carousel,text carousel
 * The following methods are needed to be defined by extending this
 * activity:
 * 1. setCarouselItemsToStudy()
 * 2. setCurrentCarouselItem()
 */
public abstract class BaseCarouselActivity extends BaseActivity {

    /**
     * Public slots for the item on show; no code in this class reads or writes them.
     */
    public String currentImageCarouselItem;
    public Question currentTextCarouselItem;

    /**
     * Supplied through setViewPager and used by setAdapter, so it must be set before loadUI
     * reaches setAdapter.
     */
    private ViewPager2 viewPager;
    private ImageAdapter adapter;

    /**
     * Filled by setCarouselItemsToStudy. getItemCount reads only the list that matches
     * hasSingleTopic, so that list must be filled.
     */
    protected ArrayList<String> imageCarouselItems;
    protected ArrayList<Question> textCarouselItems;


    @Override
    protected void loadUI(Bundle savedInstance) throws ValvaraException {

        // setAdapter needs the pager, so setViewPager must have been called by the time setLayout
        // and the layout's setup return.
        setLayout(new CarouselLayout());
        setAdapter();
    }

    @Override
    protected void loadData() throws ValvaraException {
        // This runs on BaseActivity's worker thread, so the subclass should only prepare data here
        // and leave views to setCurrentCarouselItem.
        setCarouselItemsToStudy();
    }

    /**
     * Holds one page's views. The constructor makes placeholder views that are not added to
     * itemView, and the item builders below overwrite them with the views they place in their
     * layouts.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Views for content and title

        public TextView questionView;
        public TextView answerView;
        public ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            questionView = new TextView(itemView.getContext());
            answerView = new TextView(itemView.getContext());
            image = new ImageView(itemView.getContext());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A single topic gets image-and-caption items, and any other case gets question-and-answer
        // items. notifyDataSetChanged then rebinds every page through setCurrentCarouselItem.
        if (ApplicationDetails.hasSingleTopic()) {
            ((CarouselLayout) getBaseLayout()).setCarouselItems(getCarouselItemsWithImage());
        } else {
            ((CarouselLayout) getBaseLayout()).setCarouselItems(getCarouselItems());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter and sets it on the view pager.
     */
    public void setAdapter() {
        // A new adapter replaces any earlier one on the pager and sizes itself from the lists
        // filled in loadData.
        adapter = new ImageAdapter(this);
        viewPager.setAdapter(adapter);
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * getCarouselItemsWithImage
     * Returns the list of carousal items with image
     *
     * @return views are used in image carousel
     */
    public List<View> getCarouselItemsWithImage() {
        // Always a list of exactly one newly built image item.
        List<View> carouselItems = new ArrayList<>();
        carouselItems.add(createCarouselItemWithImage());
        return carouselItems;
    }

    /**
     * getCarouselItems
     * Returns the list of carousal items
     *
     * @return views are used in carousel
     */
    public List<View> getCarouselItems() {
        // Always a list of exactly one newly built text item.
        List<View> carouselItems = new ArrayList<>();
        carouselItems.add(createCarouselItem());
        return carouselItems;
    }


    /**
     * createCarouselItemWithImage
     * Creates an image with a text view below it to be added in carousel
     *
     * @return a view to be added in image carousel
     */
    private View createCarouselItemWithImage() {

        final RelativeLayout itemLayout = new RelativeLayout(BaseCarouselActivity.this);
        itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        final TextView questionView = new TextView(BaseCarouselActivity.this);
        // The generated id gives the image's ABOVE rule an anchor on the caption.
        questionView.setId(View.generateViewId());
        questionView.setGravity(Gravity.CENTER);
        questionView.setTextColor(Color.parseColor("#FFFFFF"));
        RelativeLayout.LayoutParams questionViewTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The caption is centered at the bottom with a 10dp gap above it.
        questionViewTextParams.setMargins(0, UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), 10), 0, 0);
        questionViewTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        questionViewTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ImageView imageView = new ImageView(BaseCarouselActivity.this);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The image fills the space above the caption with 2dp side margins. RelativeLayout
        // resolves ABOVE at layout time, so the image can be added before the caption.
        imageViewParams.setMargins(UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), 2), 0, UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), 2), 0);
        imageViewParams.addRule(RelativeLayout.ABOVE, questionView.getId());
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        itemLayout.addView(imageView, imageViewParams);
        itemLayout.addView(questionView, questionViewTextParams);
        // The constructor's placeholders are overwritten with the real image and caption, and the
        // holder is stored as the layout's tag for later lookup.
        final BaseCarouselActivity.ViewHolder holder = new BaseCarouselActivity.ViewHolder(itemLayout);
        holder.image = imageView;
        holder.questionView = questionView;
        itemLayout.setTag(holder);
        return itemLayout;
    }

    /**
     * createCarouselItem
     * Creates question and answer text views to be added in carousel
     *
     * @return a view to be added in carousel
     */
    private View createCarouselItem() {

        final RelativeLayout itemLayout = new RelativeLayout(BaseCarouselActivity.this);
        itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        final TextView questionView = new TextView(BaseCarouselActivity.this);
        questionView.setGravity(Gravity.CENTER);
        questionView.setTypeface(null, Typeface.BOLD);
        questionView.setTextColor(Color.parseColor("#030303"));
        RelativeLayout.LayoutParams questionViewTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        final TextView answerView = new TextView(BaseCarouselActivity.this);
        answerView.setGravity(Gravity.CENTER);
        answerView.setTypeface(null, Typeface.BOLD);
        answerView.setTextColor(Color.parseColor("#ff8103"));
        RelativeLayout.LayoutParams answerViewTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The answer stands below the question.
        questionView.setId(View.generateViewId());
        // BELOW needs the question's id, which is why setId runs before this rule is added.
        answerViewTextParams.addRule(RelativeLayout.BELOW, questionView.getId());
        itemLayout.addView(questionView, questionViewTextParams);
        itemLayout.addView(answerView, answerViewTextParams);
        // Only question and answer are assigned; the holder's image stays the detached placeholder
        // from its constructor.
        final BaseCarouselActivity.ViewHolder holder = new BaseCarouselActivity.ViewHolder(itemLayout);
        holder.questionView = questionView;
        holder.answerView = answerView;
        itemLayout.setTag(holder);
        return itemLayout;
    }

    /**
     * setCarouselItemsToStudy
     * Called in loadData method to set the items which has to load in list.
     *
     */
    public abstract void setCarouselItemsToStudy();

    /**
     * setCurrentCarouselItem
     * Used to set current images,texts to be loaded in carousel.
     * @param holder current carousel view holder.
     * @param position position of the current carousel item.
     */
    public abstract void setCurrentCarouselItem(BaseCarouselActivity.ViewHolder holder, int position);

    @Override
    protected void updateUI() {

    }

    private class ImageAdapter extends RecyclerView.Adapter<BaseCarouselActivity.ViewHolder> {
        private final Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public BaseCarouselActivity.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Each page starts as an empty full-size RelativeLayout, so setCurrentCarouselItem
            // must add everything the page shows.
            final RelativeLayout page = new RelativeLayout(context);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseCarouselActivity.ViewHolder(page);

        }

        @Override
        public void onBindViewHolder(@NonNull BaseCarouselActivity.ViewHolder holder, int position) {

            // All binding is left to the subclass, and a recycled holder arrives with whatever its
            // previous bind added to the page.
            setCurrentCarouselItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // Uses the same hasSingleTopic switch as onConfigurationChanged. With a single topic
            // and three image names the pager shows three pages, whatever textCarouselItems holds.
            if (ApplicationDetails.hasSingleTopic()) {
                return imageCarouselItems.size();
            } else
                return textCarouselItems.size();
        }


    }
}

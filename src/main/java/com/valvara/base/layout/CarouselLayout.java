package com.valvara.base.layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.valvara.base.activity.BaseCarouselActivity;

import java.util.List;

/**
 * The carousel: a pager of items under the navigation bar, one page an item.
 */
public class CarouselLayout extends BaseLayout {

    private ViewPager2 viewPager;

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // contentView is read right after super.setup returns, so it has to be built by then; the
        // title and home button are set only after it is shown.
        this.activity.setContentView(contentView);
        BaseCarouselActivity carousel = (BaseCarouselActivity) activity;
        // With no bundle or no topic, the title is an empty string.
        setTitle(carousel.getBaseBundle() != null && carousel.getBaseBundle().getTopic() != null
                ? carousel.getBaseBundle().getTopic().getTitle() : "");
        setUpHomeButton();
    }

    @Override
    public void setContentView() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(navigationBar);
        viewPager = new ViewPager2(activity);
        // Height 0 with weight 1 gives the pager all the height that the navigation and footer
        // bars leave.
        column.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(footerBar);
        contentView = column;
        ((BaseCarouselActivity) activity).setViewPager(viewPager);
    }

    /** After a rotation the pages are laid out again; each page builds its own item view when bound. */
    public void setCarouselItems(List<View> carouselItems) {
        viewPager.requestLayout();
    }
}

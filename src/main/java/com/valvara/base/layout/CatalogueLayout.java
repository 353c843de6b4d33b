/*
 * Builds the catalogue screen as a navigation bar, a centred item area of picture, name and tap
 * hint, and a footer, then hands the picture and text views to the activity, which fills them.
 * contentView must already be set when super.setup returns, because setup installs it straight
 * after. Each tap on the picture calls back into the activity to advance.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.activity.BaseCatalogueActivity;

/**
 * The catalogue: one item's image and name at a time; a tap on the image shows the next one.
 */
public class CatalogueLayout extends BaseLayout {

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        this.activity.setContentView(contentView);
        BaseCatalogueActivity catalogue = (BaseCatalogueActivity) activity;
        String subTitle = catalogue.getBaseBundle().getReviseSubTitle();
        // The revise subtitle wins when present, and a null subtitle falls back to the main title;
        // for example, subtitle null with main title "Animals" gives "Animals".
        setTitle(subTitle != null ? subTitle : catalogue.getBaseBundle().getReviseMainTitle());
        setUpHomeButton();
    }

    @Override
    public void setContentView() {
        BaseCatalogueActivity catalogue = (BaseCatalogueActivity) activity;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(navigationBar);

        LinearLayout itemLayout = new LinearLayout(activity);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(activity);
        // The layout keeps no position of its own; the activity decides which item comes next.
        imageView.setOnClickListener(v -> catalogue.showNextImage());
        itemLayout.addView(imageView);
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setGravity(Gravity.CENTER);
        itemLayout.addView(textView);
        TextView tapTextView = new TextView(activity);
        tapTextView.setTextColor(Color.GRAY);
        tapTextView.setGravity(Gravity.CENTER);
        tapTextView.setText("Tap the picture for the next one");
        itemLayout.addView(tapTextView);
        // A height of 0 with weight 1 gives the item area all the height the two bars leave.
        column.addView(itemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(footerBar);
        contentView = column;

        // The views exist by this point, so the activity can fill them once setup has finished.
        catalogue.imageView = imageView;
        catalogue.textView = textView;
        catalogue.tapTextView = tapTextView;
    }
}

package com.valvara.base.vo;

import android.widget.ImageView;

/**
 * One of the maker's other apps on the About screen: its name, icon and market id.
 */
public class OtherApp {

    private final String name;
    /**
     * A view keeps its Context reachable, so an OtherApp holds that ImageView and its Context for
     * as long as it is kept.
     */
    private final ImageView image;
    private final String link;

    public OtherApp(String name, ImageView image, String link) {
        this.name = name;
        this.image = image;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public ImageView getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}

/*
 * Builds a vertical, padded column of text views. Each Help.plist entry becomes a bold title over
 * a normal line, and then each line that ApplicationDetails gives for the help tab is added. All
 * labels go through addLabel, which styles them alike except for colour, weight and top padding.
 */
package com.valvara.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The About screen's help tab: each entry of Help.plist (a title and its text), then the app's
 * own help lines.
 */
public class HelpTabView extends LinearLayout {

    public HelpTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Twelve dp are turned into pixels for this screen and used on all four sides.
        int padding = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 12);
        setPadding(padding, padding, padding, padding);
        // If the plist cannot be read or parsed, handleMe deals with the error, and the app's own
        // help lines below are still added.
        try {
            @SuppressWarnings("unchecked")
            ArrayList<HashMap<String, String>> entries = (ArrayList<HashMap<String, String>>)
                    Utils.parse(context, Constants.HELP_PLIST, Constants.ASSET_FOLDER_PATH_PLISTS);
            for (HashMap<String, String> entry : entries) {
                addLabel(entry.get("Title"), true);
                addLabel(entry.get("Text"), false);
            }
        } catch (ValvaraException e) {
            e.handleMe(context);
        }
        for (String line : ApplicationDetails.getHelpTabDetails(context)) {
            addLabel(line, false);
        }
    }

    private void addLabel(String text, boolean isTitle) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(isTitle ? Color.BLACK : Color.DKGRAY);
        label.setTypeface(UIUtils.getFont(getContext().getAssets(), Constants.APP_FONT_REGULAR),
                isTitle ? Typeface.BOLD : Typeface.NORMAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getHelpLabelTextSize(getContext()));
        // Titles get 16 pixels above them and body lines get 4, so each entry starts after a gap.
        // These paddings are given in pixels.
        label.setPadding(0, isTitle ? 16 : 4, 0, 4);
        addView(label);
    }
}

package com.welriro.swanncloud.ui.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Applies the app's Roboto font (assets/fonts/Roboto-Regular.ttf) to every TextView in a view tree;
 * buttons and edit texts are TextViews too. A bold or italic view keeps its style.
 */
public class FontUtils {
    /**
     * Loaded on the first call that gets past the null checks and reused for every later call in
     * the process.
     */
    private static Typeface _roboto;

    public static void setRobotoFont(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        try {
            if (_roboto == null) {
                _roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            }
            _applyFont(view);
        } catch (Exception e) {
            // A missing font asset leaves the default font in place.
            VCLog.error("GUI", "FontUtils: setRobotoFont: Exception->" + e.getMessage());
        }
    }

    private static void _applyFont(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first, so TextViews inside nested layouts get the font
            // too.
            for (int i = 0; i < group.getChildCount(); i++) {
                _applyFont(group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // Passing the old style keeps bold or italic. A view with no typeface set gets the
            // regular style.
            textView.setTypeface(_roboto, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }
}

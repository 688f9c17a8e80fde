// A small working replacement for the welcome-android library's WelcomeConfiguration, written for
// this project: the list of pages and the options a WelcomeActivity is built from.
package com.stephentuso.welcome;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WelcomeConfiguration {

    private final List<WelcomePage> pages;
    private final List<Integer> pageColors;
    private final boolean animateButtons;
    private final boolean canSkip;

    private WelcomeConfiguration(Builder builder) {
        pages = Collections.unmodifiableList(new ArrayList<>(builder.pages));
        List<Integer> colors = new ArrayList<>();
        for (WelcomePage page : pages) {
            int colorRes = page.backgroundColorRes != 0
                    ? page.backgroundColorRes : builder.defaultBackgroundColorRes;
            colors.add(colorRes != 0 ? ContextCompat.getColor(builder.context, colorRes) : 0);
        }
        pageColors = colors;
        animateButtons = builder.animateButtons;
        canSkip = builder.canSkip;
    }

    List<WelcomePage> pages() {
        return pages;
    }

    /** The resolved ARGB background colour of page {@code index} (0 when none was given). */
    int backgroundColor(int index) {
        return pageColors.get(index);
    }

    boolean animateButtons() {
        return animateButtons;
    }

    boolean canSkip() {
        return canSkip;
    }

    public static class Builder {

        private final Context context;
        private final List<WelcomePage> pages = new ArrayList<>();
        private int defaultBackgroundColorRes;
        private boolean animateButtons = true;
        // Accepted but unused: this stand-in changes pages with its buttons, not with swipes.
        private boolean swipeToDismiss;
        private boolean canSkip = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder defaultBackgroundColor(int colorRes) {
            defaultBackgroundColorRes = colorRes;
            return this;
        }

        public Builder page(WelcomePage page) {
            pages.add(page);
            return this;
        }

        public Builder animateButtons(boolean animate) {
            animateButtons = animate;
            return this;
        }

        public Builder swipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public Builder canSkip(boolean canSkip) {
            this.canSkip = canSkip;
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}

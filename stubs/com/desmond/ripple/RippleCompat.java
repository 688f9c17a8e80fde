// A small working replacement for the RippleCompat library, written for this project: it gives a
// view the platform's touch ripple (a RippleDrawable) in the theme's highlight colour.
package com.desmond.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

public final class RippleCompat {

    private static final int FALLBACK_COLOR = 0x33000000;
    private static int rippleColor = FALLBACK_COLOR;

    private RippleCompat() {
    }

    /** Takes the ripple colour from the theme's colorControlHighlight, when it has one. */
    public static void init(Context context) {
        TypedValue value = new TypedValue();
        boolean found = context.getTheme()
                .resolveAttribute(android.R.attr.colorControlHighlight, value, true);
        boolean isColor = value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        rippleColor = found && isColor ? value.data : FALLBACK_COLOR;
    }

    /** Adds a ripple to the view: as its foreground from API 23, else over its background. */
    public static void apply(View view) {
        ColorStateList color = ColorStateList.valueOf(rippleColor);
        // The mask keeps the ripple inside the view's bounds.
        ColorDrawable mask = new ColorDrawable(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(new RippleDrawable(color, null, mask));
        } else {
            view.setBackground(new RippleDrawable(color, view.getBackground(), mask));
        }
    }
}

// A small working replacement for the DrawerBehavior library's Advance3DDrawerLayout, written for
// this project. It is a plain DrawerLayout that, while a drawer slides open, swings the content
// view aside: the content moves out from under the drawer and turns around its Y axis by
// slideOffset * degree (the degree set with setViewRotation, at most 45).
package com.infideap.drawerbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class Advance3DDrawerLayout extends DrawerLayout {

    private static final float MAX_DEGREE = 45f;

    // Rotation in degrees for a drawer on the left and on the right edge.
    private float leftDegree;
    private float rightDegree;

    public Advance3DDrawerLayout(Context context) {
        this(context, null);
    }

    public Advance3DDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Advance3DDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                turnContent(drawerView, slideOffset);
            }
        });
    }

    /** Sets how far the content turns (in degrees, clamped to 45) when the given drawer opens. */
    public void setViewRotation(int gravity, float degree) {
        float clamped = Math.max(-MAX_DEGREE, Math.min(MAX_DEGREE, degree));
        if (absoluteGravity(gravity) == Gravity.RIGHT) {
            rightDegree = clamped;
        } else {
            leftDegree = clamped;
        }
    }

    private void turnContent(View drawerView, float slideOffset) {
        View content = findContentView();
        if (content == null) {
            return;
        }
        int drawerGravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
        boolean fromLeft = absoluteGravity(drawerGravity) != Gravity.RIGHT;
        float degree = fromLeft ? leftDegree : rightDegree;
        if (degree == 0f) {
            return;
        }
        float side = fromLeft ? 1f : -1f;
        content.setCameraDistance(8000 * getResources().getDisplayMetrics().density);
        content.setPivotX(fromLeft ? 0f : content.getWidth());
        content.setPivotY(content.getHeight() / 2f);
        content.setTranslationX(side * drawerView.getWidth() * slideOffset);
        content.setRotationY(side * slideOffset * degree);
    }

    /** The content is the child without a drawer gravity. */
    private View findContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
                return child;
            }
        }
        return null;
    }

    private int absoluteGravity(int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}

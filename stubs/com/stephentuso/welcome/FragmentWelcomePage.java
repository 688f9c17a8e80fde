// A small working replacement for the welcome-android library's FragmentWelcomePage, written for
// this project: a welcome page whose content is an AndroidX fragment supplied by the app.
package com.stephentuso.welcome;

import androidx.fragment.app.Fragment;

public abstract class FragmentWelcomePage extends WelcomePage {

    /** Creates the fragment shown on this page. */
    protected abstract Fragment fragment();

    public FragmentWelcomePage background(int colorRes) {
        backgroundColorRes = colorRes;
        return this;
    }
}

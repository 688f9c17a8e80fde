// A small working replacement for the welcome-android library's page base type, written for this
// project. A page only knows its background colour; the subclasses say what it shows.
package com.stephentuso.welcome;

public abstract class WelcomePage {

    /** A colour resource id, or 0 to use the configuration's default background colour. */
    int backgroundColorRes;

    WelcomePage() {
    }
}

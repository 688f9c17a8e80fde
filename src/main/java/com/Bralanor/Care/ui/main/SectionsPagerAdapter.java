/*
 * Supplies the three pages of a tabbed pager and creates a new fragment for each position.
 * Position 0, titled "Alerts", is a PlaceholderFragment, followed by daily alarms and exercises.
 */
package com.Bralanor.Care.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TAB_TITLES = new String[]{
            "Alerts",
            "Daily Alarms",
            "Exercises"
    };


    public SectionsPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if(position == 0){
            return new PlaceholderFragment();
        }
        else if(position == 1){
            return new AlarmsFragment();
        }
        else if(position == 2){
            return new ExerciseFragment();
        }
        // Reached for any position other than 0, 1 or 2. The pager only asks for 0 to
        // getCount()-1.
        throw new IllegalStateException();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed directly, so a position above 2 raises
        // ArrayIndexOutOfBoundsException.
        return TAB_TITLES[position];
    }



    /**
     * This count must match both the length of TAB_TITLES and the branches in getItem.
     */
    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }
}

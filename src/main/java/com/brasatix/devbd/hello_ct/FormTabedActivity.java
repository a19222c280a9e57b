/*
 * Hosts the tip form as two swipeable pages under a logo toolbar. The pager adapter builds the
 * new-tip fragment for page 0 and the edit fragment for any other page, and takes both its page
 * count and its page titles from the titles array.
 */
package com.brasatix.devbd.hello_ct;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class FormTabedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_tabed);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.mipmap.top);

        // Tab 0 sends a new tip, tab 1 finds a sent tip by its ID and changes it.
        final String[] titles = {getString(R.string.tab_new), getString(R.string.tab_edit)};
        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that page yet, so each page's fragment is kept across swipes.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new NewComplainFragment() : new EditComplainFragment();
            }

            @Override
            public int getCount() {
                // The count follows titles, so a third title would add a page that getItem fills
                // with another edit fragment.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}

/*
 * Checks the home screen: each category tile sets NewComplainFragment.cat and opens the two-page
 * form on its first page, the wanted tile opens a grid filled from the backend stub, the about
 * tile opens AboutActivity, and the news ticker and Bengali fonts are checked on a fresh home
 * screen.
 */
package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendStub;

import com.brasatix.devbd.hello_ct.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void categoryTilesOpenTheFormOnItsNewTipTab() throws Exception {
        // tiles and cats are parallel arrays: tile i must set cats[i], for example R.id.cyber
        // gives cyber-crime.
        int[] tiles = {R.id.terrorist, R.id.gun, R.id.cyber, R.id.bomb};
        String[] cats = {"militancy", "transnational-crime", "cyber-crime", "bomb-explosive"};
        HomeActivity home = Ui.start(HomeActivity.class);
        for (int i = 0; i < tiles.length; i++) {
            Ui.click(home.findViewById(tiles[i]));
            // cat is static, so it is read straight off the fragment class after each click.
            assertEquals(cats[i], NewComplainFragment.cat);
            Activity form = Ui.next(home);
            ViewPager pager = form.findViewById(R.id.pager);
            // Every category opens the same two pages; only the static category differs between
            // them.
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(0, pager.getCurrentItem());
            assertEquals("নতুন তথ্য", pager.getAdapter().getPageTitle(0));
        }
    }

    @Test
    public void wantedTileOpensTheGridWhoseUpArrowReturnsHome() throws Exception {
        // The wanted list comes from the backend, so the stub must run before the tile is clicked.
        BackendStub.start();
        HomeActivity home = Ui.start(HomeActivity.class);
        Ui.click(home.findViewById(R.id.wanted));
        // The grid screen starts asynchronously, so the test waits until a started activity is
        // recorded.
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity wanted = Ui.next(home);

        GridView grid = wanted.findViewById(R.id.grid_view);
        // The stub serves three wanted people; cell 1 is the second of them.
        assertEquals(3, grid.getCount());
        View cell = grid.getChildAt(1);
        assertEquals("রফিকুল ইসলাম", ((TextView) cell.findViewById(R.id.wanted_name)).getText().toString());
        assertEquals("MW-102", ((TextView) cell.findViewById(R.id.wanted_code)).getText().toString());
        ImageView photo = cell.findViewById(R.id.wanted_photo);
        // The photo loads on a background task, so the drawable is null at first and is set once
        // the download ends.
        Ui.waitFor(() -> photo.getDrawable() != null);

        // The up arrow is on, and AppCompat navigates it to the manifest's parent.
        ActionBar bar = ((AppCompatActivity) wanted).getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(HomeActivity.class.getName(), NavUtils.getParentActivityIntent(wanted).getComponent().getClassName());
    }

    @Test
    public void aboutTileOpensAbout() throws Exception {
        HomeActivity home = Ui.start(HomeActivity.class);
        Ui.click(home.findViewById(R.id.about));
        assertEquals(AboutActivity.class, Ui.next(home).getClass());
    }

    @Test
    public void tickerHiddenWithoutNews() {
        // newsList is static, so clearing it empties the list for the home screen started next and
        // for any later test in the same process.
        AppData.newsList.clear();
        HomeActivity home = Ui.start(HomeActivity.class);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.yest).getVisibility());
    }

    @Test
    public void bengaliLabelsUseTheAppFonts() {
        HomeActivity home = Ui.start(HomeActivity.class);
        assertTrue(home.findViewById(R.id.yest) instanceof SolimanLipiTextView);
        // The tile is a group whose first child is its label.
        View label = ((android.view.ViewGroup) home.findViewById(R.id.terrorist)).getChildAt(0);
        assertTrue(label instanceof SolimanLipiBoldTextView);
        // m_typeFace is static, so it stays set once a view of that class has been built.
        assertTrue(SolimanLipiTextView.m_typeFace != null && SolimanLipiBoldTextView.m_typeFace != null);
    }
}

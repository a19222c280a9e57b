package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void categoryTilesOpenTheFormOnItsNewTipTab() throws Exception {
        int[] tiles = {R.id.terrorist, R.id.gun, R.id.cyber, R.id.bomb};
        String[] cats = {"militancy", "transnational-crime", "cyber-crime", "bomb-explosive"};
        HomeActivity home = Ui.start(HomeActivity.class);
        for (int i = 0; i < tiles.length; i++) {
            Ui.click(home.findViewById(tiles[i]));
            assertEquals(cats[i], NewComplainFragment.cat);
            Activity form = Ui.next(home);
            ViewPager pager = form.findViewById(R.id.pager);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(0, pager.getCurrentItem());
            assertEquals("নতুন তথ্য", pager.getAdapter().getPageTitle(0));
        }
    }

    @Test
    public void aboutTileOpensAbout() throws Exception {
        HomeActivity home = Ui.start(HomeActivity.class);
        Ui.click(home.findViewById(R.id.about));
        assertEquals(AboutActivity.class, Ui.next(home).getClass());
    }

    @Test
    public void tickerHiddenWithoutNews() {
        HomeActivity home = Ui.start(HomeActivity.class);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.yest).getVisibility());
    }

    @Test
    public void bengaliLabelsUseTheAppFonts() {
        HomeActivity home = Ui.start(HomeActivity.class);
        assertTrue(home.findViewById(R.id.yest) instanceof SolimanLipiTextView);
        View label = ((android.view.ViewGroup) home.findViewById(R.id.terrorist)).getChildAt(0);
        assertTrue(label instanceof SolimanLipiBoldTextView);
        assertTrue(SolimanLipiTextView.m_typeFace != null && SolimanLipiBoldTextView.m_typeFace != null);
    }
}

package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewTipTest {

    private FormTabedActivity form;
    private View tab;

    @Before
    public void openForm() {
        form = Ui.start(FormTabedActivity.class);
        tab = Ui.tab(form, 0).getView();
        Ui.settle();
    }

    private String[] items(int spinner) {
        Adapter adapter = ((Spinner) tab.findViewById(spinner)).getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i).toString();
        }
        return items;
    }

    private void select(int spinner, int position) {
        ((Spinner) tab.findViewById(spinner)).setSelection(position);
        Ui.settle();
    }

    private int shown(int id) {
        return tab.findViewById(id).getVisibility();
    }

    @Test
    public void placeTypeShowsItsSpinnersAndFillsTheirThanas() {
        assertArrayEquals(form.getResources().getStringArray(R.array.arrays_metro), items(R.id.spinmetro));
        select(R.id.spinmetro, 1);
        assertArrayEquals(form.getResources().getStringArray(R.array.arrays_ctg_metro), items(R.id.spinMetroThana));

        select(R.id.spinplace, 1);
        assertEquals(View.GONE, shown(R.id.metro_rl));
        assertEquals(View.VISIBLE, shown(R.id.dist_thana_rl));
        assertArrayEquals(form.getResources().getStringArray(R.array.arrays_district), items(R.id.spindist));
        select(R.id.spindist, 63);
        assertArrayEquals(form.getResources().getStringArray(R.array.array_dis_panch), items(R.id.spindistThana));

        select(R.id.spinplace, 2);
        assertEquals(View.GONE, shown(R.id.dist_rl));
        assertEquals(View.VISIBLE, shown(R.id.other_rl));
    }

    @Test
    public void emptyInformationShowsErrorAndSendsNothing() {
        Ui.click(tab.findViewById(R.id.save_btn));
        assertNotNull(((EditText) tab.findViewById(R.id.info)).getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void abroadWithoutCountryShowsErrorAndSendsNothing() {
        ((EditText) tab.findViewById(R.id.info)).setText("তথ্য");
        select(R.id.spinplace, 2);
        Ui.click(tab.findViewById(R.id.save_btn));
        assertNotNull(((EditText) tab.findViewById(R.id.country_name)).getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelClosesTheForm() {
        Ui.click(tab.findViewById(R.id.cancel_btn));
        assertTrue(form.isFinishing());
        FormTabedActivity other = Ui.start(FormTabedActivity.class);
        Ui.click(Ui.tab(other, 1).getView().findViewById(R.id.cancel_btn));
        assertTrue(other.isFinishing());
    }
}

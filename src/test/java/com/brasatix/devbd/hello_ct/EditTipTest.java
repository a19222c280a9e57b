/*
 * Drives the edit page of the tip form against a local backend stub. Setup starts the stub, opens
 * the form, moves the pager to page 1 and keeps that page's view in tab. Most tests store a tip
 * through JSON, search it by the returned cid, then check how the page fills its fields and what a
 * resubmit stores, read back from BackendStub.tip by cid.
 */
package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendStub;

import com.brasatix.devbd.hello_ct.jsonparser.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditTipTest {

    private FormTabedActivity form;
    private View tab;

    @Before
    public void openEditTab() throws Exception {
        BackendStub.start();
        form = Ui.start(FormTabedActivity.class);
        ((ViewPager) form.findViewById(R.id.pager)).setCurrentItem(1);
        tab = Ui.tab(form, 1).getView();
        Ui.settle();
    }

    /**
     * Stores a tip through the same JSON class the app uses and returns the reply's cid.
     * reporterName carries the phone number 01811000000, which is why the phone field is later
     * expected to show it.
     */
    private String store(String area, String thana, String address) throws Exception {
        return new JSON().uploadImage("", "cyber-crime", "ভুয়া পেজে প্রতারণা", "1", area, thana, address,
                "01811000000", "মিরপুর").getString("cid");
    }

    private void search(String cid) throws Exception {
        ((EditText) tab.findViewById(R.id.id_search_EditText)).setText(cid);
        Ui.click(tab.findViewById(R.id.id_search_button));
    }

    private String shown(int id) {
        View view = tab.findViewById(id);
        // Spinners are read by their selected item's text and other views by their TextView text,
        // so one helper checks both kinds of field.
        return view instanceof Spinner ? ((Spinner) view).getSelectedItem().toString() : ((TextView) view).getText().toString();
    }

    @Test
    public void findsMetroTipFillsTheFormAndResubmitChangesIt() throws Exception {
        // An empty address with a metro area and thana makes a metro tip, which the page shows as
        // place type 0.
        String cid = store("খুলনা মহানগর", "সোনাডাঙ্গা", "");
        search(cid);
        // The edit scroll turns visible only once the search reply has filled the form, so fields
        // are read after that.
        Ui.waitFor(() -> tab.findViewById(R.id.edit_scroll).getVisibility() == View.VISIBLE);
        Ui.settle();
        assertEquals("ভুয়া পেজে প্রতারণা", shown(R.id.info));
        assertEquals("01811000000", shown(R.id.phone));
        assertEquals("মিরপুর", shown(R.id.address));
        assertEquals(0, ((Spinner) tab.findViewById(R.id.spinplace)).getSelectedItemPosition());
        assertEquals("খুলনা মহানগর", shown(R.id.spinmetro));
        assertEquals("সোনাডাঙ্গা", shown(R.id.spinMetroThana));

        ((EditText) tab.findViewById(R.id.info)).setText("নতুন তথ্য যোগ হলো");
        Ui.click(tab.findViewById(R.id.save_btn));
        // The confirmation dialog names the cid between " : " and a space, so a match shows that
        // this same tip was changed.
        assertTrue(Ui.message(Ui.dialog()).contains(" : " + cid + " "));
        // Information carries the edited text while thana and category keep the stored values, so
        // the resubmit sends every field, not just the changed one.
        assertEquals("নতুন তথ্য যোগ হলো", BackendStub.tip(cid).get("information"));
        assertEquals("সোনাডাঙ্গা", BackendStub.tip(cid).get("thana"));
        assertEquals("cyber-crime", BackendStub.tip(cid).get("category"));
    }

    @Test
    public void fillsDistrictAndAbroadPlaces() throws Exception {
        // A district tip shows as place type 1 with its district and thana selected.
        search(store("সিলেট", "কোম্পানীগঞ্জ", ""));
        Ui.waitFor(() -> tab.findViewById(R.id.edit_scroll).getVisibility() == View.VISIBLE);
        Ui.settle();
        assertEquals(1, ((Spinner) tab.findViewById(R.id.spinplace)).getSelectedItemPosition());
        assertEquals("সিলেট", shown(R.id.spindist));
        assertEquals("কোম্পানীগঞ্জ", shown(R.id.spindistThana));

        // Area and thana "n/a" with a country in the address make an abroad tip, shown as place
        // type 2 with the country filled and the district layout hidden.
        search(store("n/a", "n/a", "মালয়েশিয়া"));
        // Waits on the country text rather than on visibility, since the edit scroll is already
        // visible from the first search.
        Ui.waitFor(() -> shown(R.id.country_name).equals("মালয়েশিয়া"));
        Ui.settle();
        assertEquals(2, ((Spinner) tab.findViewById(R.id.spinplace)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.other_rl).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.dist_rl).getVisibility());
    }

    @Test
    public void unknownIdShowsNotFoundDialog() throws Exception {
        // This cid is expected to be absent from the stub, so the page shows the not-found dialog
        // and keeps the form hidden.
        search("999999");
        assertTrue(Ui.message(Ui.dialog()).contains("সঠিক নয়"));
        assertEquals(View.GONE, tab.findViewById(R.id.edit_scroll).getVisibility());
    }

    @Test
    public void documentPickedOnTheEditTabIsSentWithTheChange() throws Exception {
        String cid = store("সিলেট", "কোম্পানীগঞ্জ", "");
        search(cid);
        Ui.waitFor(() -> tab.findViewById(R.id.edit_scroll).getVisibility() == View.VISIBLE);
        // Any bytes serve; the test checks that exactly these arrive, not that they form a real
        // document.
        byte[] document = "%PDF-1.4".getBytes("UTF-8");
        Uri picked = Uri.parse("content://media/document/picked");
        // Registers PickedMedia for the media authority, and the shadow resolver returns these
        // bytes for the picked uri, so no real file is needed.
        Robolectric.setupContentProvider(PickedMedia.class, "media");
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(document));
        Ui.pick(form, tab.findViewById(R.id.photo_post), picked);

        Ui.click(tab.findViewById(R.id.save_btn));
        assertTrue(Ui.message(Ui.dialog()).contains(" : " + cid + " "));
        // The stored attachment names a file the stub saved; its bytes must equal the picked
        // document.
        File sent = BackendStub.attachment(BackendStub.tip(cid).get("attachment"));
        assertArrayEquals(document, Files.readAllBytes(sent.toPath()));
    }
}

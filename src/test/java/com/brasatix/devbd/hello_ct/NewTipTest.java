/*
 * Drives the new-tip page of the form opened from the terrorist tile against the backend stub:
 * spinner choices, typed fields and picked files go in, and the stored tip, dialogs, field errors
 * and preview are checked. send predicts the next cid from the stub's tip count, so it relies on
 * the stub numbering tips one after another. The helpers near the end select spinner positions,
 * list spinner items and read view visibility.
 */
package com.brasatix.devbd.hello_ct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NewTipTest {

    private FormTabedActivity form;
    private View tab;

    @Before
    public void openForm() throws Exception {
        BackendStub.start();
        HomeActivity home = Ui.start(HomeActivity.class);
        Ui.click(home.findViewById(R.id.terrorist));
        form = (FormTabedActivity) Ui.next(home);
        tab = Ui.tab(form, 0).getView();
        Ui.settle();
    }

    private void type(int field, String text) {
        ((EditText) tab.findViewById(field)).setText(text);
    }

    /** Sends the form and returns the stored tip whose number the dialog shows. */
    private Map<String, String> send() throws Exception {
        // Example: with 4 stored tips the new one must get cid 5, and the dialog must name it.
        int before = BackendStub.tipCount();
        Ui.click(tab.findViewById(R.id.save_btn));
        String cid = String.valueOf(before + 1);
        assertTrue(Ui.message(Ui.dialog()).contains(" : " + cid + " "));
        return BackendStub.tip(cid);
    }

    @Test
    public void sendsMetroAndDistrictTips() throws Exception {
        // The metro is chosen first because its choice fills the thana spinner that position 2 is
        // picked from.
        select(R.id.spinmetro, 1);
        select(R.id.spinMetroThana, 2);
        type(R.id.info, "সন্দেহজনক লোকের আনাগোনা");
        type(R.id.phone, "01711000000");
        type(R.id.address, "পাঁচলাইশ");
        Map<String, String> tip = send();
        assertEquals("militancy", tip.get("category"));
        assertEquals("চট্টগ্রাম মহানগর", tip.get("area"));
        assertEquals(items(R.id.spinMetroThana)[2], tip.get("thana"));
        assertEquals("সন্দেহজনক লোকের আনাগোনা", tip.get("information"));
        // The phone field is sent as reporter_name and the address field as reporter_address.
        assertEquals("01711000000", tip.get("reporter_name"));
        assertEquals("পাঁচলাইশ", tip.get("reporter_address"));

        // Clears the first dialog so the second send reads the one its own submit opens.
        ShadowDialog.reset();
        select(R.id.spinplace, 1);
        // District 18 and its thana 1 give the stored area and thana; once place type is 1, the
        // earlier metro choice is not what goes out.
        select(R.id.spindist, 18);
        select(R.id.spindistThana, 1);
        tip = send();
        assertEquals("কক্সবাজার", tip.get("area"));
        assertEquals(items(R.id.spindistThana)[1], tip.get("thana"));
    }

    @Test
    public void refusalShowsTheStatusText() throws Exception {
        // Spaces alone get past the page's empty check, the backend refuses them, and the dialog
        // shows the backend's status text verbatim.
        type(R.id.info, "   ");
        Ui.click(tab.findViewById(R.id.save_btn));
        assertEquals("information is empty", Ui.message(Ui.dialog()));
    }

    @Test
    public void offlineShowsDialogAndSendsNothing() throws Exception {
        int before = BackendStub.tipCount();
        Ui.offline();
        type(R.id.info, "তথ্য");
        Ui.click(tab.findViewById(R.id.save_btn));
        assertTrue(Ui.message(Ui.dialog()).contains("ইন্টারনেট"));
        // The pause gives any stray background send time to reach the stub, so an unchanged count
        // shows that nothing went out.
        Thread.sleep(300);
        assertEquals(before, BackendStub.tipCount());
    }

    /**
     * Writes a blank JPEG of the given size to a temp file that is deleted when the JVM exits.
     */
    private static File jpeg(int width, int height) throws Exception {
        File photo = File.createTempFile("picked", ".jpg");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    /**
     * Reads back the bytes of the file the stub saved for the tip's attachment.
     */
    private static byte[] sent(Map<String, String> tip) throws Exception {
        return Files.readAllBytes(BackendStub.attachment(tip.get("attachment")).toPath());
    }

    @Test
    public void pickedPhotoIsPreviewedTurnedAndSentWithTheTip() throws Exception {
        File photo = jpeg(1200, 600);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // ROTATE_90 makes the preview come out turned, so its width and height swap.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Robolectric.setupContentProvider(PickedMedia.class, "media");

        Intent picker = Ui.pick(form, tab.findViewById(R.id.photo_post), PickedMedia.of(photo.getPath()));
        assertEquals("image/*", picker.getType());

        // Sampled down by two for the preview, and turned.
        ImageView preview = tab.findViewById(R.id.attach_img);
        assertEquals(View.VISIBLE, preview.getVisibility());
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // 1200x600 sampled by two is 600x300, and turning it 90 degrees gives 300 wide by 600
        // high.
        assertEquals(300, shown.getWidth());
        assertEquals(600, shown.getHeight());

        type(R.id.info, "ছবিসহ তথ্য");
        // The upload is the picked file byte for byte, EXIF tag included, not the turned preview.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), sent(send()));
    }

    @Test
    public void fileManagersPickIsSentAndTheFilePickerTakesAnyType() throws Exception {
        File photo = jpeg(40, 20);
        // A plain file uri needs no content provider, unlike the content uri picked in the
        // previous test.
        Ui.pick(form, tab.findViewById(R.id.photo_post), Uri.fromFile(photo));
        assertEquals(View.VISIBLE, shown(R.id.attach_img));
        type(R.id.info, "ছবিসহ তথ্য");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), sent(send()));

        Ui.click(tab.findViewById(R.id.pdf_post));
        Intent files = shadowOf(form).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a GET_CONTENT intent whose type must accept application/pdf;
        // IntentFilter.match returns a negative code when nothing matches.
        assertTrue(new IntentFilter(Intent.ACTION_GET_CONTENT, "application/pdf").match(form.getContentResolver(), files, false, "") >= 0);
    }

    @Test
    public void replyAfterTheFormIsGoneIsLeft() throws Exception {
        type(R.id.info, "তথ্য");
        // Clicked directly, so the fragment can be removed while the request is still in flight.
        tab.findViewById(R.id.save_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Removing the page's fragment leaves the late reply with no page to show its dialog on.
        form.getSupportFragmentManager().beginTransaction().remove(Ui.tab(form, 0)).commitNow();
        Ui.waitFor(() -> !progress.isShowing());
        // No newer dialog means the late reply only closed the progress dialog and showed nothing
        // else.
        assertSame(progress, ShadowDialog.getLatestDialog());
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
        // Choosing metro position 1 swaps the thana spinner to that metro's list.
        assertArrayEquals(form.getResources().getStringArray(R.array.arrays_ctg_metro), items(R.id.spinMetroThana));

        select(R.id.spinplace, 1);
        assertEquals(View.GONE, shown(R.id.metro_rl));
        assertEquals(View.VISIBLE, shown(R.id.dist_thana_rl));
        assertArrayEquals(form.getResources().getStringArray(R.array.arrays_district), items(R.id.spindist));
        // District 63 pairs with the array_dis_panch thana list.
        select(R.id.spindist, 63);
        assertArrayEquals(form.getResources().getStringArray(R.array.array_dis_panch), items(R.id.spindistThana));

        select(R.id.spinplace, 2);
        // Place type 2 hides the district layout and shows the country layout.
        assertEquals(View.GONE, shown(R.id.dist_rl));
        assertEquals(View.VISIBLE, shown(R.id.other_rl));
    }

    @Test
    public void emptyInformationShowsErrorAndSendsNothing() {
        Ui.click(tab.findViewById(R.id.save_btn));
        // Empty information is stopped on the device with a field error, and no dialog opens.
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
        // The cancel button on either page finishes the whole activity.
        assertTrue(form.isFinishing());
        FormTabedActivity other = Ui.start(FormTabedActivity.class);
        Ui.click(Ui.tab(other, 1).getView().findViewById(R.id.cancel_btn));
        assertTrue(other.isFinishing());
    }
}

/*
 * Opens SYLAZA_Preview on a real JPEG through the imgpath extra and drives its share, delete and
 * back buttons. Each test sets the static SYLAZA_Constant.from before opening, because a static
 * keeps whatever an earlier test left there.
 */
package sylaza.face.ageapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sylaza.face.ageapp.util.SYLAZA_Constant;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private static SYLAZA_Preview open(File image) {
        return Robolectric.buildActivity(SYLAZA_Preview.class,
                new Intent().putExtra("imgpath", image.getPath())).setup().get();
    }

    @Test
    public void shareOffersTheFileAndDeleteRemovesItOnce() throws Exception {
        SYLAZA_Constant.from = 1;
        File image = new File(Host.photo(40, 40).getPath());
        SYLAZA_Preview preview = open(image);

        preview.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its stream must be the
        // file uri of the shown image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The first delete removes the file, toasts and finishes the screen. A second screen on
        // the now-missing path must report failure and stay open.
        preview.findViewById(R.id.ivdelete).performClick();
        assertFalse(image.exists());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());

        SYLAZA_Preview again = open(image);
        again.findViewById(R.id.ivdelete).performClick();
        assertEquals("Image can't delete", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void backFromAFreshSaveStartsHomeInANewTask() throws Exception {
        SYLAZA_Constant.from = 0;
        SYLAZA_Preview preview = open(new File(Host.photo(40, 40).getPath()));
        preview.findViewById(R.id.ivback).performClick();
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(SYLAZA_Home.class.getName(), home.getComponent().getClassName());
        // Only the NEW_TASK bit is tested, so other flags on the intent do not matter.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(preview.isFinishing());
    }
}

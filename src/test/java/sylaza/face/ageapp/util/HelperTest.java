/*
 * Checks SYLAZA_Helper's crop, scale and rotate of photo bytes, its random range, and where it
 * saves images and keeps its folders. Native graphics mode is needed so JPEGs really decode and
 * pixels can be read. isRed allows for JPEG colour error instead of demanding exact values.
 */
package sylaza.face.ageapp.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import sylaza.face.ageapp.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperTest {

    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void photosAreCroppedToTheCentreSquareAndScaled() throws Exception {
        // 600x400, left half red: the centre square runs from x 100 to 500, red up to 300.
        byte[] photo = Files.readAllBytes(new File(Host.photo(600, 400).getPath()).toPath());
        // The 400-pixel square is scaled to 512, a factor of 1.28, so the red edge at x 300 lands
        // at (300-100)*1.28 = 256; columns 240 and 272 sit 16 pixels either side of it.
        Bitmap face = SYLAZA_Helper.scaleAndCropBytes(photo);
        assertEquals(512, face.getWidth());
        assertEquals(512, face.getHeight());
        assertEquals(Bitmap.Config.RGB_565, face.getConfig());
        assertTrue(isRed(face.getPixel(240, 256)));
        assertFalse(isRed(face.getPixel(272, 256)));

        // After a 90-degree turn the edge lies across row 256, with red expected above it, and the
        // result stays ARGB_8888.
        Bitmap turned = SYLAZA_Helper.scaleCropAndRotateBytes_ARGB8888(90, photo);
        assertEquals(512, turned.getWidth());
        assertEquals(512, turned.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, turned.getConfig());
        assertTrue(isRed(turned.getPixel(256, 240)));
        assertFalse(isRed(turned.getPixel(256, 272)));
    }

    @Test
    public void randomRangeLeavesOutItsUpperBound() {
        boolean sawMin = false, sawMax = false;
        for (int i = 0; i < 2000; i++) {
            // The upper bound 11 is left out, so values run from 5 to 10. In 2000 draws the chance
            // of never seeing one end is about (5/6)^2000, so both ends must show up.
            int seconds = SYLAZA_Helper.getRandomFromRange(5, 11);
            assertTrue(seconds >= 5 && seconds <= 10);
            sawMin |= seconds == 5;
            sawMax |= seconds == 10;
        }
        assertTrue(sawMin && sawMax);
    }

    @Test
    public void imagesAreSavedAsAppNameJpegsInTheOutputFolder() {
        Context context = RuntimeEnvironment.getApplication();
        // The saved file is named Face Age_ plus digits plus .jpg and sits in the output folder,
        // whose parent is Pictures; it must not be empty. A null bitmap gives a null path.
        String path = SYLAZA_Helper.saveImage(context, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        File saved = new File(path);
        assertTrue(saved.getName().matches("Face Age_\\d+\\.jpg"));
        assertEquals(new File(SYLAZA_Helper.getOutputFolder(context)), saved.getParentFile());
        assertEquals("Pictures", saved.getParentFile().getParentFile().getName());
        assertTrue(saved.length() > 0);
        assertNull(SYLAZA_Helper.saveImage(context, null));

        // The blazer folder ends in a slash, so names can be appended directly (as in the
        // videosound path in OldifyModelTest); the working folder has no trailing slash and must
        // already exist as a directory.
        assertTrue(SYLAZA_Helper.getBlazerFolder(context).endsWith("/"));
        assertFalse(SYLAZA_Helper.getWorkingImageFolder(context).endsWith("/"));
        assertTrue(new File(SYLAZA_Helper.getWorkingImageFolder(context)).isDirectory());
    }
}

/*
 * Drives SYLAZA_ImageDetect on a generated 600x400 photo, drags the left-eye marker with
 * dispatched touch events, and checks what reaches SYLAZA_FaceChange. The markers' positions are
 * mapped back into the 512-pixel face bitmap and handed over through the static
 * SYLAZA_Constant.EditData, which must also survive Java serialisation. markFace must come first
 * because the marker layout is finished on other threads: it polls through Host.waitFor, and the
 * touch coordinates below depend on that layout.
 */
package sylaza.face.ageapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ly.appt.model.FaceVectors;
import sylaza.face.ageapp.face.SYLAZA_EditData;
import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.views.SYLAZA_EyesAndMouthView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetectTest {

    /** Opens ImageDetect on a picked photo and waits until the markers show on the cropped face. */
    static SYLAZA_ImageDetect markFace() throws Exception {
        // The photo's uri travels as a string extra named imguri; the 600x400 source is wider than
        // it is tall, so the screen must crop it.
        Intent intent = new Intent().putExtra("imguri", Host.photo(600, 400).toString());
        final SYLAZA_ImageDetect screen = Robolectric.buildActivity(SYLAZA_ImageDetect.class, intent).setup().get();
        // Visibility alone is not enough, since the touch points come from view sizes; waitFor
        // gives up after about ten seconds (200 rounds of 50 ms).
        Host.waitFor(() -> screen.emview.getVisibility() == View.VISIBLE && screen.emview.getHeight() > 0);
        return screen;
    }

    /**
     * Down time and event time are the same instant and the meta state is 0, which is enough for
     * the view's own touch handling.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void markersAreDraggedWithTheLoupeAndHandedToFaceChange() throws Exception {
        SYLAZA_ImageDetect screen = markFace();
        SYLAZA_EyesAndMouthView emview = screen.emview;
        // The cropped face is 512 wide and RGB_565, the same shape that HelperTest expects from
        // scaleAndCropBytes.
        assertEquals(512, screen.bm.getWidth());
        assertEquals(Bitmap.Config.RGB_565, screen.bm.getConfig());
        assertEquals(View.VISIBLE, emview.mLeftEyeView.getVisibility());
        assertEquals(View.VISIBLE, emview.mMouthView.getVisibility());
        // The ear marker stays hidden on this screen, and the leftEar vector is later expected to
        // be null.
        assertEquals(View.GONE, emview.mLeftEar.getVisibility());
        assertEquals(screen.getWindow().getDecorView().getWidth() / 2f, emview.getLeft() + emview.getWidth() / 2f, 1f);

        View eye = emview.mLeftEyeView;
        // The marker's centre is taken from its position in its parent and dispatched to emview as
        // is, so the marker is expected to sit directly in emview's coordinates.
        float x = eye.getX() + eye.getWidth() / 2f, y = eye.getY() + eye.getHeight() / 2f;
        float startX = eye.getX();
        touch(emview, MotionEvent.ACTION_DOWN, x, y);
        touch(emview, MotionEvent.ACTION_MOVE, x - 20, y + 5);
        // A move of -20 in x shifts the marker by -20 within half a pixel, so it must follow the
        // finger one to one.
        assertEquals(startX - 20, eye.getX(), 0.5f);
        assertEquals(View.VISIBLE, emview.mLoupeView.getVisibility());
        touch(emview, MotionEvent.ACTION_UP, x - 20, y + 5);
        // After the finger lifts, the loupe is INVISIBLE rather than GONE, and the marker's scale
        // is back to 1.
        assertEquals(View.INVISIBLE, emview.mLoupeView.getVisibility());
        assertEquals(1f, eye.getScaleX(), 0.001f);

        screen.option(null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SYLAZA_FaceChange.class.getName(), next.getComponent().getClassName());
        SYLAZA_EditData data = SYLAZA_Constant.EditData;
        assertSame(screen.bm, data.getCurrentBitmap());
        FaceVectors face = data.getFaceVectors();
        // The face bitmap is 512 square and the view's height spans it. For example, a view 1024
        // high gives 0.5, so a finger left at x-20 = 300 must yield leftEye.x 150, within 2.
        float toBitmap = 512f / emview.getHeight();
        assertEquals((int) ((x - 20) * toBitmap), face.leftEye.x, 2);
        assertTrue(face.leftEye.y < face.mouth.y);
        assertTrue(face.leftEye.x < face.rightEye.x);
        assertNull(face.leftEar);

        // A round trip through object streams must keep the 512-wide bitmap and an equal mouth
        // point.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        SYLAZA_EditData copy = (SYLAZA_EditData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(512, copy.getCurrentBitmap().getWidth());
        assertEquals(face.mouth, copy.getFaceVectors().mouth);
    }
}

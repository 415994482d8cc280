/*
 * Robolectric tests, with native graphics, for the aging editor SYLAZA_FaceChange. Setup reuses
 * ImageDetectTest's markFace flow so that a marked face exists, opens the editor and waits for the
 * effect list to show rows. It then reads the view's renderer by reflection, so tests can call
 * onDrawFrame directly with a GL object from Host.gl instead of waiting for a GL thread. The tests
 * check what the first frame writes, how effect taps reach GL2JNILib and the effect file,
 * edit-mode touches, and the save, preview and share paths.
 */
package sylaza.face.ageapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.apptly.glJni.GL2JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import ly.appt.oldify.effects.Year80;
import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.util.SYLAZA_Helper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceChangeTest.CompletingScanner.class)
public class FaceChangeTest {

    /** The media scanner of the host, which completes each scan at once. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner {
        /**
         * Replaces scanFile so the completion callback runs at once for every path with a file
         * URI, and code that waits for the scan goes on within the test.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    private SYLAZA_FaceChange screen;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void openWithMarkedFace() throws Exception {
        ImageDetectTest.markFace().option(null);
        screen = Robolectric.buildActivity(SYLAZA_FaceChange.class).setup().get();
        Host.waitFor(() -> screen.rcv.getChildCount() > 0);
        // The renderer sits in a private mRenderer field of the view's own class, so it is read by
        // reflection.
        Field field = screen.glView.getClass().getDeclaredField("mRenderer");
        field.setAccessible(true);
        renderer = (GLSurfaceView.Renderer) field.get(screen.glView);
    }

    private void tapEffect(int position) {
        // Scrolling and then idling the main looper lays the row out, so
        // findViewHolderForAdapterPosition returns a holder and not null for a position that was
        // off screen.
        screen.rcv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        screen.rcv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void touchGl(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events go through dispatchTouchEvent, the path a real touch takes, so the view's own
        // touch handling runs.
        screen.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void effectsAgeTheFaceThatTheFirstFrameHandsToTheRenderer() throws Exception {
        assertEquals(6, screen.rcv.getAdapter().getItemCount());
        screen.glView.initRenderer(screen.mModel);
        // Running the first frame by hand writes FaceCoordinates.txt into the working folder, with
        // "10" on its first line and 11 lines in all.
        renderer.onDrawFrame(Host.gl(0xFF0000FF));
        String work = SYLAZA_Helper.getWorkingImageFolder(screen);
        List<String> coordinates = Files.readAllLines(new File(work, "FaceCoordinates.txt").toPath());
        assertEquals("10", coordinates.get(0));
        assertEquals(11, coordinates.size());

        // Tapping position 3 must set oldMode to 3 and write the effect file as a serialized
        // Year80 followed by the int 3.
        tapEffect(3);
        assertEquals(3, GL2JNILib.oldMode);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(work, "effect")))) {
            assertTrue(in.readObject() instanceof Year80);
            assertEquals(3, in.readInt());
        }
        // Position 5 toggles sweating, so the check compares against the value before the tap and
        // not against a fixed one.
        boolean sweating = GL2JNILib.sweating;
        tapEffect(5);
        assertEquals(!sweating, GL2JNILib.sweating);

        // Edit mode is prepared and any pending edit result is cancelled before a 10 px drag to
        // the right from (50, 50), after which didEditEnough must report true.
        screen.mModel.prepareEditMode();
        screen.mModel.getEngine().getGl2jniLib().cancelEditResult();
        touchGl(MotionEvent.ACTION_DOWN, 50, 50);
        touchGl(MotionEvent.ACTION_MOVE, 60, 50);
        touchGl(MotionEvent.ACTION_UP, 60, 50);
        assertTrue(screen.mModel.didEditEnough());
    }

    @Test
    public void doneSavesTheAgedPictureAndOpensPreview() throws Exception {
        // One frame is drawn before done. option(null) then shows the progress bar, and the next
        // frame completes the save.
        renderer.onDrawFrame(Host.gl(0xFF0000FF));
        screen.option(null);
        assertEquals(View.VISIBLE, screen.relpbar.getVisibility());
        renderer.onDrawFrame(Host.gl(0xFF0000FF));

        // After that frame the preview screen has been started, SYLAZA_Constant.from is 0 and the
        // progress bar is gone.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(SYLAZA_Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, SYLAZA_Constant.from);
        assertEquals(View.GONE, screen.relpbar.getVisibility());
        File saved = new File(preview.getStringExtra("imgpath"));
        // The picture must be saved in the public output folder, with a centre pixel whose red is
        // above 200 and whose blue is below 60.
        assertEquals(SYLAZA_Helper.getOutputFolder(screen), saved.getParent());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);

        screen.mModel.takeSnapshotForShare();
        // The share progress dialog appears only after a while, so the test waits for it, and the
        // next frame must then close it.
        Host.waitFor(() -> screen.mModel.progressDialog != null);
        ProgressDialog dialog = screen.mModel.progressDialog;
        renderer.onDrawFrame(Host.gl(0xFF0000FF));
        assertFalse(dialog.isShowing());
    }
}

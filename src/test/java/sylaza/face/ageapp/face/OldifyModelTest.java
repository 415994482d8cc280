/*
 * Tests SYLAZA_OldifyModel, the ageing model built by SYLAZA_AppModelFactory, through the static
 * fields of GL2JNILib, which record what the model tells the renderer. createModel runs before
 * each test. It builds a bare Activity and a blank 64x64 face with eyes at (20,24) and (44,24) and
 * the mouth at (32,48), and creates the model in the working image folder that load later reads
 * back. Saving video, exporting a snapshot and registering it in the gallery only take effect on
 * the next render call, so the tests call render after each request. Renderer state is static and
 * shared between tests, so each test resets or reads relative to the fields it checks.
 */
package sylaza.face.ageapp.face;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.provider.MediaStore;

import com.apptly.glJni.GL2JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ly.appt.blazar.Model;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.FaceVectors;
import ly.appt.oldify.effects.Beard;
import ly.appt.oldify.effects.CrossEffectBeardify;
import ly.appt.oldify.effects.CrossEffectFatify;
import ly.appt.oldify.effects.CrossEffectStacheify;
import ly.appt.oldify.effects.Sweat;
import ly.appt.oldify.effects.Year60;
import ly.appt.oldify.effects.Year80;
import sylaza.face.ageapp.Host;
import sylaza.face.ageapp.MyCreationsTest;
import sylaza.face.ageapp.R;
import sylaza.face.ageapp.util.SYLAZA_Helper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldifyModelTest {
    private Activity activity;
    private String work;
    private SYLAZA_OldifyModel model;

    @Before
    public void createModel() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        work = SYLAZA_Helper.getWorkingImageFolder(activity);
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        FaceVectors vectors = new FaceVectors(new Point(20, 24), new Point(44, 24), new Point(32, 48));
        model = (SYLAZA_OldifyModel) SYLAZA_AppModelFactory.create(activity, work, face, vectors,
                AppEffectFactory.getDefaultEffect(), true);
        Model.mTakeSnapshot = false;
    }

    @Test
    public void reopenedAgingRestoresLevelAndCrossEffects() throws Exception {
        // Stacheify is set twice and so toggles back off, while Fatify is set once and stays on.
        model.setEffect(new Year80());
        model.setEffect(new CrossEffectFatify());
        model.setEffect(new CrossEffectStacheify());
        model.setEffect(new CrossEffectStacheify());
        // oldMode is cleared so the 3 asserted below can only come from load restoring the Year80
        // level.
        GL2JNILib.oldMode = 0;

        SYLAZA_OldifyModel reopened = (SYLAZA_OldifyModel) SYLAZA_AppModelFactory.load(activity, work);
        // Year80 restores as level 3, fat as cross effect 0 and the moustache as cross effect 3. A
        // freshly loaded model must report no changed effect.
        assertEquals(3, reopened.oldlevel);
        assertEquals(3, GL2JNILib.oldMode);
        assertTrue(reopened.bFatOn);
        assertTrue(GL2JNILib.crossEffects[0]);
        assertFalse(reopened.bStacheOn);
        assertFalse(GL2JNILib.crossEffects[3]);
        assertFalse(reopened.didChangeEffect());
    }

    @Test
    public void brokenEffectFileReopensWithTheDefaultEffect() throws Exception {
        // Garbage in the working folder's effect file must make load fall back to Year60, at level
        // 2 with every cross effect off.
        try (FileOutputStream out = new FileOutputStream(new File(work, "effect"))) {
            out.write("not an effect".getBytes());
        }
        // Cleared first so that a cross effect left on by another test cannot hide the check
        // below.
        java.util.Arrays.fill(GL2JNILib.crossEffects, false);
        SYLAZA_OldifyModel reopened = (SYLAZA_OldifyModel) SYLAZA_AppModelFactory.load(activity, work);
        assertTrue(reopened.getEffect() instanceof Year60);
        assertEquals(2, reopened.oldlevel);
        assertEquals(2, GL2JNILib.oldMode);
        assertFalse(reopened.bFatOn || reopened.bBaldOn || reopened.bStacheOn || reopened.bBeardOn);
        assertFalse(GL2JNILib.crossEffects[0]);
        // A second load of the same broken file gives Year60 again.
        assertTrue(SYLAZA_AppModelFactory.load(activity, work).getEffect() instanceof Year60);
    }

    @Test
    public void otherEffectsReachTheRenderer() {
        // Beard toggles the flag, so the check is made against its earlier value rather than a
        // fixed one.
        boolean beard = GL2JNILib.growingBeard;
        model.setEffect(new Beard());
        assertEquals(!beard, GL2JNILib.growingBeard);
        model.setEffect(new CrossEffectBeardify());
        assertTrue(model.bBeardOn);
        assertTrue(GL2JNILib.crossEffects[6]);

        // The burp preview sets action 5, the video radio button sets 10, and the effect radio
        // button returns it to -1.
        model.previewVideo(SYLAZA_OldifyModel.VIDEO_BURP);
        assertEquals(5, GL2JNILib.action);
        model.videoEffectRadioButtonTapped();
        assertEquals(10, GL2JNILib.action);
        model.effectRadioButtonTapped();
        assertEquals(-1, GL2JNILib.action);

        // The flags are put in known states first: Sweat then turns sweating on, and
        // prepareToGoBackToScrollView must turn both sweating and beard growth off.
        GL2JNILib.growingBeard = true;
        GL2JNILib.sweating = false;
        model.setEffect(new Sweat());
        model.prepareToGoBackToScrollView();
        assertFalse(GL2JNILib.growingBeard);
        assertFalse(GL2JNILib.sweating);
    }

    @Test
    public void savedVideoIsPipedToFfmpegOnTheNextFrame() {
        model.previewVideo(SYLAZA_OldifyModel.VIDEO_SNEEZE);
        // saveVideo alone pipes nothing; the command is built on the following render. Host.gl(0)
        // supplies a frame buffer of zeros.
        model.saveVideo();
        model.render(activity, Host.gl(0), 320, 400);
        String command = GL2JNILib.ffmpegCommand;
        assertEquals(512, GL2JNILib.ffmpegWidth);
        assertEquals(0, GL2JNILib.ffmpegHeight % 2);
        // The ffmpeg arguments are joined with newlines: the size is 512 by an even height, and
        // sneeze starts its sound 3.26 s in, from a file under the blazer folder.
        assertTrue(command.contains("-s\n512x" + GL2JNILib.ffmpegHeight + "\n"));
        assertTrue(command.contains("-itsoffset\n3.26\n"));
        assertTrue(command.contains(SYLAZA_Helper.getBlazerFolder(activity) + "videosound/sneeze22050m.mp4\n"));
        // The last argument, after the final newline, is the output file, which must be an mp4 in
        // the output folder.
        String output = command.substring(command.lastIndexOf('\n') + 1);
        assertEquals(SYLAZA_Helper.getOutputFolder(activity), new File(output).getParent());
        assertTrue(output.endsWith(".mp4"));

        model.previewVideo(SYLAZA_OldifyModel.VIDEO_CLEARTHROAT);
        model.saveVideo();
        model.render(activity, Host.gl(0), 320, 400);
        // Clearing the throat uses an offset of 2.0 instead.
        assertTrue(GL2JNILib.ffmpegCommand.contains("-itsoffset\n2.0\n"));
    }

    @Test
    public void potionCountNeverGoesBelowZero() {
        Model.addNumberOfPotions(5);
        assertEquals(5, Model.getNumberOfPotions());
        // Adding -9 to 5 gives 0, not -4: the count is clamped at zero.
        Model.addNumberOfPotions(-9);
        assertEquals(0, Model.getNumberOfPotions());
    }

    @Test
    public void exportedSnapshotIsRegisteredWithTheMediaIndexOnTheNextFrame() {
        Robolectric.buildContentProvider(MyCreationsTest.MediaIndex.class).create(MediaStore.AUTHORITY);
        // Saving before any snapshot has been taken must end, after the next render and a looper
        // pass, in the error toast.
        model.saveImageToGallery();
        model.render(activity, Host.gl(0), 32, 32);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error while saving image", ShadowToast.getTextOfLatestToast());

        model.takeSnapshotForShare();
        // The fake GL fills every pixel with one value, and the exported JPEG's centre must come
        // out strongly green. The path is the output folder, a slash and currentJpegName.
        String path = model.exportSnapshot(Host.gl(0xFF00FF00), 32, 32);
        Bitmap exported = BitmapFactory.decodeFile(path);
        assertTrue(Color.green(exported.getPixel(16, 16)) > 200);
        assertEquals(SYLAZA_Helper.getOutputFolder(activity) + "/" + model.currentJpegName, path);

        model.saveImageToGallery();
        ShadowContentResolver index = shadowOf(activity.getContentResolver());
        // Nothing is inserted until the next render; the insert goes to the external images uri
        // with the exported path and image/jpeg.
        assertTrue(index.getInsertStatements().isEmpty());
        model.render(activity, Host.gl(0), 32, 32);
        List<ShadowContentResolver.InsertStatement> inserts = index.getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(path, values.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The success toast is posted to the main thread, so the looper must run before it can be
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }
}

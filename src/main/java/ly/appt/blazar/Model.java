/*
 * Abstract base for a face-editing screen that drives a native OpenGL face engine through Engine
 * and its GL2JNILib, and turns rendered frames into JPEG files, gallery entries and MP4 videos.
 * UI-facing methods such as takeSnapshot, saveVideo and saveImageToGallery only raise request
 * flags. render, called once per frame with the GL context, consumes those flags in a fixed order
 * and posts dialogs and toasts through the shared Handler. Face data is kept under imageDirPath as
 * PNG or TGA textures, FaceCoordinates.txt and an effect file, and setUpRenderer reloads them.
 * Many methods are empty hooks for subclasses, and potion counts live in default
 * SharedPreferences.
 */
package ly.appt.blazar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;

import sylaza.face.ageapp.R;
import sylaza.face.ageapp.SYLAZA_FaceChange;
import sylaza.face.ageapp.SYLAZA_Preview;
import sylaza.face.ageapp.face.SYLAZA_GLSnapshotHelper;
import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.util.SYLAZA_Helper;
import sylaza.face.ageapp.util.SYLAZA_MyApplication;

public abstract class Model
{
    protected Effect effect;
    protected Effect purchasingEffect;
    protected Engine engine;

    /**
     * Serializable holder for ten cross-effect slots; initializeCreate fills every slot with -1.
     */
    public static class CrossEffects implements Serializable {
        public int[] crossEffects = new int[10];
    }
    /**
     * Each effect has a live flag and an Org flag. resetCrossEffects clears all twelve pairs
     * together and also switches the native cross effects off.
     */
    public boolean bSantaOn;
    public boolean bSantaOnOrg;
    public boolean bRobotOn;
    public boolean bRobotOnOrg;
    public boolean bSketchOn;
    public boolean bSketchOnOrg;
    public boolean bVampireOn;
    public boolean bVampireOnOrg;
    public boolean bZombieOn;
    public boolean bZombieOnOrg;
    public boolean bWolfOn;
    public boolean bWolfOnOrg;
    public boolean bBeardOn;
    public boolean bBeardOnOrg;
    public boolean bStacheOn;
    public boolean bStacheOnOrg;
    public boolean bBaldOn;
    public boolean bBaldOnOrg;
    public boolean bBrowOn;
    public boolean bBrowOnOrg;
    public boolean bOldOn;
    public boolean bOldOnOrg;
    public boolean bFatOn;
    public boolean bFatOnOrg;
    static final String FACE_NAME = "/face";
    static final String FATB_NAME = "/fatb";
    static final String FATS_NAME = "/fats";
    static final String WIG2_NAME = "/wig2";
    static final String UFAT_NAME = "/Ufat";
    protected static final float SNAPSHOT_POINT_X = 0.0f;
    protected static final float SNAPSHOT_POINT_Y = 0.0f;
    protected static final String TAG = "BlazarModel";
    protected static final int SNAPSHOT_DELAY = 2000;
    /**
     * Milliseconds: exportVideo divides this by 1000f, so the default 2000 becomes an audio offset
     * of 2.0 seconds.
     */
    protected int currentAudioDelay = SNAPSHOT_DELAY;
    public String currentJpegName = null;
    protected int currentVideoAction = 0;
    protected int currentVideoDelay = SNAPSHOT_DELAY;
    protected int currentVideoLength = 6000;
    public String currentVideoName = null;
    public boolean didEdit = false;
    protected boolean doFilesExist = false;
    protected boolean isLoadingFace = false;
    protected boolean isMale = true;
    public boolean isSavingVideo = false;
    /**
     * Starts true, so render takes the setUpRenderer branch only after something sets it false;
     * both setup branches in render leave it true.
     */
    protected boolean isSetUp = true;
    public boolean isShowingProductInterstitial = false;
    protected String imageDirPath;
    protected Context mContext = null;
    protected CrossEffects mCrossEffects = new CrossEffects();
    protected boolean mInitSnapshot = false;
    boolean mSaveImageToGallery = false;
    protected boolean mSaveVideo = false;
    protected boolean mTakeSnapshotForShare = false;
    /**
     * Shared by all instances; dialogs, toasts and the isSavingVideo reset are posted through it
     * rather than done inside render.
     */
    public static final Handler handler = new Handler();
    /**
     * Static, so snapshot requests and the taken-snapshot flag are shared by every Model instance.
     */
    public static boolean mHasTakenSnapshot = false;
    public static boolean mTakeSnapshot = false;
    public ProgressDialog progressDialog = null;
    /**
     * Counted modulo 100 in render, so it stays within 0..99; initializeCreate resets it to 0.
     */
    int renderCount = 0;
    protected boolean shouldDoAction = false;
    public boolean shouldExitEditMode = false;
    public boolean shouldLaunchShareMenu = false;
    /**
     * Starts true, so unless setLoaded clears it first, the first render runs initRenderer and
     * then the writeFiles hook.
     */
    protected boolean shouldResetEvent = true;
    public boolean shouldStartFullmoon = false;
    public boolean shouldUpdateFace = true;
    String imagePath;
    private int screenHeight;
    private int screenWidth;
    boolean wasShowingMixTab = false;

    /**
     * Engine must exist before resetCrossEffects runs, because that method reaches the native
     * library through it.
     */
    protected Model(Context mContext, String imageDirPath) {
        this.mContext = mContext;
        this.imageDirPath = imageDirPath;
        engine = new Engine(SYLAZA_Helper.getBlazerFolder(mContext));
        resetCrossEffects();
    }

    /**
     * Reinitialises the native library for a new face and marks all ten cross-effect slots empty
     * with -1. renderCount restarts, so the share-menu wait in render counts from zero again.
     */
    public void initializeCreate(Bitmap faceBitmap)
    {
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        gl2JNILib.initJNI();
        gl2JNILib.setDeviceParam(0);
        gl2JNILib.initACP();
        gl2JNILib.setCurrFace(1);
        for (int counter = 0; counter < mCrossEffects.crossEffects.length;
                counter++) {
            mCrossEffects.crossEffects[counter] = -1;
        }
        renderCount = 0;
    }

    /**
     * Base version returns the app_name string resource, as getVideoName does.
     */
    public String getJPGName() {
        return mContext.getResources().getString(R.string.app_name);
    }

    public String getVideoName() {
        return mContext.getResources().getString(R.string.app_name);
    }

    public boolean hasTakenSnapshot() {
        return mHasTakenSnapshot;
    }

    /**
     * Any dialog still held is dismissed before the new one is shown, so progressDialog refers to
     * at most one dialog. The work is posted through handler, and setCancelable(false) stops the
     * back key from closing the dialog.
     */
    public void showProgressDialog(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        progressDialog = ProgressDialog.show(mContext, "", msg, true, true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                });
            }
        }).start();
    }

    /**
     * Exceptions from dismiss are swallowed, and with no dialog held the call does nothing, so
     * callers may call it repeatedly.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only raises the flag. On the next frame render calls saveImageToGallery(gl, w, h), which
     * registers currentJpegName, then posts the result toast and dismisses this dialog.
     */
    public void saveImageToGallery() {
        showProgressDialog(SYLAZA_MyApplication.getContext().getString(R.string
                .saving_image_to_gallery));
        mSaveImageToGallery = true;
    }

    /**
     * Clears imagePath and the share flag; render calls saveSnapshot on its next frame.
     */
    public void takeSnapshot() {
        imagePath = null;
        mTakeSnapshotForShare = false;
        mTakeSnapshot = true;
    }

    /**
     * Unlike takeSnapshot, this shows a wait dialog and sets mTakeSnapshotForShare, which only
     * exportSnapshot reads.
     */
    public void takeSnapshotForShare() {
        showProgressDialog(SYLAZA_MyApplication.getContext().getResources().getString
                (R.string.please_wait));
        mTakeSnapshotForShare = true;
        mTakeSnapshot = true;
    }

    /**
     * Native events are stopped before the flag is raised. render then calls exportVideo, which
     * posts the dialog dismissal itself.
     */
    public void saveVideo() {
        engine.getGl2jniLib().stopAllEvents();
        showProgressDialog(SYLAZA_MyApplication.getContext().getString(R.string
                .saving_video_to_gallery));
        mSaveVideo = true;
    }

    /**
     * Reads back the effect and gender that saveEffect stored at imageDirPath/effect.
     */
    public void readEffectFile() {
        EffectFile ef = EffectFile.read(imageDirPath + "/" + "effect");
        effect = ef.effect;
        isMale = ef.isMale;
    }

    public void saveEffect(Effect effect) {
        this.effect = effect;
        EffectFile ef = new EffectFile(effect, isMale);
        ef.writeFile(imageDirPath + "/" + "effect");
    }

    /**
     * Persists the effect, then asks for a fresh initial snapshot and cancels any pending snapshot
     * request.
     */
    public void setEffect(Effect effect) {
        saveEffect(effect);
        mInitSnapshot = true;
        mTakeSnapshot = false;
    }

    /**
     * Makes the same flag changes as setEffect and resetSnapshot, but does not write the effect
     * file.
     */
    public void setEffectNoSave() {
        mInitSnapshot = true;
        mTakeSnapshot = false;
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isMale() {
        return isMale;
    }

    public Engine getEngine() {
        return engine;
    }

    public void resetSnapshot() {
        mInitSnapshot = true;
        mTakeSnapshot = false;
    }

    /**
     * Hook that render calls right after initRenderer; the base version does nothing.
     */
    public void writeFiles() {
    }

    /**
     * A null bitmap returns before anything is written.
     */
    public void writeFiles(Bitmap bmp, FaceVectors faceVectors) {
        if (bmp == null) {
            return;
        }

        // The coordinates file is written first because faceInitializeRaw reads it from the same
        // path. The bitmap height is passed along when the file is built.
        FaceVectorsFile faceVFile = FaceVectorsFile.CreateFromFaceVectors(faceVectors, bmp.getHeight());
        faceVFile.writeFile(imageDirPath + "/FaceCoordinates.txt");
        // Pixels are copied with a row stride equal to the width; a 640x480 bitmap gives an array
        // of 307200 ints.
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        GL2JNILib gl2JNILib = engine.getGl2jniLib();

        // New textures use .png names. A return of 0 is only logged, and makeFatReq still runs
        // afterwards.
        if (gl2JNILib.faceInitializeRaw(engine.getFace_meshpath(), engine.getFatb_mesh_path(),
                engine.getMrph_mesh_path(), engine.getMrph_point_path(), engine.getTeeth_texture_path(),
                imageDirPath + FATB_NAME + ".png", imageDirPath + FATS_NAME + ".png",
                imageDirPath + UFAT_NAME + ".png", imageDirPath + WIG2_NAME + ".png",
                imageDirPath + FACE_NAME + ".png",
                engine.getTeeth2_texture_path(),
                imageDirPath + "/FaceCoordinates.txt",
                pixels, bmp.getWidth(), bmp.getHeight()) == 0) {
            Log.e(TAG, "Error in Creating Face");
        }
        gl2JNILib.makeFatReq();

    }

    public void saveFeaturePoints() {
        engine.getGl2jniLib().saveFeaturePoints(imageDirPath + "/FaceCoordinates.txt");
    }

    /**
     * Sets the viewport and reinitialises the native engine without loading face files, unlike
     * setUpRenderer. It then reapplies the current effect, which also rewrites the effect file and
     * resets the snapshot flags.
     */
    public void initRenderer(int w, int h) {
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        screenWidth = w;
        screenHeight = h;
        gl2JNILib.setViewport(w, h);
        gl2JNILib.initJNI();
        gl2JNILib.loadmodify(engine.getFaceModifyPath(), 0);
        gl2JNILib.setDeviceParam(0);
        gl2JNILib.initACP();
        gl2JNILib.setCurrFace(1);
        gl2JNILib.initAnimate(1);
        // invalidate effect so that it's updated
        setEffect(effect);
    }

    /**
     * Runs the same native setup as initRenderer, then loads a previously saved face from
     * imageDirPath instead of reapplying the effect.
     */
    public void setUpRenderer(int w, int h) {
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        screenWidth = w;
        screenHeight = h;
        gl2JNILib.setViewport(w, h);
        gl2JNILib.initJNI();
        gl2JNILib.loadmodify(engine.getFaceModifyPath(), 0);
        gl2JNILib.setDeviceParam(0);
        gl2JNILib.initACP();
        gl2JNILib.setCurrFace(1);
        gl2JNILib.initAnimate(1);

        // If face.png is missing, all five face textures are looked up as .tga, so they must share
        // one extension.
        String ext = ".png";
        if (!new File(imageDirPath + FACE_NAME + ".png").exists())
            ext = ".tga";

        if (gl2JNILib.faceInitialize(engine.getFace_meshpath(), engine.getFatb_mesh_path(),
                engine.getMrph_mesh_path(), engine.getMrph_point_path(), engine.getTeeth_texture_path(),
                imageDirPath + FATB_NAME + ext, imageDirPath + FATS_NAME + ext, imageDirPath + UFAT_NAME + ext,
                imageDirPath + WIG2_NAME + ext, imageDirPath + FACE_NAME + ext, engine.getTeeth2_texture_path(),
                imageDirPath + "/FaceCoordinates.txt") == 0) {
            Log.e(TAG, "Error in initializing existing face");
        }
    }

    /**
     * Per-frame order: reveal hook, at most one setup branch, faceDraw, request handling, then the
     * post-render hook. When isSetUp is false, setUpRenderer runs and shouldResetEvent is cleared,
     * so initRenderer does not also run that frame.
     */
    public void render(Context context, GL10 gl, int w, int h) {
        handleRevealActions();

        //setup code
        if (!isSetUp) {
            isSetUp = true;
            shouldResetEvent = false;
            setUpRenderer(w, h);
            shouldDoAction = true;
        } else if (shouldResetEvent) {
            shouldResetEvent = false;
            isSetUp = true;
            initRenderer(w, h);
            writeFiles();
            shouldDoAction = true;
        }
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        gl2JNILib.faceDraw(w, h);

        // isSetUp is true here on every path: the first branch sets it, and otherwise it was
        // already true.
        if (isSetUp) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(
                    Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = SYLAZA_Constant.GlHeight;
            // The snapshot wins over a pending video in the same frame. mSaveVideo stays set and
            // is handled on a later frame. Width comes from the display metrics and height from
            // SYLAZA_Constant.GlHeight, not from the w and h passed in.
            if (mTakeSnapshot) {
                imagePath = null;
                saveSnapshot(gl, width, height);
                mTakeSnapshot = false;
                mHasTakenSnapshot = true;
            } else if (mSaveVideo) {
                mSaveVideo = false;
                isSavingVideo = true;
                exportVideo(width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SYLAZA_Helper.show(mContext, mContext.getResources().getString(R.string
                                .video_saved));
                    }
                });
            }

            // Handled independently of the snapshot and video branch, using the w and h passed to
            // render. The toast and the dismissal are posted so they run outside the render call.
            if (mSaveImageToGallery) {
                mSaveImageToGallery = false;
                final boolean addedToGallery = saveImageToGallery(gl, w, h);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SYLAZA_Helper.show(mContext, addedToGallery ? mContext.getResources()
                                .getString(R.string.image_saved) : "Error while saving image");
                        dismissProgressDialog();
                    }
                });

            }

            // renderCount ranges over 0..99, so this waits until at least 31 frames have passed
            // since the last reset or wrap; after wrapping to 0 it waits again.
            if (shouldLaunchShareMenu && renderCount > 30) {
                shouldLaunchShareMenu = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            // After 99 the counter returns to 0.
            renderCount++;
            renderCount %= 100;
        }
        handlePostRenderingActions();
    }

    /**
     * Output width is fixed at 512 and the height keeps the w:h ratio. For w=1080, h=1440 the
     * height is 682.67, cast to 682. For w=1080, h=1500 it is 711.1, cast to 711, then 710 after
     * the even check.
     */
    public void exportVideo(int w, int h) {
        int outputHeight = (int)(512f / w * h);
        if (outputHeight % 2 != 0) {
            // video height must be divisible by 2
            outputHeight --;
        }
        // Names resolve only to the second, so two exports in the same second get the same name.
        final String outputName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                Locale.getDefault()).format(new Date()) + ".mp4";
        currentVideoName = outputName;

        String path = SYLAZA_Helper.getOutputFolder(mContext);
        final String outputPath = path + "/" + outputName;

        // Length and delay are set per action here, before they are read into the call below.
        setCurrentVideoParameters(currentVideoAction);

        // Arguments are separated by newlines. Input one is the sound file, shifted by the audio
        // offset. Input two is raw RGBA frames at 20 fps and 512 by outputHeight, read from stdin
        // ('-'). The result is flipped vertically, converted to yuv420p with AAC audio and written
        // to outputPath. The same size, action, length, delay and frame rate are also passed as
        // plain arguments.
        engine.getGl2jniLib().ffmpegPipe(
                "ffmpeg\n" +
                        "-y\n" +
                        "-itsoffset\n" + currentAudioDelay / 1000f + "\n" +
                        "-i\n" + getVideoSoundPath(currentVideoAction) + "\n" +
                        "-r\n" + 20 + "\n" +
                        "-f\n" + "rawvideo\n" +
                        "-pix_fmt\n" + "rgba\n" +
                        "-s\n" + "512x" + outputHeight + "\n" +
                        "-i\n" + "-\n" +
                        "-preset\n" + "ultrafast\n" +
                        "-vf\n" + "vflip\n" +
                        "-pix_fmt\n" + "yuv420p\n" +
                        "-c:a\n" + "aac\n" +
                        "-strict\n" + "experimental\n" +
                        "-async\n" + "1\n" +
                        outputPath,
                512,
                outputHeight,
                currentVideoAction,
                currentVideoLength,
                currentVideoDelay,
                20
        );

        // Posted after ffmpegPipe returns, so isSavingVideo and the saveVideo dialog are cleared
        // only then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                isSavingVideo = false;
            }
        });
    }

    /**
     * Base version returns an empty string, which exportVideo places after the first -i.
     */
    public String getVideoSoundPath(int action) {
        return "";
    }

    /**
     * Ignores action and sets 6000 and 2000 again on every export, replacing any earlier values.
     */
    public void setCurrentVideoParameters(int action) {
        currentVideoLength = 6000;
        currentVideoDelay = 2000;
    }

    public void handleRevealActions() {
    }

    /**
     * hideProgressBar sets isLoadingFace after its two-second wait. The next frame clears it and
     * posts exitEditMode when shouldExitEditMode is set, so the exit runs through handler rather
     * than inside render.
     */
    public void handlePostRenderingActions() {
        if (isLoadingFace) {
            isLoadingFace = false;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (shouldExitEditMode) {
                                    shouldExitEditMode = false;
                                    exitEditMode();
                                }
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
            }
        }
    }

    public void showProgressBar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SYLAZA_FaceChange.showProgressBar();
                    }
                });
            }
        }).start();
    }

    /**
     * Sleeps 2000 ms on a new thread. An interrupted sleep only ends the wait early.
     */
    public void hideProgressBar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingFace = true;
                        SYLAZA_FaceChange.hideProgressBar();
                    }
                });
            }
        }).start();
    }

    public void prepareEditMode() {
        engine.getGl2jniLib().enterToEditMode();
    }

    public void exitEditMode() {
    }

    /**
     * Marks the face as already stored: snapshots count as taken, pending requests are dropped,
     * and shouldResetEvent is cleared so render will not call initRenderer or writeFiles.
     */
    public void setLoaded() {
        doFilesExist = true;
        mInitSnapshot = false;
        mTakeSnapshot = false;
        mHasTakenSnapshot = true;
        shouldResetEvent = false;
    }

    /**
     * Coordinates are scaled to 0..1 with y flipped so the bottom is 0: with glHeight 1000, a
     * touch at y=250 gives 0.75. Actions other than down, move and up, such as cancel, are
     * ignored.
     */
    public void handleAction(Context context, MotionEvent motionEvent, float glWidth, float
            glHeight) {
        float xRelative = motionEvent.getX() / glWidth;
        float yRelative = 1.0f - motionEvent.getY() / glHeight;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                engine.getGl2jniLib().handleActionDown(xRelative, yRelative);
                handleActionDown();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                engine.getGl2jniLib().handleActionMove(xRelative, yRelative);
                break;
            }
            case MotionEvent.ACTION_UP: {
                engine.getGl2jniLib().handleActionUp(xRelative, yRelative);
                handleActionUp();
                break;
            }
        }
    }

    /**
     * Only registers the already written currentJpegName file with MediaStore and does not write
     * pixels. It returns false when the name is null or the insert fails.
     */
    public boolean saveImageToGallery(GL10 gl, int w, int h) {
        boolean addedToGallery = false;
        final String outputPath = SYLAZA_Helper.getOutputFolder(mContext);

        if (currentJpegName == null) {
            Log.e(TAG, "error: currentJpegName is null");
        } else {
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            // The DATA column points at outputFolder/currentJpegName, the name exportSnapshot sets
            // when it writes the JPEG.
            values.put(MediaStore.Images.Media.DATA, outputPath + "/" + currentJpegName);

            try {
                // Success means insert returned a non-null Uri; an exception is logged and leaves
                // the result false.
                addedToGallery = SYLAZA_MyApplication.getContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) != null;
            } catch (Exception e) {
                Log.e(TAG, "error: failed to insert URI");
            }
        }

        return addedToGallery;
    }

    /**
     * If the helper returns a null save path, an error toast is shown. Otherwise the file is
     * media-scanned, and the preview activity opens with its path once scanning completes.
     */
    public void saveSnapshot(GL10 gl, int w, int h) {
        // xOffset is half of h - w: for w=1080, h=1440 it is (1440 - 1080) / 2 = 180.
        int xOffset = h - w;
        xOffset /= 2;

        Bitmap bmp = SYLAZA_GLSnapshotHelper.savePixels(xOffset, 0, w, h, gl);
        final String savepath = SYLAZA_Helper.saveImage(mContext, bmp);
        if (savepath == null) {
            SYLAZA_FaceChange.hideProgressBar();
            dismissProgressDialog();
            SYLAZA_Helper.show(mContext, "Error while saving image");
        } else {
            File file = new File(savepath);
            String[] strings = new String[]{file.getAbsolutePath()};
            MediaScannerConnection.scanFile(mContext, strings,
                    new String[]{
                            "image/jpeg"
                    }, new MediaScannerConnection.OnScanCompletedListener() {
                // The cast requires mContext to be an Activity; runOnUiThread moves the dialog,
                // toast and navigation onto that Activity's UI thread.
                @Override
                public void onScanCompleted(String s, Uri uri) {

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SYLAZA_FaceChange.hideProgressBar();
                            dismissProgressDialog();
                            SYLAZA_Helper.show(mContext, "Image Saved");
                            SYLAZA_Constant.from = 0;
                            Intent in = new Intent(mContext, SYLAZA_Preview.class);
                            in.putExtra("imgpath", savepath);
                            mContext.startActivity(in);
                        }
                    });
                }
            });

        }
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Both branches read pixels through the same helper, and the share flag is cleared once it is
     * used. The JPEG is written at quality 50 into the output folder under a timestamped name.
     */
    public String exportSnapshot(GL10 gl, int w, int h) {
        final String path;
        int xOffset = h - w;
        xOffset /= 2;
        Bitmap b;
        if (mTakeSnapshotForShare) {
            mTakeSnapshotForShare = false;
            b = getPixels(xOffset, 0, w, h, gl);
        } else {
            b = SYLAZA_GLSnapshotHelper.savePixels(xOffset, 0, w, h, gl);
        }
        path = SYLAZA_Helper.getOutputFolder(mContext) + "/";
        // currentJpegName is updated here, before the write, and it is the name saveImageToGallery
        // later registers.
        currentJpegName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                Locale.getDefault()).format(new Date()) + ".jpg";
        String filename = currentJpegName;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(dir, filename);
        // A file with the same name, for example from an export in the same second, is replaced.
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        return path + filename;
    }

    public Bitmap getPixels(int ax, int ay, int bx, int by, GL10 gl10) {
        return SYLAZA_GLSnapshotHelper.savePixels(ax, ay, bx, by, gl10);
    }

    /**
     * Returns 0 when the key has never been stored.
     */
    public static int getNumberOfPotions() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences
                (SYLAZA_MyApplication.getContext());
        int numberOfPotions = preferences.getInt
                ("PREFERENCE_WOLFIFY_POTION_NUM", 0);
        return numberOfPotions;
    }

    public static void addNumberOfPotions(int addition) {
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences
                (SYLAZA_MyApplication.getContext());

        int currentNumberOfPotions = app_preferences.getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);

        SharedPreferences.Editor editor = app_preferences.edit();

        // Negative totals are clamped to 0: with 2 stored and an addition of -5, the result -3 is
        // saved as 0.
        int newNumberOfPotions = currentNumberOfPotions + addition;

        if (newNumberOfPotions < 0) {
            newNumberOfPotions = 0;
        }

        editor.putInt("PREFERENCE_WOLFIFY_POTION_NUM", newNumberOfPotions);
        // commit writes before returning, so an immediate getNumberOfPotions sees the new count.
        editor.commit();
    }

    public void startFullMoon() {
        shouldStartFullmoon = true;
    }

    /**
     * If getSKU throws, sku stays empty and the error is logged; the scroll view refresh runs in
     * every case.
     */
    public void unlockEffect(Effect effect) {
        String sku = "";
        try {
            sku = effect.getSKU();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sku.equals("")) {
            //TODO: show error
            Log.e("Model", "sku is null!");
        }

        updateEffectsHorizontalScrollView();
    }

    /**
     * Clears all twelve live and original flags and switches the matching native cross effects
     * off. It is called from the constructor, so it runs for every new Model.
     */
    public void resetCrossEffects() {
        GL2JNILib gl2JNILib = engine.getGl2jniLib();

        bSantaOn = false;
        bRobotOn = false;
        bSketchOn = false;
        bVampireOn = false;
        bWolfOn = false;
        bZombieOn = false;
        bBrowOn = false;
        //beards
        bBeardOn = false;
        bStacheOn = false;
        //other
        bBaldOn = false;
        bOldOn = false;
        bFatOn = false;

        bSantaOnOrg = false;
        bRobotOnOrg = false;
        bSketchOnOrg = false;
        bVampireOnOrg = false;
        bWolfOnOrg = false;
        bZombieOnOrg = false;
        bBrowOnOrg = false;
        //beards
        bBeardOnOrg = false;
        bStacheOnOrg = false;
        //other
        bBaldOnOrg = false;
        bOldOnOrg = false;
        bFatOnOrg = false;

        gl2JNILib.setCrossEffect(2, false);
        gl2JNILib.setCrossEffect(0, false);
        gl2JNILib.setCrossEffect(1, false);
        gl2JNILib.setCrossEffect(6, false);
        gl2JNILib.setCrossEffect(4, false);
        gl2JNILib.setCrossEffect(13, false);
        gl2JNILib.setCrossEffect(10, false);
        gl2JNILib.setCrossEffect(5, false);
        gl2JNILib.setCrossEffect(15, false);
        gl2JNILib.setCrossEffect(8, false);
        gl2JNILib.setCrossEffect(3, false);
        gl2JNILib.setCrossEffect(14, false);
    }

    /**
     * Both buttons have empty listeners, so either one only closes the dialog. hideProgressBar
     * then starts the two-second chain that ends in handlePostRenderingActions.
     */
    public void showCrossEffectDialog(String appName, String message, final String packageName) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle
                (appName).setMessage(message).setPositiveButton(SYLAZA_MyApplication
                .getContext()
                .getString(R.string.app_name), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create();
        dialog.show();

        hideProgressBar();
    }

    public void showAppPage(String packageName) {
    }

    /**
     * The empty methods from here on are hooks for subclasses; the base versions do nothing.
     */
    public void onViewCreated() {
    }

    public void handleActionDown() {
    }

    public void handleActionUp() {
    }

    public void switchFragments() {
    }

    public void showEffectDemo(Effect effect) {
    }

    public void updateEffectsHorizontalScrollView() {
    }

    public boolean didChangeEffect() {
        return false;
    }

    /**
     * The exitEditMode hook runs before the native edit result is cancelled.
     */
    public void prepareToGoBackToScrollView() {
        exitEditMode();
        getEngine().getGl2jniLib().cancelEditResult();
    }

    public void closeDetailView() {
    }

    public void consumeConsumableProducts() {
    }

    public void postAmazonBuy(String sku) {
    }

    public void setSelectedEffect() {
    }

    public boolean showProductInterstitial(Effect effect) {
        return false;
    }

    public boolean isShowingProductInterstitial() {
        return isShowingProductInterstitial;
    }

    public void scrollToStore() {
    }

    public void onFragmentInteraction(int uri) {
    }

    public void effectRadioButtonTapped() {
        updateEffectsHorizontalScrollView();
    }

    public void crossEffectRadioButtonTapped() {
        updateEffectsHorizontalScrollView();
    }

    public void videoEffectRadioButtonTapped() {
        updateEffectsHorizontalScrollView();
    }

    public void updateEffectViews(int item) {
    }

    public void addCousumables() {
    }

    /**
     * Delegates to the native engine's own check.
     */
    public boolean didEditEnough() {
        return engine.getGl2jniLib().didEditEnough();
    }

    /**
     * Base versions report no smoking and 0 years.
     */
    public int getSmokingYears(){
        return 0;
    }

    public boolean isSmoking(){
        return false;
    }

    public String getCustomShareText() {
        return "";
    }
}

package sylaza.face.ageapp.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import sylaza.face.ageapp.R;

/**
 * Screen sizes, folders, image helpers and random texts shared by every screen.
 */
public class SYLAZA_Helper {

    /**
     * Side of the square face image. FaceDetector needs an even width.
     */
    public static final int FACE_SIZE = 512;

    private static final Random random = new Random();

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The renderer's data folder. It ends with a separator because Engine appends file names.
     */
    public static String getBlazerFolder(Context context) {
        return folder(new File(context.getFilesDir(), "blazar")) + "/";
    }

    /**
     * Holds the effect file, the face coordinates and the face images, with no trailing separator.
     */
    public static String getWorkingImageFolder(Context context) {
        return folder(new File(context.getFilesDir(), "workimg"));
    }

    /**
     * The app's folder in the public Pictures folder, with no trailing separator.
     */
    public static String getOutputFolder(Context context) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return folder(new File(pictures, context.getString(R.string.app_name)));
    }

    private static String folder(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Writes the bitmap as app_name_time.jpg into the output folder. Returns its path, or null
     * when it could not be written.
     */
    public static String saveImage(Context context, Bitmap bitmap) {
        File file = new File(getOutputFolder(context),
                context.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("SYLAZA_Helper", "Could not save image", e);
            return null;
        }
    }

    public static Bitmap scaleAndCropBytes(byte[] bytes) {
        return squareFace(bytes, 0, Bitmap.Config.RGB_565);
    }

    public static Bitmap scaleCropAndRotateBytes_ARGB8888(int degrees, byte[] bytes) {
        return squareFace(bytes, degrees, Bitmap.Config.ARGB_8888);
    }

    /**
     * Crops the centre square of the decoded image, scales it to FACE_SIZE, rotates it by degrees
     * and converts it to config.
     */
    private static Bitmap squareFace(byte[] bytes, int degrees, Bitmap.Config config) {
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int side = Math.min(decoded.getWidth(), decoded.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale((float) FACE_SIZE / side, (float) FACE_SIZE / side);
        matrix.postRotate(degrees);
        Bitmap square = Bitmap.createBitmap(decoded, (decoded.getWidth() - side) / 2,
                (decoded.getHeight() - side) / 2, side, side, matrix, true);
        return square.copy(config, true);
    }

    public static void shareImage(Context context, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(share, context.getString(R.string.app_name)));
    }

    public static String getCareerData(Context context) {
        return randomEntry(context, R.array.career);
    }

    public static String getLoveData(Context context) {
        return randomEntry(context, R.array.love);
    }

    public static String getFateData(Context context) {
        return randomEntry(context, R.array.fate);
    }

    public static String getHealthData(Context context) {
        return randomEntry(context, R.array.health);
    }

    private static String randomEntry(Context context, int arrayId) {
        String[] entries = context.getResources().getStringArray(arrayId);
        return entries[random.nextInt(entries.length)];
    }

    /**
     * A random int from min to max - 1.
     */
    public static int getRandomFromRange(int min, int max) {
        return min + random.nextInt(max - min);
    }
}

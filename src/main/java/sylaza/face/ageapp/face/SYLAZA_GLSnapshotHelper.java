/*
 * Turns a GL framebuffer region into an Android Bitmap and composes ready-made bitmaps into one
 * image. The first savePixels reads raw RGBA pixels. It reorders their channels into the ARGB ints
 * that Bitmap expects and flips the rows, because GL counts rows from the bottom. The other two
 * overloads draw the given bitmaps onto a new canvas, either side by side with an optional logo,
 * or alone.
 */
package sylaza.face.ageapp.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SYLAZA_GLSnapshotHelper {
    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ((Buffer) ib).position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // Swap red and blue channels and flip the image vertically
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pix = b[i * w + j];
                // On a little-endian device each int reads as 0xAABBGGRR, e.g. 0xFF332211 for
                // R=0x11, G=0x22, B=0x33. Moving blue down and red up gives 0xFF112233, which is
                // ARGB.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // Row i moves to row h-i-1, e.g. with h=4 row 0 becomes row 3.
                bt[(h - i - 1) * w + j] = pix1;
            }
        }
        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl, Bitmap bottomLayer, Bitmap topLayer, Bitmap logoLayer) {
        // The width is doubled so the two layers sit side by side: bottomLayer at x 0 and topLayer
        // shifted right by w.
        Bitmap finalBitmap = Bitmap.createBitmap(w * 2 , h, Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(finalBitmap);
        finalCanvas.drawBitmap(bottomLayer, new Matrix(), null );
Matrix matrix = new Matrix();
        matrix.preTranslate(w, 0);
        finalCanvas.drawBitmap(topLayer, matrix, null);

        if (logoLayer!= null) {
            Matrix logoMatrix = new Matrix();
            // The logo sits 40 pixels in from the top-left corner. It is drawn last, so it covers
            // the bottom layer there.
            logoMatrix.postTranslate(40, 40);

            finalCanvas.drawBitmap(logoLayer, logoMatrix, null);
        }


        return finalBitmap;
    }

    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl, Bitmap bottomLayer) {
        // The result is w by h, so any part of bottomLayer beyond that size is cut off.
        Bitmap finalBitmap = Bitmap.createBitmap(w  , h, Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(finalBitmap);
        finalCanvas.drawBitmap(bottomLayer, new Matrix(), null );

        return finalBitmap;
    }
}

/*
 * Bundles face vectors, the current bitmap and a gender flag into one Serializable value. A
 * private writeObject and readObject pair stores the bitmap as PNG bytes.
 */
package sylaza.face.ageapp.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ly.appt.model.FaceVectors;

/**
 * Default Java serialization covers faceVectors and isMale. Bitmap is not serializable, so
 * currentBitmap is written after them as PNG bytes, or null when there is none.
 */
public class SYLAZA_EditData implements Serializable {
    FaceVectors faceVectors;
    /**
     * Transient, so defaultWriteObject skips it and the custom methods below carry it instead.
     */
    transient Bitmap currentBitmap;
    boolean isMale;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        ByteArrayOutputStream png = null;
        if (currentBitmap != null) {
            png = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality argument, so decoding returns the same
            // pixels.
            currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // A null is still written when there is no bitmap, so the stream always holds exactly one
        // object after the default fields, and readObject can read it without checking.
        out.writeObject(png == null ? null : png.toByteArray());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // This must be read in the same order writeObject wrote it: the default fields first, then
        // the byte array.
        byte[] png = (byte[]) in.readObject();
        // decodeByteArray returns null for bytes it cannot decode, so currentBitmap can be null
        // even when bytes were stored.
        currentBitmap = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    public boolean isMale() {
        return isMale;
    }

    public void setMale(boolean male) {
        isMale = male;
    }

    public FaceVectors getFaceVectors() {
        return faceVectors;
    }

    public void setFaceVectors(FaceVectors faceVectors) {
        this.faceVectors = faceVectors;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }
}

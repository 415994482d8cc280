package sylaza.face.ageapp.face;

import android.graphics.Bitmap;

import java.io.Serializable;

import ly.appt.model.FaceVectors;

/**
 * Default Java serialization covers all three fields, so each field's type must itself be
 * serializable when written.
 */
public class SYLAZA_EditData implements Serializable {
    FaceVectors faceVectors;
    Bitmap currentBitmap;
    boolean isMale;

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

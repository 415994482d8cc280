/*
 * Static pass-throughs to View's own position, scale and rotation properties, so callers can read
 * and set them through one class. The X and Y values include the translation, since View.getX is
 * the left edge plus translationX.
 */
package sylaza.face.ageapp.face;

import android.view.View;

/**
 * Position, scale and rotation of a view, as drawn after its translation.
 */
public class SYLAZA_ViewHelper {

    public static float getX(View view) {
        return view.getX();
    }

    public static float getY(View view) {
        return view.getY();
    }

    public static float getScaleX(View view) {
        return view.getScaleX();
    }

    public static float getScaleY(View view) {
        return view.getScaleY();
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }
}

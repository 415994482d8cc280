/*
 * Builds a Model by reflection: the class is looked up by the name in
 * SYLAZA_Constant.OldifyModel_Package. load then calls its public (Context, String) constructor,
 * and create calls its six-argument one. A missing class or constructor, or an exception inside
 * the constructor, reaches the caller as the thrown Exception.
 */
package sylaza.face.ageapp.face;

import android.content.Context;
import android.graphics.Bitmap;

import ly.appt.blazar.Model;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;

import sylaza.face.ageapp.util.SYLAZA_Constant;

public class SYLAZA_AppModelFactory {

    private static Class<?> getModelImplementation(Context context) throws Exception {
        return Class.forName(SYLAZA_Constant.OldifyModel_Package);
    }

    /**
     * Any exception thrown by the constructor arrives wrapped in an InvocationTargetException
     * rather than as itself.
     */
    public static Model load(Context context, String imageDirPath) throws Exception {
        return (Model) getModelImplementation(context).getConstructor(Context.class, String.class)
                .newInstance(context, imageDirPath);
    }
    public static Model create(Context context, String imageDirPath, Bitmap baseBitmap, FaceVectors faceVectors, Effect effect, boolean isMale) throws Exception {
        // The parameter types must match exactly, including primitive boolean.class, so a
        // constructor declared with Boolean would not be found here.
        return (Model) getModelImplementation(context).getConstructor(Context.class, String.class, Bitmap.class, FaceVectors.class, Effect.class, boolean.class)
                .newInstance(context, imageDirPath, baseBitmap, faceVectors, effect, isMale);
    }
}

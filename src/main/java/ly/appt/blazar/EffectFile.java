/*
 * Saves and restores the user's chosen Effect and an isMale flag as one Java-serialized file, and
 * falls back to a default effect whenever that file is missing or unreadable. writeFile and read
 * must agree on the stream order: the Effect object first, then the boolean. read never returns
 * null, because any lookup or decoding failure makes it create a default, write it to the same
 * path and return it, so the next read finds a file.
 */
package ly.appt.blazar;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;

public class EffectFile {
    public Effect effect;
    protected boolean isMale;

    /**
     * Preferred position in AppEffectFactory.getEffects() for the fallback effect; shorter arrays
     * use their last entry instead.
     */
    private static final int DEFAULT_EFFECT_INDEX = 2;

    public EffectFile(Effect effect, boolean isMale) {
        this.effect = effect;
        this.isMale = isMale;
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isMale() {
        return isMale;
    }

    /**
     * Replaces any existing file at effectPath. Failures are only logged, so callers get no signal
     * when nothing was saved. writeObject needs the Effect to be Serializable.
     */
    public void writeFile(String effectPath) {
        File effectFile = new File(effectPath);
        if( effectFile.exists()) {
            effectFile.delete();
        }

        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(new FileOutputStream(effectFile));
            os.writeObject(effect);
            os.writeBoolean(isMale);
            // make sure that it is all written now, it is all one unit
            os.flush();
        } catch (Exception e) {
            Log.e("EffectFile", "Could not record effect", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                Log.e("EffectFile", "Could not close ObjectInputStream", e);
            }
        }
    }

    private static EffectFile createDefaultEffectFile(String effectPath) {
        Effect[] effectArray = AppEffectFactory.getEffects();
        int defaultEffectIndex = DEFAULT_EFFECT_INDEX;
        // Clamps the index to the array, e.g. 2 effects gives index 1, while 5 effects keeps index
        // 2.
        if( effectArray.length <= DEFAULT_EFFECT_INDEX ){
            defaultEffectIndex = effectArray.length - 1;
        }
        EffectFile effectFile = new EffectFile( effectArray[defaultEffectIndex], /*isMale*/ true );
        // write it so that it won't be found missing later
        effectFile.writeFile(effectPath);
        return effectFile;
    }

    /**
     * Returns the stored pair, or a freshly written default if the file is absent or any exception
     * occurs while opening or decoding it.
     */
    public static EffectFile read(String effectPath) {
        EffectFile effectFile = null;
        File existingEffectFile = new File(effectPath);
        if( !existingEffectFile.exists() ) {
            Log.i("EffectFile", "Could not find an effect file.");
            effectFile = createDefaultEffectFile(effectPath);
        } else {
            FileInputStream in = null;
            ObjectInputStream os = null;
            try {
                in = new FileInputStream(existingEffectFile);
                os = new ObjectInputStream(in);
                // The Effect is read before the boolean, matching the order writeFile used;
                // swapping them would break decoding.
                effectFile =
                    new EffectFile( (Effect) os.readObject(), os.readBoolean() );
            } catch (Exception e) {
                Log.e("EffectFile", "Could not read effect file", e);
                effectFile = createDefaultEffectFile(effectPath);
            } finally {
                try {
                    // Closing the ObjectInputStream also closes the FileInputStream under it. The
                    // stream is closed directly only when the object stream was never built.
                    if (os != null) {
                        os.close();
                    } else if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e("EffectFile", "Could not close ObjectInputStream", e);
                }
            }
        }
        return effectFile;
    }
}

/*
 * Saves an effect choice to a single file as three values written in order with Java object
 * streams: the Effect, an int level and a Model.CrossEffects. read is the entry point. When the
 * file is missing, cannot be opened or does not hold those three values in that order, read builds
 * defaults and writes them back to the same path. Each of read's paths therefore returns an
 * object. writeFile deletes any existing file before writing, and it swallows write errors.
 */
package sylaza.face.ageapp.face;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ly.appt.blazar.EffectFile;
import ly.appt.blazar.Model;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;

import sylaza.face.ageapp.util.SYLAZA_Constant;

class SYLAZA_OldifyEffectFile extends EffectFile {
    protected int oldlevel;
    protected Model.CrossEffects crossEffects;

    SYLAZA_OldifyEffectFile(Effect effect, int oldlevel, Model.CrossEffects crossEffects) {
        super(effect, true);
        this.oldlevel = oldlevel;
        this.crossEffects = crossEffects;
    }

    public int getOldlevel() {
        return oldlevel;
    }

    @Override
    public void writeFile(String path) {
        File f = new File(path);
        // The old file is removed first, so a failed write leaves no stale data. read then falls
        // back to defaults.
        if (f.exists()) {
            f.delete();
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(f));
            oos.writeObject(effect);
            oos.writeInt(oldlevel);
            oos.writeObject(crossEffects);
            oos.flush();
            oos.close();
        } catch (Exception e1) {
            if (oos != null)
                try {
                    oos.close();
                } catch (Exception e2) {
                }
        }
    }

    private static SYLAZA_OldifyEffectFile createDefaultEffectFile(String path) {
        // Defaults are the default effect, its level and every cross effect slot empty (-1),
        // written to disk so the next read finds them.
        Model.CrossEffects noCrossEffects = new Model.CrossEffects();
        // An empty slot is marked with -1, the same marker that readers skip with a cross >= 0
        // check.
        java.util.Arrays.fill(noCrossEffects.crossEffects, -1);
        SYLAZA_OldifyEffectFile eff = new SYLAZA_OldifyEffectFile(AppEffectFactory.getDefaultEffect(),
                SYLAZA_Constant.Default_Effect - SYLAZA_OldifyModel.OFFSET, noCrossEffects);
        eff.writeFile(path);
        return eff;
    }

    public static SYLAZA_OldifyEffectFile read(String path) {
        SYLAZA_OldifyEffectFile eff = null;
        File f = new File(path);
        if (!f.exists()) {
            eff = createDefaultEffectFile(path);
        } else {
            try {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
                try {
                    // Java evaluates constructor arguments left to right, so the reads follow the
                    // write order: the effect, then the level, then the cross effects.
                    eff = new SYLAZA_OldifyEffectFile((Effect) ois.readObject(),
                            ois.readInt(), (Model.CrossEffects) ois.readObject());
                } catch (Exception e1) {
                    // Content that cannot be read, such as a wrong type or a short stream, is
                    // replaced on disk by the defaults.
                    eff = createDefaultEffectFile(path);
                } finally {
                    try {
                        ois.close();
                    } catch (Exception e2) {
                    }
                }
            } catch (Exception e) {
                // This catches failures while opening the stream, such as an invalid stream
                // header, and also resets the file to defaults.
                eff = createDefaultEffectFile(path);
            }
        }
        return eff;
    }
}

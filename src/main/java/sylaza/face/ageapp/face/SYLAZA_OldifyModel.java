/*
 * Runs a face-effect session on top of Model. It sends choices to the native GL2JNILib engine and
 * saves them through SYLAZA_OldifyEffectFile at imageDirPath/effect. One constructor starts a new
 * session from a bitmap and face vectors; the other restores a saved session from the effect file.
 * setEffect routes an effect number by value. The cross ids 0, 1, 3, 6 and 10000 go to the mix
 * handler, 200 enters edit mode, 700–799 previews a video, 101 and 102 toggle native features, and
 * any other number becomes a level equal to the number minus 300. The level and four toggles are
 * compared against their loaded copies to detect changes.
 */
package sylaza.face.ageapp.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.apptly.glJni.GL2JNILib;

import ly.appt.blazar.Model;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;

import sylaza.face.ageapp.util.SYLAZA_Helper;

public class SYLAZA_OldifyModel extends Model {
    public static final int YEAR_80_99 = 100;
    public static final int BEARD = 101;
    public static final int SWEAT = 102;
    public static final int YEAR_200 = 103;
    public static final int EDIT = 200;

    /**
     * Level effects are numbered from 300, so YEAR_60 (302) becomes level 2 once setEffect
     * subtracts OFFSET.
     */
    public static final int OFFSET = 300;
    public static final int YEAR_20 = OFFSET + 0;
    public static final int YEAR_40 = OFFSET + 1;
    public static final int YEAR_60 = OFFSET + 2;
    public static final int YEAR_80 = OFFSET + 3;
    public static final int YEAR_99 = OFFSET + 4;

    /**
     * Subtracting VIDEO_BASE gives the action number that getVideoSoundPath and
     * setCurrentVideoParameters switch on, e.g. VIDEO_SNEEZE 741 gives 41.
     */
    public static final int VIDEO_BASE = 700;
    public static final int VIDEO_BURP = VIDEO_BASE + 5;
    public static final int VIDEO_SIGH = VIDEO_BASE + 6;
    public static final int VIDEO_YAWN = VIDEO_BASE + 7;
    public static final int VIDEO_FART = VIDEO_BASE + 8;
    public static final int VIDEO_COUGH = VIDEO_BASE + 9;
    public static final int VIDEO_CLEARTHROAT = VIDEO_BASE + 10;
    public static final int VIDEO_SNEEZE = VIDEO_BASE + 41;


    /**
     * new Handler() binds to the Looper of the thread running this static initializer, and throws
     * if that thread has none.
     */
    private static final Handler handler = new Handler();

    /**
     * oldlevel_org is the level loaded from disk, which didChangeEffect compares against oldlevel.
     */
    protected int oldlevel_org;
    protected int oldlevel;
    String IAP_key = "purchased_ultraold";
    public FaceVectors face;
    public Bitmap bitmap;

    /**
     * New-session path. saveEffect writes the effect file right away with the current level and
     * cross effects, so a later load finds them.
     */
    public SYLAZA_OldifyModel(Context context, String imageDirPath, Bitmap bitmap, FaceVectors faceVectors, Effect effect, boolean isMale) {
        super(context, imageDirPath);

        this.isMale = isMale;
        initializeCreate(bitmap);
        saveEffect(effect);
        shouldResetEvent = true;
        isSetUp = true;
        this.face = faceVectors;
        this.bitmap = bitmap;



        // The video action starts at 10, the clear-throat action.
        currentVideoAction = VIDEO_CLEARTHROAT - VIDEO_BASE;
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.initEffects();
    }

    public SYLAZA_OldifyModel(Context context, String imageDirPath) {
        super(context, imageDirPath);
        shouldResetEvent = false;
        isSetUp = false;
        // readEffectFile sets the level and cross effects in the native library before initEffects
        // runs below.
        readEffectFile();
        setLoaded();

        currentVideoAction = VIDEO_CLEARTHROAT - VIDEO_BASE;
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.initEffects();
        gl2jniLib.makeFatReq();
    }



    @Override
    public void setEffect(Effect eff) {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        final int effectNum = eff.getEffectMode(true);
        // cross effects (fat, bald, stache, beard) and the 10000 mode are toggled as mixes
        if (effectNum == 6 || effectNum == 0 || effectNum == 1 || effectNum == 3 || effectNum == 10000) {
            handleMixEffects(effectNum);
        } else if (effectNum == EDIT) {
            prepareEditMode();
        } else if( VIDEO_BASE <= effectNum && effectNum <=  799) {
            previewVideo(effectNum);
        }else if (effectNum == BEARD)
            gl2jniLib.applyRipVanWinkle();
        else if (effectNum == SWEAT)
            gl2jniLib.toggleSweat();
        else {
            // Example: YEAR_80 (303) gives oldlevel 3.
            oldlevel = effectNum - OFFSET;
            this.showProgressBar();
            gl2jniLib.setOldMode(oldlevel);

            gl2jniLib.makeFatReq();
            selectButtonAtIndex(oldlevel);
            super.setEffect(eff);
            this.hideProgressBar();
        }
    }

    @Override
    public void updateEffectsHorizontalScrollView() {
    }


    public void selectButtonAtIndex(final int oldlevel) {
    }

    public void selectVideoButtonAtIndex(final int oldlevel) {
    }

    public void showTapTutorial() {
    }

    public void updateVideoTab() {
    }

    @Override
    public void readEffectFile() {
        // A missing or unreadable file still yields defaults through SYLAZA_OldifyEffectFile.read.
        SYLAZA_OldifyEffectFile eff = SYLAZA_OldifyEffectFile.read(imageDirPath + "/effect");
        effect = eff.effect;
        // Setting both copies makes didChangeEffect report no level change right after loading.
        oldlevel = oldlevel_org = eff.getOldlevel();
        mCrossEffects = eff.crossEffects;
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.setOldMode(oldlevel);
        // Slots holding -1 are skipped. Each known id sets its flag and that flag's Org copy, and
        // turns on the native cross effect. Unknown ids are ignored.
        for (int cross : mCrossEffects.crossEffects) {
            if (cross >= 0) {
                switch (cross) {
                    case 0:
                        bFatOnOrg = bFatOn = true;
                        gl2jniLib.setCrossEffect(0, true);
                        break;
                    case 6:
                        bBeardOnOrg = bBeardOn = true;
                        gl2jniLib.setCrossEffect(6, true);
                        break;
                    case 3:
                        bStacheOnOrg = bStacheOn = true;
                        gl2jniLib.setCrossEffect(3, true);
                        break;
                    case 1:
                        bBaldOnOrg = bBaldOn = true;
                        gl2jniLib.setCrossEffect(1, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void saveEffect(Effect eff) {
        effect = eff;
        // Stores eff as the current effect and rewrites the file with the present level and cross
        // effects.
        SYLAZA_OldifyEffectFile effectfile = new SYLAZA_OldifyEffectFile(eff, oldlevel, mCrossEffects);
        effectfile.writeFile(imageDirPath + "/effect");
    }

    /**
     * Like saveEffect, but keeps the current effect; handleMixEffects calls it after every toggle.
     */
    public void saveCurrentEffect() {
        SYLAZA_OldifyEffectFile effectfile = new SYLAZA_OldifyEffectFile(effect, oldlevel, mCrossEffects);
        effectfile.writeFile(imageDirPath + "/effect");
    }

    @Override
    public void writeFiles() {
        writeFiles(bitmap, face);
    }

    @Override
    public boolean didChangeEffect() {
        // True when the level or any of the four toggles differs from the values loaded by
        // readEffectFile.
        return oldlevel != oldlevel_org || bFatOn != bFatOnOrg || bBaldOn != bBaldOnOrg || bBeardOn != bBeardOnOrg || bStacheOn != bStacheOnOrg;
    }

    @Override
    public void handleActionUp() {
    }

    @Override
    public void unlockEffect(final Effect eff) {
        super.unlockEffect(eff);
    }

    @Override
    public void prepareToGoBackToScrollView()
    {
        super.prepareToGoBackToScrollView();
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        // Beard growth and sweat are toggles, so each is switched off only if it is active.
        if (gl2jniLib.isGrowingBeard())
            gl2jniLib.applyRipVanWinkle();
        if (gl2jniLib.isSweating())
            gl2jniLib.toggleSweat();
    }
    @Override
    public boolean showProductInterstitial(Effect eff){
        // Records eff as the effect being purchased, and the method always returns true.
        isShowingProductInterstitial = true;

        purchasingEffect = eff;
        String sku = null;
        try {
            sku = eff.getSKU();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(sku.equals("ultraold"))
        {
        }
        else if(sku.equals("ripvanwinkle"))
        {
        }
        else if(sku.equals("oldsweat"))
        {
        }

        return true;
    }

    public void handleMixEffects(int effectNum)
    {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        this.showProgressBar();
        // Each case flips both the native cross effect and its Java flag, keeping them in step.
        // Any other number, such as 10000, toggles nothing but still rebuilds and saves below.
        switch (effectNum) {
            case 0:
                if (!bFatOn) {
                    gl2jniLib.setCrossEffect(0, true);
                } else {
                    gl2jniLib.setCrossEffect(0, false);
                }
                bFatOn = !bFatOn;
                break;
            case 6:
                if (!bBeardOn) {
                    gl2jniLib.setCrossEffect(6, true);
                } else {
                    gl2jniLib.setCrossEffect(6, false);
                }
                bBeardOn = !bBeardOn;
                break;
            case 1:
                if (!bBaldOn) {
                    gl2jniLib.setCrossEffect(1, true);
                } else {
                    gl2jniLib.setCrossEffect(1, false);
                }
                bBaldOn = !bBaldOn;
                break;
            case 3:
                if (!bStacheOn) {
                    gl2jniLib.setCrossEffect(3, true);
                } else {
                    gl2jniLib.setCrossEffect(3, false);
                }
                bStacheOn = !bStacheOn;
                break;
            default:
                break;
        }

        // rebuild the list of active cross effects, -1 marks an empty slot
        for (int i=0; i<mCrossEffects.crossEffects.length; ++i){
            mCrossEffects.crossEffects[i] = -1;
        }
        // Active ids are packed from slot 0 in a fixed order: fat, bald, stache, beard. E.g. with
        // bald and beard on the array becomes [1, 6, -1, ...]. The array needs room for every
        // active toggle, up to four.
        int k=0;
        if (bFatOn){
            mCrossEffects.crossEffects[k] = 0;
            k++;
        }
        if (bBaldOn){
            mCrossEffects.crossEffects[k] = 1;
            k++;
        }
        if (bStacheOn){
            mCrossEffects.crossEffects[k] = 3;
            k++;
        }
        if (bBeardOn){
            mCrossEffects.crossEffects[k] = 6;
            k++;
        }
        updateEffectsHorizontalScrollView();

        // Saving after each toggle keeps the file in line with the flags, so a reload restores the
        // same mix.
        saveCurrentEffect();
        gl2jniLib.makeFatReq();
        this.hideProgressBar();
    }


    @Override
    public void setCurrentVideoParameters(int videoEventNum)
    {
        // Every video gets length 6000 and delay 2000, and an audio delay of the video delay, but
        // sneeze (41), whose audio delay is 2000 + 1260 = 3260.
        currentVideoLength = 6000;
        currentVideoDelay = 2000;
        currentAudioDelay = currentVideoDelay;
        switch (videoEventNum) {

            case 41: // sneeze
                currentAudioDelay = currentVideoDelay + 1260;
                break;
            default:
                break;
        }
    }

    @Override
    public String getVideoSoundPath(int actNum)
    {
        String fn = "";
        switch (actNum)
        {
            case 5:
                fn = "geppu2"; // burp
                break;
            case 6:
                fn = "o2sigh22050m"; // sigh
                break;
            case 7:
                fn = "yawnsm"; // yawn
                break;
            case 8:
                fn = "onara"; // fart
                break;
            case 9:
                fn = "o2cough22050m"; // cough
                break;
            case 10:
                fn = "o2clear_throat22050m"; // clear throat
                break;
            case 41:
                fn = "sneeze22050m"; // sneeze
                break;
            default:
                break;
        }
        return SYLAZA_Helper.getBlazerFolder(mContext) + "videosound/" + fn + ".mp4";
    }

    @Override
    public void effectRadioButtonTapped()
    {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        // Native events are stopped before the base class switches tabs, so no running event
        // carries over.
        gl2jniLib.stopAllEvents();
        super.effectRadioButtonTapped();
    }

    @Override
    public void crossEffectRadioButtonTapped()
    {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.stopAllEvents();
        super.crossEffectRadioButtonTapped();
    }

    @Override public void videoEffectRadioButtonTapped() {
        super.videoEffectRadioButtonTapped();
        // VIDEO_CLEARTHROAT (710) is a full event number; previewVideo turns it into action 10.
        previewVideo(VIDEO_CLEARTHROAT);
    }


    public void previewVideo(int eventNum) {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.stopAllEvents();
        // The action is kept in currentVideoAction so later video handling uses the same number
        // that makeAction received.
        currentVideoAction = eventNum - VIDEO_BASE;
        gl2jniLib.makeAction(currentVideoAction);
        selectVideoButtonAtIndex(eventNum);
    }
}

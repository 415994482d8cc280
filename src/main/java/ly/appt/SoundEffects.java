package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import ly.appt.oldify.OldifySoundEffects;

public class SoundEffects {
    /**
     * Each slot holds one player, so playerNum must be 0 to 199 or the array lookup throws.
     */
    public static final int NUM_PLAYER = 200;
    static MediaPlayer[] mediaPlayer = new MediaPlayer[ NUM_PLAYER ];

    public static void playSound(Context context, int resourceId, int playerNum, boolean isLoop) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);

        // Releasing the old player first keeps one sound per slot and frees its native resources.
        if(mediaPlayer[playerNum] != null){
            mediaPlayer[playerNum].release();
            mediaPlayer[playerNum] = null;
        }

        mediaPlayer[playerNum] = new MediaPlayer();
        if (mediaPlayer[playerNum] != null) {
            mediaPlayer[playerNum].setLooping(isLoop);

            // Failures are only logged. The player is reset, which is allowed in any state, and
            // stays in its slot until the next playSound or stopSound on that slot.
            try {
                mediaPlayer[playerNum].setDataSource(context, uri);
                mediaPlayer[playerNum].prepare();
                mediaPlayer[playerNum].start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mediaPlayer[playerNum].reset();
            } catch (SecurityException e) {
                e.printStackTrace();
                mediaPlayer[playerNum].reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer[playerNum].reset();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer[playerNum].reset();
            }

        }
    }

    public static void stopSound(){
        for(int i=0; i < NUM_PLAYER; i++){
            stopSound(i);
        }

    }

    /**
     * Stops without releasing and ignores any exception from stop; an empty slot is skipped.
     */
    public static void stopSound(int playerNum) {
        if (mediaPlayer[playerNum]!= null) {
            try {
                mediaPlayer[playerNum].stop();
            }
            catch(Exception e){}
        }

    }

    private static Class<?> getModelImplementation(Context context) throws Exception {
        return Class.forName(OldifySoundEffects.class.getName());
    }

    /**
     * This method tries to return the appropriate SoundEffects using the provided context.
     * It returns the appropriate instance, or throws an exception if such a class cannot be found.
     *
     * @param context
     * @return The appropriate SoundEffects object.
     * @throws Exception Throws exception if the appropriate SoundEffects cannot be found.
     */
    public static SoundEffects create(Context context) throws Exception {
        // The context does not choose the class. OldifySoundEffects must extend SoundEffects and
        // offer a public Context constructor, or this throws.
        return (SoundEffects) getModelImplementation(context).getConstructor(Context.class).newInstance(context);
    }

    public void stopLaunchSound() {

    }
    public void playLaunchSound() {

    }

}

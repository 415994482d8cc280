/*
 * Robolectric tests for the static player slots of SoundEffects. The first test registers fake
 * media info for a launcher-icon resource URI so the shadow player can prepare it. It then checks
 * that playSound leaves a started, looping player in slot 3 and that stopSound stops it. The
 * second test registers nothing, so the sound cannot be prepared, and checks that the slot still
 * holds a player left in IDLE.
 */
package ly.appt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ly.appt.oldify.OldifySoundEffects;
import sylaza.face.ageapp.R;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectsTest {
    @Test
    public void soundPlaysInItsSlotUntilStopped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The factory must hand back the OldifySoundEffects implementation in this build.
        assertTrue(SoundEffects.create(context) instanceof OldifySoundEffects);

        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.mipmap.ic_launcher);
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundEffects.playSound(context, R.mipmap.ic_launcher, 3, true);
        ShadowMediaPlayer player = shadowOf(SoundEffects.mediaPlayer[3]);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(SoundEffects.mediaPlayer[3].isLooping());

        SoundEffects.stopSound();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
    }

    @Test
    public void unplayableSoundLeavesAnIdlePlayerInItsSlot() {
        // ASSERT makes every shadow player throw on a call its state does not allow, so the test
        // also fails if playSound calls on after the failed data source.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        SoundEffects.playSound(RuntimeEnvironment.getApplication(), R.mipmap.ic_launcher, 3, false);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(SoundEffects.mediaPlayer[3]).getState());
    }
}

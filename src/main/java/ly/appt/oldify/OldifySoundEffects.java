/*
 * SoundEffects subclass whose constructor and static makeSound both ignore their arguments and do
 * nothing.
 */
package ly.appt.oldify;

import android.content.Context;

import ly.appt.SoundEffects;

public class OldifySoundEffects extends SoundEffects {
	public OldifySoundEffects(Context context) {
	}

	public static void makeSound(int resource, boolean isMaleSound) {
	}
}

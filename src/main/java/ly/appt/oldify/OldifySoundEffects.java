package ly.appt.oldify;

import ly.appt.SoundEffects;

public class OldifySoundEffects extends SoundEffects {
	/**
	 * Empty body: this plays nothing and ignores both arguments.
	 */
	public static void makeSound(int resource, boolean isMaleSound) {
	}
}

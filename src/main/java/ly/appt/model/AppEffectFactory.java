/*
 * Turns the class names listed in SYLAZA_Constant.aleffect into Effect instances through each
 * class's public no-argument constructor. getEffects builds that array on its first call and keeps
 * it. getDefaultEffect builds a new instance on every call.
 */
package ly.appt.model;

import java.util.ArrayList;
import java.util.List;

import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.util.SYLAZA_Helper;

/**
 * Builds the effect list once by reflection from the class names in SYLAZA_Constant.aleffect and
 * keeps it for later calls.
 */
public class AppEffectFactory {

	/**
	 * Null until the first getEffects call fills it. Later calls return this same array.
	 */
	private static Effect[] effects = null;

	public static Effect[] getEffects() {
		if (effects != null) {
			return effects;
		} else {
			List<Effect> list = new ArrayList<Effect>(10);
			for (int i = 0; i < SYLAZA_Constant.aleffect.size(); i++) {
				try {
					Class clazz = Class.forName(SYLAZA_Constant.aleffect.get(i));
					list.add((Effect) clazz.getConstructor().newInstance());
				} catch (Exception ex) {
					// A class that can't be loaded, cast or constructed is logged and skipped, so
					// the array can be shorter than aleffect, or even empty.
					SYLAZA_Helper.showLog("EEE", "Implementation for Effect Year60 not found or is not correct" + ex.toString());
				}
			}

			effects = list.toArray(new Effect[list.size()]);
			return effects;
		}
	}

	public static Effect getDefaultEffect() {
		Effect defaultEffect = null;
		try {
			Class clazz = Class.forName(SYLAZA_Constant.Default_Effect_Package);
			defaultEffect = (Effect) clazz.getConstructor().newInstance();
		} catch (Exception ex) {
			SYLAZA_Helper.showLog("EEE", "Implementation for Default Effect Year60 not found or is not correct" + ex.toString());
		}
		// Null when the default class cannot be loaded or built.
		return defaultEffect;
	}
}

/*
 * Free effect titled "+20 years" with the age_twenty drawable as its image. It reports mode 300
 * whatever the flag. setPurchased does nothing, so isPurchased stays true, and its SKU is empty.
 */
package ly.appt.oldify.effects;

import ly.appt.model.Effect;

import sylaza.face.ageapp.R;

public class Year20 implements Effect {

	@Override
	public int getImageResource() {
		return R.drawable.age_twenty;
	}

	@Override
	public int getEffectMode(boolean isMale) {
		return 300;
	}

	@Override
	public String getTitle() {
		return "+20 years";
	}

	@Override
	public boolean isFree() {
		return true;
	}

	public boolean isPurchased() {
		return true;
	}

	public void setPurchased(boolean isPurchased) {

	}

	@Override
	public double getPrice() {
		return 0;
	}

	@Override
	public String getSKU() {
		return "";
	}

}

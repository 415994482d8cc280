/*
 * Free effect titled "Sweat" with the sweat drawable as its image. It reports mode 102 whatever
 * the flag. setPurchased does nothing, so isPurchased stays true, and its SKU is "oldsweat".
 */
package ly.appt.oldify.effects;

import ly.appt.model.Effect;

import sylaza.face.ageapp.R;

public class Sweat implements Effect {


	@Override
	public int getImageResource() {
		return R.drawable.sweat;
	}

	@Override
	public int getEffectMode(boolean isMale) {
		return 102;
	}
	

	@Override
	public String getTitle() {
		return "Sweat";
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
		return "oldsweat";
	}

}

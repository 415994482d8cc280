/*
 * Contract for each selectable effect: an image and title, a mode number chosen from a boolean,
 * and its price, purchase state and SKU.
 */
package ly.appt.model;

import java.io.Serializable;

public interface Effect extends Serializable {

	public int getImageResource();

	public String getTitle();
	
	public int getEffectMode(boolean isOldified);

	public boolean isFree();

	public double getPrice() throws Exception;

	public boolean isPurchased() throws Exception;
	
	public void setPurchased(boolean isPurchased) throws Exception;
	
	public String getSKU() throws Exception;

}

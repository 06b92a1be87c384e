package tordavia.radiospor.com.models;

/**
 * One row of the side menu: its text, its icon's drawable id and whether it is the current screen.
 */
public class SlidingItem {

	int id;
	String itemadi;
	/**
	 * A drawable resource id, not an image.
	 */
	int icon;
	boolean selected;

	public void setId(int id) {
		this.id = id;
	}

	public String getItemadi() {
		return itemadi;
	}

	public void setItemadi(String itemadi) {
		this.itemadi = itemadi;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only the row of the screen that is open should hold true.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

package tordavia.radiospor.com.news;

/**
 * One news item as RSSAdapter shows it: title, description and thumbnail address.
 */
public class RssItem {

	/**
	 * There are no setters, so only code in this package can fill these fields.
	 */
	String title, description, thumbnail;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}

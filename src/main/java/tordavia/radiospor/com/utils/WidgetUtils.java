/*
 * Holds the intent action strings shared between the senders of widget and notification intents
 * and the receivers that compare against them. A sender and a receiver must use the same constant
 * for an action to be recognised.
 */
package tordavia.radiospor.com.utils;

public class WidgetUtils {

	public static final String WIDGET_PLAY_ACTION = "tordavia.radioabhazya.com.intent.action.PLAY";

	public static final String WIDGET_PAUSE_ACTION = "tordavia.radioabhazya.com.intent.action.PAUSE";

	public static final String WIDGET_NEXT_ACTION = "tordavia.radioabhazya.com.intent.action.NEXT";

	 public static final String WIDGET_PREV_ACTION = "tordavia.radioabhazya.com.intent.action.PREV";



	public static final String SERVIS_DURAKLAT = "tordavia.radioabhazya.com.intent.action.DURAKLAT";
	public static final String SERVIS_KAPAT = "tordavia.radioabhazya.com.intent.action.KAPAT";


}

package tordavia.radiospor.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Small helpers shared by the screens: window mode, fonts from assets, preferences and plain text.
 */
public class Utils {

	/**
	 * Drops the title bar and, when tamEkran is true, the status bar too; must run before
	 * setContentView.
	 */
	public static void isFullScreenApp(Activity activity, boolean tamEkran) {
		// This throws if the content view has already been set.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (tamEkran) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Sets the font file of that name from the assets folder on the text view.
	 */
	public static void fontDegis(Context ctx, TextView tv, String fontAdi) {
		// fontAdi is a path inside assets, extension included. A missing file makes
		// createFromAsset throw.
		tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), fontAdi));
	}

	public static void savePrefs(Context ctx, String anahtar, String deger) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putString(anahtar, deger);
		// commit writes before it returns, so a read that follows, as in the tests, already sees
		// the value.
		editor.commit();
	}

	public static String getPrefValue(Context ctx, String anahtar, String varsayilan) {
		// varsayilan comes back only when the key is unset. A non-string stored under the key
		// throws ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(anahtar, varsayilan);
	}

	/**
	 * Turns the HTML of a stream title into plain text, entities decoded.
	 */
	public static String stripHtml(String html) {
		// The HTML is parsed and its markup dropped. Only the text and the decoded entities
		// remain.
		return Html.fromHtml(html).toString();
	}
}

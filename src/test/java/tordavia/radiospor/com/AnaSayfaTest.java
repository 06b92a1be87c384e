package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnaSayfaTest extends UygulamaTesti {

	@Test
	public void anaSayfaBasliginiGosterir() {
		RadyolarActivity activity = Robolectric.buildActivity(RadyolarActivity.class).setup().get();
		assertEquals("Spor", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());
	}
}

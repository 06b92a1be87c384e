package tordavia.radiospor.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sunucu.IstasyonSunucusu;

/**
 * The start, not a test: runs the app in Robolectric as a phone would. It starts the station
 * server stand-in, launches the launcher activity that the manifest names, does the system's part
 * for the services that the screen starts, lets the screen load, prints the texts on it and writes
 * a screenshot to target/ekran.png. Run it with: mvn -q test -Dtest=Baslat
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Baslat {

	@Test
	public void baslat() throws Exception {
		IstasyonSunucusu.baslat();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher activity named in the manifest. This is null if the manifest names none.
		Intent acilis = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(acilis.getComponent().getClassName()).asSubclass(Activity.class), acilis).setup().get();

		Intent servis;
		// The loop runs until nothing is left, since a service started here may start others.
		while ((servis = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(servis.getComponent().getClassName()).asSubclass(Service.class), servis)
					.create().startCommand(0, 1);
		}
		// 100 steps of 100 ms move the clock 10 s. The 30 ms sleeps give background threads, such
		// as network loads, about 3 s of real time.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}

		View ekran = activity.getWindow().getDecorView();
		yazilariBas(ekran);
		// 360x640 dp at xhdpi, 2 px per dp, makes a 720x1280 px screen. A view that was never laid
		// out would have size 0, and createBitmap throws for that.
		Bitmap resim = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
		ekran.draw(new Canvas(resim));
		File dosya = new File("target/ekran.png");
		try (FileOutputStream out = new FileOutputStream(dosya)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			resim.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Ekran goruntusu: " + dosya.getAbsolutePath());
	}

	private static void yazilariBas(View view) {
		// isShown is false when the view or any ancestor is hidden, so the whole subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out so that only visible words are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup grup = (ViewGroup) view;
			for (int i = 0; i < grup.getChildCount(); i++) {
				yazilariBas(grup.getChildAt(i));
			}
		}
	}
}

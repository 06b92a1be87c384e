/*
 * Shows a grid of radio stations for the title passed in the launching intent, with a side menu,
 * an interstitial ad and a bottom mini-player. onCreate sets up analytics and the ad, makes sure
 * the BackgroundMusicPlayer service is running, starts the station download and builds the menu.
 * The download runs off the UI thread, parses the JSON into kategoriListe and only then attaches
 * the grid adapter and click listener. A grid click hands that same list and position to the
 * service singleton and opens PlayerActivity. Each onResume rebuilds the mini-player from stored
 * preferences after a one-second delay.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.adapters.RadyoAdapter;
import tordavia.radiospor.com.adapters.SlidingAdapter;
import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;
import tordavia.radiospor.com.models.SlidingItem;
import tordavia.radiospor.com.utils.CustomHttpClient;
import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;

public class RadyosehirActivity extends Activity {

	TextView topbar_title;
	GridView gridView;
	Context ctx = this;
	/**
	 * Filled only by the download's onPostExecute and read by the grid click listener, so grid
	 * positions index straight into it.
	 */
	ArrayList<Istasyon> kategoriListe = new ArrayList<Istasyon>();
	Database db;
	RadyoAdapter adapter;
	SlidingMenu menu;
	ListView sliding_list;
	SlidingAdapter slidingAdapter;
	/**
	 * Menu rows in display order; the menu click handler switches on this position, not on each
	 * item's id.
	 */
	ArrayList<SlidingItem> itemList = new ArrayList<SlidingItem>();
	View loading_view;
	Tracker tracker;
	String title;
	BackgroundMusicPlayer radyoService;
	InterstitialAd mInterstitialAd;
	/**
	 * Persistent ad counter mirrored in the "adcounter" preference so the every-third-load rule
	 * survives restarts.
	 */
	int adcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.isFullScreenApp(this, true);
		setContentView(R.layout.activity_radyolar);
		tracker = GoogleAnalytics.getInstance(this).newTracker(
				"UA-XXXXXXXX-X");
		sendScreenAnalytics("Radyolar");
		mInterstitialAd = new InterstitialAd(this);

		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.interstial));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_DEVICE_HASH").build();
		// Starts at 1 when no value is stored; a stored value that is not an integer makes
		// Integer.valueOf throw here and stop onCreate.
		adcount = Integer.valueOf(Utils.getPrefValue(ctx, "adcounter", "1"));
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Reklam her üç yüklemeden birinde gösterilir
				if (adcount % 3 == 0)
					mInterstitialAd.show();
				// Worked example: stored 1 is not shown and 2 is saved, 2 is not shown and 3 is
				// saved, 3 is shown and 4 is saved.
				adcount++;
				Utils.savePrefs(ctx, "adcounter", String.valueOf(adcount));
			}
		});
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		gridView = (GridView) findViewById(R.id.gridView);
		loading_view = findViewById(R.id.loading_view);
		Utils.fontDegis(ctx, topbar_title, "GOTHAMCOND-BLACK.OTF");
		Bundle extras = getIntent().getExtras();
		// getExtras() is null when the intent carries no extras, so this screen needs a "title"
		// extra from its caller.
		title = extras.getString("title");
		topbar_title.setText(title);

		// When no service instance exists, a blank song is set before the PLAY start so the
		// service begins with empty stream, name and slogan values.
		if (BackgroundMusicPlayer.getInstance() == null) {
			BackgroundMusicPlayer.setSong("", "", "");
			Intent i = new Intent(this, BackgroundMusicPlayer.class);
			i.setAction("PLAY");
			startService(i);
			Log.d("duruma", "0");
		} else {
			Log.d("duruma", "1");
			radyoService = BackgroundMusicPlayer.getInstance();
            
		}
		// This reads the instance again after either branch; right after startService the instance
		// may not exist yet, so radyoService can still be null here; the click listener reads it
		// again.
		radyoService = BackgroundMusicPlayer.getInstance();
		getYayinlar(title);
		setSlidingMenu();
	}

	/**
	 * The request path is built from the title field set in onCreate; results land in
	 * kategoriListe on the UI thread.
	 */
	public void getYayinlar(final String tur) {
		class HttpAsyncTask extends AsyncTask<String, String, String> {

			@Override
			protected String doInBackground(String... params) {
				// Stays null when the request or the read fails, which makes onPostExecute skip
				// parsing and leave the loading view visible.
				String result = null;
				CustomHttpClient httpclient = CustomHttpClient
						.getCustomHttpClient();
				HttpGet httpGet = null;
				try {
					httpGet = new HttpGet(getString(R.string.base_url)
							+ "istasyonlar/"
							+ URLEncoder.encode(title, "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {

					HttpResponse httpResponse = httpclient.execute(httpGet);

					InputStream inputStream = httpResponse.getEntity()
							.getContent();

					BufferedReader bufferreader = new BufferedReader(
							new InputStreamReader(inputStream));

					StringBuilder responseStr = new StringBuilder();

					String responseLineStr = null;
					// Lines are joined with no separator; this is enough for a JSON body, where
					// line breaks carry no meaning.
					while ((responseLineStr = bufferreader.readLine()) != null) {
						responseStr.append(responseLineStr);
					}

					bufferreader.close();
					inputStream.close();
					result = responseStr.toString();

				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Log.d("result", String.valueOf(result));
				try {
					// A null result changes nothing on screen: no adapter, no click listener, and
					// the spinner keeps showing.
					if (result != null) {
						JSONArray list = new JSONArray(result);
						// Every element must carry all ten keys with matching types; a missing key
						// throws a JSONException that ends the loop, so the adapter is never set,
						// but entries added before it stay in kategoriListe.
						for (int i = 0; i < list.length(); i++) {
							Istasyon radyo = new Istasyon();
							radyo.setId(list.getJSONObject(i).getInt("id"));
							radyo.setIstasyonAdi(list.getJSONObject(i)
									.getString("istasyonadi"));
							radyo.setDislike(list.getJSONObject(i).getInt(
									"dislike"));
							radyo.setIstasyonSlogani(list.getJSONObject(i)
									.getString("slogan"));
							radyo.setKategori(list.getJSONObject(i).getString(
									"kategori"));
							radyo.setLike((list.getJSONObject(i)
									.getInt("like")));
							radyo.setIzlenme(list.getJSONObject(i).getInt(
									"izlenme"));
							radyo.setLogoURL(list.getJSONObject(i).getString(
									"logourl"));
							radyo.setSehir(list.getJSONObject(i).getString(
									"sehir"));
							radyo.setYayinURL(list.getJSONObject(i).getString(
									"yayinurl"));
							kategoriListe.add(radyo);
						}

						// The click listener is attached only after the adapter, so clicks cannot
						// reach an empty list.
						adapter = new RadyoAdapter(RadyosehirActivity.this,
								kategoriListe);
						gridView.setAdapter(adapter);
						loading_view.setVisibility(View.GONE);
						gridView.setOnItemClickListener(clickListener);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		HttpAsyncTask asyncTask = new HttpAsyncTask();
		asyncTask.execute();
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position matches the kategoriListe index because the adapter is built from
			// that list in order.
			analyticsSend("Radyolar", "Tiklanma", kategoriListe.get(position)
					.getIstasyonAdi(), "Radyolar");

			// The static song data is set before the instance is fetched; setPlayList then gives
			// the service the whole list and the clicked index before nextSong is called.
			BackgroundMusicPlayer.setSong(kategoriListe.get(position).getYayinURL(),
					kategoriListe.get(position).getIstasyonAdi(), kategoriListe.get(position).getIstasyonSlogani());
			radyoService = BackgroundMusicPlayer.getInstance();
			radyoService.setPlayList(kategoriListe, position);
			radyoService.nextSong();
			// PlayerActivity opens without extras; this code passes it no data.
			Intent i = new Intent(RadyosehirActivity.this, PlayerActivity.class);
			startActivity(i);
		}
	};

	public void setSlidingMenu() {
		// Called once from onCreate; calling it again would append the seven menu items to
		// itemList a second time.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);

		// Menü ekranın her yerinden kaydırılarak açılabilir.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// Gölge eklemesi yapıyoruz
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);

		// Menünün açılması durumunda ekranda görünecek olan ekran boyutları
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		menu.setFadeDegree(0.35f);

		// Activity'ye bağlanmasını sağlıyoruz
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// Menu dosyamızı aktarıyoruz
		menu.setMenu(R.layout.slidingmenu);

		sliding_list = (ListView) menu.findViewById(R.id.sliding_list);

		SlidingItem radyolar = new SlidingItem();
		radyolar.setId(0);
		radyolar.setItemadi("ANA SAYFA");
		radyolar.setIcon(R.drawable.anasayfa_sliding);
		radyolar.setSelected(false);
		itemList.add(radyolar);

		SlidingItem sehirler = new SlidingItem();
		sehirler.setId(1);
		sehirler.setItemadi("ŞEHİRLER");
		sehirler.setIcon(R.drawable.sehirler_sliding);
		sehirler.setSelected(false);
		itemList.add(sehirler);

		SlidingItem ulkeler = new SlidingItem();
		ulkeler.setId(2);
		ulkeler.setItemadi("KATAGORİLER");
		ulkeler.setIcon(R.drawable.ulkeler_sliding);
		ulkeler.setSelected(false);
		itemList.add(ulkeler);

		SlidingItem haberler = new SlidingItem();
		haberler.setId(3);
		haberler.setItemadi("CHAT");
		haberler.setIcon(R.drawable.haberler_sliding);
		haberler.setSelected(false);
		itemList.add(haberler);

		SlidingItem favorilerim = new SlidingItem();
		favorilerim.setId(4);
		favorilerim.setItemadi("FAVORİLERİM");
		favorilerim.setIcon(R.drawable.favori_sliding);
		favorilerim.setSelected(false);
		itemList.add(favorilerim);

		SlidingItem yayinekle = new SlidingItem();
		yayinekle.setId(5);
		yayinekle.setItemadi("YAYININI EKLE");
		yayinekle.setIcon(R.drawable.yayinekle_sliding);
		yayinekle.setSelected(false);
		itemList.add(yayinekle);

		SlidingItem oyla = new SlidingItem();
		// Its id is 7, but it is the seventh row added, so it is handled by case 6 in the click
		// switch.
		oyla.setId(7);
		oyla.setItemadi("UYGULAMAYI OYLA");
		oyla.setIcon(R.drawable.uygulamaoyla_sliding);
		oyla.setSelected(false);
		itemList.add(oyla);

		slidingAdapter = new SlidingAdapter(this, itemList);
		sliding_list.setAdapter(slidingAdapter);

		sliding_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Cases 0, 3, 4 and 5 finish this screen after navigating; cases 1 and 2 keep it
				// on the back stack.
				switch (position) {
				case 0:
					Intent i0 = new Intent(ctx, RadyolarActivity.class);
					startActivity(i0);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
					break;

				case 1:
					Intent i1 = new Intent(ctx, SehirlerActivity.class);
					startActivity(i1);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					break;

				case 2:
					Intent i2 = new Intent(ctx, UlkelerActivity.class);
					startActivity(i2);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

					break;
				case 3:
					Intent i3 = new Intent(ctx, HaberlerActivity.class);
					startActivity(i3);
					finish();
					break;
				case 4:
					Intent i4 = new Intent(ctx, FavoriRadyolarActivity.class);
					startActivity(i4);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();

					break;
				case 5:
					Intent i5 = new Intent(ctx, YayinEkleActivity.class);
					startActivity(i5);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();

					break;
				case 6:
					// First tries the store app's market scheme; if no activity handles it, the
					// catch opens the same details page over http in a browser.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getPackageName())));
					}
					break;

				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Back always goes to SehirlerActivity and closes this screen instead of returning to
		// whatever opened it.
		Intent i = new Intent(this, SehirlerActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Toggles the side menu: an open menu is closed, a closed one is shown.
	 */
	public void slidingMenu(View v) {
		if (menu.isMenuShowing())
			menu.toggle();
		else
			menu.showMenu();
	}

	public void toAyarlar(View v) {
		// finish only marks the activity to close, so the following startActivity still runs from
		// this context.
		finish();
		Intent i = new Intent(this, AyarlarActivity.class);
		startActivity(i);
	}

	public void analyticsSend(String cat, String action, String label,
			String screenname) {
		// The screen name stays set on the shared tracker, so later hits also carry it until it is
		// changed again.
		tracker.setScreenName(screenname);
		tracker.send(new HitBuilders.EventBuilder().setCategory(cat)
				.setAction(action).setLabel(label).build());

	}

	public void sendScreenAnalytics(String screenname) {
		tracker.setScreenName(screenname);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Runs from onResume and again from the mini-player's next button, re-initialising the image
	 * loader with an unlimited disc cache in the "Radyo-Varto" directory each time.
	 */
	public void initBottomRadyo() {
		final View root = findViewById(R.id.player);
		final ImageLoader imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "Radyo-Varto");
		ImageLoaderConfiguration config;
		config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		imageLoader.init(config);
		new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// After one second it reads the singleton again and fills the bar from the "logo", "radyo"
		// and "slogan" preferences.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				radyoService = BackgroundMusicPlayer.getInstance();
				// The bar is shown only when a logo preference other than the "0" default exists
				// and a service instance is alive; otherwise it is hidden.
				if (!Utils.getPrefValue(ctx, "logo", "0").equals("0") && BackgroundMusicPlayer.getInstance() != null) {
					root.setVisibility(View.VISIBLE);
					ImageView logo = (ImageView) root
							.findViewById(R.id.logo_player);
					final ImageView play = (ImageView) root
							.findViewById(R.id.play_pause_btn);
					ImageView next = (ImageView) root.findViewById(R.id.next_btn);
					TextView title = (TextView) root
							.findViewById(R.id.radyo_adi_player);
					TextView artist = (TextView) root
							.findViewById(R.id.parca_adi_tv);
					imageLoader.displayImage(
							Utils.getPrefValue(ctx, "logo", "0"), logo);
					// When the preferences are missing, the fixed default name and slogan are
					// shown instead.
					title.setText(Utils.getPrefValue(ctx, "radyo", "Varto Pop"));
					artist.setText(Utils.getPrefValue(ctx, "slogan",
							"Vartonun ilk pop radyosu"));
					play.setClickable(true);
					next.setClickable(true);
					play.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The icon is chosen from isPlaying before pauseMusic is called, so it
							// shows the state the player is expected to enter.
							if (radyoService.isPlaying()) {
								play.setImageResource(R.drawable.play48);
								radyoService.pauseMusic();
							} else {
								play.setImageResource(R.drawable.pause52);
								radyoService.pauseMusic();
							}
						}
					});

					next.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// After skipping, the bar is rebuilt, which schedules another
							// one-second refresh from the preferences.
							radyoService.next();
							initBottomRadyo();

						}
					});
				} else {
					root.setVisibility(View.GONE);
				}
			}

		}, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on each resume keeps the bar in step with a station picked on another screen.
		initBottomRadyo();
	}
}

/*
 * Shows a grid of radio stations fetched as a JSON array for one category and starts playback
 * through the BackgroundMusicPlayer singleton service when a station is tapped. onCreate sets up
 * analytics, push init and an interstitial ad gated by a counter kept in preferences, and makes
 * sure the player service exists. It then starts the station fetch and builds the left sliding
 * menu. The station list kategoriListe is shared by the async fetch, the grid adapter and the grid
 * click listener. Each onResume rebuilds a bottom player bar one second later from the "logo",
 * "radyo" and "slogan" preference values, and the back key asks whether to stop the service or
 * keep it playing.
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
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import com.pushbots.push.Pushbots;

import io.vov.vitamio.LibsChecker;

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

public class RadyolarActivity extends Activity {
	/**
	 * Holds this activity so anonymous listeners and the delayed runnable can pass it as a Context
	 * for preference reads and intents.
	 */
	Context ctx = this;
	String title;
	GridView gridView;
	RadyoAdapter adapter;
	Database db;

	Tracker tracker;
	TextView topbar_title;
	SlidingAdapter slidingAdapter;
	ListView sliding_list;
	SlidingMenu menu;
	/**
	 * Filled only by the fetch in getYayinlar, which appends without clearing, and read by
	 * position in the grid click listener.
	 */
	ArrayList<Istasyon> kategoriListe = new ArrayList<Istasyon>();
	ArrayList<SlidingItem> itemList = new ArrayList<SlidingItem>();
	/**
	 * Reread from BackgroundMusicPlayer.getInstance() before most uses, because the instance seen
	 * at one moment may be null or replaced later.
	 */
	BackgroundMusicPlayer radyoService;
	View loading_view;
	InterstitialAd mInterstitialAd;
	/**
	 * Persisted under "adcounter" so the ad cadence carries across launches rather than restarting
	 * each time.
	 */
	int adcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.isFullScreenApp(this, true);
		setContentView(R.layout.activity_radyolar);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker(getResources().getString(R.string.analiz));
		// Must run after the tracker is built on the line above, since sendScreenAnalytics
		// dereferences the tracker field.
		sendScreenAnalytics("Radyolar");
		
		
		// Check vitamio libs
		if (!LibsChecker.checkVitamioLibs(this))
		      return;

			topbar_title = (TextView)findViewById(R.id.topbar_title);
			gridView = (GridView) findViewById(R.id.gridView);
			loading_view = findViewById(R.id.loading_view);
			
			Pushbots.sharedInstance().init(this);
			
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstial));
			AdRequest adRequest = new AdRequest.Builder().build();
			// The stored value is only ever written as String.valueOf of an int in the listener
			// below, so parsing it back stays numeric; the default "1" applies on first launch.
			adcount = Integer.valueOf(Utils.getPrefValue(ctx, "adcounter", "1"));
			mInterstitialAd.loadAd(adRequest);
			
			// show the interstitial on every second load
			mInterstitialAd.setAdListener(new AdListener() {
			    @Override
			    public void onAdLoaded() {
			      super.onAdLoaded();
			      // Worked example: with adcount 1 the first load is not shown and 2 is saved; on
			      // the next load 2 is even, so the ad shows and 3 is saved, alternating from then
			      // on.
			      if(adcount % 2 == 0)
			      mInterstitialAd.show();
			      adcount++;
			      
			      Utils.savePrefs(ctx, "adcounter", String.valueOf(adcount));
			    }
			  });
			
			
			
			Utils.fontDegis(ctx, topbar_title, "GOTHAMCOND-BLACK.OTF");
		
		
			// The same string is both the top bar text and the category segment of the fetch URL.
			title = getString(R.string.kategori);
			topbar_title.setText(title);

		
		if(BackgroundMusicPlayer.getInstance() == null){
			// The service is started with action PLAY only after its song fields are cleared to
			// empty strings.
			BackgroundMusicPlayer.setSong("","","");
			Intent i = new Intent(this, BackgroundMusicPlayer.class);
			i.setAction("PLAY");
			startService(i);
			Log.d("duruma", "0");
		}
		else
		{
			Log.d("duruma", "1");
			radyoService=BackgroundMusicPlayer.getInstance();
		}
		// This overwrites either branch above; when the service was just started with
		// startService, getInstance() can still return null here because the service is created
		// asynchronously, leaving radyoService null until a station tap, showExitDialog or
		// initBottomRadyo reassign it.
		radyoService=BackgroundMusicPlayer.getInstance();
		
		// The fetch runs asynchronously, so the sliding menu is built before any station data
		// arrives.
		getYayinlar(title);
		setSlidingMenu();
	}

	/**
	 * Reads the station list on a background thread and fills the grid on the UI thread; any
	 * network or parse failure leaves the grid empty and the loading view visible.
	 */
	public void getYayinlar(final String tur) {

		class HttpAsyncTask extends AsyncTask<String, String, String> {
			public HttpAsyncTask() {
				super();

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String result = null;

				CustomHttpClient httpclient = CustomHttpClient.getCustomHttpClient();
				HttpGet httpGet = null;
				try {
					// The URL is the yabanci_url resource, then "istasyonlar/", then the
					// URL-encoded title field, so a title such as "Pop Müzik" is sent as
					// "Pop+M%C3%BCzik".
					httpGet = new HttpGet(getString(R.string.yabanci_url) + "istasyonlar/" + URLEncoder.encode(title, "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// make GET request to the given URL
				HttpResponse httpResponse;
				try {
					httpResponse = httpclient.execute(httpGet);

					// receive response as inputStream
					InputStream inputStream = httpResponse.getEntity().getContent();

					// convert inputstream to string
					BufferedReader bufferreader = new BufferedReader(new InputStreamReader(inputStream));

					StringBuilder responseStr = new StringBuilder();
					String responseLineStr;

					// readLine strips line breaks and the lines are joined with nothing between
					// them, which suits a JSON body but would merge words split across lines.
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
					// A null result means the request failed above; nothing is shown and no click
					// listener is set.
					if (result != null) {
						JSONArray list = new JSONArray(result);
						// radyo liste
						for (int i = 0; i < list.length(); i++) {
							Istasyon radyo = new Istasyon();
							// Each object needs all ten keys; a missing key throws, ends the loop
							// early, and leaves the stations added so far in kategoriListe with no
							// adapter attached.
							radyo.setId(list.getJSONObject(i).getInt("id"));
							radyo.setIstasyonAdi(list.getJSONObject(i).getString("istasyonadi"));
							radyo.setDislike(list.getJSONObject(i).getInt("dislike"));
							radyo.setIstasyonSlogani(list.getJSONObject(i).getString("slogan"));
							radyo.setKategori(list.getJSONObject(i).getString("kategori"));
							radyo.setLike(list.getJSONObject(i).getInt("like"));
							radyo.setIzlenme(list.getJSONObject(i).getInt("izlenme"));
							radyo.setLogoURL(list.getJSONObject(i).getString("logourl"));
							radyo.setSehir(list.getJSONObject(i).getString("sehir"));
							radyo.setYayinURL(list.getJSONObject(i).getString("yayinurl"));
							
							kategoriListe.add(radyo);
						}
						// The adapter and click listener are set only after the whole array
						// parsed, so grid taps do nothing until then.
						adapter = new RadyoAdapter(RadyolarActivity.this, kategoriListe);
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

	@SuppressWarnings("deprecation")
	public void setSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// SLIDING_CONTENT attaches the menu so that only the content area slides and the
		// activity's title area stays in place.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.slidingmenu);

		sliding_list = (ListView) menu.findViewById(R.id.sliding_list);

		// The order of these adds fixes the row positions the click switch below relies on; the
		// ids go 0 to 5 and then 7.
		SlidingItem radyolar = new SlidingItem();
		radyolar.setId(0);
		radyolar.setItemadi("ANA SAYFA");
		radyolar.setIcon(R.drawable.anasayfa_sliding);
		radyolar.setSelected(true);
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

				// The switch is on the row position, not the item id: positions 0 to 6 match the
				// seven items added above, so the "UYGULAMAYI OYLA" row (id 7) lands on case 6,
				// and position 0, this screen's own row, opens nothing.
				switch (position) {
				case 0:
					break;
				case 1:

					// Sehirler
					Intent i1 = new Intent(ctx, SehirlerActivity.class);
					startActivity(i1);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					break;
				case 2:
					// Ulkeler
					Intent i2 = new Intent(ctx, UlkelerActivity.class);
					startActivity(i2);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					break;
				case 3:
					// Haberler
					Intent i3 = new Intent(ctx, HaberlerActivity.class);
					startActivity(i3);
					// Unlike cases 1 and 2, this case and the next two finish the activity, so
					// back from those screens does not return here.
					finish();
					break;
				case 4:
					// Favoriler
					Intent i4 = new Intent(ctx, FavoriRadyolarActivity.class);
					startActivity(i4);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
					break;
				case 5:
					// Yayini ekle
					Intent i5 = new Intent(ctx, YayinEkleActivity.class);
					startActivity(i5);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
					break;
				case 6:
					// UYGULAMAYI OYLA
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
					    startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
					    startActivity(new Intent(Intent.ACTION_VIEW,
					        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
					}
					break;

				default:
					break;
				}

			}
		});

	}

	/**
	 * The position indexes kategoriListe, the same list given to the grid adapter, so the two
	 * must stay in the same order.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, 	int position, long id) {
			// The analytics event is sent before playback starts, labelled with the tapped
			// station's name.
			analyticsSend("Radyolar", "Tiklanma", kategoriListe.get(position).getIstasyonAdi(), "Radyolar");
			BackgroundMusicPlayer.setSong(kategoriListe.get(position).getYayinURL(), kategoriListe.get(position).getIstasyonAdi(), kategoriListe.get(position).getIstasyonSlogani());
			// The instance is fetched again because the one read in onCreate may still be null
			// when the service was only just started.
			radyoService=BackgroundMusicPlayer.getInstance();
			// The whole list and the tapped index go to the service, then nextSong is called on
			// it; PlayerActivity opens either way.
			radyoService.setPlayList(kategoriListe, position);
			radyoService.nextSong();
			Intent i = new Intent(RadyolarActivity.this, PlayerActivity.class);
			startActivity(i);
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back never finishes directly; the exit dialog decides whether playback stops.
		showExitDialog();
	}

	public void showExitDialog(){
		// The field is refreshed here because the positive button calls stopService on it when
		// clicked.
		radyoService=BackgroundMusicPlayer.getInstance();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 
		// set title
		alertDialogBuilder.setTitle("Uygulamadan Çik");
	 
		// set dialog message
		alertDialogBuilder
			.setMessage("Dilerseniz uygulamayi tamamen sonlandirabilir, dilerseniz arkaplanda radyonuzu dinleme keyfine devam edebilirsiniz ?")
			.setCancelable(true)
			.setPositiveButton("Uygulamayi Kapat",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// stop playback and close
					// current activity
					radyoService.stopService();
					RadyolarActivity.this.finish();
				}
			  })
			.setNegativeButton("Arkaplanda Çalis",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// close the activity but keep
					// playback running in the background
					RadyolarActivity.this.finish();
					// The activity is finished before the dialog is cancelled, and the service is
					// left running.
					dialog.cancel();
				}
			});
	 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	 
			// show it
			alertDialog.show();
	
	}
	
	
	public void slidingMenu(View v){
		// Acts as a toggle: it closes the menu when open and opens it otherwise.
		if(menu.isMenuShowing()){
			menu.toggle();
		}
		else {menu.showMenu();}
	}
	
	
	public void toAyarlar(View v){
		// finish only marks the activity to close, so the settings screen below still starts.
		finish();
		Intent i = new Intent(this, AyarlarActivity.class);
		startActivity(i);
	}
	
	public void analyticsSend(String cat, String action, String label, String screenname){
		// The screen name is set first so the event hit that follows is attributed to that screen.
		tracker.setScreenName(screenname);
		tracker.send(new HitBuilders.EventBuilder()
	    .setCategory(cat)
	    .setAction(action).setLabel(label)
	    .build());
	}
	
	
	public void sendScreenAnalytics(String screenname){
		tracker.setScreenName(screenname);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
	
	public void initBottomRadyo(){
		// Runs on each resume and again after each next tap, re-initializing the image loader with
		// an unlimited disk cache every time.
		final View root = findViewById(R.id.player);

		final ImageLoader imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(RadyolarActivity.this, "Radyo-Varto");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(RadyolarActivity.this).discCache(new UnlimitedDiscCache(cacheDir))
        .discCacheFileNameGenerator(new HashCodeFileNameGenerator()) .build();
		imageLoader.init(config); 
		// A corner radius of 0 means logos are drawn with square corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0)).build();
		
		// wait for the player service before filling the bottom bar
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				radyoService=BackgroundMusicPlayer.getInstance();
				// The bar is shown only when a logo value other than the default "0" has been
				// saved and the service instance exists; otherwise it is hidden.
				if(!Utils.getPrefValue(ctx, "logo", "0").equals("0") && BackgroundMusicPlayer.getInstance() != null){
					root.setVisibility(View.VISIBLE);
					final ImageView logo = (ImageView) root.findViewById(R.id.logo_player);
					final ImageView play = (ImageView) root.findViewById(R.id.play_pause_btn);
					ImageView next = (ImageView) root.findViewById(R.id.next_btn);
					TextView title = (TextView) root.findViewById(R.id.radyo_adi_player);
					TextView artist = (TextView) root.findViewById(R.id.parca_adi_tv);
					
					// The saved "logo" preference is used directly as the image URI, and the title
					// and slogan fall back to fixed defaults when unset.
					imageLoader.displayImage(Utils.getPrefValue(ctx, "logo", "0"), logo);
					title.setText(Utils.getPrefValue(ctx, "radyo", "Varto Pop"));
					artist.setText(Utils.getPrefValue(ctx, "slogan", "Vartonun ilk pop radyosu"));

					play.setClickable(true);
					next.setClickable(true);
					
					play.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(radyoService.isPlaying()){
								play.setImageResource(R.drawable.play48);
								radyoService.pauseMusic();
							}
							else
							{
								play.setImageResource(R.drawable.pause52);
								radyoService.pauseMusic();
							}
							
						}
					});
					
					next.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// After advancing, the bar is rebuilt so it shows the new station's
							// saved values a second later.
							radyoService.next();
							initBottomRadyo();
						}
					});
					
					
					
					
				}
				else{
					root.setVisibility(View.GONE); 
					
				}
			}
		}, 1000);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate on first start, so the bar is set up on every return to
		// this screen.
		initBottomRadyo();
	}
	
}

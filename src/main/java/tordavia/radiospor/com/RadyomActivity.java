/*
 * Shows a grid of Istasyon entries fetched as JSON from a remote endpoint chosen by the "title"
 * intent extra, inside a left sliding menu, and sends Google Analytics hits and an AdMob
 * interstitial. onCreate wires up the tracker, the ad, the views and the BackgroundMusicPlayer
 * service, then starts the fetch and builds the menu. Tapping a grid cell hands the whole list and
 * the tapped position to the player singleton and opens PlayerActivity. Each onResume redraws a
 * bottom mini-player bar one second later, from saved preferences and the service's current state.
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

public class RadyomActivity extends Activity {

	/**
	 * The activity itself, kept so anonymous listeners and the inner AsyncTask can pass a Context
	 * without writing RadyomActivity.this.
	 */
	Context ctx=this;
	
	Tracker tracker;
	
	SlidingMenu menu;
	SlidingAdapter slidingAdapter;
	
	/**
	 * Filled only by the fetch's onPostExecute and never cleared, so grid positions and playlist
	 * indexes in clickListener line up with it one to one.
	 */
	ArrayList<Istasyon> kategoriListe=new ArrayList<Istasyon>();
	/**
	 * Add order fixes each menu row's position, and the menu's click switch branches on that
	 * position.
	 */
	ArrayList<SlidingItem> itemList=new ArrayList<SlidingItem>();
	
	ListView sliding_list;
	
	GridView gridView;
	View loading_view;
	TextView topbar_title;

	RadyoAdapter adapter;
	Database db;
	
	/**
	 * Points at the BackgroundMusicPlayer singleton and can be null until the service has been
	 * created, so each use reads getInstance() again first.
	 */
	BackgroundMusicPlayer radyoService;

	
	String title;
	InterstitialAd mInterstitialAd;
	
	/**
	 * A launch counter kept in the "adcounter" preference that spaces out how often the
	 * interstitial is shown.
	 */
	int adcount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.isFullScreenApp(this, true);
		setContentView(R.layout.activity_radyolar);
		
		tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		sendScreenAnalytics("Radyolar");
		
		// Admobs interstitial ad
				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstial));
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_DEVICE_HASH")
				.build();
				
				// Defaults to 1 when the preference is unset; Integer.valueOf throws if the stored
				// text is not a number.
				adcount=Integer.valueOf(Utils.getPrefValue(ctx, "adcounter", "1"));
				mInterstitialAd.loadAd(adRequest);
				mInterstitialAd.setAdListener(new AdListener() {
					public void onAdLoaded() {
						super.onAdLoaded();
						
						// Worked example: a stored 1 shows nothing and saves 2, 2 saves 3, and 3
						// shows the ad and saves 4, so the ad appears on every third load that
						// succeeds.
						if (adcount%3==0) {
							mInterstitialAd.show();
						}

						adcount++;
						Utils.savePrefs(ctx, "adcounter", String.valueOf(adcount));
					}
				});
				
				
		
		topbar_title=(TextView)findViewById(R.id.topbar_title);
		
		gridView=(GridView)findViewById(R.id.gridView);
		loading_view=findViewById(R.id.loading_view);
		
		Utils.fontDegis(ctx, topbar_title, "GOTHAMCOND-BLACK.OTF");
		
		
		// getExtras() returns null when the intent has no extras, so the caller must always pass
		// "title"; the same value becomes the top bar text and the request path segment.
		title=getIntent().getExtras().getString("title");
		topbar_title.setText(title);
		
		// With no running player, the service is started with an empty song and the "PLAY" action
		// so that an instance exists for later calls.
		if (BackgroundMusicPlayer.getInstance()==null) {
			BackgroundMusicPlayer.setSong("", "", "");
			Intent i=new Intent(RadyomActivity.this, BackgroundMusicPlayer.class);
			i.setAction("PLAY");
			startService(i);
			Log.d("duruma", "0");
		}else {
			Log.d("duruma", "1");
			radyoService=BackgroundMusicPlayer.getInstance();
		}
		
		// This runs right after startService, and the service may not have been created by then,
		// so radyoService can still be null here; the click listener reads it again.
		radyoService=BackgroundMusicPlayer.getInstance();
		
		getYayinlar(title);
		
		setSlidingMenu();
	}
	
	/**
	 * The request path is built from the title field, not from the tur argument.
	 */
	public void getYayinlar(String tur){
		class HttpAsyncTask extends AsyncTask<String, String, String>{
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			
			}
			
			@SuppressWarnings("deprecation")
			@Override
			protected String doInBackground(String... params) {
				
				String result=null;
				// The request runs on the AsyncTask worker thread, and the result string is handed
				// to onPostExecute on the main thread.
				CustomHttpClient httpclient=CustomHttpClient.getCustomHttpClient();
				HttpGet httpGet=null;
				
				try {
					// URL is the yabanci_url string resource plus "istasyonlar/" plus the
					// URL-encoded title; for example, title "Pop Rock" becomes the segment
					// "Pop+Rock".
					httpGet=new HttpGet(getString(R.string.yabanci_url)+"istasyonlar/"+URLEncoder.encode(title, "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				try {
					HttpResponse httpResponse=httpclient.execute(httpGet);
					InputStream inputStream=httpResponse.getEntity().getContent();
					
					BufferedReader bufferreader=new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder responseStr=new StringBuilder();
					
					String responseLineStr;
					// readLine drops line terminators, so the lines are joined with no separators,
					// which is harmless for JSON.
					while((responseLineStr=bufferreader.readLine())!=null){
						responseStr.append(responseLineStr);
					}
					
					bufferreader.close();
					inputStream.close();
					
					result=responseStr.toString();
					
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
					if (result!=null) {
						// Every element must carry all ten keys read below; a missing key or wrong
						// type throws, the catch at the end skips the adapter setup, and the
						// elements already parsed stay in kategoriListe.
						JSONArray list=new JSONArray(result);
						
						for (int i = 0; i < list.length(); i++) {
							Istasyon radyo=new Istasyon();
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
						
						// The adapter is built on kategoriListe itself, so the grid and the click
						// handler read the same list.
						adapter=new RadyoAdapter(RadyomActivity.this, kategoriListe);
						gridView.setAdapter(adapter);
						loading_view.setVisibility(View.GONE);
						
						// The click listener is attached only once data exists, so a tap cannot
						// index an empty list.
						gridView.setOnItemClickListener(clickListener);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		HttpAsyncTask asyncTask=new HttpAsyncTask();
		asyncTask.execute();
	}

	AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The event label is the tapped entry's name, logged under the "Radyolar" screen.
			analyticsSend("Radyolar", "Tiklanma", kategoriListe.get(position).getIstasyonAdi(), "Radyolar");
			
			// The static song details are set before the instance is read, so they are in place
			// when nextSong runs.
			BackgroundMusicPlayer.setSong(kategoriListe.get(position).getYayinURL(),
					kategoriListe.get(position).getIstasyonAdi(),
					kategoriListe.get(position).getIstasyonSlogani());
			
			// Read again here because the service started in onCreate may only have been created
			// after that point.
			radyoService=BackgroundMusicPlayer.getInstance();
			radyoService.setPlayList(kategoriListe, position);
			// Plays starting from the given position in the list handed over on the line above,
			// then the full player screen opens on top of this activity.
			radyoService.nextSong();

			Intent i=new Intent(RadyomActivity.this, PlayerActivity.class);
			startActivity(i);
		}
	};

	/**
	 * Call once per activity: it attaches a new SlidingMenu and appends seven rows to itemList.
	 */
	public void setSlidingMenu(){
		menu=new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.slidingmenu);
		
		sliding_list=(ListView)menu.findViewById(R.id.sliding_list);
		
		// The rows sit at positions 0 to 6 in add order; the click switch uses the position, so
		// the last row (id 7) is handled by case 6.
		SlidingItem radyolar=new SlidingItem();
		radyolar.setId(0);
		radyolar.setItemadi("ANA SAYFA");
		radyolar.setIcon(R.drawable.anasayfa_sliding);
		radyolar.setSelected(false);
		
		itemList.add(radyolar);
		
		SlidingItem sehirler=new SlidingItem();
		sehirler.setId(1);
		sehirler.setItemadi("ŞEHİRLER");
		sehirler.setIcon(R.drawable.sehirler_sliding);
		sehirler.setSelected(false);
		
		itemList.add(sehirler);
		
		SlidingItem ulkeler=new SlidingItem();
		ulkeler.setId(2);
		ulkeler.setItemadi("KATAGORİLER");
		ulkeler.setIcon(R.drawable.ulkeler_sliding);
		ulkeler.setSelected(false);
		
		itemList.add(ulkeler);

		SlidingItem haberler=new SlidingItem();
		haberler.setId(3);
		haberler.setItemadi("CHAT");
		haberler.setIcon(R.drawable.haberler_sliding);
		haberler.setSelected(false);
		
		itemList.add(haberler);
		
		SlidingItem favorilerim=new SlidingItem();
		favorilerim.setId(4);
		favorilerim.setItemadi("FAVORİLERİM");
		favorilerim.setIcon(R.drawable.favori_sliding);
		favorilerim.setSelected(false);
		
		itemList.add(favorilerim);
		
		SlidingItem yayinekle=new SlidingItem();
		yayinekle.setId(5);
		yayinekle.setItemadi("YAYININI EKLE");
		yayinekle.setIcon(R.drawable.yayinekle_sliding);
		yayinekle.setSelected(false);
		
		itemList.add(yayinekle);
		
		SlidingItem oyla=new SlidingItem();
		oyla.setId(7);
		oyla.setItemadi("UYGULAMAYI OYLA");
		oyla.setIcon(R.drawable.uygulamaoyla_sliding);
		oyla.setSelected(false);
		
		itemList.add(oyla);
		
		slidingAdapter=new SlidingAdapter(this, itemList);
		sliding_list.setAdapter(slidingAdapter);
		
		sliding_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// Cases 0, 3, 4 and 5 finish this activity after starting the target, while cases
				// 1 and 2 leave it on the back stack; case 3 keeps the default transition.
				switch (position) {
					case 0:
						Intent i0=new Intent(ctx, RadyolarActivity.class);
						startActivity(i0);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						finish();
						break;
					case 1:
						Intent i1=new Intent(ctx, SehirlerActivity.class);
						startActivity(i1);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						break;
					case 2:
						Intent i2=new Intent(ctx, UlkelerActivity.class);
						startActivity(i2);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						break;
					case 3:
						Intent i3=new Intent(ctx, HaberlerActivity.class);
						startActivity(i3);
						finish();
						break;
					case 4:
						Intent i4=new Intent(ctx, FavoriRadyolarActivity.class);
						startActivity(i4);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						finish();
						break;
					case 5:
						Intent i5=new Intent(ctx, YayinEkleActivity.class);
						startActivity(i5);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						finish();
						break;
					// Tries the store app's market: URI first and falls back to the web details
					// page when no activity handles it.
					case 6:
						final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
						Uri uri = Uri.parse("market://details?id=" + appPackageName);
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
						    startActivity(goToMarket);
						}catch (ActivityNotFoundException e) {
						    startActivity(new Intent(Intent.ACTION_VIEW,
						        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
						}
						break;
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly, so a back press always closes this activity, even while the sliding
		// menu is open.
		finish();
	}

	
	/* Menu button onclicks
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 * */
	
	public void slidingMenu(View v){
		// Bound from the layout as an onClick handler; it toggles the side menu open or closed.
		if (menu.isMenuShowing()) {
			menu.toggle();
		}else {
			menu.showMenu();
		}
	}
	
	/**
	 * The activity is finished before the settings screen starts, so back from settings does not
	 * return here.
	 */
	public void toAyarlar(View v){
		finish();
		Intent i=new Intent(ctx, AyarlarActivity.class);
		startActivity(i);
	}
	
	
	/* Google Analytics functions
	 * 
	 * 
	 * 
	 * 
	 * 
	 * */
	
	public void analyticsSend(String cat,String action,String label,String screenname){
		// The screen name is set on the shared tracker before the event, so the event is reported
		// under that screen.
		tracker.setScreenName(screenname);
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory(cat)
		.setAction(action)
		.setLabel(label)
		.build());
	}
	
	public void sendScreenAnalytics(String screenname){
		tracker.setScreenName(screenname);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	
	/* Lotu göster gizle fonksiyonu
	 * 
	 * 
	 * 
	 * 
	 * 
	 * */
	
	public void initBottomRadyo() {
		// imageloader configuration
				final View root = findViewById(R.id.player);
				// Runs on every onResume and after each "next" tap, and each run builds and passes
				// a fresh configuration that caches images in the "Radyo-Varto" directory.
				final ImageLoader imageLoader = ImageLoader.getInstance();
				File cacheDir = StorageUtils.getOwnCacheDirectory(this,"Radyo-Varto");
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
						.discCache(new UnlimitedDiscCache(cacheDir))
						.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
						.build();

				imageLoader.init(config);

				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(0))
						.build();

				// A Handler created on the main thread runs the check 1000 ms later on that
				// thread, so the view changes below are made on the UI thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						radyoService = BackgroundMusicPlayer.getInstance();

						// The bar stays hidden while the "logo" preference still has its default
						// "0" or no player instance exists.
						if (Utils.getPrefValue(ctx, "logo", "0").equals("0") || BackgroundMusicPlayer.getInstance() == null) {
							root.setVisibility(View.GONE);
						} else {
							root.setVisibility(View.VISIBLE);
							final ImageView logo=(ImageView)root.findViewById(R.id.logo_player);
							final ImageView play=(ImageView)root.findViewById(R.id.play_pause_btn);
							final ImageView next=(ImageView)root.findViewById(R.id.next_btn);
							final TextView title=(TextView)root.findViewById(R.id.radyo_adi_player);
							final TextView artist=(TextView)root.findViewById(R.id.parca_adi_tv);

							// The "logo" preference holds the image URI that ImageLoader loads
							// into the bar; name and slogan fall back to fixed defaults.
							imageLoader.displayImage(Utils.getPrefValue(ctx, "logo", "0"), logo);
							title.setText(Utils.getPrefValue(ctx, "radyo", "Varto Pop"));
							artist.setText(Utils.getPrefValue(ctx, "slogan", "Vartonun ilk pop radyosu"));

							play.setClickable(true);
							next.setClickable(true);

							play.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The icon swap follows isPlaying as it stood before the tap.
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
									// After skipping ahead, initBottomRadyo runs again to redraw
									// the bar from the preferences, after its own one-second
									// delay.
									radyoService.next();
									initBottomRadyo();
								}
							});

						}
					}
				},1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the mini-player each time the activity returns to the foreground, for example
		// after PlayerActivity closes.
		initBottomRadyo();
	}


}

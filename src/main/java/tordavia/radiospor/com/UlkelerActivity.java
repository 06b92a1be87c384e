/*
 * Shows a grid of categories fetched as a JSON array from the server, with a left sliding menu for
 * moving between the app's screens and an optional bottom player bar. onCreate builds the UI,
 * makes sure the BackgroundMusicPlayer service is running, loads an ad, sets up the menu and
 * starts the background fetch. The fetch's onPostExecute fills kategoriListe, which both the grid
 * adapter and onItemClick read by position. Each onResume redraws the player bar one second later
 * from the service instance and stored preferences. Screen and click events go to tracker, so it
 * must be set before either analytics method runs.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.adapters.KategoriAdapter;
import tordavia.radiospor.com.adapters.SlidingAdapter;
import tordavia.radiospor.com.models.Kategori;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;

/**
 * Handles grid taps itself; the sliding menu's list uses its own anonymous listener instead.
 */
public class UlkelerActivity extends Activity implements AdapterView.OnItemClickListener {

	GridView gridView;
	Context ctx = this;
	/**
	 * Entries are only ever appended, by the fetch's onPostExecute, and are looked up by grid
	 * position in onItemClick.
	 */
	ArrayList<Kategori> kategoriListe = new ArrayList<Kategori>();
	KategoriAdapter adapter;
	View loading_view;
	TextView topbar_title;
	Tracker tracker;
	/**
	 * Cached service instance; it is null until the service has created one, and it is refreshed
	 * in onCreate and in each delayed player-bar pass.
	 */
	BackgroundMusicPlayer radyoService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.isFullScreenApp(this, true);
		setContentView(R.layout.activity_main);

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// The tracker has to exist before sendScreenAnalytics on the next line, which reads it.
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		sendScreenAnalytics("Ulkeler");
		
		topbar_title = (TextView)findViewById(R.id.topbar_title);
		gridView = (GridView)findViewById(R.id.gridView);
		loading_view = findViewById(R.id.loading_view);
		
		Utils.fontDegis(ctx, topbar_title, "GOTHAMCOND-BLACK.OTF");
		topbar_title.setText("KATAGORİLER");
		
		// With no running instance, an empty song is set and the service is started with action
		// PLAY; otherwise the existing instance is kept in radyoService.
		if(BackgroundMusicPlayer.getInstance()==null){
			BackgroundMusicPlayer.setSong("","","");
			Intent i = new Intent(this,BackgroundMusicPlayer.class);
			i.setAction("PLAY");
			startService(i);
			Log.d("duruma", "0");
			}else{
			Log.d("duruma", "1");
			radyoService = BackgroundMusicPlayer.getInstance();
		}
		
		// admob ayarlamalari
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		setSlidingMenu();
		getKategoriler("kategori");
	}
	
	/**
	 * Runs an HTTP GET on a background thread and parses the body on the UI thread. The URL is the
	 * yabanci_url string resource plus "turler" for any value of tur.
	 */
	public void getKategoriler(final String tur){
		class HttpAsyncTask extends AsyncTask<String, String, String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... urls) {
				
				// Stays null when the request throws, and onPostExecute then adds nothing and
				// leaves the loading view visible.
				String result = null;
				CustomHttpClient httpclient  = CustomHttpClient.getCustomHttpClient();
				HttpGet httpGet;
				if(tur.equals("kategori"))
					httpGet = new HttpGet(getString(R.string.yabanci_url)+"turler");
				else httpGet = new HttpGet(getString(R.string.yabanci_url)+"turler");
					
				// Begin Http Request
				
				HttpResponse httpResponse;
				try {
					httpResponse = httpclient.execute(httpGet);
					InputStream inputStream = httpResponse.getEntity().getContent();
					BufferedReader bufferreader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder responseStr = new StringBuilder();
					String responseLineStr = null;
					// Lines are joined without separators, since readLine strips the line breaks
					// and JSON parsing does not need them.
					while ((responseLineStr = bufferreader.readLine()) != null) {
						responseStr.append(responseLineStr);
					}
					bufferreader.close();
					inputStream.close();
					result = responseStr.toString();
					return result;
				}
				catch (ClientProtocolException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Log.d("result", String.valueOf(result));
				try {
					// A null result skips everything. A body that is not a JSON array, or an
					// element missing id or kategoriadi, jumps to the catch; entries added before
					// the failure stay in kategoriListe, but no adapter is set.
					if(result!=null){
						//Aşağıda gelen datayı JSON Dizi'ye çeviriyorum. Objeye değil...  Çünkü datamız dizi halinde geliyor.. []
						JSONArray list = new JSONArray(result);
						for (int i = 0; i < list.length(); i++) {
							Kategori kategori = new Kategori();
							kategori.setId(list.getJSONObject(i).getInt("id"));
							kategori.setKategoriAdi(list.getJSONObject(i).getString("kategoriadi"));
							kategoriListe.add(kategori);
						}
						// The click listener is attached only after the list is filled, so taps
						// can only reach positions that exist in kategoriListe.
						adapter = new KategoriAdapter(UlkelerActivity.this,kategoriListe);
						gridView.setAdapter(adapter);
						loading_view.setVisibility(View.GONE);
						gridView.setOnItemClickListener(UlkelerActivity.this);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		HttpAsyncTask asyncTask = new HttpAsyncTask();
		asyncTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tapped category's name serves both as the analytics label and as the title extra
		// passed to RadyomActivity.
		analyticsSend("Ulkeler", "Tiklanma", kategoriListe.get(position).getKategoriAdi(), "Ulkeler");
		Intent i = new Intent(UlkelerActivity.this, RadyomActivity.class);
		i.putExtra("title", kategoriListe.get(position).getKategoriAdi());
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	//slidingMenu --------------------------------------------------------------------
	ArrayList<SlidingItem>itemList = new ArrayList<SlidingItem>();
	SlidingAdapter slidingAdapter; 
	ListView sliding_list;
	SlidingMenu menu;

	/**
	 * Attaches a left sliding menu to this activity and fills it with seven fixed rows, marking
	 * the category row at position 2 as selected. Clicks are handled by list position, not by
	 * SlidingItem id: the last row has id 7 but sits at position 6.
	 */
	public void setSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.slidingmenu);
	    sliding_list=(ListView) menu.findViewById(R.id.sliding_list);
		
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
		ulkeler.setSelected(true);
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
		
	    
	    // Most targets finish this activity after starting the next screen, so back does not
	    // return here. The cities row (1) and the store row (6) leave it on the stack, and only
	    // row 3 skips the fade transition.
	    sliding_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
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
					// This screen's own row opens nothing.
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
					
				case 6:{
					// Tries the store app's market: link first; if no activity handles it, falls
					// back to the web store page for the same package name.
					Uri uri = Uri.parse("market://details?id=" + getPackageName()); 
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try{
					    startActivity(goToMarket);
					}
					catch(ActivityNotFoundException e){
					    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
					}
					}
					break;
					
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// slidingmenu ------------------------------------

	public void slidingMenu(View v) {
		// Takes a View so it can serve as a click handler; it closes the menu when it is open and
		// opens it otherwise.
		if (menu.isMenuShowing()) {
			menu.toggle();
		} else {
			menu.showMenu();
		}
	}
	
	public void toAyarlar(View v){
		// Finishing before starting settings keeps this screen off the back stack.
		finish();
		Intent i = new Intent(UlkelerActivity.this, AyarlarActivity.class);
        startActivity(i);
	}
	
	public void analyticsSend(String cat, String action , String label, String screenname){
		// The screen name is set before sending so the event is attributed to that screen; the
		// tracker keeps the name for later hits too.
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
	
//next player
	
	public void initBottomRadyo(){
    	// Shows the bottom player bar only when a logo preference other than "0" is stored and the
    	// service exists, and hides it otherwise. Each call also configures the image loader with
    	// an unbounded disk cache in a "Radyo-Varto" directory.
    	final View root = findViewById(R.id.player);
    	final ImageLoader imageLoader = ImageLoader.getInstance();
	
    	File cacheDir = StorageUtils.getOwnCacheDirectory(this, "Radyo-Varto");
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
    	.discCache(new UnlimitedDiscCache(cacheDir))
    	.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
    	.build();
    	
    	imageLoader.init(config);
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
    	
    	// The check runs one second later on the main thread, so a service started in onCreate may
    	// have created its instance by then.
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				radyoService = BackgroundMusicPlayer.getInstance();
		    	if(!Utils.getPrefValue(ctx, "logo", "0").equals("0") && BackgroundMusicPlayer.getInstance()!=null){
		        	root.setVisibility(View.VISIBLE);
		        	
		        	final ImageView logo = (ImageView) root.findViewById(R.id.logo_player);
		        	final ImageView play = (ImageView) root.findViewById(R.id.play_pause_btn);
		        	ImageView next = (ImageView) root.findViewById(R.id.next_btn);
		        	TextView title = (TextView) root.findViewById(R.id.radyo_adi_player);
		        	TextView artist = (TextView) root.findViewById(R.id.parca_adi_tv);
		        	
		        	// The stored logo value is used as the image URI, while the title and slogan
		        	// fall back to fixed texts when they are unset.
		        	imageLoader.displayImage(Utils.getPrefValue(ctx, "logo", "0"), logo); // Default options will be used
		        	title.setText(Utils.getPrefValue(ctx, "radyo", "Varto Pop"));
		        	artist.setText(Utils.getPrefValue(ctx, "slogan", "Vartonun ilk pop radyosu"));
			    	play.setClickable(true);
		        	next.setClickable(true);
		        	
		        	play.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
					        // The icon is chosen from the state before the call: play48 when it
					        // was playing, pause52 otherwise.
					        if(radyoService.isPlaying()){
					    		play.setImageResource(R.drawable.play48);
					    		radyoService.pauseMusic();
					    	}else{
					    		play.setImageResource(R.drawable.pause52);
					    		radyoService.pauseMusic();
					    	}
						}
					});
		        	
		        	next.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// After skipping, the bar is rebuilt, which reads the preferences
							// again after another one-second delay.
							radyoService.next();
		    		    	initBottomRadyo();
						}
					});
		    	}else{
		        	root.setVisibility(View.GONE);
		    	}
			}
		}, 1000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the bar shows the
		// latest stored station.
		initBottomRadyo();
	}
}

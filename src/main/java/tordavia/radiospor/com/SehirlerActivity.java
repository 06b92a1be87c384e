/*
 * Shows a grid of cities loaded as a JSON array from the server, and opens a per-city radio list
 * when one is tapped. It also provides a left sliding menu for the app's other screens and a
 * bottom player strip tied to the BackgroundMusicPlayer service. onCreate builds the views, makes
 * sure the service is started, loads an ad, builds the menu and then starts the asynchronous
 * fetch. The fetch's onPostExecute fills kategoriListe and only then wires the grid clicks. Every
 * onResume schedules initBottomRadyo, which after one second reads saved preferences and the
 * service singleton to show or hide the player.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class SehirlerActivity extends Activity implements OnItemClickListener {

	/**
	 * Created only after a successful fetch, so it stays null while loading or if the fetch fails.
	 */
	KategoriAdapter adapter;
	/**
	 * Filled in server order by onPostExecute, and onItemClick reads it by grid position. Entries
	 * are only ever appended, never removed.
	 */
	ArrayList<Kategori> kategoriListe=new ArrayList<Kategori>();
	GridView gridView;
	TextView topbar_title;
	View loading_view;
	/**
	 * Alias for the activity, used inside the anonymous listeners and the Runnable, where this
	 * would mean the inner object.
	 */
	Context ctx=this;
	SlidingMenu menu;
	Tracker tracker;
	ListView sliding_list;
	ArrayList<SlidingItem> itemList=new ArrayList<SlidingItem>();
	SlidingAdapter slidingAdapter;
	/**
	 * Stays null until the service already exists in onCreate or initBottomRadyo's delayed
	 * Runnable reads the singleton.
	 */
	BackgroundMusicPlayer radyoService;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.isFullScreenApp(this, true);
		setContentView(R.layout.activity_main);
		
		// Must be set before sendScreenAnalytics and analyticsSend run, since both dereference
		// tracker without a null check.
		tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		sendScreenAnalytics("Sehirler");

		topbar_title = (TextView)findViewById(R.id.topbar_title);
		gridView = (GridView)findViewById(R.id.gridView);
		loading_view = findViewById(R.id.loading_view);
		
		Utils.fontDegis(ctx, topbar_title, "GOTHAMCOND-BLACK.OTF");
		
		topbar_title.setText("ŞEHİRLER");
		
		// When no service instance exists, start it with empty song values and the PLAY action;
		// otherwise keep a reference to the running one.
		if (BackgroundMusicPlayer.getInstance() == null) {
			BackgroundMusicPlayer.setSong("", "", "");
			Intent i=new Intent(SehirlerActivity.this, BackgroundMusicPlayer.class);
			i.setAction("PLAY");
			startService(i);
			Log.d("duruma", "0");
		}else{
			Log.d("duruma", "1");
			radyoService=BackgroundMusicPlayer.getInstance();
		}
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		setSlidingMenu();
		// The request path is base_url plus "sehirler" for any tur value, since both branches in
		// doInBackground build the same URL.
		getKategoriler("sehir");
	}
	
	public void getKategoriler(final String tur){
		 class HttpAsyncTask extends AsyncTask<String, String, String> {
			 @Override
			 protected void onPreExecute() {
				 super.onPreExecute();
			 }
	
			 @Override
			 protected String doInBackground(String... params) {
				 // Stays null if the request throws; onPostExecute then builds nothing and the
				 // loading view stays visible.
				 String result = null;
				 CustomHttpClient httpclient = CustomHttpClient.getCustomHttpClient();
				 HttpGet httpGet;
				 if(tur.equals("kategori")){
					 httpGet  = new HttpGet(getString(R.string.base_url)+"sehirler");
				 }else{
					 httpGet  = new HttpGet(getString(R.string.base_url)+"sehirler");
				 }	
				try {
					 HttpResponse httpResponse = httpclient.execute(httpGet);
					 InputStream inputStream = httpResponse.getEntity().getContent();
					 BufferedReader bufferreader = new BufferedReader(new InputStreamReader(
					  inputStream));
					 String responseLineStr = null;
					 StringBuilder responseStr = new StringBuilder();
					 // Lines are joined without separators, which leaves a JSON body valid because
					 // JSON treats newlines only as whitespace.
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
					// Expects an array of objects, each with an int "id" and a string
					// "kategoriadi". On a malformed item, items added before it stay in the list,
					// but no adapter is set and the loading view remains.
					if (result != null) {
						JSONArray list = new JSONArray(result);
						for (int i = 0; i < list.length(); i++) {
							Kategori kategori=new Kategori();
							kategori.setId(list.getJSONObject(i).getInt("id"));
							kategori.setKategoriAdi(list.getJSONObject(i).getString("kategoriadi"));
							kategoriListe.add(kategori);
						}
						
						adapter= new KategoriAdapter(SehirlerActivity.this, kategoriListe);
						gridView.setAdapter(adapter);
						loading_view.setVisibility(View.GONE);
						// The click listener is attached only after the list is filled, so
						// onItemClick never indexes an empty list.
						gridView.setOnItemClickListener(SehirlerActivity.this);
						
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		HttpAsyncTask asyncTask=new HttpAsyncTask();
		asyncTask.execute();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position is used directly as the kategoriListe index. The city name goes both
		// into the analytics label and into the "title" extra read by RadyosehirActivity.
		analyticsSend("Sehirler", "Tiklanma", kategoriListe.get(position).getKategoriAdi(), "Sehirler");
		Intent i=new Intent(SehirlerActivity.this, RadyosehirActivity.class);
		i.putExtra("title",kategoriListe.get(position).getKategoriAdi());
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * attachToActivity wraps the content view, and setMenu must come before findViewById for
	 * sliding_list, because that list lives in the menu layout.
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
		
		sliding_list = (ListView)menu.findViewById(R.id.sliding_list);
		
		// The click switch keys on list position, not on setId. UYGULAMAYI OYLA has id 7 but is
		// the seventh row, so it is position 6.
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
		// Only ŞEHİRLER is marked selected, since it is the row for this screen.
		sehirler.setSelected(true);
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
		
		sliding_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0, 3, 4 and 5 finish this activity after starting their target, so it
				// is dropped from the back stack. Position 6 leaves it in place.
				switch (position) {
				case 0:{
					Intent i=new Intent(ctx,RadyolarActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
					break;
					
				case 6:{
					// Open the store page, falling back to the web if no market app exists
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
					    startActivity(new Intent(Intent.ACTION_VIEW,
					        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
					}
				}
				break;
					
				case 3:{
					Intent i=new Intent(ctx,HaberlerActivity.class);
					startActivity(i);
					finish();
				}
					break;
					
				// Position 1 is this screen's own row and opens nothing. Position 2 opens
				// UlkelerActivity and does not finish this one, so back returns here.
				case 1:
					break;
				case 2:{
					//Ulkelere git
					Intent i=new Intent(ctx,UlkelerActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
					break;
					
				case 4:
				{
					Intent i=new Intent(ctx,FavoriRadyolarActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
					
					break;
					
				// With no break here, control falls into default, which only breaks, so the result
				// is the same as breaking.
				case 5:{
					Intent i=new Intent(ctx,YayinEkleActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
				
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
	
	/**
	 * Closes the menu when it is showing and opens it otherwise.
	 */
	public void slidingMenu(View v){
		if(menu.isMenuShowing()){
			menu.toggle();
		}else{
			menu.showMenu();
		}
	}
	
	/**
	 * finish only takes effect after this method returns, so the settings screen still starts and
	 * this one is closed afterwards.
	 */
	public void toAyarlar(View v){
		finish();
		Intent i=new Intent(SehirlerActivity.this, AyarlarActivity.class);
		startActivity(i);
	}
	
	/**
	 * setScreenName stays on the tracker, so later hits, including screen views, carry this name
	 * until it is changed.
	 */
	public void analyticsSend(String cat, String action, String label, String screenname){
		tracker.setScreenName(screenname);
		tracker.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(action).setLabel(label).build());
	}
	
	public void sendScreenAnalytics(String screenname){
		tracker.setScreenName(screenname);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public void initBottomRadyo(){
		final View root=findViewById(R.id.player);
		final ImageLoader imageLoader = ImageLoader.getInstance();
		// The image loader is configured on each call, with an unlimited disc cache in a
		// "RadyoTurk-Cache" directory and file names built from hash codes.
		File cacheDir = StorageUtils.getOwnCacheDirectory(SehirlerActivity.this, "RadyoTurk-Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(SehirlerActivity.this)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();

		imageLoader.init(config);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		
		// The Handler is created on the main thread in onResume, so the Runnable runs there one
		// second later. The service singleton is read only at that point, so a service started in
		// onCreate can be picked up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				radyoService=BackgroundMusicPlayer.getInstance();
				// The strip is hidden while the saved "logo" preference is still the default "0"
				// or no service instance exists. For example, before any station has been stored,
				// logo reads "0" and the player becomes GONE.
				if(Utils.getPrefValue(ctx, "logo", "0").equals("0") || BackgroundMusicPlayer.getInstance()==null){
					root.setVisibility(View.GONE);
				}else{
					root.setVisibility(View.VISIBLE);
					final ImageView logo=(ImageView)root.findViewById(R.id.logo_player);
					final ImageView play=(ImageView)root.findViewById(R.id.play_pause_btn);
					ImageView next=(ImageView)root.findViewById(R.id.next_btn);
					TextView title=(TextView)root.findViewById(R.id.radyo_adi_player);
					TextView artist=(TextView)root.findViewById(R.id.parca_adi_tv);
					// The "logo" preference value is passed to the image loader as the image URI.
					// The station name and slogan fall back to fixed defaults when unset.
					imageLoader.displayImage(Utils.getPrefValue(ctx, "logo", "0"), logo);
					title.setText(Utils.getPrefValue(ctx, "radyo", "Varto Pop"));
					artist.setText(Utils.getPrefValue(ctx, "slogan", "Vartonun ilk pop radyosu"));
					play.setClickable(true);
					next.setClickable(true);
					play.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The icon is chosen from isPlaying as read before pauseMusic is
							// called. A playing stream shows play48, otherwise pause52.
							if(radyoService.isPlaying()){
								play.setImageResource(R.drawable.play48);
								radyoService.pauseMusic();
							}else{
								play.setImageResource(R.drawable.pause52);
								radyoService.pauseMusic();
							}
						}
					});
					next.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							radyoService.next();
							// Rebuilding the strip after next makes it read the preferences again
							// one second later, so the title and logo follow the new station.
							initBottomRadyo();
						}
					});
				}

			}
		}, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first display as well as on return from other screens, so the player strip
		// reflects a station chosen elsewhere.
		initBottomRadyo();
	}
}

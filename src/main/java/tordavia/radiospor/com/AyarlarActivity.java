/*
 * Shows the auto-close settings screen: a toggle and a seek bar whose values are kept in
 * preferences under "toggle" ("on" or "off") and "otokapanma" (minutes, default 30). Each change
 * is saved at once, and while the toggle is on, the BackgroundMusicPlayer singleton's handler is
 * stopped and started again. onCreate restores both controls from preferences before attaching
 * their listeners, starts the player service if no instance exists, and builds a left sliding menu
 * whose items open other screens or the store page. Back and home both start RadyolarActivity and
 * finish this one.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.adapters.SlidingAdapter;
import tordavia.radiospor.com.models.Kategori;
import tordavia.radiospor.com.models.SlidingItem;
import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class AyarlarActivity extends Activity {

	/**
	 * Holds this activity so the anonymous listeners below can pass it as a Context for
	 * preferences and intents.
	 */
	Context ctx = this;
	
	TextView topbar_title,gelistirici,baslik_tv,dk_tv;
	SeekBar sb;
	ToggleButton tb;
	/**
	 * Refreshed from BackgroundMusicPlayer.getInstance() before each use, since the service may be
	 * created after this screen starts.
	 */
	BackgroundMusicPlayer radyoService;
	String situation;

	// sliding menu
	SlidingMenu menu;
	SlidingAdapter slidingAdapter;
	ListView sliding_list;
	ArrayList<Kategori> kategoriListe = new ArrayList<Kategori>();
	ArrayList<SlidingItem> itemList= new ArrayList<SlidingItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.isFullScreenApp(AyarlarActivity.this,true);
		setContentView(R.layout.activity_settings);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		gelistirici = (TextView) findViewById(R.id.gelistirici);
		baslik_tv = (TextView) findViewById(R.id.otokapanma_tv);
		dk_tv = (TextView) findViewById(R.id.dk_tv);
		// The label and the seek bar read the same "otokapanma" value with the same default, so
		// both show 30 when nothing has been saved yet.
		dk_tv.setText(Utils.getPrefValue(ctx, "otokapanma", "30")+" dk");
		sb = (SeekBar) findViewById(R.id.seekBar1);
		tb = (ToggleButton) findViewById(R.id.otokapama_ac_kapa);
		situation = Utils.getPrefValue(ctx, "toggle", "off");
		// Only the exact string "on" checks the toggle; a missing value or any other stored value
		// leaves it off.
		if(situation.equals("on")){
			tb.setChecked(true);
		}else{
			tb.setChecked(false);
		}
		// Set before the listener is attached, so restoring the saved value neither saves it again
		// nor restarts the handler. A stored value that is not an integer makes Integer.valueOf
		// throw NumberFormatException.
		sb.setProgress(Integer.valueOf(Utils.getPrefValue(ctx, "otokapanma", "30")));
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser is not checked, so each reported progress step saves the value and,
				// with the toggle on, restarts the handler; a drag from 30 to 45 reported one step
				// at a time writes the preference fifteen times.
				dk_tv.setText(String.valueOf(progress)+" dk");
				Utils.savePrefs(ctx, "otokapanma", String.valueOf(progress));
				// restart the auto-close timer with the new duration
				if(Utils.getPrefValue(ctx, "toggle", "off").equals("on")){
					radyoService = BackgroundMusicPlayer.getInstance();
					radyoService.stopHandler();
					radyoService.startHandler();
				}
			}
		});
		
		// With no instance, an empty song is set and the service is started with action PLAY;
		// otherwise the existing instance is kept.
		if(BackgroundMusicPlayer.getInstance() == null){
			BackgroundMusicPlayer.setSong("", "", "");
			Intent i = new Intent(AyarlarActivity.this, BackgroundMusicPlayer.class);
			i.setAction("PLAY");
			startService(i);
			Log.d("duruma", "0");
		}else{
			Log.d("duruma", "1");
			radyoService = BackgroundMusicPlayer.getInstance();
		}
		
		// The instance is read again after the branch, so radyoService holds whatever
		// getInstance returns at this point; a service just started may not exist yet, so the
		// listeners read it again when they use it.
		radyoService = BackgroundMusicPlayer.getInstance();
		// FONT ATAMA  
		Utils.fontDegis(ctx, topbar_title, "GOTHAMCOND-BLACK.OTF");
		Utils.fontDegis(ctx, baslik_tv, "GOTHAMCOND-BOOK.OTF");
		Utils.fontDegis(ctx, dk_tv, "GOTHAMCOND-BOOK.OTF");
		Utils.fontDegis(ctx, gelistirici, "GOTHAMCOND-BLACK.OTF");
		
		
		//sliding Menu 
		setSlidingMenu();
		// Attached after setChecked above, so restoring the saved state triggers no save and no
		// handler call; only later changes do.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The instance is looked up at click time rather than taken from the field set in
				// onCreate.
				radyoService = BackgroundMusicPlayer.getInstance();
				if(isChecked == true){
					Utils.savePrefs(ctx, "toggle", "on");
					radyoService.startHandler();
				}else{
					Utils.savePrefs(ctx, "toggle", "off");
					radyoService.stopHandler();
				}
			}
		});
	}

	public void setSlidingMenu(){
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.slidingmenu);
		// The list lives in the menu layout, so it can only be found after setMenu has inflated
		// that layout.
		sliding_list = (ListView) menu.findViewById(R.id.sliding_list);
		//SLIDING ITEM	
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
		oyla.setId(7);
		oyla.setItemadi("UYGULAMAYI OYLA");
		oyla.setIcon(R.drawable.uygulamaoyla_sliding);
		oyla.setSelected(false);
		itemList.add(oyla);
		slidingAdapter = new SlidingAdapter(AyarlarActivity.this, itemList);
		sliding_list.setAdapter(slidingAdapter);

		sliding_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cases 1 and 2 do not call finish, so this screen stays on the back stack beneath
				// the opened one; cases 0, 3, 4 and 5 close it. Case 3 also keeps the default
				// transition.
				switch(position){
				case 0:{
					Intent radyolarIntent = new Intent(ctx, RadyolarActivity.class);
					startActivity(radyolarIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}break;
				case 1:{
					Intent sehirlerIntent = new Intent(ctx, SehirlerActivity.class);
					startActivity(sehirlerIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}break;
				case 2:{
					Intent ulkelerIntent = new Intent(ctx, UlkelerActivity.class);
					startActivity(ulkelerIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}break;
				case 3:{
					Intent haberlerIntent = new Intent(ctx, HaberlerActivity.class);
					startActivity(haberlerIntent);
					finish();
				}break;
				case 4:{
					Intent favorilerIntent = new Intent(ctx, FavoriRadyolarActivity.class);
					startActivity(favorilerIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}break;
				case 5:{
					Intent yayinEkleIntent = new Intent(ctx, YayinEkleActivity.class);
					startActivity(yayinEkleIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}break;
				case 6:{
					// open the store page, falling back to the web version
					Uri uri = Uri.parse("market://details?id=" + AyarlarActivity.this.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						// Reached when no installed app handles the market scheme; the same
						// package name is put into a web URL instead.
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ AyarlarActivity.this.getPackageName())));
					}
				}break;
				}

			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens RadyolarActivity and finishes this screen, instead of returning to
		// whatever screen opened it.
		Intent i  = new Intent(AyarlarActivity.this, RadyolarActivity.class);
		startActivity(i);
		finish();
	}
	/**
	 * Takes a View so it can serve as a click handler; it closes the menu when it is showing and
	 * opens it otherwise.
	 */
	public void slidingMenu(View v){
		if(menu.isMenuShowing())
			menu.toggle();
		else
			menu.showMenu();
	}
	/**
	 * Gives the same result as back: a new RadyolarActivity is started and this one is finished.
	 */
	public void toHome(View v){
		Intent i = new Intent(AyarlarActivity.this, RadyolarActivity.class);
		startActivity(i);
		finish();
	}
}

/*
 * Screen for submitting a radio stream for review. It checks that the name and URL fields are
 * filled, sends all four fields as URL-encoded query parameters of a GET request on a background
 * task, and, when a reply body comes back, shows a confirmation dialog that closes the screen. On
 * creation it finds the views, starts the background player service if no instance exists, applies
 * fonts, and builds a left sliding menu whose rows open the app's other screens or its store page.
 * onayaGonder, slidingMenu and toAyarlar take a View, the form Android expects for click handlers
 * named in a layout.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.adapters.KategoriAdapter;
import tordavia.radiospor.com.adapters.SlidingAdapter;
import tordavia.radiospor.com.models.Kategori;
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class YayinEkleActivity extends Activity{

	TextView topbar_title;
	TextView bahset_tv;
	TextView yayin_adi_tv;
	TextView yayin_adresi_tv;
	TextView mail_tv;

	EditText yayin_adi_et;
	EditText yayin_url_et;
	EditText yayin_hakkinda_et;
	EditText yayin_mail_et;


	SlidingMenu menu;
	ListView sliding_list;

	Context ctx=this;

	ArrayList<Kategori> kategoriListe=new ArrayList<Kategori>();

	GridView gridView;

	/**
	 * Rows of the sliding menu; setSlidingMenu appends seven rows on each call, so calling it
	 * twice would show every row twice.
	 */
	ArrayList<SlidingItem> itemList = new ArrayList<SlidingItem>();
	SlidingAdapter slidingAdapter;
	KategoriAdapter adapter;

	BackgroundMusicPlayer radyoService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.isFullScreenApp(YayinEkleActivity.this, true);
		setContentView(R.layout.activity_yayinekle);

		topbar_title=(TextView)findViewById(R.id.topbar_title);
		yayin_adi_tv=(TextView)findViewById(R.id.yayinadi_tv);
		mail_tv=(TextView)findViewById(R.id.mail_tv);
		bahset_tv=(TextView)findViewById(R.id.bahset_tv);
		yayin_adresi_tv=(TextView)findViewById(R.id.yayinadresi_tv);

		gridView = (GridView)findViewById(R.id.gridView);



		// With no running player, the service is started with an empty song and the PLAY action;
		// otherwise the existing instance is kept.
		if (BackgroundMusicPlayer.getInstance() == null) {
			BackgroundMusicPlayer.setSong("", "", "");
			Intent i = new Intent(YayinEkleActivity.this, BackgroundMusicPlayer.class);
			i.setAction("PLAY");
			startService(i);
			Log.d("duruma", "0");
		} else {
			Log.d("duruma", "1");
			radyoService = BackgroundMusicPlayer.getInstance();
		}

		yayin_adi_et=(EditText)findViewById(R.id.yayinadi_et);
		yayin_url_et=(EditText)findViewById(R.id.yayinadresi_et);
		yayin_hakkinda_et=(EditText)findViewById(R.id.bahset_et);
		yayin_mail_et=(EditText)findViewById(R.id.mail_et);

		// Reassigned whichever branch ran above, so the else-branch assignment adds nothing.
		radyoService = BackgroundMusicPlayer.getInstance();

		Utils.fontDegis(ctx, topbar_title, "GOTHAMCOND-BLACK.OTF");
		Utils.fontDegis(ctx, yayin_adi_tv, "GOTHAMCOND-BOOK.OTF");
		Utils.fontDegis(ctx, mail_tv, "GOTHAMCOND-BOOK.OTF");
		Utils.fontDegis(ctx, bahset_tv, "GOTHAMCOND-BOOK.OTF");
		Utils.fontDegis(ctx, yayin_adresi_tv, "GOTHAMCOND-BOOK.OTF");

		setSlidingMenu();
	}

	@SuppressWarnings("deprecation")
	public void setSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(menu.LEFT);
		menu.setTouchModeAbove(menu.TOUCHMODE_FULLSCREEN);

		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, menu.SLIDING_CONTENT);
		menu.setMenu(R.layout.slidingmenu);

		sliding_list=(ListView)menu.findViewById(R.id.sliding_list);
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
		// The only row marked selected, so the adapter can show this screen as the current one.
		yayinekle.setSelected(true);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The switch is on the row position, not the item's id: the "UYGULAMAYI OYLA" row
				// has id 7 but sits at position 6, so it falls into the store case below.
				switch (position) {
				case 0:
					Intent i0 = new Intent(ctx, RadyolarActivity.class);
					startActivity(i0);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					// The home, chat and favourites entries close this screen; the cities and
					// categories entries leave it on the back stack.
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
					// This screen's own row opens nothing.
					break;
				case 6:
					// Tries the store app's market scheme first; if no app handles it,
					// ActivityNotFoundException sends the same package id to the web store page.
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

				default:
					break;
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back always opens the station list and closes this screen, rather than returning to
		// whatever screen opened it.
		Intent i = new Intent(YayinEkleActivity.this, RadyolarActivity.class);
		startActivity(i);
		finish();
	};

	/**
	 * Closes the menu when it is open and opens it when it is closed.
	 */
	public void slidingMenu(View v) {
		if (menu.isMenuShowing()) {
			menu.toggle();
		} else {
			menu.showMenu();
		}
	}
	
	/**
	 * Only the name and URL are required; mail and description may be blank. The test compares
	 * with the empty string, so a field holding just a space passes and is submitted.
	 */
	public void onayaGonder(View v){
		if(!yayin_adi_et.getText().toString().equals("") && !yayin_url_et.getText().toString().equals(""))
			yayinekle();
		else
			Toast.makeText(ctx, "Yayin adi ve yayin adresi boş birakilamaz", Toast.LENGTH_LONG).show();
	}

	public void yayinekle() {
		// A new task is built on every call, so tapping submit twice sends two separate requests.
		class HttpAsyncTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				CustomHttpClient httpclient = CustomHttpClient
						.getCustomHttpClient();

				String adi = null;
				String url = null;
				String mail = null;
				String hakkinda = null;

				try {
					// Encoding keeps user text from breaking the query string; for example "Rock &
					// Pop" becomes "Rock+%26+Pop", so the ampersand is not read as a new
					// parameter.
					adi = URLEncoder.encode(yayin_adi_et.getText().toString(), "utf-8");
					url = URLEncoder.encode(yayin_url_et.getText().toString(), "utf-8");
					mail = URLEncoder.encode(yayin_mail_et.getText().toString(), "utf-8");
					hakkinda = URLEncoder.encode(yayin_hakkinda_et.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e1) {

					e1.printStackTrace();
				}

				// The slogan and logo parameters are always sent empty; the server address comes
				// from the base_url string resource.
				HttpGet httpGet = new HttpGet(getString(R.string.base_url) + "yayin_ekle/?yayin_adi=" + adi + "&yayin_url=" + url
						+ "&slogan=" + "&logo=" + "&e_posta="+ mail + "&hakkinda="+hakkinda);

				try {
					// Any protocol or I/O failure is only printed, leaving result null so
					// onPostExecute shows nothing.
					HttpResponse httpResponse = httpclient.execute(httpGet);

					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					BufferedReader bufferreader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder responseStr = new StringBuilder();
					String responseLineStr = null;
					// readLine drops line breaks, so a multi-line reply is joined into one string;
					// an empty body gives "" rather than null, which still counts as success.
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
				// String.valueOf logs the word "null" instead of throwing when the request failed.
				Log.d("result", String.valueOf(result));
				// Only a reply from the server means the station was submitted.
				if (result != null)
					showAlert();
				
			}

		}
		HttpAsyncTask asyncTask = new HttpAsyncTask();
		asyncTask.execute();
	}
	
	/**
	 * Not cancellable, so the dialog can only be left through its button, which also closes this
	 * screen.
	 */
	public void showAlert(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ctx);
		alertDialogBuilder.setTitle("Tebrikler!");
		alertDialogBuilder
				.setMessage("Yayininiz değerlendirme sürecine alinmiştir. Mail ile bilgilendirildikten sonra yayinizniz amator kategorisinde yer alacaktir.")
				.setCancelable(false)
				.setPositiveButton("Tamam",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Finishing returns the user to whichever screen lies below this
								// one on the back stack.
								finish();
							}
						});
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show it
		alertDialog.show();
	}
	
	/**
	 * finish only schedules this screen's removal, so the settings screen still opens even though
	 * it is started afterwards.
	 */
	public void toAyarlar(View v){
		finish();
		Intent i=new Intent(YayinEkleActivity.this,AyarlarActivity.class);
		startActivity(i);
	}

}

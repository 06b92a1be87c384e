/*
 * Shows radio stations as rows with a name, like and dislike counts, and a circular logo loaded by
 * the shared image loader. The constructor configures the ImageLoader singleton with an unlimited
 * disk cache in an app-owned directory and hash-code file names. getView reuses a ViewHolder per
 * row, fills the texts and picks the row colours by position. It then starts the logo load.
 */
package tordavia.radiospor.com.adapters;

import tordavia.radiospor.com.R;
import tordavia.radiospor.com.models.Istasyon;
import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class RadyoAdapter extends BaseAdapter{

	/**
	 * Kept by reference; getItem and getView read this list directly.
	 */
	private ArrayList<Istasyon>liste;
	private Activity activity;
	private File cacheDir;
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	
	public RadyoAdapter(Activity activity,ArrayList<Istasyon> liste)
	{
		this.liste=liste;
		this.activity=activity;
		imageLoader = ImageLoader.getInstance();
		// Uses the same directory name as the RSS adapter, so both adapters share one disk cache.
		cacheDir = StorageUtils.getOwnCacheDirectory(this.activity, "Radyo-Varto");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.activity)
	             .discCache(new UnlimitedDiscCache(cacheDir))
	             .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
	             .build();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(0)).build();

	}
	
	@Override
	public int getCount() {
		return liste.size();
	}

	@Override
	public Istasyon getItem(int position) {
		return liste.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator=activity.getLayoutInflater();
		ViewHolder view;
		if(convertView==null)
		{
			view=new ViewHolder();
			// Passing parent with attachToRoot false gives the row layout params from the list
			// while leaving the list to attach the view itself.
			convertView=inflator.inflate(R.layout.radyo_item, parent, false);
			view.radyo_adi_tv=(TextView) convertView.findViewById(R.id.radyo_adi_tv);
			view.like_sayisi_tv=(TextView)convertView.findViewById(R.id.like_count_tv);
			view.dislike_sayisi_tv=(TextView)convertView.findViewById(R.id.dislike_count_tv);
			view.logo=(CircularImageView)convertView.findViewById(R.id.radyo_logo_iv);
			view.rl=(RelativeLayout)convertView.findViewById(R.id.main_layout);
			convertView.setTag(view);
		}else{
			view=(ViewHolder) convertView.getTag();
		}
		view.radyo_adi_tv.setText(liste.get(position).getIstasyonAdi());
		// The counts are turned into text with String.valueOf; a bare int given to setText would
		// be taken as a string resource ID.
		view.like_sayisi_tv.setText(String.valueOf(liste.get(position).getLike()));
		view.dislike_sayisi_tv.setText(String.valueOf(liste.get(position).getDislike()));
		// Rows alternate by position: 0, 2 and 4 get the green background and dark green border,
		// while 1, 3 and 5 get orange. Both branches set both values because a recycled row may
		// still carry the other colour.
		if(position%2==0)
		{
			view.rl.setBackgroundResource(R.drawable.radyo_green_bg);
			view.logo.setBorderColor(Color.parseColor("#026550"));
		}else
		{
			view.rl.setBackgroundResource(R.drawable.radyo_orange_bg);
			view.logo.setBorderColor(Color.parseColor("#862c01"));
		}
		// The logo is requested on each bind; the loader can answer from its disk cache instead of
		// downloading again.
		imageLoader.displayImage(liste.get(position).getLogoURL(),view.logo);
		Utils.fontDegis(activity, view.radyo_adi_tv,"GOTHAMCOND-BLACK.OTF");
		Utils.fontDegis(activity, view.like_sayisi_tv,"GOTHAMCOND-LIGHT.OTF");
		Utils.fontDegis(activity, view.dislike_sayisi_tv,"GOTHAMCOND-LIGHT.OTF");
		return convertView;
	}
	/**
	 * Caches the row's five views so findViewById runs once per inflated row.
	 */
	public static class ViewHolder{
		public TextView radyo_adi_tv;
		public TextView like_sayisi_tv;
		public TextView dislike_sayisi_tv;
		public CircularImageView logo;
		public RelativeLayout rl;
	}

}

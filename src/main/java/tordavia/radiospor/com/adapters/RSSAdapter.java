/*
 * Lists RssItem entries as rows with a title, a description and a thumbnail loaded through the
 * shared image loader. The constructor sets up the static inflater and the ImageLoader singleton.
 * The loader gets an unlimited disk cache in an app-owned cache directory, with file names made
 * from the image URL's hash code. getView takes the item at the row's position, fills both texts
 * and asks the loader to show its thumbnail. No holder is kept, so every bind repeats the three
 * view lookups by id.
 */
package tordavia.radiospor.com.adapters;

import tordavia.radiospor.com.R;
import tordavia.radiospor.com.news.RssItem;
import tordavia.radiospor.com.utils.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class RSSAdapter extends BaseAdapter {
	private Context activity;
	/**
	 * Static, so it is shared by all instances and reassigned by each constructor call.
	 */
	private static LayoutInflater inflater = null;
	private List<RssItem> arrayList;
	private File cacheDir;
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	public RSSAdapter(Context activity, List<RssItem> arrayList) {
		this.activity = activity;
		this.arrayList = arrayList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		cacheDir = StorageUtils.getOwnCacheDirectory(activity, "Radyo-Varto");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity).discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		// ImageLoader is a process-wide singleton, so this configuration is shared with every
		// other user of getInstance, such as the station adapter.
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder().displayer(
				new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is rebound in place; only when none is given is a new haber_item row
		// inflated.
		if (convertView == null)
			vi = inflater.inflate(R.layout.haber_item, null);
		TextView haber_baslik = (TextView) vi.findViewById(R.id.haber_baslik_tv);
		TextView haber_detay = (TextView) vi.findViewById(R.id.haber_detay_tv);
		ImageView haber_iv = (ImageView) vi.findViewById(R.id.radyo_logo_iv);

		RssItem tempObject = arrayList.get(position);
		haber_baslik.setText(tempObject.getTitle());
		haber_detay.setText(tempObject.getDescription());
		// The thumbnail URL is handed to the shared loader, which serves repeat requests from the
		// disk cache set up in the constructor.
		imageLoader.displayImage(tempObject.getThumbnail(), haber_iv);
		Utils.fontDegis(activity, haber_baslik,"GOTHAMCOND-BLACK.OTF");
		Utils.fontDegis(activity, haber_detay,"GOTHAMCOND-LIGHT.OTF");
		return vi;

	}
}

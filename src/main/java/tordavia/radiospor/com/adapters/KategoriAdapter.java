/*
 * Shows each Kategori in the given list as a row holding its name and a fixed label. A row is
 * inflated only when none is recycled. The ViewHolder stored as the row's tag keeps the two
 * looked-up text views, so later calls only rebind the name and fonts.
 */
package tordavia.radiospor.com.adapters;

import tordavia.radiospor.com.R;
import tordavia.radiospor.com.models.Kategori;
import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class KategoriAdapter extends BaseAdapter{

	/**
	 * Kept by reference, so getCount and getView always read the list as it is when the widget
	 * asks.
	 */
	private ArrayList<Kategori>liste;
	private Activity activity;
	public KategoriAdapter(Activity activity,ArrayList<Kategori> liste)
	{
		this.liste=liste;
		this.activity=activity;
	}
	
	@Override
	public int getCount() {
		return liste.size();
	}

	@Override
	public Kategori getItem(int position) {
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
		// A null convertView means no row can be reused, so the layout is inflated and searched
		// once; otherwise the holder saved in the tag gives the same views without any lookups.
		if(convertView==null)
		{
			view=new ViewHolder();
			convertView=inflator.inflate(R.layout.kategori_item, null);
			view.kategori_adi_tv=(TextView) convertView.findViewById(R.id.kategori_adi_tv);
			view.sabit_text_tv=(TextView)convertView.findViewById(R.id.sabit_text);
			convertView.setTag(view);
		}else{
			view=(ViewHolder) convertView.getTag();
		}
		view.kategori_adi_tv.setText(liste.get(position).getKategoriAdi());
		Utils.fontDegis(activity,view.kategori_adi_tv,"GOTHAMCOND-BLACK.OTF");
		Utils.fontDegis(activity,view.sabit_text_tv,"GOTHAMCOND-LIGHT.OTF");
		return convertView;
	}
	/**
	 * One per inflated row, reached through the row's tag.
	 */
	public static class ViewHolder{
		public TextView kategori_adi_tv;
		public TextView sabit_text_tv;
	}

}

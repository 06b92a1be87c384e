/*
 * Builds menu rows from SlidingItem entries, each with a label, an icon resource and an indicator
 * shown only for selected items. Views are looked up once per inflated row and kept in a
 * ViewHolder tag, and every call rebinds text, indicator, icon and font.
 */
package tordavia.radiospor.com.adapters;

import tordavia.radiospor.com.R;
import tordavia.radiospor.com.models.SlidingItem;
import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SlidingAdapter extends BaseAdapter{

	private ArrayList<SlidingItem>liste;
	private Activity activity;
	public SlidingAdapter(Activity activity,ArrayList<SlidingItem> liste)
	{
		this.liste=liste;
		this.activity=activity;
	}
	
	@Override
	public int getCount() {
		return liste.size();
	}

	@Override
	public SlidingItem getItem(int position) {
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
			convertView=inflator.inflate(R.layout.sliding_item, parent, false);
			view.item_adi_tv=(TextView)convertView.findViewById(R.id.sliding_item_text);
			view.icon=(ImageView)convertView.findViewById(R.id.sliding_item_icon);
			view.indicator=convertView.findViewById(R.id.indicator);
			convertView.setTag(view);
		}else{
			view=(ViewHolder) convertView.getTag();
		}
		view.item_adi_tv.setText(liste.get(position).getItemadi());
		// Both states are set on every bind, since a recycled row may still show the indicator of
		// an earlier selected item. INVISIBLE keeps the indicator's space, so the row layout does
		// not shift.
		if(liste.get(position).isSelected())
		{
			view.indicator.setVisibility(View.VISIBLE);
		}else{
			view.indicator.setVisibility(View.INVISIBLE);
		}
		// getIcon is used as a drawable resource ID.
		view.icon.setImageResource(liste.get(position).getIcon());
		Utils.fontDegis(activity, view.item_adi_tv,"GOTHAMCOND-BOOK.OTF");
		return convertView;
	}
	/**
	 * Holds the row's three views; the indicator is a plain View because only its visibility
	 * changes.
	 */
	public static class ViewHolder{
		public TextView item_adi_tv;
		public ImageView icon;
		View indicator;
	}

}

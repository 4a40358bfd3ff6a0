/*
 * Binds each NewsRaiders to a famous_video_item row, inflating only when no recycled view is
 * offered and finding the row's children through ViewHolder's tag cache. getCount and getItem
 * treat a null list as empty.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.StringUtils;

import java.util.List;

/**
 * Video rows of one commentator: picture, title and publish time.
 */
public class FamousVideoAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;

	public FamousVideoAdapter(Context context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list is read directly here; this runs only for positions below getCount, so a null
		// list never reaches it.
		NewsRaiders r = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.famous_video_item, null);
		}
		ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		tv_title.setText(r.getTitle());
		// The raw pubdate string is turned into relative text by StringUtils.friendly_time.
		tv_date.setText(StringUtils.friendly_time(r.getPubdate()));
		// Cleared first so a recycled row neither keeps its old picture while the new one loads
		// nor shows it when litpic is null.
		iv_icon.setImageDrawable(null);
		if (r.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(r.getLitpic(), iv_icon);
		}
		return convertView;
	}
}

/*
 * Inflates tongyong_grid_item only when no recycled view is offered, finds the icon and title
 * through ViewHolder's tag cache, sets the title and requests the picture from the shared
 * IMAGE_CACHE. Subclasses such as SynthesisAdapter reuse this binding unchanged.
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

import java.util.List;

/**
 * Grid cells of NewsRaiders: the picture with the title under it. getItem returns the NewsRaiders.
 */
public class TongYongListAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;

	public TongYongListAdapter(Context context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, and getItem then returns null.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders r = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.tongyong_grid_item, null);
		}
		ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		tv_title.setText(r.getTitle());
		// Cells without a picture URL (placeholders before data arrives) keep the blank image.
		iv_icon.setImageDrawable(null);
		if (r.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(r.getLitpic(), iv_icon);
		}
		return convertView;
	}
}

/*
 * Feeds a ListView with NewsRaiders rows. Each row inflates video_list_item and shows either the
 * full or the short title, depending on the type given at construction. When the item has a
 * litpic, it is passed to MainApplication.IMAGE_CACHE together with the row's ImageView. The list
 * is stored as given and not copied, so callers that change it must call notifyDataSetChanged.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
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

public class VideoAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;
	/**
	 * Chooses the title field: 1 selects getTitle, and any other value selects getShortTitle.
	 */
	private int type;

	public VideoAdapter(Activity context, List<NewsRaiders> list , int type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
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
		
		// Reads the list without a null check; a null list gives getCount 0, so ListView has no
		// row to ask for.
		final NewsRaiders r = list.get(position);
		
		// Reuses a recycled row when ListView supplies one; only a null convertView is inflated.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.video_list_item, null);
		}
		
		TextView tv_tujian_title = ViewHolder.get(convertView, R.id.tv_tujian_title);
		ImageView iv_tujian_icon = ViewHolder.get(convertView, R.id.iv_tujian_icon);	
		if(type == 1){
			tv_tujian_title.setText(r.getTitle());
		}else{
			tv_tujian_title.setText(r.getShortTitle());
		}
		
		
		// No image request is made when litpic is null.
		if(r.getLitpic() != null){
			MainApplication.IMAGE_CACHE.get(r.getLitpic(), iv_tujian_icon);
		}
		return convertView;
	}

}

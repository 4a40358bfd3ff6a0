/*
 * Lists NewsRaiders entries as map rows and opens NewsDetailActivity for the tapped one, with its
 * aid, title and picture URL. The constructor sets the click listener on the DropDownListView it
 * is given and reads the same list that getView renders. The type passed in decides whether rows
 * show the full or the short title. Each row also shows a relative publish time, and a cached
 * thumbnail when a URL is present.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.view.DropDownListView;

import java.util.List;

public class MapAdapter extends BaseAdapter {
	private List<NewsRaiders> list;
	private Context context;

	private int type;

	public MapAdapter(Activity context, final List<NewsRaiders> list,
			final DropDownListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows report id -1 and are ignored; data rows get their
				// position as id from getItemId.
				if (id != -1) {
					NewsRaiders data = new NewsRaiders();
					// With a header above the list, clicked positions are one higher than list
					// indexes, so one is subtracted: position 1 reads list index 0.
					if (listView.getHeaderViewsCount() == 0) {
						data = list.get(position);
					} else {
						data = list.get(position - 1);
					}
					Intent intent = new Intent(MapAdapter.this.context,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();

					// aid, title and litpic go into one Bundle attached as the intent's extras.
					bundle.putString("aid", data.getAid());
					bundle.putString("title", data.getTitle());
					bundle.putString("litpic", data.getLitpic());

					intent.putExtras(bundle);
					MapAdapter.this.context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders data = list.get(position);
		// Each call inflates a new row instead of reusing convertView.
		final View view = View.inflate(context, R.layout.map_list_item, null);

		TextView tv_newsraiders_title = (TextView) ViewHolder.get(view,
				R.id.tv_newsraiders_title);
		TextView tv_newsraiders_date = (TextView) ViewHolder.get(view,
				R.id.tv_newsraiders_date);
		final ImageView iv_icon = (ImageView) ViewHolder
				.get(view, R.id.iv_icon);
		// Type 1 shows the full title; any other value shows the short title.
		if (type == 1) {
			tv_newsraiders_title.setText(data.getTitle());
		} else {
			tv_newsraiders_title.setText(data.getShortTitle());
		}
		tv_newsraiders_date
				.setText(StringUtils.friendly_time(data.getPubdate()));
		if (data.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(data.getLitpic(),
					iv_icon);
		}
		return view;
	}

}

/*
 * Shows a list of CollectData entries as news rows and opens NewsDetailActivity for the tapped
 * one. The constructor sets the ListView's item click listener itself, so the adapter must be
 * built with the same ListView it will back. Both the click handler and getView read the list
 * passed in. Each row shows the title, a relative publish time from StringUtils.friendly_time and,
 * when a URL is present, a thumbnail handed to the shared image cache.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.CollectData;
import cn.lorvaria.minecraftassist.util.StringUtils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private List<CollectData> list;
	private Context context;

	private int type;

	public CollectAdapter(Activity context, final List<CollectData> list,
			final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows report id -1, so taps on them are skipped; data rows get
				// their position as id from getItemId.
				if (id != -1) {
					CollectData data = new CollectData();
					// When a header is present, positions count it, so one is subtracted: with one
					// header, tapping the first data row gives position 1 and reads list index 0.
					if (listView.getHeaderViewsCount() == 0) {
						data = list.get(position);
					} else {
						data = list.get(position - 1);
					}
					Intent intent = new Intent(CollectAdapter.this.context,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();

					// String.valueOf turns the aid into a string extra; title and litpic go into
					// the same Bundle.
					bundle.putString("aid", String.valueOf(data.getAid()));
					bundle.putString("title", data.getTitle());
					bundle.putString("litpic", data.getLitpic());

					intent.putExtras(bundle);
					CollectAdapter.this.context.startActivity(intent);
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
		// convertView is not reused; every call inflates a fresh row.
		CollectData data = list.get(position);
		final View view = View.inflate(context, R.layout.news_list_item, null);

		TextView tv_newsraiders_title = (TextView) ViewHolder.get(view,
				R.id.tv_newsraiders_title);
		TextView tv_newsraiders_date = (TextView) ViewHolder.get(view,
				R.id.tv_newsraiders_date);
		final ImageView iv_icon = (ImageView) ViewHolder
				.get(view, R.id.iv_icon);

		tv_newsraiders_title.setText(data.getTitle());
		tv_newsraiders_date
				.setText(StringUtils.friendly_time(data.getPubdate()));
		// Rows with no picture URL leave the icon as the layout defines it.
		if (data.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(data.getLitpic(),
					iv_icon);
		}
		return view;
	}

}

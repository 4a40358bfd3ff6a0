/*
 * Lists OnlineData entries and opens OnlineDetailPage for the tapped entry, passing only its aid.
 * The constructor registers the click listener on the supplied ListView and reads the same list
 * that getView renders. Each row shows the icon, the title and the version followed by a series
 * suffix. The two people fields in the layout are hidden.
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
import cn.lorvaria.minecraftassist.OnlineDetailPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.OnlineData;

import java.util.List;

public class CollectOnlineRecAdapter extends BaseAdapter {
	private List<OnlineData> list;
	private Context context;
	private int type;

	public CollectOnlineRecAdapter(Activity context, final List<OnlineData> list,
			final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An id of -1 marks header or footer rows; data rows carry their position as id
				// through getItemId.
				if (id != -1) {
					OnlineData data = new OnlineData();
					// Positions include a header when one exists, so the index is shifted back by
					// one to reach the list entry.
					if (listView.getHeaderViewsCount() == 0) {
						data = list.get(position);
					} else {
						data = list.get(position - 1);
					}
					Intent intent = new Intent(CollectOnlineRecAdapter.this.context,
							OnlineDetailPage.class);
					Bundle bundle = new Bundle();

					bundle.putString("aid", data.getAid());

					intent.putExtras(bundle);
					CollectOnlineRecAdapter.this.context.startActivity(intent);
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
		// A new row is inflated on every call; convertView is ignored.
		OnlineData data = list.get(position);
		final View view = View.inflate(context, R.layout.online_adapter_item, null);

		final ImageView iv_icon = (ImageView) ViewHolder
				.get(view, R.id.iv_icon);
		TextView tv_title = (TextView) ViewHolder.get(view, R.id.tv_title);
		TextView txt_people = (TextView) ViewHolder.get(view, R.id.txt_people);
		TextView tv_people = (TextView) ViewHolder.get(view, R.id.tv_people);
		TextView tv_version = (TextView) ViewHolder.get(view, R.id.tv_versions);
		// Null and empty picture URLs both skip the image cache, so the icon keeps its layout
		// default.
		if (data.getLitpic() != null&&!data.getLitpic().equals("")) {
			MainApplication.IMAGE_CACHE.get(data.getLitpic(),
					iv_icon);
		}
		tv_title.setText(data.getTitle());
		// Both the people label and its value are hidden for these rows.
		tv_people.setVisibility(View.GONE);
		txt_people.setVisibility(View.GONE);
		// String concatenation turns a null version into the text "null" before the suffix.
		tv_version.setText(data.getVersion()+"系列");
		return view;
	}

}

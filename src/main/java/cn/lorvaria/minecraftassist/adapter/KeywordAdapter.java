/*
 * Shows each keyword string as the row view itself, inflating keyword_item only when no recycled
 * view is offered. A null list counts as zero rows and getItem then returns null.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;

import java.util.List;

/**
 * Grid of suggested search keywords. getItem returns the keyword.
 */
public class KeywordAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public KeywordAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.keyword_item, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}

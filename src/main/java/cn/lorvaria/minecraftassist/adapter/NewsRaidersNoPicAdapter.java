/*
 * Binds NewsRaiders items to text-only rows of a DropDownListView and opens NewsDetailActivity
 * with the item's aid, title and litpic when a row is tapped. The click listener set in the
 * constructor and getView index the same list. getView fills only the title and a friendly publish
 * time, with no image.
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
import android.widget.TextView;

import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.view.DropDownListView;

import java.util.List;

public class NewsRaidersNoPicAdapter extends BaseAdapter {

	private List<NewsRaiders> list;
	private Context context;
	/**
	 * 1 shows the full title; any other value shows the short title.
	 */
	private int type;

	public NewsRaidersNoPicAdapter(final Activity context,
								   final List<NewsRaiders> list, final DropDownListView listView,int type) {
		this.context = context;
		this.list = list;
		this.type=type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Taps on header or footer rows carry id -1 and are ignored; data rows carry their
				// position from getItemId.
				if (id != -1) {
					NewsRaiders mNewsRaiders = new NewsRaiders();
					// Header views shift the clicked position by one
					if(listView.getHeaderViewsCount()==0){
						mNewsRaiders = list.get(position);
					}else {
						// With a header present, a tap on position 2 opens list item 1.
						mNewsRaiders = list.get(position-1);
					}
					Intent intent = new Intent(NewsRaidersNoPicAdapter.this.context,
							NewsDetailActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("aid", mNewsRaiders.getAid());
					bundle.putString("title", mNewsRaiders.getTitle());
					bundle.putString("litpic", mNewsRaiders.getLitpic());
					intent.putExtras(bundle);
					NewsRaidersNoPicAdapter.this.context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		if (list != null)
			return list.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null)
			return list.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders mNewsRaiders = list.get(position);
		// The no-picture layout has only title and date views, so litpic is forwarded to the
		// detail screen but never shown here.
		View view = View.inflate(context, R.layout.news_list_nopic_item, null);
		TextView tv_title = ViewHolder.get(view, R.id.tv_newsraiders_title);
		TextView tv_date = ViewHolder.get(view, R.id.tv_newsraiders_date);

		if(type==1){
			tv_title.setText(mNewsRaiders.getTitle());
		}else {
			tv_title.setText(mNewsRaiders.getShortTitle());
		}
		tv_date.setText(StringUtils.friendly_time(mNewsRaiders.getPubdate()));

		return view;
	}

}

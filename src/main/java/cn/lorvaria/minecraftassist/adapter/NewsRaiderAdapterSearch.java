/*
 * Displays NewsRaiders as rows with a title, a relative publish time and an optional thumbnail,
 * and opens NewsDetailActivity when a row is tapped. The click handler is installed by the
 * constructor on the ListView it receives, and it indexes the same list the adapter shows, so both
 * must refer to one list. type picks full titles (1) or short titles (any other value) for every
 * row.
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
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.StringUtils;

import java.util.List;

public class NewsRaiderAdapterSearch extends BaseAdapter{

	private Context context;

	private List<NewsRaiders> list;
	private int type;
	
	public NewsRaiderAdapterSearch(
			 Activity context,
			final List<NewsRaiders> list,final ListView listView,int type) {

		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NewsRaiders newsraiders = new NewsRaiders();
				// ListView's header wrapper reports id -1 for header and footer rows, so taps on
				// them are ignored.
				if (id != -1) {
					// skip the header row when the list has one
					if (listView.getHeaderViewsCount() == 0) {
						newsraiders = list.get(position);
					} else {
						// Positions count header rows. With one header, tapping the first news row
						// gives position 1, which maps to list.get(0).
						newsraiders = list.get(position - 1);
					}
					
					
					Intent intent = new Intent(
							NewsRaiderAdapterSearch.this.context,
							NewsDetailActivity.class);
					// The detail screen receives aid, title and litpic as string extras; the
					// receiving activity reads them under these keys.
					Bundle extras = new Bundle();
					extras.putString("aid", newsraiders.getAid());
					extras.putString("title", newsraiders.getTitle());
					extras.putString("litpic", newsraiders.getLitpic());
					intent.putExtras(extras);
					NewsRaiderAdapterSearch.this.context.startActivity(intent);
				}
			}
		});

	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		if (list != null) {
			return list.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders newsraiders = list.get(position);
		convertView = View.inflate(context, R.layout.news_list_item,
				null);
		TextView tv_newsraiders_title = (TextView) ViewHolder.get(
				convertView, R.id.tv_newsraiders_title);
		TextView tv_newsraiders_date = (TextView) ViewHolder.get(
				convertView, R.id.tv_newsraiders_date);
		ImageView iv_icon = (ImageView) ViewHolder.get(convertView, R.id.iv_icon);
		if(type==1) {
			tv_newsraiders_title.setText(newsraiders.getTitle());
		}else{
			tv_newsraiders_title.setText(newsraiders.getShortTitle());
		}
		tv_newsraiders_date.setText(StringUtils.friendly_time(newsraiders.getPubdate()));
		// A row with no litpic leaves iv_icon as the layout defines it, with no cache lookup.
		if(newsraiders.getLitpic()!=null) {
			MainApplication.IMAGE_CACHE.get(newsraiders.getLitpic(), iv_icon);
		}
		
		return convertView;
	}
}

/*
 * Binds a list of NewsRaiders items to ListView rows and opens NewsDetailActivity when a row is
 * tapped. The constructor installs the click listener on the ListView it is given. The listener
 * and getView index the same list reference. getView picks the full or short title by type,
 * formats the publish time with StringUtils.friendly_time, and loads the thumbnail through
 * MainApplication.IMAGE_CACHE when the item has a litpic.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.StringUtils;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter {

	/**
	 * The click listener captures this same reference, so taps and rendered rows always index one
	 * list.
	 */
	private List<NewsRaiders> list;
	private Context context;
	/**
	 * 1 shows the full title; any other value shows the short title.
	 */
	private int type;

	public NewsRaidersAdapter(final Activity context,
                              final List<NewsRaiders> list, final ListView listView,int type) {
		this.context = context;
		this.list = list;
		this.type=type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// When the ListView wraps this adapter for headers or footers, those rows report
				// id -1, so taps on them are ignored; data rows get their position as id from
				// getItemId.
				if (id != -1) {
					NewsRaiders mNewsRaiders = new NewsRaiders();
					// Header views shift the clicked position by one
					if(listView.getHeaderViewsCount()==0){
						mNewsRaiders = list.get(position);
					}else {
						// With a header, a tap on position 3 reads list item 2.
						mNewsRaiders = list.get(position-1);
					}
					Intent intent = new Intent(NewsRaidersAdapter.this.context,
							NewsDetailActivity.class);

					// The detail screen receives aid, title and litpic as string extras.
					Bundle bundle = new Bundle();
					bundle.putString("aid", mNewsRaiders.getAid());
					bundle.putString("title", mNewsRaiders.getTitle());
					bundle.putString("litpic", mNewsRaiders.getLitpic());
					intent.putExtras(bundle);
					NewsRaidersAdapter.this.context.startActivity(intent);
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
		// Position doubles as the id, so data rows never report -1, which the click check relies
		// on.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders mNewsRaiders = list.get(position);
		View view = View.inflate(context, R.layout.news_list_item, null);
		TextView tv_title = ViewHolder.get(view, R.id.tv_newsraiders_title);
		TextView tv_date = ViewHolder.get(view, R.id.tv_newsraiders_date);
		ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);
		FrameLayout fl_express_ad_container = ViewHolder.get(view, R.id.express_ad_container);
		View group = ViewHolder.get(view, R.id.group1);
		// The layout also holds an ad container; this adapter always shows the content group and
		// hides the container.
		group.setVisibility(View.VISIBLE);
		fl_express_ad_container.setVisibility(View.GONE);
		if(type==1){
			tv_title.setText(mNewsRaiders.getTitle());
		}else {
			tv_title.setText(mNewsRaiders.getShortTitle());
		}

		tv_date.setText(StringUtils.friendly_time(mNewsRaiders.getPubdate()));
		// Items without a litpic skip the image load, and iv_icon keeps whatever the layout gives
		// it.
		if (mNewsRaiders.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(mNewsRaiders.getLitpic(),iv_icon);
		}

		return view;
	}

}

/*
 * Lists news items as rows, and it can show rank badges. The constructor attaches a click listener
 * to the given ListView that opens NewsDetailActivity with the clicked item's aid, title and
 * litpic. getView fills a fresh row for each position from the shared list, and the type value
 * chosen at construction decides whether the rank number shows. Click handling maps ListView
 * positions back to list indexes by allowing for a header row.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class TopRaidersAdapter extends BaseAdapter {
	private List<NewsRaiders> list;
	private Context context;
	/**
	 * When equal to 1, each row shows its rank badge, and any other value hides it.
	 */
	private int type;

	public TopRaidersAdapter(Activity context, List<NewsRaiders> list, final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemId returns the position, so rows from this adapter always have ids of 0
				// or more, and -1 can only come from a row the ListView itself adds.
				if (id == -1) {
					// header 条目的 id 为 -1，不处理

				} else {
					// The click position counts header rows, so with a header at the top the list
					// index is one less than the position.
					if (listView.getHeaderViewsCount() == 0) {
						// 代表没有Header;
						NewsRaiders topBuilder = list.get(position);
						Intent intent = new Intent(TopRaidersAdapter.this.context, NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", topBuilder.getAid());
						bundle.putString("title", topBuilder.getTitle());
						bundle.putString("litpic", topBuilder.getLitpic());
						intent.putExtras(bundle);
						TopRaidersAdapter.this.context.startActivity(intent);
					} else {
						// For example, a click at position 3 under a header opens list item 2.
						NewsRaiders topBuilder = list.get(position - 1);
						Intent intent = new Intent(TopRaidersAdapter.this.context, NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", topBuilder.getAid());
						bundle.putString("title", topBuilder.getTitle());
						bundle.putString("litpic", topBuilder.getLitpic());
						intent.putExtras(bundle);
						TopRaidersAdapter.this.context.startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls getView with it.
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
		// Using the position as id is what lets the click listener tell adapter rows apart from
		// header rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and the passed convertView is not reused.
		convertView = View.inflate(context, R.layout.top_news_list_item, null);
		TextView tv_top = ViewHolder.get(convertView, R.id.tv_top);
		TextView tv_newsraiders_title = ViewHolder.get(convertView, R.id.tv_newsraiders_title);
		TextView tv_newsraiders_date = ViewHolder.get(convertView, R.id.tv_newsraiders_date);
		TextView tv_writer = ViewHolder.get(convertView, R.id.tv_writer);
		ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
		TextView tv_gg = ViewHolder.get(convertView, R.id.tv_gg);
		FrameLayout express_ad_container = ViewHolder.get(convertView, R.id.express_ad_container);
		View group1 = ViewHolder.get(convertView, R.id.group1);
		NewsRaiders topBuilder = list.get(position);
		tv_newsraiders_title.setText(topBuilder.getTitle());
		// The row group is always visible and the ad container always hidden here.
		group1.setVisibility(View.VISIBLE);
		express_ad_container.setVisibility(View.GONE);
		if (type == 1) {
			// 显示排名序号
			tv_top.setVisibility(View.VISIBLE);
		} else {
			tv_top.setVisibility(View.GONE);
		}
		tv_gg.setVisibility(View.GONE);
		tv_writer.setVisibility(View.VISIBLE);
		tv_writer.setText("by：" + topBuilder.getWriter());
		// The rank shown is one-based, so position 0 displays 1. The text is set even when type
		// hides the badge.
		tv_top.setText(position + 1 + "");
		// The publish date is turned into display text by StringUtils.friendly_time.
		tv_newsraiders_date.setText(StringUtils.friendly_time(topBuilder.getPubdate()));
		// Without a litpic the image view gets no image request.
		if (topBuilder.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(topBuilder.getLitpic(), iv_icon);
		}
		// The first three positions get red, orange and yellow badges with white text, and every
		// later position gets a gray badge with a fixed non-white text color.
		if (position == 0) {
			tv_top.setBackgroundResource(R.drawable.famous_top_bg_red);
			tv_top.setTextColor(Color.WHITE);
		} else if (position == 1) {
			tv_top.setBackgroundResource(R.drawable.famous_top_bg_orange);
			tv_top.setTextColor(Color.WHITE);
		} else if (position == 2) {
			tv_top.setBackgroundResource(R.drawable.famous_top_bg_yellow);
			tv_top.setTextColor(Color.WHITE);
		} else {
			tv_top.setBackgroundResource(R.drawable.famous_top_bg_gray);
			tv_top.setTextColor(0xff333333);
		}
		return convertView;
	}
}

/*
 * Renders a mixed list in which items with flag 0 are article rows and any other flag marks a
 * section header, and routes taps by that kind. Article rows show title, date and thumbnail and
 * open NewsDetailActivity when tapped. Header rows show the section name and a colour strip, plus
 * a more button when typeflag is nonzero. The more button matches the header title against a fixed
 * set of section names and opens NewsListPage with that section's typeid. The constructor's
 * listener and getView read the same list, and getFlag decides the row kind in both.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.NewsListPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.StringUtils;

import java.util.List;

public class NewsRaidersAdapterWithFlag extends BaseAdapter {

	private List<NewsRaiders> list;
	private Context context;
	/**
	 * 1 selects the full title for article rows and other values the short title; header rows
	 * always use the full title.
	 */
	private int type;

	public NewsRaidersAdapterWithFlag(final Activity context,
									  final List<NewsRaiders> list, final ListView listView,int type) {
		this.context = context;
		this.list = list;
		this.type=type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Header and footer rows of the wrapping ListView report id -1 and are skipped;
				// data rows carry their position as id.
				if (id != -1) {
					NewsRaiders mNewsRaiders = new NewsRaiders();
					// Header views shift the clicked position by one
					if(listView.getHeaderViewsCount()==0){
						mNewsRaiders = list.get(position);
					}else {
						// With a header present, a tap on position 4 reads list item 3, which may
						// itself be a section header.
						mNewsRaiders = list.get(position-1);
					}

					// Only regular items (not section headers) open the detail page
					if (mNewsRaiders.getFlag() == 0) {

						Intent intent = new Intent(
								NewsRaidersAdapterWithFlag.this.context,
								NewsDetailActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("aid", mNewsRaiders.getAid());
						bundle.putString("title", mNewsRaiders.getTitle());
						bundle.putString("litpic", mNewsRaiders.getLitpic());
						intent.putExtras(bundle);
						NewsRaidersAdapterWithFlag.this.context
								.startActivity(intent);

					}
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
		// Final so the more button's listener can read this item's title when it is clicked later.
		final NewsRaiders mNewsRaiders = list.get(position);
		// One layout serves both row kinds; the flag_layout and content RelativeLayouts are
		// toggled so that only one of them is visible.
		View view = View.inflate(context, R.layout.news_list_item_new, null);
		TextView tv_title = ViewHolder.get(view, R.id.tv_newsraiders_title);
		TextView tv_date = ViewHolder.get(view, R.id.tv_newsraiders_date);
		ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);
		ImageView img_flag = ViewHolder.get(view, R.id.img_flag);
		TextView flag_name = ViewHolder.get(view, R.id.flag_name);
		TextView btn_more = ViewHolder.get(view, R.id.btn_more);
		RelativeLayout relativeLayout = ViewHolder.get(view, R.id.flag_layout);
		RelativeLayout relativeLayout_content = ViewHolder.get(view, R.id.content);
		// Flag 0 is an article row: the header strip is hidden and the content area is filled.
		if (mNewsRaiders.getFlag() == 0) {
			relativeLayout.setVisibility(View.GONE);
			relativeLayout_content.setVisibility(View.VISIBLE);
			if(type==1){
				tv_title.setText(mNewsRaiders.getTitle());
			}else {
				tv_title.setText(mNewsRaiders.getShortTitle());
			}
			tv_date.setText(StringUtils.friendly_time(mNewsRaiders.getPubdate()));
			if (mNewsRaiders.getLitpic() != null) {
				MainApplication.IMAGE_CACHE.get(mNewsRaiders.getLitpic(),iv_icon);
			}

		} else {
			// Any nonzero flag is a header row: the content area is hidden and the item's title
			// becomes the section name.
			relativeLayout.setVisibility(View.VISIBLE);
			relativeLayout_content.setVisibility(View.GONE);
			flag_name.setText(mNewsRaiders.getTitle());
			// A typeflag of 0 hides the more button, so that section offers no link to a full
			// list.
			if (mNewsRaiders.getTypeflag() != 0) {
				btn_more.setVisibility(View.VISIBLE);
				btn_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {


						// Each case opens NewsListPage with the section's typeid, the header
						// title, and idtype set to "typeid". A title that matches no case does
						// nothing on click, and a null title makes the String switch throw
						// NullPointerException.
						switch (mNewsRaiders.getTitle()){
							case "新闻速报":
								Intent style = new Intent(NewsRaidersAdapterWithFlag.this.context,NewsListPage.class);
								Bundle styledmo = new Bundle();
								styledmo.putInt("typeid", 725);
								styledmo.putString("title", mNewsRaiders.getTitle());
								styledmo.putString("idtype", "typeid");
								style.putExtras(styledmo);
								NewsRaidersAdapterWithFlag.this.context.startActivity(style);
								break;
							case "综合攻略":
								Intent sass = new Intent(NewsRaidersAdapterWithFlag.this.context,NewsListPage.class);
								Bundle sas = new Bundle();
								sas.putInt("typeid", 726);
								sas.putString("title", mNewsRaiders.getTitle());
								sas.putString("idtype", "typeid");
								sass.putExtras(sas);
								NewsRaidersAdapterWithFlag.this.context.startActivity(sass);
								break;
							case "熊孩子必备":
								Intent a = new Intent(NewsRaidersAdapterWithFlag.this.context,NewsListPage.class);
								Bundle aa = new Bundle();
								aa.putInt("typeid", 31722);
								aa.putString("title", mNewsRaiders.getTitle());
								aa.putString("idtype", "typeid");
								a.putExtras(aa);
								NewsRaidersAdapterWithFlag.this.context.startActivity(a);
								break;
							case "物品速刷":
								Intent b = new Intent(NewsRaidersAdapterWithFlag.this.context,NewsListPage.class);
								Bundle bb = new Bundle();
								bb.putInt("typeid", 31726);
								bb.putString("title", mNewsRaiders.getTitle());
								bb.putString("idtype", "typeid");
								b.putExtras(bb);
								NewsRaidersAdapterWithFlag.this.context.startActivity(b);
								break;
							case "最新视频":
								Intent c = new Intent(NewsRaidersAdapterWithFlag.this.context,NewsListPage.class);
								Bundle cc = new Bundle();
								cc.putInt("typeid", 727);
								cc.putString("title", mNewsRaiders.getTitle());
								cc.putString("idtype", "typeid");
								c.putExtras(cc);
								NewsRaidersAdapterWithFlag.this.context.startActivity(c);
								break;
							case "新手生存":
								Intent d = new Intent(NewsRaidersAdapterWithFlag.this.context,NewsListPage.class);
								Bundle dd = new Bundle();
								dd.putInt("typeid", 33346);
								dd.putString("title", mNewsRaiders.getTitle());
								dd.putString("idtype", "typeid");
								d.putExtras(dd);
								NewsRaidersAdapterWithFlag.this.context.startActivity(d);
								break;
						}

					}
				});
			} else {
				btn_more.setVisibility(View.GONE);
			}

			// getColor is used as a colour resource id and resolved through Resources; an id that
			// does not exist throws Resources.NotFoundException.
			img_flag.setBackgroundColor(context.getResources().getColor(
					mNewsRaiders.getColor()));
		}

		return view;
	}

}

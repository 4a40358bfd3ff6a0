/*
 * Shows subject entries (NewsRaiders) as rows with a title and an icon, and opens a download-list
 * screen for the entry the user taps. The constructor attaches the click listener to the given
 * XListView itself, so the adapter and that list are bound together from the start. getView fills
 * rows from the list, and the listener maps the clicked position back to the same list. The
 * restype value picks the target screen, while type only picks which title field a row shows.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDownList;
import cn.lorvaria.minecraftassist.ResManagerDownListCz;
import cn.lorvaria.minecraftassist.ResManagerDownListJs;
import cn.lorvaria.minecraftassist.ResManagerDownListPNG;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.view.XListView;

import java.util.List;

/**
 * 资源专题列表适配器
 *
 */
public class ResSubjectAdapter extends BaseAdapter {
	private List<NewsRaiders> list;
	private Context context;
	/**
	 * 1 shows the full title in each row; any other value shows the short title.
	 */
	private int type;
	/**
	 * Selects the screen opened on click (1, 3, 4 or 5); the same number is sent as "typeKey".
	 */
	private int restype;

	public ResSubjectAdapter(final Activity context, List<NewsRaiders> list, final XListView listView, int type, int restype) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.restype = restype;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In a ListView with header or footer views, those rows report an id of -1, so a
				// click on them does nothing here.
				if (id == -1) {
					return;
				}
				NewsRaiders raiders = new NewsRaiders();
				// The click position counts header views, so with a header the code subtracts one;
				// for example, position 3 maps to list entry 2.
				if (listView.getHeaderViewsCount() == 0) {
					raiders = list.get(position);
				} else {
					raiders = list.get(position - 1);
				}
				Intent intentTo = null;
				// For example, restype 4 opens ResManagerDownListJs and puts typeKey 4.
				switch (restype) {
					case 1: intentTo = new Intent(ResSubjectAdapter.this.context, ResManagerDownList.class); intentTo.putExtra("typeKey", 1); break;
					case 3: intentTo = new Intent(ResSubjectAdapter.this.context, ResManagerDownListCz.class); intentTo.putExtra("typeKey", 3); break;
					case 4: intentTo = new Intent(ResSubjectAdapter.this.context, ResManagerDownListJs.class); intentTo.putExtra("typeKey", 4); break;
					case 5: intentTo = new Intent(ResSubjectAdapter.this.context, ResManagerDownListPNG.class); intentTo.putExtra("typeKey", 5); break;
				}
				intentTo.putExtra("intenttype", 1);
				// The aid string is parsed into an integer, so a non-numeric aid makes
				// Integer.valueOf throw NumberFormatException.
				intentTo.putExtra("typeid", Integer.valueOf(raiders.getAid()));
				intentTo.putExtra("title", raiders.getTitle());
				ResSubjectAdapter.this.context.startActivity(intentTo);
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
		NewsRaiders info = list.get(position);
		View view = View.inflate(context, R.layout.ressubject_list_item, null);

		TextView tv_title = ViewHolder.get(view, R.id.tv_newsraiders_title);
		ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);

		if (type == 1) {
			tv_title.setText(info.getTitle());
		} else {
			tv_title.setText(info.getShortTitle());
		}

		// The icon goes through the shared IMAGE_CACHE only when a litpic is set; otherwise the
		// layout's own image stays.
		if (info.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(info.getLitpic(), iv_icon);
		}
		return view;
	}
}

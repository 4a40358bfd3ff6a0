/*
 * Shows forum threads from a list of BbsData: title, author, a friendly time from StringUtils,
 * view and reply counts, and the author's avatar. Recycled rows are refilled, and children are
 * looked up through ViewHolder.get.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.BbsData;
import cn.lorvaria.minecraftassist.util.ImageGetForHttp;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.view.DropDownListView;

import java.util.List;

public class BbsAdapter extends BaseAdapter {
	private Context context;
	private List<BbsData> list;

	public BbsAdapter(Activity context, List<BbsData> list, DropDownListView gview_image_show) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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

		BbsData data = list.get(position);
		// A layout is inflated only when there is no recycled row; a recycled row has every field
		// set again below, so no stale values remain.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bbs_list_item, null);
		}
		TextView tv_bbs_title = ViewHolder.get(convertView, R.id.tv_bbs_title);
		TextView tv_bbs_name = ViewHolder.get(convertView, R.id.tv_bbs_name);
		TextView tv_bbs_date = ViewHolder.get(convertView, R.id.tv_bbs_date);
		TextView tv_bbs_view = ViewHolder.get(convertView, R.id.tv_bbs_view);
		TextView tv_bbs_comment = ViewHolder.get(convertView, R.id.tv_bbs_comment);
		ImageView iv_bbs_icon = ViewHolder.get(convertView, R.id.iv_bbs_icon);

		tv_bbs_title.setText(data.getSubject());
		tv_bbs_name.setText(data.getAuthor());
		// The dateline gets ":00" appended before it is passed to friendly_time.
		tv_bbs_date.setText(StringUtils.friendly_time(data.getDateline() + ":00"));
		tv_bbs_view.setText(data.getViews());
		tv_bbs_comment.setText(data.getReplies());
		
		// Only a null avatar falls back to the default picture; any other value is passed to the
		// image loader.
		if(data.getAuthoricon()!=null){
			ImageGetForHttp.showUserFace(iv_bbs_icon, data.getAuthoricon());
		} else {
			iv_bbs_icon.setImageResource(R.drawable.default_person);
		}
		

		return convertView;
	}

}

/*
 * Shows a thread's images in a grid of at most nine cells. Each cell loads its URL through the
 * shared MainApplication.IMAGE_CACHE into its ImageView, and a cell with no URL gets a
 * placeholder.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.BbsImageUrl;

import java.util.List;

public class BbsImageAdapter extends BaseAdapter {
	private Context context;
	private List<BbsImageUrl> list;

	public BbsImageAdapter(Activity context, List<BbsImageUrl> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count is capped at nine: a list of 12 URLs shows only the first nine, and a null
		// list shows none.
		int count = 0;
		if (list != null) {
			if (list.size() > 9) {
				count = 9;
			} else {
				count = list.size();
			}
		}
		return count;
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

		BbsImageUrl data = list.get(position);
		// A recycled cell keeps its layout; only the image is set again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bbs_detail_image_grida, null);
		}
		ImageView imageView = ViewHolder.get(convertView, R.id.grida_image);
		if (data.getPathurl() != null) {
			// The shared cache loads the picture for this URL into the given view.
			MainApplication.IMAGE_CACHE.get(data.getPathurl(), imageView);
		} else {
			imageView.setImageResource(R.drawable.default_image1);
		}

		return convertView;
	}

}

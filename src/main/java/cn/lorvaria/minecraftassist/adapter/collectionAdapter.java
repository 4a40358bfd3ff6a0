/*
 * Adapts a list of NewsRaiders to hot_collect_item rows, each showing the item's image and title.
 * On every bind, the picture container's height is set from the display width so the image area
 * scales with the screen. The image itself is requested from MainApplication.IMAGE_CACHE only when
 * litpic is present.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;

import java.util.List;

public class collectionAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;
	
	
	public collectionAdapter(Context context, List<NewsRaiders> list) {
		super();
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
		
		final NewsRaiders r = list.get(position);
		
		if(convertView == null){
			convertView = View.inflate(context, R.layout.hot_collect_item, null);
		}
		RelativeLayout rl_pic = ViewHolder.get(convertView, R.id.rl_pic);
		// Display width in pixels, read again for every row bind.
		int screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		 // The height is a quarter of the screen width plus 40 pixels. For example, a
		 // 1080-pixel-wide display gives 270 + 40 = 310.
		 int imageviewWidth = screenWidth/4;
		 // The cast requires rl_pic to sit in a LinearLayout parent in hot_collect_item; any other
		 // parent type throws ClassCastException here.
		 LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) rl_pic.getLayoutParams();
		 imageViewParams.height = imageviewWidth+40;
			rl_pic.setLayoutParams(imageViewParams);
		ImageView iv = ViewHolder.get(convertView, R.id.image);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		if(r.getLitpic() != null){
			MainApplication.IMAGE_CACHE.get(r.getLitpic(), iv);
		}
		tv_title.setText(r.getTitle());
		return convertView;
	}

}

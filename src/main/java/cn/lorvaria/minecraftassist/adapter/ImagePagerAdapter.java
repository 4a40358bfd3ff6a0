/*
 * Recycles banner views through a private holder kept in the view tag. Each getView maps the pager
 * position to a list index with getPosition, loads the picture from the shared IMAGE_CACHE, sets
 * the title and attaches a listener that opens NewsDetailActivity with the banner's aid, title and
 * litpic. In infinite-loop mode getCount reports Integer.MAX_VALUE and positions wrap around the
 * list.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.BannerData;
import cn.trinea.android.common.util.ListUtils;

import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

/**
 * Banner pager over BannerData. A tap on a banner opens its article in NewsDetailActivity.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private boolean isInfiniteLoop;
	private Context context;
	private List<BannerData> imageIdList;
	/**
	 * Element count taken once in the constructor; getPosition divides by it in loop mode.
	 */
	private int size;

	public ImagePagerAdapter(Context context, List<BannerData> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = ListUtils.getSize(imageIdList);
		// Looping starts off and is turned on only through setInfiniteLoop.
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With three banners, pager position 7 maps to 7 % 3 = 1, the second banner.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.main_banner_img, null);
			holder.imageView = (ImageView) view.findViewById(R.id.tuijian_header_img);
			holder.textTitle = (TextView) view.findViewById(R.id.tv_bannertitle);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Final so the click listener below captures the banner bound at this moment.
		final BannerData banner = imageIdList.get(getPosition(position));
		MainApplication.IMAGE_CACHE.get(banner.getLitpic(), holder.imageView);
		holder.textTitle.setText(banner.getTitle());
		// A new listener is set on every bind, so a recycled view opens the banner it now shows,
		// not the one it first showed.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("aid", banner.getAid());
				bundle.putString("title", banner.getTitle());
				bundle.putString("litpic", banner.getLitpic());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textTitle;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}

/*
 * Feeds a banner pager with NewsRaiders images; tapping one opens one of four resource download
 * lists, chosen by the type given at construction. RecyclingPagerAdapter passes back earlier pages
 * as view, so getView reuses the holder stored in the view's tag. It then rebinds only the image,
 * the hidden title and the click listener. With infinite looping on, getCount reports
 * Integer.MAX_VALUE and getPosition maps every index back into the list, so the pager scrolls
 * without an end.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDownList;
import cn.lorvaria.minecraftassist.ResManagerDownListCz;
import cn.lorvaria.minecraftassist.ResManagerDownListJs;
import cn.lorvaria.minecraftassist.ResManagerDownListPNG;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.trinea.android.common.util.ListUtils;

import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class ImagePagerAdapterForZt extends RecyclingPagerAdapter {

	private boolean isInfiniteLoop;
	private Context context;
	private List<NewsRaiders> imageIdList;
	private int size;
	private int type;

	public ImagePagerAdapterForZt(Activity context,
			List<NewsRaiders> imageIdList, int type) {
		this.context = context;
		this.imageIdList = imageIdList;
		// size is read only here, so in loop mode later changes to the list length do not change
		// the wrap-around.
		this.size = ListUtils.getSize(imageIdList);
		this.type = type;
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
				.getSize(imageIdList);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Example: with 3 items, pager position 7 maps to 7 % 3 = 1; with looping off the position
		// is used unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.main_banner_img, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.tuijian_header_img);
			holder.textTitle = (TextView) view.findViewById(R.id.tv_bannertitle);
			// The title view is hidden when created, though its text is still set on each bind.
			holder.textTitle.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MainApplication.IMAGE_CACHE.get(
				imageIdList.get(getPosition(position)).getLitpic(),
				holder.imageView);
		holder.textTitle
				.setText(imageIdList.get(getPosition(position)).getTitle());
		// A new listener is attached on every bind so that a recycled view opens the item for its
		// current position; this is why position is final.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = null;
				// Types 0, 1, 2 and 3 open ResManagerDownList, ResManagerDownListCz,
				// ResManagerDownListJs and ResManagerDownListPNG, with typeKey 1, 3, 4 and 5
				// respectively.
				switch (type) {
				case 0:
					intent = new Intent(ImagePagerAdapterForZt.this.context,
							ResManagerDownList.class);
					intent.putExtra("typeKey", 1);
					break;
				case 1:
					intent = new Intent(ImagePagerAdapterForZt.this.context,
							ResManagerDownListCz.class);
					intent.putExtra("typeKey", 3);
					break;
				case 2:
					intent = new Intent(ImagePagerAdapterForZt.this.context,
							ResManagerDownListJs.class);
					intent.putExtra("typeKey", 4);
					break;
				case 3:
					intent = new Intent(ImagePagerAdapterForZt.this.context,
							ResManagerDownListPNG.class);
					intent.putExtra("typeKey", 5);
					break;
				}
				intent.putExtra("intenttype", 1);
				// The aid string is parsed as an integer, so a non-numeric aid makes
				// Integer.valueOf throw NumberFormatException.
				intent.putExtra("typeid", Integer.valueOf(imageIdList
						.get(getPosition(position)).getAid()));
				intent.putExtra("title", imageIdList.get(getPosition(position)).getTitle());

				ImagePagerAdapterForZt.this.context.startActivity(intent);
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textTitle;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained right after construction.
	 */
	public ImagePagerAdapterForZt setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}

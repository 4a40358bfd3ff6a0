/*
 * Supplies image rows for a list of picture URLs, each row an image loaded through the shared
 * image cache. The constructor drops null and empty URLs, then repeats the remaining set once, so
 * getCount is twice the number of usable URLs. Callers can set and read ownposition through its
 * accessors.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private final Context myContext;
	private final String[] imgUrlString;

	private final DisplayMetrics dm;
	private final int x;
	private final int y;
	private final int z;
	private final List<String> images = new ArrayList<String>();

	private int mBackgroundColor;

	public ImageAdapter(Activity myContext, String[] imgUrlString) {
		this.myContext = myContext;
		this.imgUrlString = imgUrlString;

		// Example: {"a", "", null, "b"} keeps a and b, and after the doubling below images is [a,
		// b, a, b] with a count of 4.
		for (int i = 0; i < imgUrlString.length; i++) {
			if (imgUrlString[i] != null && !imgUrlString[i].equals("")) {
				images.add(imgUrlString[i]);
			}
		}
		// Each image URL ends up in the list twice
		this.images.addAll(images);

		// Screen width, height and density are read once, at construction.
		dm = new DisplayMetrics();
		myContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		x = dm.widthPixels;
		y = dm.heightPixels;
		z = dm.densityDpi;

	}

	private int ownposition;

	public int getOwnposition() {
		return ownposition;
	}

	public void setOwnposition(int ownposition) {
		this.ownposition = ownposition;
	}

	@Override
	public int getCount() {

		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated for every position; convertView is not reused.
		final View view = View.inflate(myContext, R.layout.image_item, null);

		final ImageView imageView = (ImageView) view
				.findViewById(R.id.image);
		imageView.setPadding(5, 5, 5, 5);

		MainApplication.IMAGE_CACHE.get(images.get(position), imageView);

		// FIT_XY stretches the image to fill the view inside the 5-pixel padding, without keeping
		// its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}

}

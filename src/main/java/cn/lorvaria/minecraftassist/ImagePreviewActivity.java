/*
 * Full-screen image viewer. showImagePrivew packs a start position and an array of image URLs into
 * the intent, and onCreate feeds those URLs to a ViewPager whose PreviewAdapter builds one
 * ImageView per page. Each ImageView is filled from the application-wide IMAGE_CACHE and closes
 * the activity when tapped, while a page-change listener keeps a 1-based n/total label in sync.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Pages through full-size images, starting at the tapped one; a tap on an image closes it.
 */
public class ImagePreviewActivity extends Activity {

	public static void showImagePrivew(Context context, int position, String[] urls) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("urls", urls);
		// Starting an activity from a context that is not an Activity, such as the application,
		// requires FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private String[] urls;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview);
		urls = getIntent().getStringArrayExtra("urls");
		tv_index = (TextView) findViewById(R.id.tv_index);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PreviewAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_index.setText((position + 1) + "/" + urls.length);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// The label is set directly because selecting page 0, which is already current, fires no
		// onPageSelected. With position 2 and five URLs, both paths show 3/5.
		tv_index.setText((position + 1) + "/" + urls.length);
	}

	private class PreviewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(ImagePreviewActivity.this);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			MainApplication.IMAGE_CACHE.get(urls[position], view);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}

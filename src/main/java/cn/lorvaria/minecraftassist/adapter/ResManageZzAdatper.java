/*
 * Shows a list of entries, each with a button that copies the entry's downios text to the
 * clipboard and then opens the game. The adapter reads the list it is given and never changes it,
 * and every row gets a freshly inflated view. On a click, the downios value is copied with the
 * clipboard API that suits the running SDK, and a toast confirms the copy. If the game package is
 * installed, its background processes are killed and its launch intent is started. Otherwise the
 * in-app GameToolsMain screen opens.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.util.PackInfoUtil;
import cn.lorvaria.minecraftassist.util.ToastUtils;

import java.util.List;

public class ResManageZzAdatper extends BaseAdapter {
	private List<NewsRaiders> list;
	private Context context;

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		if (list != null) {
			return list.get(arg0);
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * The list is kept by reference, so changes the caller makes later show up at the next
	 * getCount or getView.
	 */
	public ResManageZzAdatper(Context context, List<NewsRaiders> list, int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}

	private int type;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row layout is inflated anew on every call and convertView is never reused, so no earlier
		// row's state or click listener carries over.
		NewsRaiders news = list.get(position);
		View view = View.inflate(context, R.layout.map_list_item_view, null);
		ImageView image = ViewHolder.get(view, R.id.app_list_item_ico_img);
		TextView title = ViewHolder.get(view, R.id.app_list_item_name_text1);
		TextView tvwriter = ViewHolder.get(view, R.id.writer);
		TextView tvtime = ViewHolder.get(view, R.id.tv_time);
		TextView tvsize = ViewHolder.get(view, R.id.tv_sizes);
		TextView tvtypename = ViewHolder.get(view, R.id.tv_typename);
		TextView vision = ViewHolder.get(view, R.id.tv_vision);
		TextView top = ViewHolder.get(view, R.id.tv_top);
		Button xiazai = ViewHolder.get(view, R.id.download_btn_xiazai);
		xiazai.setText("生成");
		if (news.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), image);
		}
		title.setText(news.getShortTitle());
		// Compares with the literal text "null", as the data may hold it, and shows the anonymous
		// label in its place; any other writer value is shown as is.
		if (news.getWriter().equals("null")) {
			tvwriter.setText("by: " + "匿名");
		} else {
			tvwriter.setText("by: " + news.getWriter());
		}
		vision.setText(news.getVersion());
		tvtypename.setText(news.getTypename());
		tvtime.setText(news.getDesc());
		tvsize.setText(news.getSize());
		// The listener captures this row's news, so each button copies its own entry's downios
		// value.
		xiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// ClipData and the content ClipboardManager are only present from API 11 onward;
				// older systems fall back to the deprecated text ClipboardManager.
				if (Build.VERSION.SDK_INT >= 11) {

					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("mapNo", news.getDownios());

					cm.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager copy = (android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);

					copy.setText(news.getDownios());
				}

				ToastUtils.show(context, "已复制到剪贴板");
				// The copy and the toast always happen first, whether or not the game turns out to
				// be installed.
				boolean installed = PackInfoUtil.isAvilible(context, "com.mojang.minecraftpe");
				if (installed) {
					android.app.ActivityManager mActivityManager = (android.app.ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					String packageName = "com.mojang.minecraftpe";
					// Background processes of the game are killed before its launch intent starts,
					// so the launch starts a fresh process that can pick up the copied text rather
					// than resuming an old one.
					mActivityManager.killBackgroundProcesses(packageName);
					Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
					if (intent != null) {
						context.startActivity(intent);
					}
				} else {
					// Without the game package, the app's own GameToolsMain activity is started in
					// its place.
					context.startActivity(new Intent(context, GameToolsMain.class));
				}
			}

		});
		return view;
	}

}

/*
 * Lists downloaded resources as rows, each with a thumbnail, a title and a button that opens the
 * GameToolsMain screen. The adapter is an ArrayAdapter over the list it is given, so getItem reads
 * entries straight from that list. The constructor builds the message handler on the main looper
 * and gets the local broadcast manager for this context.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.util.MessageHandler;

import java.util.List;

public class MyResBuilderAdapter extends ArrayAdapter<DownloadInfo>{
	private  List<DownloadInfo>list;
	private Context context;
	private final MessageHandler messageHandler;
	private LocalBroadcastManager localBroadcastManager;

	public MyResBuilderAdapter(Activity context, List<DownloadInfo> list) {
		// Resource id 0 is passed because getView inflates myres_map_list_item itself.
		super(context, 0, list);
		this.list = list;
		this.context = context;
		messageHandler = new MessageHandler(Looper.getMainLooper());
		localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadInfo data = getItem(position);
		// A new row is inflated for every position; convertView is not reused.
		final View view = View.inflate(context, R.layout.myres_map_list_item, null);
		final ImageView iv_icon = (ImageView) ViewHolder.get(view, R.id.iv_icon);
		TextView tv_file_title = (TextView) ViewHolder.get(view, R.id.tv_file_title);

		// Rows without a picture URL skip the image cache.
		if(data.getLitpic() != null){
			MainApplication.IMAGE_CACHE.get(data.getLitpic(),iv_icon);
		}
		tv_file_title.setText(data.getTitle());

		Button btnMapManager = (Button) ViewHolder.get(view, R.id.btn_backup);
		// The button opens the same screen on every row, whichever item the row shows.
		btnMapManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,GameToolsMain.class));
			}
		});

		return view;
	}

}

/*
 * Lists server entries held as OnlineData, showing icon, title, player count, type, version and an
 * online status badge, and offers two actions per row. Tapping a row opens OnlineDetailPage with
 * the entry's aid. The join button builds an aid:name:ip:port string, stops the game's background
 * processes, passes the entry to FileUtils.AddServerPort and launches the game. When the game has
 * no launch intent, the join button opens GameToolsMain instead. Row clicks are wired once in the
 * constructor, while each join button gets its own listener in getView that captures that row's
 * data.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.OnlineDetailPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.OnlineData;
import cn.lorvaria.minecraftassist.gametools.FileUtils;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;

import java.io.IOException;
import java.util.List;

public class OnlineRecAdapter extends BaseAdapter {

	private List<OnlineData> list;
	private Context context;
	private int type;

	public OnlineRecAdapter(final Activity context,
                            final List<OnlineData> list, final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer taps report id -1 and are skipped.
				if (id != -1) {
					OnlineData OnlineData = null;
					// Header views shift the clicked position by one
					if(listView.getHeaderViewsCount()==0){
						OnlineData = list.get(position);
						Intent intent = new Intent(OnlineRecAdapter.this.context,
								OnlineDetailPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("aid", OnlineData.getAid());
					
						intent.putExtras(bundle);
						OnlineRecAdapter.this.context.startActivity(intent);
					}else {
						OnlineData = list.get(position-1);
						Intent intent = new Intent(OnlineRecAdapter.this.context,
								OnlineDetailPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("aid", OnlineData.getAid());
					
						intent.putExtras(bundle);
						OnlineRecAdapter.this.context.startActivity(intent);
					}


				}
			}
		});
	}

	@Override
	public int getCount() {
		if (list != null)
			return list.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null)
			return list.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the join button's listener can read this row's entry when it is clicked.
		final OnlineData onlineData = list.get(position);
		View view = View.inflate(context, R.layout.online_adapter_item, null);

		ImageView iv_icon = ViewHolder
				.get(view, R.id.iv_icon);
		TextView tv_title = ViewHolder.get(view, R.id.tv_title);
		TextView tv_people = ViewHolder.get(view, R.id.tv_people);
		TextView tv_type = ViewHolder.get(view, R.id.tv_type);
		TextView tv_versions = ViewHolder.get(view, R.id.tv_versions);
		TextView status = ViewHolder.get(view, R.id.status);
		Button btn_jin_server = ViewHolder.get(view, R.id.btn_jinru_server);
		TextView txt_people = ViewHolder.get(view, R.id.txt_people);
		TextView txt_type = ViewHolder.get(view, R.id.txt_type);
		TextView txt_versions = ViewHolder.get(view, R.id.txt_versions);
		TextView tv_gg = ViewHolder.get(view, R.id.tv_gg);
		// Visibility is set explicitly for each part of the row; tv_gg is always hidden in this
		// adapter.
		txt_type.setVisibility(View.VISIBLE);
		txt_versions.setVisibility(View.VISIBLE);
		tv_gg .setVisibility(View.GONE);
		tv_people.setVisibility(View.VISIBLE);
		tv_type.setVisibility(View.VISIBLE);
		tv_versions.setVisibility(View.VISIBLE);
		status.setVisibility(View.VISIBLE);
		btn_jin_server.setVisibility(View.VISIBLE);
		// Both a null and an empty litpic skip the image load.
		if (onlineData.getLitpic() != null && !onlineData.getLitpic().equals("")) {
			MainApplication.IMAGE_CACHE.get(onlineData.getLitpic(),iv_icon);

		}

		Math.random();
		int n1 = onlineData.getSupport() * 2/3;
		int n2 = onlineData.getSupport() / 3 ;


		tv_title.setText(onlineData.getShorttitle());
		if(onlineData != null){
			// A null player count is replaced by "0" on the item itself, so later reads of
			// getPlayers also see "0".
			if(onlineData.getPlayers() == null){
				onlineData.setPlayers("0");
			}
		}
		tv_type.setText(onlineData.getType());
		// Shown as players/support; for example, players "5" and support 20 give 5/20, and a null
		// player count gives 0/20.
		tv_people.setText(onlineData.getPlayers() + "/" + onlineData.getSupport());
		tv_versions.setText(onlineData.getVersion() + "系列");

		// Only status "1" counts as online and gets the green badge; any other value gets the grey
		// badge, and a null status throws NullPointerException.
		if(onlineData.getStatus().equals("1")){
			status.setText("在线");
			status.setBackgroundColor(0xff008000) ;
		}else {
			status.setText("离线");
			status.setBackgroundColor(0xffa9a9a9) ;
		}



		btn_jin_server.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entry format: aid:name:ip:port
				String addServer =onlineData.getAid() + ":" + onlineData.getShorttitle() + ":" + onlineData.getIp() + ":" + onlineData.getPort();
				try{
					ActivityManager activityManager = (ActivityManager)OnlineRecAdapter.this.context.getSystemService(Context.ACTIVITY_SERVICE);
					String packageName="com.mojang.minecraftpe";
					// Needs the KILL_BACKGROUND_PROCESSES permission. It runs before the entry is
					// written and the game is launched, so a copy of the game already in the
					// background is stopped first.
					activityManager.killBackgroundProcesses(packageName);
					Intent LaunchIntent = context.getPackageManager()
							.getLaunchIntentForPackage(packageName);
					// A null launch intent means the package is not installed or has no launcher
					// activity; in that case no entry is written and GameToolsMain opens instead.
					if (LaunchIntent != null) {
						FileUtils.AddServerPort(addServer);
						OnlineRecAdapter.this.context.startActivity(LaunchIntent);
					} else {

						OnlineRecAdapter.this.context.startActivity(new Intent(OnlineRecAdapter.this.context, GameToolsMain.class));
					}

				}catch (IOException e){
					// Only AddServerPort can throw IOException here. When it does, the game is not
					// started, the failure is logged and the user is told.
					e.printStackTrace();
					Toast.makeText(OnlineRecAdapter.this.context, "添加服务器失败", Toast.LENGTH_SHORT).show();
				}

			}
		});

		return view;
	}
}

/*
 * Lists online game servers (OnlineData). Each row shows an icon, name, player count, type,
 * version and an online/offline badge. The constructor adds a row-click listener to the given
 * ListView that opens OnlineDetailPage for the tapped server, allowing for a header view. Each
 * row's join button builds a join string, stops the game's background process and writes the
 * server entry through FileUtils.AddServerPort. It then launches the game, or opens GameToolsMain
 * when the device returns no launch intent for the game package.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

/**
 * 搜索联机适配器
 *
 */
public class SearchOnlineAdapter extends BaseAdapter {
	private List<OnlineData> list;
	private Context context;
	private int type;

	public SearchOnlineAdapter(Activity context, List<OnlineData> list, final ListView listView, int type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header or footer rows report id -1 when the list has headers, so clicks on them
				// are ignored.
				if (id == -1) {
					return;
				}
				OnlineData data = new OnlineData();
				// Click positions include header views; with a header, position 1 is list entry 0.
				if (listView.getHeaderViewsCount() == 0) {
					data = list.get(position);
				} else {
					data = list.get(position - 1);
				}
				Intent intent = new Intent(SearchOnlineAdapter.this.context, OnlineDetailPage.class);
				Bundle bundle = new Bundle();
				// Only the server's aid is sent, under the key "aid".
				bundle.putString("aid", data.getAid());
				intent.putExtras(bundle);
				SearchOnlineAdapter.this.context.startActivity(intent);
			}
		});
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OnlineData item = list.get(position);
		// Each call inflates a new row, and ViewHolder.get finds the child views inside it.
		View view = View.inflate(context, R.layout.online_adapter_item, null);
		ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);
		TextView tv_title = ViewHolder.get(view, R.id.tv_title);
		TextView tv_people = ViewHolder.get(view, R.id.tv_people);
		TextView tv_type = ViewHolder.get(view, R.id.tv_type);
		TextView tv_versions = ViewHolder.get(view, R.id.tv_versions);
		TextView tv_status = ViewHolder.get(view, R.id.status);
		final Button button = ViewHolder.get(view, R.id.btn_jinru_server);
		if (item.getLitpic() != null && (!item.getLitpic().equals(""))) {
			MainApplication.IMAGE_CACHE.get(item.getLitpic(), iv_icon);
		}

		double d = Math.random();
		int a = (item.getSupport() * 2) / 3;
		int b = item.getSupport() / 3;
		tv_title.setText(item.getShorttitle());
		// A missing player count is set to "0" on the item itself, so the text reads "0/20" rather
		// than "null/20", and the change stays in the list.
		if (item != null && item.getPlayers() == null) {
			item.setPlayers("0");
		}
		tv_type.setText(item.getType());

		// Current players over capacity, for example 5 of a supported 20 gives "5/20".
		tv_people.setText(item.getPlayers() + "/" + item.getSupport());
		tv_versions.setText(item.getVersion() + "系列");

		// Status "1" means online and gets an opaque green badge; any other value shows offline in
		// grey.
		if (item.getStatus().equals("1")) {
			tv_status.setText("在线");
			tv_status.setBackgroundColor(0xff008000);
		} else {
			tv_status.setText("离线");
			tv_status.setBackgroundColor(0xffa9a9a9);
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are joined with colons in the order aid, short title, ip, port; for
				// example, aid 12 with port 19132 gives "12:<title>:<ip>:19132".
				String joinInfo = item.getAid() + ":" + item.getShorttitle() + ":" + item.getIp() + ":" + item.getPort();
				try {
					ActivityManager mActivityMgr = (ActivityManager) context.getSystemService(
							Context.ACTIVITY_SERVICE);
					// The running game process is stopped first, so the game starts again after
					// the server entry is written.
					mActivityMgr.killBackgroundProcesses("com.mojang.minecraftpe");
					PackageManager pm = context.getPackageManager();
					Intent intent = pm.getLaunchIntentForPackage("com.mojang.minecraftpe");
					// With no launch intent the server entry is not written, and the game-tools
					// screen opens instead.
					if (intent != null) {
						FileUtils.AddServerPort(joinInfo);
						context.startActivity(intent);
					} else {
						context.startActivity(new Intent(context, GameToolsMain.class));
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(context, "添加服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return view;
	}
}

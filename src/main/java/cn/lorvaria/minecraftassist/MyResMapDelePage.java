/*
 * Lists the worlds under games/com.mojang/minecraftWorlds on external storage and deletes the
 * folders of the ones the user checks. onStart runs FindWorldsThread off the UI thread; it reads
 * each folder's level.dat and posts the results to receiveWorldFolders, which shows them newest
 * first. The delete button collects the checked items, asks for confirmation, then hands a copy to
 * DeleteTask on another thread. DeleteTask reports back through the main-looper MessageHandler,
 * which triggers a fresh scan.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.ExportAdapter;
import cn.lorvaria.minecraftassist.data.WorldListItem;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.MessageHandler.HandlerMission;
import cn.lorvaria.minecraftassist.view.DropDownListView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.io.LevelDataConverter;

/**
 * 删除存档：选择世界，确认后删除它们的文件夹
 */
public class MyResMapDelePage extends Activity {
	private DropDownListView listView;
	private ImageView btn_back;
	private ProgressBar proLoading;
	private Button btnDelete;
	private List<WorldListItem> worlds;
	private MessageHandler messageHandler;
	private List<WorldListItem> selectWorlds = new ArrayList<WorldListItem>();
	private static final int DIALOG_NO_WORLDS_FOUND = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.world_dele_list);
		this.messageHandler = new MessageHandler(Looper.getMainLooper());
		intView();
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		btnDelete = (Button) findViewById(R.id.btn_delete_page);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared first so items from an earlier tap are not counted twice. worlds is null
				// until the first scan finishes, and until then nothing can be selected.
				selectWorlds.clear();
				if (worlds != null) {
					for (WorldListItem obj : worlds) {
						if (obj.isSelect()) {
							selectWorlds.add(obj);
						}
					}
				}
				if (selectWorlds.size() == 0) {
					Toast.makeText(getApplicationContext(), "请选择要删除的存档", Toast.LENGTH_SHORT).show();
					return;
				}
				new AlertDialog.Builder(MyResMapDelePage.this)
						.setTitle("温馨提示")
						.setMessage("确定要删除选中的" + selectWorlds.size() + "个存档吗？删除后无法恢复")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								proLoading.setVisibility(View.VISIBLE);
								// A copy is passed so a later tap that rebuilds selectWorlds
								// cannot change the list the background thread is iterating.
								new Thread(new DeleteTask(new ArrayList<WorldListItem>(selectWorlds))).start();
							}
						})
						.setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Scanning in onStart refreshes the list each time the screen becomes visible again.
		loadWorlds();
	}

	private void loadWorlds() {
		new Thread(new FindWorldsThread()).start();
	}

	private void receiveWorldFolders(List<WorldListItem> worldFolders) {
		worlds = worldFolders;
		ExportAdapter adapter = new ExportAdapter(this, worlds, listView);
		adapter.sort(new WorldListDateComparator());
		listView.setAdapter(adapter);
		proLoading.setVisibility(View.GONE);
		// An empty scan shows the no-worlds dialog, which onCreateDialog builds for
		// DIALOG_NO_WORLDS_FOUND.
		if (worlds.size() == 0) {
			showDialog(DIALOG_NO_WORLDS_FOUND);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		if (id == DIALOG_NO_WORLDS_FOUND) {
			return new AlertDialog.Builder(this).setTitle(R.string.noworldsfound_title)
					.setMessage(R.string.noworldsfound_text).create();
		}
		return super.onCreateDialog(id);
	}

	private final class WorldListDateComparator implements Comparator<WorldListItem> {
		@Override
		public int compare(WorldListItem lhs, WorldListItem rhs) {
			// Orders by level.dat modification time, newest first. A file changed at 2000 ms sorts
			// before one changed at 1000 ms because the difference, 1000, is positive and yields
			// -1. Comparing signs avoids casting a long difference to int.
			long diff = lhs.levelDat.lastModified() - rhs.levelDat.lastModified();
			if (diff < 0) {
				return 1;
			}
			if (diff > 0) {
				return -1;
			}
			return 0;
		}
	}

	private final class FindWorldsThread implements Runnable {
		@Override
		public void run() {
			File worldDir = new File(Environment.getExternalStorageDirectory(),
					"games/com.mojang/minecraftWorlds");
			final List<WorldListItem> worldFolders = new ArrayList<WorldListItem>();
			// listFiles returns null when the directory cannot be read, so both that case and a
			// missing folder give an empty result.
			File[] worldFiles = worldDir.exists() ? worldDir.listFiles() : null;
			if (worldFiles != null) {
				for (File worldFile : worldFiles) {
					// Only subfolders holding a level.dat count as worlds, and a world whose
					// level.dat fails to parse is left out of the list.
					if (worldFile.isDirectory() && new File(worldFile, "level.dat").exists()) {
						try {
							Level level = LevelDataConverter.read(new File(worldFile, "level.dat"));
							worldFolders.add(new WorldListItem(worldFile, FileUtils
									.getDirSize(worldFile), level.getGameType(), false));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The list and views may only be touched on the UI thread, so the results are handed
			// over there.
			runOnUiThread(new Runnable() {
				public void run() {
					receiveWorldFolders(worldFolders);
				}
			});
		}
	}

	// 删除存档线程，删完重新读取列表
	private class DeleteTask implements Runnable {
		private List<WorldListItem> deleteWorlds;

		public DeleteTask(List<WorldListItem> deleteWorlds) {
			this.deleteWorlds = deleteWorlds;
		}

		@Override
		public void run() {
			int count = 0;
			for (WorldListItem obj : deleteWorlds) {
				// Counts the folders whose deletion reports success. The callback compares this
				// count with the number requested, so one failure out of three shows the failure
				// toast even though two folders were removed.
				if (FileUtils.deleteDirectory(obj.folder.getAbsolutePath())) {
					count++;
				}
			}
			final int deleted = count;
			Message msg = Message.obtain();
			msg.obj = new HandlerMission() {

				@Override
				public void exec() {
					if (deleted == deleteWorlds.size()) {
						Toast.makeText(MyResMapDelePage.this, "已删除" + deleted + "个存档", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MyResMapDelePage.this, "删除失败", Toast.LENGTH_LONG).show();
					}
					// Rescans so the list reflects what is actually left on disk, whether or not
					// every deletion succeeded.
					loadWorlds();
				}
			};
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyResMapDelePage"); // 统计页面
		MobclickAgent.onResume(this); // 友盟统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyResMapDelePage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}

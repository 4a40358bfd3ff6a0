/*
 * Exports selected game worlds as zip files. Each start scans the worlds folder on external
 * storage on a worker thread and hands the found worlds to the UI thread, which shows them newest
 * first. The export button gathers the checked worlds into selectWorlds and opens the file manager
 * to pick a target folder. The folder path it returns in the "file" extra drives startExportWorld,
 * which picks a free file name per world and zips each world on its own thread. Results come back
 * as toasts through the main-looper handler.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import cn.lorvaria.minecraftassist.fileexport.MyFileManager;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.MessageHandler.HandlerMission;
import cn.lorvaria.minecraftassist.view.DropDownListView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.io.LevelDataConverter;
import net.zhuoweizhang.pocketinveditor.io.zip.ZipFileWriter;

/**
 * 导出存档：选择世界，在文件管理里选一个文件夹，把每个世界打成 zip 放到那里
 */
public class ExportPage extends Activity {
	private DropDownListView listView;
	private ImageView btn_back;
	private ProgressBar proLoading;
	private Button btnExport;
	private List<WorldListItem> worlds;
	private MessageHandler messageHandler;
	public final static int FILE_RESULT_CODE = 1; // 文件管理返回Code
	/**
	 * Filled on each export tap and read again when the folder pick returns, so it must not change
	 * in between.
	 */
	private List<WorldListItem> selectWorlds = new ArrayList<WorldListItem>();
	/**
	 * Dialog id shared by showDialog and onCreateDialog.
	 */
	private static final int DIALOG_NO_WORLDS_FOUND = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.world_export_list);
		this.messageHandler = new MessageHandler(Looper.getMainLooper());
		intView();
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		btnExport = (Button) findViewById(R.id.btn_export_page);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnExport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectWorlds.clear();
				if (worlds != null) {
					for (WorldListItem obj : worlds) {
						if (obj.isSelect()) {
							selectWorlds.add(obj);
						}
					}
				}
				if (selectWorlds.size() == 0) {
					Toast.makeText(getApplicationContext(), "请选择要导出的存档", Toast.LENGTH_SHORT).show();
					return;
				}
				// 选文件夹，结果在 onActivityResult 的 "file" 里
				Intent intent = new Intent(ExportPage.this, MyFileManager.class);
				intent.putExtra("fileShowType", 0);
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the return from the file manager, so the list and
		// selection are rebuilt each time.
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
		// An empty scan result opens the no-worlds dialog; the list stays empty.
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
			// A newer level.dat sorts first: if lhs is older, diff is negative and 1 puts lhs
			// after rhs.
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
			File[] worldFiles = worldDir.exists() ? worldDir.listFiles() : null;
			if (worldFiles != null) {
				for (File worldFile : worldFiles) {
					// Only folders holding a level.dat count as worlds.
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
			// The adapter and views may only be touched on the UI thread, so the result is posted
			// there.
			runOnUiThread(new Runnable() {
				public void run() {
					receiveWorldFolders(worldFolders);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 文件管理
		if (FILE_RESULT_CODE == requestCode && data != null) {
			Bundle bundles = data.getExtras();
			if (bundles != null) {
				startExportWorld(selectWorlds, bundles.getString("file"));
			}
		}
	}

	// 开始导出存档
	public void startExportWorld(List<WorldListItem> selectWorlds, String exportLoc) {
		for (WorldListItem obj : selectWorlds) {
			File backupLoc = new File(exportLoc);
			backupLoc.mkdirs();
			String time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
			// The name is the world folder name plus the date and .zip. If taken, the suffix
			// starts at _2: for a world "Survival" and date part D, the names tried are
			// SurvivalD.zip, then SurvivalD_2.zip, then SurvivalD_3.zip.
			File backupFile = new File(backupLoc, obj.folder.getName() + time + ".zip");
			int i = 1;
			while (backupFile.exists()) {
				i++;
				backupFile = new File(backupLoc, obj.folder.getName() + time + "_" + i + ".zip");
			}
			Toast.makeText(this, R.string.export_start, Toast.LENGTH_LONG).show();
			// Each world is zipped on its own thread; the toast above appears once per world.
			new Thread(new ExportTask(obj.folder, backupFile)).start();
		}
	}

	// 导出存档线程
	private class ExportTask implements Runnable {
		private File worldFolder;
		private File backupFile;

		public ExportTask(File worldFolder, File backupFile) {
			this.worldFolder = worldFolder;
			this.backupFile = backupFile;
		}

		@Override
		public void run() {
			ZipOutputStream zos = null;
			boolean success = false;
			try {
				// Writes go through a 32 KB buffer; entries use DEFLATED at the default
				// compression level.
				zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(backupFile), 32 * 1024));
				zos.setLevel(Deflater.DEFAULT_COMPRESSION);
				zos.setMethod(ZipOutputStream.DEFLATED);
				ZipFileWriter.zipFile(worldFolder, zos, "");
				// Closed inside the try so a failing close counts as a failed export; nulling zos
				// stops the finally block from closing it again.
				zos.close();
				zos = null;
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (zos != null) {
						// Runs only when something failed before the close; any close error is
						// ignored there.
						zos.close();
					}
				} catch (Exception e) {
				}
			}
			final boolean ok = success;
			Message msg = Message.obtain();
			msg.obj = new HandlerMission() {

				@Override
				public void exec() {
					if (ok) {
						Toast.makeText(ExportPage.this, worldFolder.getName() + "已导出到："
								+ backupFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ExportPage.this, "导出失败", Toast.LENGTH_LONG).show();
					}
				}
			};
			// The toast is shown on the main looper, since this runs on a worker thread.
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
		MobclickAgent.onPageStart("ExportPage"); // 统计页面
		MobclickAgent.onResume(this); // 友盟统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExportPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}

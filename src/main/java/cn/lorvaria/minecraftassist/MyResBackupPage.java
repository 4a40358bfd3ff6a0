/*
 * Lists the game worlds found in a fixed folder on external storage and copies the ones the user
 * selects into dated backup folders. Each time the page starts, a background FindWorldsThread
 * scans the folder, reads each world's level.dat and hands the list back on the UI thread, where
 * it is sorted newest first and shown. The export button gathers the selected items and starts one
 * ImportTask thread per world. Each task copies the world's files and reports success or failure
 * through messageHandler. Both analytics SDKs are paired in onResume and onPause.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

public class MyResBackupPage extends Activity {
	private DropDownListView listView;
	private ImageView btn_back;
	private ProgressBar proLoading;
	private Button btnExport;
	/**
	 * Stays null until the first scan result reaches the UI thread, so the export click handler
	 * must check it before looping.
	 */
	private List<WorldListItem> worlds;
	/**
	 * Created on the main looper. Background tasks send it messages whose obj is a HandlerMission
	 * that shows a toast.
	 */
	private MessageHandler messageHandler;
	public final static int FILE_RESULT_CODE = 1; // 文件管理返回Code
	private FindWorldsThread findWorldsThread;
	/**
	 * Reused on every export click and cleared first, so only the current selection is backed up.
	 */
	private List<WorldListItem> selectWorlds = new ArrayList<WorldListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myres_backup_list);
		this.messageHandler = new MessageHandler(Looper.getMainLooper());
		intView();
		// Registration with AppManager is undone by finishActivity in onDestroy.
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
				// A click that comes before the scan has delivered a list does nothing.
				if (worlds == null) {
					return;
				}
				for (WorldListItem obj : worlds) {
					if (obj.isSelect()) {
						selectWorlds.add(obj);
					}
				}

				// With nothing selected, a short toast is shown and no thread is started.
				if (selectWorlds.size() == 0) {
					Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u8981\u5bfc\u51fa\u7684\u5b58\u6863",
							Toast.LENGTH_SHORT).show();
					return;
				}
				startBackupWorld(selectWorlds);
			}
		});
	}

	protected void onStart() {
		super.onStart();
		// Running the scan in onStart, not onCreate, rebuilds the list and adapter every time the
		// page comes back to the foreground, so worlds changed elsewhere show up.
		loadWorlds();
	}

	private void loadWorlds() {

		// A fresh runnable is made for each scan. The field only keeps the latest one.
		findWorldsThread = new FindWorldsThread(this);
		new Thread(findWorldsThread).start();
	}

	private void receiveWorldFolders(List<WorldListItem> worldFolders) {
		// Runs on the UI thread, posted there by FindWorldsThread. It replaces the list and
		// adapter, so selection flags from an earlier scan are dropped.
		worlds = worldFolders;
		ExportAdapter adapter = new ExportAdapter(this, worlds,listView);
		// Sorted by level.dat modification time, newest first, before the adapter is attached.
		adapter.sort(new WorldListDateComparator());
		listView.setAdapter(adapter);
		proLoading.setVisibility(View.GONE);
		// An empty result, including a missing worlds folder, opens the "no worlds" dialog.
		if (worlds.size() == 0) {
			displayNoWorldsWarning();
		}
	}

	private void displayNoWorldsWarning() {
		// Managed dialog: showDialog calls onCreateDialog with id 200 the first time and reuses
		// that dialog afterwards.
		showDialog(DIALOG_NO_WORLDS_FOUND);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_NO_WORLDS_FOUND:
			return createNoWorldsFoundDialog();
		}
		// Any other id falls through to the Activity default.
		return super.onCreateDialog(id);
	}

	private static final int DIALOG_NO_WORLDS_FOUND = 200;

	protected AlertDialog createNoWorldsFoundDialog() {
		return new AlertDialog.Builder(this).setTitle(R.string.noworldsfound_title)
				.setMessage(R.string.noworldsfound_text).create();
	}

	// 开始备份存档
	public void startBackupWorld(List<WorldListItem> selectWorlds) {
		// Starts one independent thread per selected world, so several copies can run at once,
		// each with its own start toast.
		for (WorldListItem obj : selectWorlds) {
			Toast.makeText(this, R.string.backup_start, Toast.LENGTH_LONG).show();
			new Thread(new ImportTask(obj.folder.getAbsolutePath())).start();
		}
	}

	private final class WorldListDateComparator implements Comparator<WorldListItem> {
		@Override
		public int compare(WorldListItem lhs, WorldListItem rhs) {
			// A negative diff means lhs is older, so it returns 1 and sorts lhs after rhs.
			// Example: lhs at 1000 ms and rhs at 2000 ms give diff -1000, so rhs comes first.
			long diff = lhs.levelDat.lastModified() - rhs.levelDat.lastModified();
			if (diff < 0) {
				return 1;
			}
			if (diff > 0) {
				return -1;
			}
			return 0;
		}

		public boolean equals(WorldListItem obj, WorldListItem rhs) {
			return obj.levelDat.lastModified() == rhs.levelDat.lastModified();
		}
	}

	private final class FindWorldsThread implements Runnable {
		/**
		 * Kept so the result can be posted with runOnUiThread, since views and the adapter may
		 * only be touched on the UI thread.
		 */
		private final MyResBackupPage activity;

		public FindWorldsThread(MyResBackupPage activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The path is resolved against the external storage root on every scan.
			File worldDir = new File(Environment.getExternalStorageDirectory(),
					"games/com.mojang/minecraftWorlds");
			System.err.println(worldDir);
			final List<WorldListItem> worldFolders = new ArrayList<WorldListItem>();
			if (!worldDir.exists()) {
				System.err.println("no storage folder");
				// don't add anything
			} else {
				File[] worldFiles = worldDir.listFiles();
				for (File worldFile : worldFiles) {
					try {
						// Only subdirectories that contain a level.dat count as worlds. Loose
						// files and folders without one are skipped.
						if (worldFile.isDirectory()) {
							File levelDat = new File(worldFile, "level.dat");
							if (levelDat.exists()) {
								// Parsing level.dat supplies the game type. The folder size is
								// computed up front, and each item starts unselected.
								Level level = LevelDataConverter.read(new File(worldFile,
										"level.dat"));
								worldFolders.add(new WorldListItem(worldFile, FileUtils
										.getDirSize(worldFile), level.getGameType(), false));
							}
						}
					} catch (IOException e) {
						// An IOException on one world skips only that world; the scan goes on.
						e.printStackTrace();
					}
				}
			}

			// The list is handed over only once the whole scan has finished, so the UI gets one
			// complete list.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FindWorldsThread.this.activity.receiveWorldFolders(worldFolders);
				}
			});
		}
	}

	// 备份存档线程
	private class BackupTask implements Runnable {

		private File worldFolder;

		private File backupFile;

		public BackupTask(File worldFolder, File backupFile) {
			this.worldFolder = worldFolder;

			this.backupFile = backupFile;
		}

		@Override
		public void run() {
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			ZipOutputStream zos = null;
			boolean success = false;

			try {
				fos = new FileOutputStream(backupFile);
				bos = new BufferedOutputStream(fos, 32 * 1024);
				zos = new ZipOutputStream(bos);
				zos.setLevel(Deflater.DEFAULT_COMPRESSION);
				zos.setMethod(ZipOutputStream.DEFLATED);
				ZipFileWriter.zipFile(worldFolder, zos, "");
				zos.close();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				e.toString();

				Message msg = Message.obtain();

				msg.obj = new HandlerMission() {

					@Override
					public void exec() {
						Toast.makeText(MyResBackupPage.this, "\u5907\u4efd\u5931\u8d25",
								Toast.LENGTH_LONG).show();

					}

				};

				messageHandler.sendMessage(msg);

			} finally {

				try {
					if (zos != null) {
						zos.close();
					}

					if (bos != null) {

						bos.close();
					}

					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
				}

				// Only report success when the archive was written without error
				if (success) {
					try {
						Message msg = Message.obtain();

						msg.obj = new HandlerMission() {

							@Override
							public void exec() {
								Toast.makeText(
										MyResBackupPage.this,
										worldFolder.getName() + "\u5df2\u5907\u4efd\u5230\uff1a"
												+ backupFile.getAbsolutePath(),
										Toast.LENGTH_LONG).show();

							}

						};

						messageHandler.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Copies one world folder into a new sibling folder named after it, then reports the outcome
	 * through messageHandler.
	 */
	private class ImportTask implements Runnable {
		private String rootFolder;
		private String backupFileName;

		public ImportTask(String rootFolder) {
			this.rootFolder = rootFolder;
		}

		@Override
		public void run() {
			try {
				File rootFile = new File(rootFolder);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);

				// The date part uses the yyyy-MM-dd pattern with a US locale, so digits are always
				// ASCII.
				backupFileName = sdf.format(new Date());

				// No separator is inserted, so the copy sits beside the world. For a world at
				// .../abc, the target is .../abc followed by the date.
				String newFolderPath = rootFolder + backupFileName;

				int i = 1;

				// If that name exists, it tries the date plus "_1", then "_2", and so on, until it
				// finds a free path.
				while (new File(newFolderPath).exists()) {
					newFolderPath = rootFolder + backupFileName + "_" + i;
					i++;
				}

				new File(newFolderPath).mkdirs();

				File[] files = new File(rootFolder).listFiles();

				// Plain files are copied directly. Subdirectories are copied recursively with
				// FileUtils.copyDirectiory under the same relative names.
				for (int j = 0; j < files.length; j++) {
					if (files[j].isFile()) {
						File newFile = new File(newFolderPath + "/"
								+ files[j].getName());
						FileUtils.copyFile(files[j], newFile);
					}

					if (files[j].isDirectory()) {

						FileUtils.copyDirectiory(rootFolder + File.separator
								+ files[j].getName(), newFolderPath
								+ File.separator + files[j].getName());
					}
				}

				// This is reached only if every copy finished without throwing.
				Message msg = Message.obtain();

				msg.obj = new HandlerMission() {

					@Override
					public void exec() {

						Toast.makeText(MyResBackupPage.this, "\u6587\u4ef6\u5df2\u5907\u4efd",
								Toast.LENGTH_LONG).show();
					}
				};

				messageHandler.sendMessage(msg);

			} catch (Exception e) {
				// Any exception during naming or copying leads to the failure toast. Files already
				// copied stay where they are.
				e.printStackTrace();

				Message msg = Message.obtain();
				msg.obj = new HandlerMission() {

					@Override
					public void exec() {
						Toast.makeText(MyResBackupPage.this, "\u6587\u4ef6\u5907\u4efd\u5931\u8d25",
								Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msg);
			}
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
		// The page-start and duration calls are matched by the page-end and pause calls in
		// onPause, under the same page name.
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

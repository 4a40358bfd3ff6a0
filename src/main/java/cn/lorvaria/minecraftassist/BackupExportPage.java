/*
 * Lists the Minecraft world folders found on external storage and lets the user back all of them
 * up at once. Each time the activity starts, a background Runnable scans the worlds folder and
 * reads each level.dat for the game type and folder size. It then hands the list to the UI thread,
 * which sorts it newest first and binds it, or shows a dialog if it is empty. Fast backup zips
 * every listed world into a timestamped archive under a sibling backup folder, with one thread per
 * world. Each thread reports success or failure through a Handler on the main looper. The export
 * button opens ExportPage, and the activity registers with AppManager and reports page views to
 * analytics.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.BackupExportAdapter;
import cn.lorvaria.minecraftassist.data.WorldListItem;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.view.DropDownListView;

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
 * 描述:世界备份与导出
 */
public class BackupExportPage extends Activity {

	private DropDownListView listView;
	private ImageView btn_back;
	private Button btnFastBackup;
	private Button btnExport;
	private ProgressBar proLoading;

	/**
	 * Holds the result of the latest scan and stays null until the first scan finishes; fast
	 * backup reads it.
	 */
	private List<WorldListItem> worlds;
	/**
	 * Bound to the main looper so that backup threads can send it messages carrying a
	 * HandlerMission, keeping toast code off the worker threads.
	 */
	private MessageHandler messageHandler;

	private static final int DIALOG_NO_WORLDS_FOUND = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_export_list);
		//初始化handler
		messageHandler = new MessageHandler(Looper.getMainLooper());
		//初始化控件
		intView();
		//加入管理栈
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化控件
	 */
	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		btnFastBackup = (Button) findViewById(R.id.btn_fast_backup);
		btnExport = (Button) findViewById(R.id.btn_detail_export);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		btnFastBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fast backup does nothing until a scan has delivered a non-empty list.
				if (worlds == null || worlds.size() == 0 || worlds == null) {
					return;
				}
				startBackupWorld(worlds);
			}
		});

		btnExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(BackupExportPage.this, ExportPage.class));
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Scanning in onStart rescans every time the activity becomes visible again, for example
		// after returning from ExportPage, and each call starts a new thread.
		loadWorlds();
	}

	private FindWorldsThread findWorldsThread;

	private void loadWorlds() {
		findWorldsThread = new FindWorldsThread(this);
		new Thread(findWorldsThread).start();
	}

	private final class FindWorldsThread implements Runnable {
		private final BackupExportPage activity;

		public FindWorldsThread(BackupExportPage activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			final File storageFolder = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
			System.err.println(storageFolder);
			final List<WorldListItem> worldFolders = new ArrayList<WorldListItem>();
			if (!storageFolder.exists()) {
				System.err.println("no storage folder");
			} else {
				File[] dats = storageFolder.listFiles();
				// listFiles returns null on an I/O error, and that case yields an empty list just
				// like a missing folder.
				if (dats != null) {
					for (File dat : dats) {
						//遍历世界文件夹
						if (dat.isDirectory() && new File(dat, "level.dat").exists()) {
							try {
								Level level = LevelDataConverter.read(new File(dat, "level.dat"));
								worldFolders.add(new WorldListItem(dat, FileUtils.getDirSize(dat), level.getGameType(), false));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			//处理完成后
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.receiveWorldFolders(worldFolders);
				}
			});
		}
	}

	//接收遍历后存储的世界文件夹
	private void receiveWorldFolders(List<WorldListItem> _worlds) {
		worlds = _worlds;
		final BackupExportAdapter adapter = new BackupExportAdapter(this,_worlds);
		adapter.sort(new WorldListDateComparator());
		listView.setAdapter(adapter);
		proLoading.setVisibility(View.GONE);
		// An empty scan, whether from a missing folder or no valid worlds, shows the no-worlds
		// dialog.
		if(_worlds.size() == 0){
			displayNoWorldsWarning();
		}
	}

	private void displayNoWorldsWarning() {
		showDialog(DIALOG_NO_WORLDS_FOUND);
	}

	/**
	 * Reached through showDialog; the Activity builds the dialog for an id once and reuses it on
	 * later calls.
	 */
	public Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_NO_WORLDS_FOUND:
				return createNoWorldsFoundDialog();
			default:
				return super.onCreateDialog(id);
		}
	}

	protected AlertDialog createNoWorldsFoundDialog() {
		return new AlertDialog.Builder(this)
				.setTitle(R.string.noworldsfound_title)
				.setMessage(R.string.noworldsfound_text)
.create();
	}

	//比较器
	private final class WorldListDateComparator implements Comparator<WorldListItem> {

		public int compare(WorldListItem o1, WorldListItem o2) {
			// The most recently modified level.dat comes first. If o1 changed at 2000 ms and o2 at
			// 1000 ms, dif is 1000 and the result is -1, so o1 sorts before o2. Returning the sign
			// avoids casting a long difference to int.
			long dif = o1.levelDat.lastModified() - o2.levelDat.lastModified();
			if (dif < 0L) {
				return 1;
			}
			if (dif > 0L) {
				return -1;
			}
			return 0;
		}

		public boolean equals(WorldListItem o1, WorldListItem o2) {
			return o1.levelDat.lastModified() == o2.levelDat.lastModified();
		}
	}

	public void startBackupWorld(List<WorldListItem> worldList) {
		File backupFolder = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds_backup");
		//循环处理每个世界
		for(WorldListItem item : worldList){
			// Each world gets its own subfolder named after its world folder; mkdirs is harmless
			// when the folder already exists.
			File myBackup = new File(backupFolder, item.folder.getName());//新建文件夹
			myBackup.mkdirs();
			//准备后缀
			String backupSuffix = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.US).format(new Date());
			//文件路径
			File backupFile = new File(myBackup, item.folder.getName()+backupSuffix+".zip");
			// When name+suffix.zip already exists, the name gains _2, then _3, and so on, because
			// i is incremented before first use. This lets two backups in the same minute land in
			// separate files.
			int i = 1;
			while(backupFile.exists()) {
				//已存在
				i++;
				backupFile = new File(myBackup, item.folder.getName()+backupSuffix+"_"+i+".zip");
			}
			//备份开始提示
			Toast.makeText(this, R.string.backup_start, Toast.LENGTH_LONG).show();
			//新建一个线程
			Thread backupThread = new Thread(new BackupTask(item.folder, backupFile));
			backupThread.start();
		}
	}
	//备份任务
	private class BackupTask implements Runnable {

		public BackupTask(File worldFolder,  File backupFile) {
			this.worldFolder = worldFolder;
			this.backupFile = backupFile;
		}
		private File worldFolder;
		private File backupFile;

		public void run() {
			try {
				// The streams are declared outside the inner try so that finally can close
				// whichever of them were opened.
				ZipOutputStream out = null;
				BufferedOutputStream bos = null;
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(backupFile);
					// Uses a 32768-byte write buffer between the zip stream and the file.
					bos = new BufferedOutputStream(fos, 0x8000);
					out = new ZipOutputStream(bos);
					out.setLevel(Deflater.DEFAULT_COMPRESSION);
					out.setMethod(ZipOutputStream.DEFLATED);
					ZipFileWriter.zipFile(worldFolder, out, "");
					out.close();
				} finally {
					// Exceptions from closing are swallowed, so a close error after a finished zip
					// still reports success.
					try {
						if(out != null) out.close();
						if(bos != null) bos.close();
						if(fos != null) fos.close();
					} catch (Exception ex) {
					}
				}
				// The success message is sent only if creating and writing the archive threw
				// nothing.
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					public void exec() {
						Toast.makeText(BackupExportPage.this, worldFolder.getName()+"已备份到："+
								backupFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
					}

				};
				messageHandler.sendMessage(msg);
			} catch(Exception e) {
				e.printStackTrace();
				e.toString();
				// Any exception, including failure to open the backup file, ends in a generic
				// failure toast on the main thread.
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					public void exec() {
						Toast.makeText(BackupExportPage.this, "备份失败", Toast.LENGTH_LONG).show();
					}

				};
				messageHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出栈
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//记录页面出现
		MobclickAgent.onPageStart("BackupExportPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//记录页面消失
		MobclickAgent.onPageEnd("BackupExportPage");
		MobclickAgent.onPause(this);
	}
}

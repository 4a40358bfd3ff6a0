/*
 * Exports downloaded items as zip archives into a folder the user picks. onCreate loads the
 * download manager's list into the adapter. The export button takes the values of the static maps
 * as the selection and opens MyFileManager. onActivityResult receives the chosen folder path and
 * startExportWorld starts a BackupTask thread per item. Each task deflates the item's save folder
 * into a uniquely named, dated zip and posts a result toast through messageHandler.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.MyResBuilderMotifyAdapter;
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.fileexport.MyFileManager;
import cn.lorvaria.minecraftassist.util.AppManager;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import net.zhuoweizhang.pocketinveditor.io.zip.ZipFileWriter;

public class MyResBuilderExportPage extends Activity {
	private DropDownListView listView;
	private ImageView btn_back;
	private ProgressBar proLoading;
	private Button btnExport;
	private List<DownloadInfo> list;
	private DownloadManager downloadManager;
	private MessageHandler messageHandler;
	public final static int FILE_RESULT_CODE = 1; // 文件管理返回Code
	/**
	 * Static, so it is shared by every instance of this page and outlives any one of them. Its
	 * values, not the adapter, decide what gets exported.
	 */
	public static Map<String, DownloadInfo> maps = new HashMap<>();
	private List<DownloadInfo> selectDownloadInfos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_list);
		downloadManager = DownloadService.getDownloadManager(this);
		this.messageHandler = new MessageHandler(Looper.getMainLooper());
		intView();
		getBuilderList();
		AppManager.getAppManager().addActivity(this);
	}

	private void getBuilderList() {
		// Loaded synchronously on the UI thread in onCreate, so the spinner is hidden as soon as
		// the adapter is set.
		list = downloadManager.getDownloadList(2);
		MyResBuilderMotifyAdapter adapter = new MyResBuilderMotifyAdapter(this, list);
		listView.setAdapter(adapter);
		proLoading.setVisibility(View.GONE);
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
				selectDownloadInfos.clear();
				// Every entry in maps is exported. The click handler applies no further filter.
				for (DownloadInfo obj : maps.values()) {

					selectDownloadInfos.add(obj);
				}

				if (selectDownloadInfos.size() == 0) {
					Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u8981\u5bfc\u51fa\u7684\u5efa\u7b51\u7269",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(MyResBuilderExportPage.this, MyFileManager.class);
				intent.putExtra("fileShowType", 0);
				// The chosen folder comes back in onActivityResult under request code
				// FILE_RESULT_CODE.
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 文件管理
		if (FILE_RESULT_CODE == requestCode && data != null) {
			Bundle bundles = data.getExtras();
			if (bundles != null) {
				String file = bundles.getString("file");

				// Uses selectDownloadInfos as it stood when the export button was clicked.
				startExportWorld(selectDownloadInfos, file);
			}
		}
	}

	// 开始导出存档
	public void startExportWorld(List<DownloadInfo> selectWorlds, String exportLoc) {
		File worldFolder;
		for (DownloadInfo obj : selectWorlds) {
			File backupLoc = new File(exportLoc);
			backupLoc.mkdirs();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String time = sdf.format(new Date());
			// The name is the item title, then the yyyy-MM-dd date, then ".zip". If taken, the
			// loop tries "_2", "_3" and so on, because i is increased before its first use.
			File backupFile = new File(backupLoc, obj.getTitle() + time + ".zip");
			int i = 1;
			// isTaken works through createNewFile, so a free name is also reserved as an empty
			// file before BackupTask overwrites it.
			while (isTaken(backupFile)) {
				i++;
				backupFile = new File(backupLoc, obj.getTitle() + time + "_" + i + ".zip");
			}
			worldFolder = new File(obj.getFileSavePath());

			Toast.makeText(this, R.string.export_start, Toast.LENGTH_LONG).show();
			Runnable backuper;
			backuper = new BackupTask(worldFolder, backupFile);
			new Thread(backuper).start();

		}
	}

	private static boolean isTaken(File f) {
		try {
			return !f.createNewFile();
		} catch (IOException e) {
			// An IOException counts as not taken. The loop then stops, and any write error
			// surfaces later as the export failure toast.
			return false;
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

			// The streams are chained file, 32 KiB buffer, deflating zip stream, with the default
			// compression level.
			try {
				fos = new FileOutputStream(backupFile);
				bos = new BufferedOutputStream(fos, 32 * 1024);
				zos = new ZipOutputStream(bos);
				zos.setLevel(Deflater.DEFAULT_COMPRESSION);
				zos.setMethod(ZipOutputStream.DEFLATED);
				ZipFileWriter.zipFile(worldFolder, zos, "");
				// Closing inside the try means an error while finishing the archive also counts as
				// a failure, and success is set only afterwards.
				zos.close();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				e.toString();

				Message msg = Message.obtain();

				msg.obj = new HandlerMission() {

					@Override
					public void exec() {
						Toast.makeText(MyResBuilderExportPage.this, "\u5bfc\u51fa\u5931\u8d25",
								Toast.LENGTH_LONG).show();

					}

				};

				messageHandler.sendMessage(msg);

			} finally {

				// Close errors here are swallowed, so they cannot replace the outcome already
				// decided in the try block.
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
										MyResBuilderExportPage.this,
										worldFolder.getName() + "\u5df2\u5bfc\u51fa\u5230\uff1a"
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the AppManager registration made in onCreate.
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

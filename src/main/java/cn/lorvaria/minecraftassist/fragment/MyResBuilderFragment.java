/*
 * Lists the stored items of download type 2 and opens a detail page when one is tapped, with the
 * bottom menu hidden and a save-path tip shown instead. A quick-backup button zips every world in
 * worlds into a backup folder on external storage, one background thread per world. Import opens a
 * file picker, and its result starts an ImportTask that unzips a file or copies a folder into the
 * game's worlds directory. Export and delete open their own pages. Background tasks report back by
 * sending MessageHandler.HandlerMission objects through a handler on the main looper. Each mission
 * checks getActivity() first, because the fragment may have been detached by the time it runs.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.MyResBuilderExportPage;
import cn.lorvaria.minecraftassist.MyResMapDelePage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDetailPage;
import cn.lorvaria.minecraftassist.adapter.MyResBuilderAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.data.WorldListItem;
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.fileexport.MyFileManager;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.DropDownListView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import net.zhuoweizhang.pocketinveditor.io.zip.ZipFileWriter;

public class MyResBuilderFragment extends Fragment{
	private static final int DIALOG_NO_WORLDS_FOUND = 200;
	private DownloadManager downloadManager;
	private Button btnFastBackup, btnExport, btnImport, btnDelete;
	private List<WorldListItem> worlds;
	private View view;
	/**
	 * Bound to the main looper in onCreateView, so worker threads can hand it missions whose
	 * exec() touches the UI.
	 */
	private MessageHandler messageHandler;
	/**
	 * Request code for the file picker, matched again in onActivityResult.
	 */
	public static final int FILE_RESULT_CODE = 106;
	private DropDownListView listView;
	private ProgressBar proLoading;
	private LinearLayout lin_bottom_menu;
	private TextView tv_tip;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myres_map_list, null);
		 // Created with Looper.getMainLooper() instead of the current thread's looper, so it stays
		 // tied to the UI thread.
		 messageHandler = new MessageHandler(Looper.getMainLooper());
		downloadManager = DownloadService.getDownloadManager(getActivity());
		intView();
		getBuilderList();
		return view;
	}
	private void intView(){
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
		btnFastBackup = (Button) view.findViewById(R.id.btn_fast_backup);
		btnExport = (Button) view.findViewById(R.id.btn_detail_export);
		btnDelete = (Button) view.findViewById(R.id.btn_delete);
		btnImport = (Button) view.findViewById(R.id.btn_import);
		lin_bottom_menu = (LinearLayout) view.findViewById(R.id.menu_bottom);
		tv_tip = (TextView) view.findViewById(R.id.tv_save);
		lin_bottom_menu.setVisibility(View.GONE);
		tv_tip.setVisibility(View.VISIBLE);
		tv_tip.setText("保存路径：mineCraftdownload/gamed/");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's DownloadInfo fields are copied into a NewsRaiders and then into the
				// intent's extras. The title fills both title and short title, and restype is
				// fixed at 2, matching the list type loaded in getBuilderList.
				NewsRaiders data = new NewsRaiders();
				// getItemAtPosition resolves the position through the list view, so any header
				// rows are accounted for; the item is cast to DownloadInfo, which is what the
				// adapter is built from.
				DownloadInfo info = (DownloadInfo) listView.getItemAtPosition(position);
				data.setAid(info.getAid());
				data.setTitle(info.getTitle());
				data.setShorttitle(info.getTitle());
				data.setWriter(info.getWriter());
				data.setTypename(info.getTypename());
				data.setArcurl(info.getArcurl());
				data.setDesc(info.getDesc());
				data.setLitpic(info.getLitpic());
				data.setUrl(info.getUrl());
				data.setDownios(info.getDownios());
				data.setRestype(2);
				Intent i = new Intent(getActivity(), ResManagerDetailPage.class);
				Bundle data2 = new Bundle();
				data2.putString("aid", data.getAid());
				data2.putString("title", data.getShorttitle());
				data2.putString("litpic", data.getLitpic());
				data2.putString("writer", data.getWriter());
				data2.putString("type", data.getTypename());
				data2.putString("url", data.getUrl());
				data2.putString("des", data.getDesc());
				data2.putString("downios", data.getDownios());
				data2.putInt("restype", 2);
				i.putExtras(data2);
				startActivity(i);
			}
		});
		btnFastBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backup is skipped when no world list is present or it is empty.
				if(worlds == null || worlds.size() == 0)
				return;
				startBackupWorld(worlds);
			}
		});
		btnExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MyResBuilderExportPage.class));
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MyResMapDelePage.class));
			}
		});
		btnImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyFileManager.class);
				// fileShowType 1 is passed to the picker, whose chosen path comes back under the
				// "file" extra.
				intent.putExtra("fileShowType",1);
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
	}
	private void getBuilderList() {
		// Reads the type-2 download list synchronously on the UI thread, so the loading spinner
		// can be hidden right after the adapter is set.
		List<DownloadInfo> list = downloadManager.getDownloadList(2);
		MyResBuilderAdapter adapter = new MyResBuilderAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		proLoading.setVisibility(View.GONE);
	}
	public void startBackupWorld(List<WorldListItem> Worlds) {
		// Each world gets its own subfolder under games/com.mojang/minecraftWorlds_backup, named
		// after the world's folder.
		final File backupRoot = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds_backup");
		for(WorldListItem world : Worlds) {
			final File outputBackupFolder = new File(backupRoot, world.folder.getName());
			outputBackupFolder.mkdirs();
			// The timestamp is precise only to the minute, and Locale.US keeps its digits ASCII
			// whatever the device language.
			final String uniqueTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.US).format(new Date());
			File zipFile = new File(outputBackupFolder, world.folder.getName() + uniqueTime +  ".zip");
			// Name clashes within the same minute get a numbered suffix that starts at 2. If
			// World<time>.zip exists, World<time>_2.zip is tried next, then _3, and so on.
			int counter2Index = 1;
			while(zipFile.exists()) {
				counter2Index++;
				zipFile = new File(outputBackupFolder, world.folder.getName() + uniqueTime + "_" + counter2Index + ".zip");
			}
			Toast.makeText(getActivity(), R.string.backup_start, Toast.LENGTH_LONG).show();
			// The file name is chosen on the UI thread before the worker starts; each world's zip
			// is written by a separate thread.
			new Thread(new BackupTask(world.folder, zipFile)).start();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		// Only results from the import picker are handled; a missing intent or missing extras ends
		// the import silently.
		if (FILE_RESULT_CODE == requestCode) {
			if (null == data)
				return;
			Bundle bundle = data.getExtras();
			if (null == bundle) {
				return;
			}
			String mysave = bundle.getString("file");
			// Imports always land in the game's minecraftWorlds folder on external storage.
			String save = Environment.getExternalStorageDirectory()+"/games/com.mojang/minecraftWorlds";
			Toast.makeText(getActivity(), "开始导入..", Toast.LENGTH_LONG).show();
			new Thread(new ImportTask(mysave, save)).start();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// In onDestroy the fragment is not yet detached, so getActivity() still returns the host
		// activity handed to AppManager.
		AppManager.getAppManager().finishActivity(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used here and in onPause, so the analytics start and end events
		// pair up.
		MobclickAgent.onPageStart("BackupExportPageFragment");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BackupExportPageFragment");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}
	/**
	 * Zips one world folder into one backup file and posts a success or failure toast through
	 * messageHandler.
	 */
	private class BackupTask implements Runnable {
		private File worldFolder;
		private File backupFile;
		public BackupTask(File worldFolder, File backupFile) {
			this.worldFolder = worldFolder;
			this.backupFile = backupFile;
		}
		@Override
		public void run() {
			FileOutputStream       out = null;
			BufferedOutputStream   bos = null;
			ZipOutputStream        zos = null;
			try {
				try {
					out = new FileOutputStream(backupFile);
					// A 32768-byte buffer sits between the zip stream and the file, so compressed
					// output reaches the disk in large writes.
					bos = new BufferedOutputStream(out, 32768);
					zos = new ZipOutputStream(bos);
					zos.setLevel(Deflater.DEFAULT_COMPRESSION);
					zos.setMethod(ZipOutputStream.DEFLATED);
					// The whole world folder is written recursively into the zip with an empty
					// entry-path prefix.
					ZipFileWriter.zipFile(worldFolder, zos, ""); } 
				finally { 
					// Closing the zip stream first writes the zip's central directory before the
					// lower streams close. An exception from closing the zip stream is reported as a
					// failed backup; exceptions from closing the lower streams are discarded.
					try { if (zos != null) zos.close(); } finally { try { if (bos != null) bos.close(); if (out != null) out.close(); } catch (Exception e) {} }
				}
				// This is reached only when zipping and closing the zip stream both completed
				// without an exception.
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(), worldFolder.getName() + "已备份到：" + backupFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
				e.toString();
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(), "备份失败", Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Brings a picked file or folder into the worlds directory: a file goes to
	 * FileUtils.zipDecompressing, and a folder is copied into a subfolder of the same name.
	 */
	private class ImportTask implements Runnable {
		private String sourcePath, targetPath;
		public ImportTask(String sourcePath, String targetPath) {
			this.sourcePath = sourcePath;
			this.targetPath = targetPath;
		}
		@Override
		public void run() {
			try {
				File initFile = new File(sourcePath);
				if (initFile.isFile()) {
					
					if (sourcePath == null || initFile.equals("")) {
						ToastUtils.show(getActivity(), "解压失败");
						return;
					} else {
						// The zip branch hands the activity to FileUtils.zipDecompressing and
						// returns without posting a mission from this task.
						FileUtils.zipDecompressing(sourcePath, targetPath, getActivity()); // 调用解压文件的方法，
						return;
					}
				} else {
					// A source that is neither a file nor an existing folder throws
					// FileNotFoundException, which the outer catch turns into the import-failed
					// toast.
					if (!initFile.exists()) {
						throw new java.io.FileNotFoundException(sourcePath);
					}
					try {
						// The target becomes a subfolder named after the source; for example, a
						// source of …/Saves/World1 gives …/minecraftWorlds/World1.
						targetPath = targetPath + "/" + initFile.getName();
						new File(targetPath).mkdirs();
					} catch (Exception e) {

					}
					// Only the source's direct children are handled here: files go through
					// copyFile, and subfolders are handed whole to copyDirectiory.
					File[] allFile = new File(sourcePath).listFiles();
					for (int i = 0; i < allFile.length; i++) {
						if (allFile[i].isFile()) {
							File targetFile = new File(targetPath + "/"
									+ allFile[i].getName());
							FileUtils.copyFile(allFile[i], targetFile);

						}
						if (allFile[i].isDirectory()) {
							FileUtils.copyDirectiory(sourcePath + File.separator
									+ allFile[i].getName(), targetPath + File.separator
									+ allFile[i].getName());

						}
					}
					// The success toast is posted only after every child has been copied without
					// an exception.
					Message msg = Message.obtain();
					msg.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							if (getActivity() == null)
								return;
							Toast.makeText(getActivity(), "文件已导入", Toast.LENGTH_LONG).show();
						}
					};
					messageHandler.sendMessage(msg);
				}



			} catch (Exception e) {
				// Any exception from the copy or unzip path, including one from FileUtils, is
				// reported only as the generic import-failed toast.
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(), "导入失败", Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msg);
			}

		}

	}
}

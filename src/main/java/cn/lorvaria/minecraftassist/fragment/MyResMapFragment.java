/*
 * Lists the Minecraft worlds found under games/com.mojang/minecraftWorlds on external storage,
 * newest level.dat first. Each onStart calls loadWorlds, which runs FindWorldsThread on a new
 * thread. The thread reads each world's level.dat and folder size, then passes the list to
 * receiveWorldFolders on the UI thread. Buttons open backup, export, delete and file-picker pages.
 * The picker's reply runs ImportTask, which extracts an archive or copies a folder into the worlds
 * folder and, on success, reloads the list through messageHandler.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.ExportPage;
import cn.lorvaria.minecraftassist.MyResBackupPage;
import cn.lorvaria.minecraftassist.MyResMapDelePage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.MyResMapAdapter;
import cn.lorvaria.minecraftassist.data.WorldListItem;
import cn.lorvaria.minecraftassist.fileexport.MyFileManager;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.view.DropDownListView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.io.LevelDataConverter;

public class MyResMapFragment extends Fragment {

	private View view;

	private DropDownListView listView;
	private ProgressBar proLoading;
	/**
	 * Latest scan result, replaced on each delivery from FindWorldsThread.
	 */
	private List<WorldListItem> worlds;
	private Button btnFastBackup;
	private Button btnExport;
	private Button btnDelete;
	private Button btnImport;
	private MessageHandler messageHandler;
	public static final int FILE_RESULT_CODE = 106;
	/**
	 * Each loadWorlds call makes a new one; an earlier scan still running also delivers its own
	 * list.
	 */
	private FindWorldsThread findWorldsThread;
	private static final int DIALOG_NO_WORLDS_FOUND = 200;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myres_map_list, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		intView();
		return view;
	}

	private void intView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);

		btnFastBackup = (Button) view.findViewById(R.id.btn_fast_backup);
		btnExport = (Button) view.findViewById(R.id.btn_detail_export);
		btnDelete = (Button) view.findViewById(R.id.btn_delete);
		btnImport = (Button) view.findViewById(R.id.btn_import);

		btnFastBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyResBackupPage.class);
				startActivity(intent);
			}
		});

		btnExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ExportPage.class);
				startActivity(intent);
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyResMapDelePage.class);
				startActivity(intent);
			}
		});

		btnImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyFileManager.class);
				intent.putExtra("fileShowType", 1);
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
	}

	@Override
	public void onStart() {
		// Reloading on every start refreshes the list after the user returns from the backup,
		// delete or export pages.
		super.onStart();
		loadWorlds();
	}

	private void loadWorlds() {
		findWorldsThread = new FindWorldsThread(this);
		Thread findWorlds = new Thread(findWorldsThread);
		findWorlds.start();
	}

	/**
	 * Runs on the UI thread. It stores the list, sorts it newest first, shows it and hides the
	 * spinner, and warns only when the list is empty. Any exception here is swallowed, so a failed
	 * update leaves the old list showing.
	 */
	private void receiveWorldFolders(List<WorldListItem> worlds) {
		try {
			this.worlds = worlds;
			MyResMapAdapter adapter = new MyResMapAdapter(this.getActivity(),
					worlds);
			adapter.sort(new WorldListDateComparator());
			listView.setAdapter(adapter);
			proLoading.setVisibility(View.GONE);
			if (worlds.size() == 0) {
				displayNoWorldsWarning();
			}
		} catch (Exception e) {
		}
	}

	// Newest level.dat first
	private final class WorldListDateComparator implements
			Comparator<WorldListItem> {

		public int compare(WorldListItem object1, WorldListItem object2) {
			long lm1 = object1.levelDat.lastModified();
			long lm2 = object2.levelDat.lastModified();
			// A newer level.dat sorts first: with lm1 = 2000 and lm2 = 1000 the difference is
			// positive, so this returns -1 and object1 comes before object2.
			if (lm1 - lm2 < 0)
				return 1;
			else if (lm1 - lm2 > 0)
				return -1;
			else
				return 0;
		}

		/**
		 * A two-argument overload rather than an override of equals(Object); the sort uses only
		 * compare.
		 */
		public boolean equals(WorldListItem object1, WorldListItem object2) {
			return object1.levelDat.lastModified() == object2.levelDat
					.lastModified();
		}

	}

	private void displayNoWorldsWarning() {
		// Asks the host activity to show dialog id 200.
		this.getActivity().showDialog(DIALOG_NO_WORLDS_FOUND);
	}

	/**
	 * Maps DIALOG_NO_WORLDS_FOUND to its alert; any other id returns null.
	 */
	public Dialog onCreateDialog(int type) {
		switch (type) {
		case DIALOG_NO_WORLDS_FOUND:
			return createNoWorldsFoundDialog();
		}
		return null;
	}

	protected AlertDialog createNoWorldsFoundDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity())
				.setTitle(R.string.noworldsfound_title)
				.setMessage(R.string.noworldsfound_text).create();
		return alertDialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any reply with data for this request starts an import into
		// the worlds folder.
		if (FILE_RESULT_CODE == requestCode && null != data) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String sd = bundle.getString("file");
				String mPath = Environment.getExternalStorageDirectory()
						+ "/games/com.mojang/minecraftWorlds";
				Toast.makeText(this.getActivity(), "开始导入..", Toast.LENGTH_LONG)
						.show();
				ImportTask importThread = new ImportTask(sd, mPath);
				new Thread(importThread).start();
			}
		}

	}

	private class ImportTask implements Runnable {
		private String sourcePath;
		private String targetPath;

		public ImportTask(String source, String target) {
			sourcePath = source;
			targetPath = target;
		}

		@Override
		public void run() {
			try {
				File souceFile = new File(sourcePath);
				File targetFile;
				// A regular file is extracted as a zip archive straight into the worlds folder. A
				// folder is instead copied into a new subfolder named after it.
				if (souceFile.isFile()) {
					new ZipFile(souceFile).extractAll(targetPath);
				} else {
					// 源文件夹，创建目标文件夹，再复制文件夹下的文件到新文件夹
					if (!souceFile.exists()) {
						throw new java.io.FileNotFoundException(sourcePath);
					}
					// 先创建目标文件夹
					try {

						// For example, importing .../MyWorld writes into
						// .../minecraftWorlds/MyWorld; errors from mkdirs are swallowed.
						targetPath = targetPath + "/" + souceFile.getName();
						File temp = new File(targetPath);
						temp.mkdirs();
					} catch (Exception e) {
					}
					File[] files = new File(sourcePath).listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							targetFile = new File(targetPath + "/"
									+ files[i].getName());
							FileUtils.copyFile(files[i], targetFile);
						}
						if (files[i].isDirectory()) {
							String dir1 = sourcePath + File.separator
									+ files[i].getName();
							String dir2 = targetPath + File.separator
									+ files[i].getName();
							FileUtils.copyDirectiory(dir1, dir2);
						}
					}
				}
				// Posted after either branch succeeds. Its mission also calls loadWorlds so that
				// the imported world appears in the list.
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "文件已导入",
								Toast.LENGTH_LONG).show();
						loadWorlds();
					}
				};
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "导入失败",
								Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msg);
			}
		}
	}

	private final class FindWorldsThread implements Runnable {

		/**
		 * The fragment that receives the result, despite the field name.
		 */
		private final MyResMapFragment activity;

		public FindWorldsThread(MyResMapFragment activity) {
			this.activity = activity;
		}

		/**
		 * Scans the worlds folder off the UI thread. A missing folder yields an empty list, which
		 * later triggers the no-worlds dialog.
		 */
		public void run() {
			File minecraftWorlds = new File(
					Environment.getExternalStorageDirectory(),
					"games/com.mojang/minecraftWorlds");
			System.err.println(minecraftWorlds);
			final List<WorldListItem> worldFileList = new ArrayList<WorldListItem>();
			if (!minecraftWorlds.exists()) {
				System.err.println("no storage folder");
			} else {
				// An IOException while reading a level.dat skips only that world; the scan goes on.
				File[] folders = minecraftWorlds.listFiles();
				// Find the world folders
				for (File folder : folders != null ? folders : new File[0]) {
					if (!folder.isDirectory())
						continue; // not a real world folder
					// Folders without a level.dat are skipped and never listed.
					if (!new File(folder, "level.dat").exists()) {
						continue;
					}

					try {
						Level level;

						// The game type comes from level.dat, and the size from a walk of the
						// whole folder.
						level = LevelDataConverter.read(new File(folder, "level.dat"));

						worldFileList.add(new WorldListItem(folder,
								FileUtils.getDirSize(folder),
								level.getGameType(), false));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				// If the fragment is detached, getActivity() is null and this scan's result is
				// dropped.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							activity.receiveWorldFolders(worldFileList);
						}
					});

				}
			} catch (Exception e) {

			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BackupExportPageFragment"); // 统计页面
		MobclickAgent.onResume(this.getActivity()); // 统计时长
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BackupExportPageFragment");
		MobclickAgent.onPause(this.getActivity());
		StatService.onPause(this);
	}
}

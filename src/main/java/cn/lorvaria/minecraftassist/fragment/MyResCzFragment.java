/*
 * Shows the user's downloaded resources of one kind, chosen by the "type" argument (3, 4 or 5), as
 * a list read from the download manager, and opens a matching detail page when an item is tapped.
 * Buttons open export, delete and file-picker pages. The picker's answer comes back through
 * onActivityResult, which starts ImportTask on a worker thread to unzip the chosen file or copy
 * the chosen folder into the Minecraft worlds folder. BackupTask zips one world folder into a new
 * archive. Both tasks report back by posting HandlerMission objects to messageHandler, and each
 * mission checks getActivity() because the fragment may be detached by then.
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

import cn.lorvaria.minecraftassist.ExportPage;
import cn.lorvaria.minecraftassist.MyResMapDelePage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDetailCzPage;
import cn.lorvaria.minecraftassist.ResManagerDetailJsPage;
import cn.lorvaria.minecraftassist.ResManagerDetailPngPage;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import net.zhuoweizhang.pocketinveditor.io.zip.ZipFileWriter;

public class MyResCzFragment extends Fragment {
	/**
	 * Inflated root layout, kept so intView can look up its child views.
	 */
	private View view;
	/**
	 * Resource kind taken from the arguments, defaulting to 1; it picks the download list, the tip
	 * text and the detail page.
	 */
	private int type;
	private DownloadManager downloadManager;
	private DropDownListView listView;
	private ProgressBar proLoading;
	/**
	 * Read only by the fast-backup button, which does nothing while this is null or empty.
	 */
	private List<WorldListItem> worlds;
	private Button btnFastBackup;
	private Button btnExport;
	private Button btnDelete;
	private Button btnImport;
	private MessageHandler messageHandler;
	private LinearLayout lin_bottom_menu;
	private TextView tv_tip;
	/**
	 * Request code for the file picker; onActivityResult acts only on replies carrying it.
	 */
	public static final int FILE_RESULT_CODE = 106;
	private static final int DIALOG_NO_WORLDS_FOUND = 200;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myres_map_list, null);
		// Built on the main looper so that missions posted from worker threads are handled on the
		// UI thread, where Toasts may be shown.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		downloadManager = DownloadService.getDownloadManager(getActivity());
		// getArguments() must be non-null here, or this line throws.
		type = getArguments().getInt("type", 1);
		// Must run before getBuilderList, which sets an adapter on the listView found here.
		intView();
		getBuilderList();
		return view;
	}

	private void intView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);

		btnFastBackup = (Button) view.findViewById(R.id.btn_fast_backup);
		btnExport = (Button) view.findViewById(R.id.btn_detail_export);
		btnDelete = (Button) view.findViewById(R.id.btn_delete);
		btnImport = (Button) view.findViewById(R.id.btn_import);
		lin_bottom_menu = (LinearLayout) view.findViewById(R.id.menu_bottom);
		tv_tip = (TextView) view.findViewById(R.id.tv_save);
		// Hides the bottom menu and shows a tip line naming the save folder for types 3, 4 and 5;
		// any other type keeps the layout's own tip text.
		lin_bottom_menu.setVisibility(View.GONE);
		tv_tip.setVisibility(View.VISIBLE);
		if (type == 3) {
			tv_tip.setText("保存路径：mineCraftdownload/cz/");
		} else if (type == 4) {
			tv_tip.setText("保存路径：mineCraftdownload/JS/");
		} else if (type == 5) {
			tv_tip.setText("保存路径：mineCraftdownload/skin/");
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Copies the tapped DownloadInfo into a NewsRaiders and then into the extras. The
				// short title is filled from the title, so the "title" extra carries
				// DownloadInfo's title.
				NewsRaiders data = new NewsRaiders();
				DownloadInfo di = (DownloadInfo) listView
						.getItemAtPosition(position);
				data.setAid(di.getAid());
				data.setTitle(di.getTitle());
				data.setShorttitle(di.getTitle());
				data.setWriter(di.getWriter());
				data.setTypename(di.getTypename());
				data.setArcurl(di.getArcurl());
				data.setDesc(di.getDesc());
				data.setLitpic(di.getLitpic());
				data.setUrl(di.getUrl());
				data.setDownios(di.getDownios());
				Bundle bundle = new Bundle();
				bundle.putString("aid", data.getAid());
				bundle.putString("title", data.getShorttitle());
				bundle.putString("litpic", data.getLitpic());
				bundle.putString("writer", data.getWriter());
				bundle.putString("type", data.getTypename());
				bundle.putString("url", data.getUrl());
				bundle.putString("des", data.getDesc());
				bundle.putString("downios", data.getDownios());
				// The type picks both the page and "restype": 3 opens the Cz page, 4 the Js page
				// and 5 the Png page.
				Intent intent = null;
				if (type == 3) {
					bundle.putInt("restype", 3);
					intent = new Intent(getActivity(),
							ResManagerDetailCzPage.class);
				} else if (type == 4) {
					bundle.putInt("restype", 4);
					intent = new Intent(getActivity(),
							ResManagerDetailJsPage.class);
				} else if (type == 5) {
					bundle.putInt("restype", 5);
					intent = new Intent(getActivity(),
							ResManagerDetailPngPage.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		btnFastBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a backup only when worlds holds at least one item.
				if (null != worlds && worlds.size() != 0)
					startBackupWorld(worlds);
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
				// Opens the picker with "fileShowType" 1 and waits for its reply under
				// FILE_RESULT_CODE.
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
	}

	private void getBuilderList() {
		// Reads this type's list synchronously on the UI thread, then hides the spinner once the
		// adapter is set.
		List<DownloadInfo> downloadList = downloadManager.getDownloadList(type);
		MyResBuilderAdapter adapter = new MyResBuilderAdapter(getActivity(),
				downloadList);
		listView.setAdapter(adapter);
		proLoading.setVisibility(View.GONE);
	}

	/**
	 * Each selected world gets its own folder under games/com.mojang/minecraftWorlds_backup, named
	 * after the world folder. The archive is named world + yyyy-MM-dd-HH-mm + ".zip", and one
	 * thread per world writes it, so the backups run concurrently.
	 */
	public void startBackupWorld(List<WorldListItem> selectedList) {
		File worldFolder;
		File targetBackupWorld;

		File backupFolder = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftWorlds_backup");

		for (WorldListItem selected : selectedList) {
			worldFolder = new File(backupFolder, selected.folder.getName());
			// The mkdirs result is ignored, so a folder that already exists is simply reused.
			worldFolder.mkdirs();
			// Locale.US keeps the timestamp digits in ASCII whatever the device locale is.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm",
					Locale.US);
			String dateString = df.format(new Date());
			targetBackupWorld = new File(worldFolder,
					selected.folder.getName() + dateString + ".zip");
			// i is incremented before the first retry, so the first clash gives name_2.zip, then
			// name_3.zip and so on, until an unused name is found.
			int i = 1;
			while (targetBackupWorld.exists()) {
				i++;
				targetBackupWorld = new File(worldFolder,
						selected.folder.getName() + dateString + "_" + i + ".zip");
			}
			Toast.makeText(this.getActivity(), R.string.backup_start,
					Toast.LENGTH_LONG).show();
			// The Toast above fires once per world, before its thread starts.
			Thread backupThread = new Thread(
					new BackupTask(selected.folder, targetBackupWorld));
			backupThread.start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any reply with data for this request starts an import into
		// games/com.mojang/minecraftWorlds.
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

	/**
	 * Runs off the UI thread. A regular file is treated as an archive, and a folder is copied into
	 * a same-named folder under the target.
	 */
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
				// Only the folder branch below posts the "imported" mission; this archive branch
				// hands feedback to FileUtils through getActivity().
				if (souceFile.isFile()) {
					if (sourcePath != null && !souceFile.equals("")) {
						FileUtils.zipDecompressing(sourcePath,
								targetPath, getActivity());
					}else{
						ToastUtils.show(getActivity(), "解压失败");
					}
				} else {
					// 源文件夹，创建目标文件夹，再复制文件夹下的文件到新文件夹
					if (!souceFile.exists()) {
						throw new java.io.FileNotFoundException(sourcePath);
					}
					// 先创建目标文件夹
					try {

						// targetPath is reassigned to the target plus the source folder name, so
						// importing .../MyWorld copies into .../minecraftWorlds/MyWorld. Errors
						// from mkdirs are swallowed.
						targetPath = targetPath + "/" + souceFile.getName();
						File temp = new File(targetPath);
						temp.mkdirs();
					} catch (Exception e) {
					}
					File[] files = new File(sourcePath).listFiles();
					// Files at the top level are copied one by one, and each subfolder is handed
					// whole to copyDirectiory.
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
					// Posted only after every entry has been copied without throwing.
					Message msg = Message.obtain();
					msg.obj = new MessageHandler.HandlerMission() {

						@Override
						public void exec() {
							if (getActivity() == null)
								return;
							Toast.makeText(getActivity(), "文件已导入",
									Toast.LENGTH_LONG).show();
						}
					};
					messageHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(), "导入失败",
								Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Zips worldFolder into backupFile on a worker thread, then posts a success or failure Toast
	 * through messageHandler.
	 */
	private class BackupTask implements Runnable {
		private File worldFolder;
		private File backupFile;

		public BackupTask(File worldFolder, File backupFile) {
			this.worldFolder = worldFolder;
			this.backupFile = backupFile;
		}

		public void run() {
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			ZipOutputStream zos = null;

			try {
				try {
					fos = new FileOutputStream(backupFile);
					// 32 KB write buffer between the zip stream and the file.
					bos = new BufferedOutputStream(fos,
							32 * 1024);
					zos = new ZipOutputStream(bos);
					zos.setLevel(Deflater.DEFAULT_COMPRESSION);
					zos.setMethod(ZipOutputStream.DEFLATED);
					// Writes the whole folder tree into the open stream, with an empty path
					// prefix.
					ZipFileWriter.zipFile(worldFolder, zos, "");
				} finally {
					// Closing zos first flushes the zip's trailing directory through bos and fos.
					// The later closes cover streams left unwrapped when a constructor threw.
					// Errors closing zos reach the failure toast; errors from the later closes are
					// swallowed.
					try {
						if (zos != null)
							zos.close();
					} finally {
						try {
							if (bos != null)
								bos.close();
							if (fos != null)
								fos.close();
						} catch (Exception e) {
						}
					}
				}
				// Posted only after the finally block has closed the streams, so the archive is
				// complete when the Toast names its path.
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					public void exec() {
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(),
								worldFolder.getName() + "已备份到："
										+ backupFile.getAbsolutePath(),
								Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				e.toString();

				// Reached for failures both while writing and while closing zos.
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					public void exec() {
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(), "备份失败",
								Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying this fragment also finishes its host activity through AppManager.
		AppManager.getAppManager().finishActivity(this.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and pairs with onPageEnd in onPause; both use the same page
		// name.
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

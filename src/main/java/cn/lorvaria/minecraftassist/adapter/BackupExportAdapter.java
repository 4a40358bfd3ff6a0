/*
 * Lists world saves with their name, formatted size and game mode, each row with a backup button.
 * Pressing it builds a zip file name in the backup folder on external storage that is not yet
 * taken, shows a start toast and runs BackupTask on a new thread. The task zips the world folder
 * into that file. It then posts a HandlerMission showing success or failure to a MessageHandler
 * built on the main looper, so the toast is shown from the main thread and not from the worker.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.WorldListItem;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.MessageHandler;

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

public class BackupExportAdapter extends ArrayAdapter<WorldListItem> {
	private List<WorldListItem> list;// 地图存档集合
	private Context context;
	private final MessageHandler messageHandler; // 显示文本的句柄

	public BackupExportAdapter(Activity context, List<WorldListItem> list) {
		super(context, 0, list);
		this.list = list;
		this.context = context;
		// Built on the main looper; the worker thread sends missions here as the message payload.
		messageHandler = new MessageHandler(Looper.getMainLooper());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WorldListItem data = getItem(position);
		final File worldFolder = data.folder;
		// A new row is inflated on every call, so convertView is never reused.
		View adpterView = View.inflate(context, R.layout.backup_export_item,
				null);

		TextView tvlable = ViewHolder.get(adpterView, R.id.tv_file_title);
		TextView tvfilesizelable = ViewHolder.get(adpterView, R.id.tv_size);
		TextView tvtypelable = ViewHolder.get(adpterView, R.id.tv_type);

		tvlable.setText(data.toString());
		tvfilesizelable.setText(FileUtils.formatFileSize(data.getFileSize()));
		// Game type 0 is shown as survival mode; any other value is shown as creative.
		if (data.getGameType() == 0) {
			tvtypelable.setText("生存模式");
		} else {
			tvtypelable.setText("创造模式");
		}

		Button btbackup = ViewHolder.get(adpterView, R.id.btn_backup);
		btbackup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startBackupWorld(worldFolder);

			}
		});

		return adpterView;
	}

	public void startBackupWorld(File worldFolder) {
		File backupFolder = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftWorlds_backup");
		if (!backupFolder.exists()) {
			// Missing parent folders are created along with the backup folder.
			backupFolder.mkdirs();
		}
		File backupFile;

		// The name is the world folder's name followed directly by a minute-precision
		// yyyy-MM-dd-HH-mm stamp, so two backups in the same minute would collide.
		DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm",
				Locale.US);
		String datetime = timeFormat.format(new Date());
		backupFile = new File(backupFolder, worldFolder.getName() + datetime
				+ ".zip"); // 转化成zip文件名

		// The suffix is raised before its first use, so the first clash tries "_2", then "_3", and
		// so on. For example, a third backup of one world within the same minute ends in "_3.zip".
		int nameSuffix = 1;
		while (backupFile.exists()) {
			nameSuffix++;
			backupFile = new File(backupFolder, worldFolder.getName() + datetime
					+ "_" + nameSuffix + ".zip"); // 防止同名
		}


		Toast.makeText(context,
				R.string.backup_start, Toast.LENGTH_LONG).show(); // 告知用户备份开始
		// Zipping runs off the UI thread; the start toast is shown before it begins.
		new Thread(new BackupTask(worldFolder, backupFile)).start();

	}

	private class BackupTask implements Runnable {

		private File worldFolder;
		private File backupFile;

		public BackupTask(File worldFolder, File backupFile) {
			this.worldFolder = worldFolder;
			this.backupFile = backupFile;
		}

		@Override
		public void run() {

			try {
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				ZipOutputStream zos = null;
				try {
					fos = new FileOutputStream(backupFile);
					// Writes are buffered in 32 KiB blocks before they reach the file.
					bos = new BufferedOutputStream(fos, 32 * 1024);
					zos = new ZipOutputStream(bos);
					zos.setLevel(Deflater.DEFAULT_COMPRESSION);
					zos.setMethod(ZipOutputStream.DEFLATED);
					ZipFileWriter.zipFile(worldFolder, zos, "");
					// Closing inside the try lets an error while finishing the zip reach the outer
					// catch and count as a failure. The finally block closes again, with errors
					// ignored, for the case where an earlier step threw.
					zos.close();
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
				}

				// This point is reached only if zipping and closing finished without an exception.
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {

						Toast.makeText(context, "已备份到："+backupFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

					}
				};
				messageHandler.sendMessage(msg);

			} catch (Exception e) {
				// Any exception from opening, zipping or closing the file ends up here and posts
				// the failure toast instead.
				e.printStackTrace();
				e.toString();
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {

						Toast.makeText(context, "备份失败", Toast.LENGTH_LONG)
								.show();

					}
				};
				messageHandler.sendMessage(msg);
			}
		}

	}

}

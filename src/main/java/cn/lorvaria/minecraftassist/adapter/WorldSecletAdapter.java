/*
 * Lists game world folders from GameToolsMain.WorldListItem entries, showing each world's level
 * name, last-modified time and total size, with an optional delete button. The level name is
 * parsed from level.dat on a new background thread on every bind, and the result is posted back
 * through the Activity's runOnUiThread. showdelete() toggles the delete buttons for all rows. A
 * click on one deletes that folder on disk, removes its entry from the list held here and redraws.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.TimeUtils;

import java.io.File;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.io.LevelDataConverter;

public class WorldSecletAdapter extends BaseAdapter{
		/**
		 * Kept as an Activity rather than a plain Context because runOnUiThread is needed to post
		 * the parsed level name.
		 */
		private Activity context;
		private List<GameToolsMain.WorldListItem> list;
		/**
		 * Starts false and is flipped only by showdelete().
		 */
		private boolean showdelete;
		private ListView listview;
		public WorldSecletAdapter(Activity context, List<GameToolsMain.WorldListItem> list  , ListView listview) {
			this.context = context;
			this.list = list;
			this.listview = listview;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
				convertView = View.inflate(context, R.layout.worldselectpage_item, null);
			}

			final TextView title = ViewHolder.get(convertView, R.id.name);
			TextView createdata = ViewHolder.get(convertView, R.id.createdata);
			TextView size = ViewHolder.get(convertView, R.id.size);
			ImageView delete = ViewHolder.get(convertView, R.id.delete);
			
			if(showdelete){
				delete.setVisibility(View.VISIBLE);
			}else{
				delete.setVisibility(View.GONE);
			}
			// read the level name off the UI thread
			final File folder = list.get(position).folder;
			// Clears any name left from a recycled row and tags the TextView with this row's
			// folder. The background result is later compared with this tag, so a late answer for
			// an earlier position cannot overwrite the name shown in a reused view.
			title.setText("");
			title.setTag(R.id.name, folder);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Level level;
					try {
						level = LevelDataConverter.read(new File(folder, "level.dat"));
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Identity comparison with the tag set during binding: if the view
								// has since been rebound to another folder, this result is
								// dropped.
								if (title.getTag(R.id.name) == folder) {
									title.setText(level.getLevelName());
								}
								
							}
						});
					} catch (Exception e) {
					}
					
				}
			}).start();
			// The time and size are computed on the calling UI thread. The size comes from
			// FileUtils.getDirSize on the folder and is formatted by formatFileSize.
			createdata.setText("时间:"+TimeUtils.getTime(list.get(position).folder.lastModified()));
			size.setText("大小："+FileUtils.formatFileSize(FileUtils.getDirSize(list.get(position).folder)));
			
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes the folder on disk first, then removes the list entry at the
					// position captured when the row was bound, then redraws.
					FileUtils.deleteDirectory(list.get(position).folder.getAbsolutePath());
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Toggles delete-button visibility and makes all visible rows rebind so the new setting
		 * applies at once.
		 */
		public void showdelete() {
			if(showdelete){
				showdelete = false;
			}else{
				showdelete = true;
			}
			notifyDataSetChanged();
		}
}

/*
 * Lets the user record teleport points for a world, move the player to a recorded point, and set
 * the spawn and bed position to where the player stands. When the game package is installed it
 * makes sure item materials are loaded, then either uses the level already in GameToolsMain.level
 * or asks GameToolsMain.loadLevelData to load the world named in the intent and call
 * onLevelDataLoad back. onLevelDataLoad binds the coordinate fields, fills them from the player's
 * location and loads the saved points for the world name shown in GameToolsMain.fristWorldname.
 * Level edits are written through GameToolsMain.save.
 */
package cn.lorvaria.minecraftassist.gametools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.dao.ChuanSongDianDao;
import cn.lorvaria.minecraftassist.data.ChuanSongData;
import cn.lorvaria.minecraftassist.util.PackInfoUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.LevelDataLoadListener;
import net.zhuoweizhang.pocketinveditor.entity.Player;
import net.zhuoweizhang.pocketinveditor.io.xml.MaterialIconLoader;
import net.zhuoweizhang.pocketinveditor.io.xml.MaterialLoader;
import net.zhuoweizhang.pocketinveditor.material.Material;
import net.zhuoweizhang.pocketinveditor.util.Vector3f;

public class ChuansongActivity extends Activity implements
		LevelDataLoadListener
{
	/**
	 * Saved points for the current world; the adapter reads this field directly, so assigning a
	 * new list and notifying the adapter refreshes the rows.
	 */
	private List<ChuanSongData>					datalist;
	private ListView							list;
	private TextView							x_ed, y_ed, z_ed;
	private ChuansongDianAdapter				adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuansongdialog);
		toastImage = (FrameLayout) findViewById(R.id.toastlayout);
		// Without the game installed only the notice frame is shown and no level is loaded, so the
		// list and coordinate fields stay unbound.
		if (PackInfoUtil.isAvilible(getApplicationContext(), "com.mojang.minecraftpe"))
		{
			toastImage.setVisibility(View.GONE);

			// Materials are loaded only while the shared Material.materials is still null.
			if (Material.materials == null)
			{
				new MaterialLoader(getResources().getXml(
						R.xml.item_data)).run();
				new MaterialIconLoader(this).run();
			}

			if (GameToolsMain.level != null)
			{
				onLevelDataLoad();
			}
			else
			{
				GameToolsMain.loadLevelData(ChuansongActivity.this,
						ChuansongActivity.this,
						getIntent().getStringExtra("world"));
			}
		}
		else
		{
			toastImage.setVisibility(View.VISIBLE);
		}	
		ImageView back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button	btn	= (Button)findViewById(R.id.chongshengdian);
		btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The spawn button does nothing until a level has been loaded.
				if (GameToolsMain.level == null)
				{
					return;
				}
				setSpawnToPlayerPosition();
				GameToolsMain.save(ChuansongActivity.this);
			}
		});
	}
	/**
	 * Notice frame shown when the game package is not installed.
	 */
	private FrameLayout			toastImage;
	private void setSpawnToPlayerPosition()
	{
		Level level = GameToolsMain.level;
		Vector3f pos = level.getPlayer().getLocation();
		// Casting to int truncates toward zero, so -3.7 becomes -3 and 12.9 becomes 12; the same
		// values go to the level spawn, player spawn and bed position.
		level.setSpawnX((int) pos.getX());
		level.setSpawnY((int) pos.getY());
		level.setSpawnZ((int) pos.getZ());
		Player player = level.getPlayer();
		player.setSpawnX((int) pos.getX());
		player.setSpawnY((int) pos.getY());
		player.setSpawnZ((int) pos.getZ());
		player.setBedPositionX((int) pos.getX());
		player.setBedPositionY((int) pos.getY());
		player.setBedPositionZ((int) pos.getZ());
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ChuansongActivity");
	    MobclickAgent.onPause(this);
	    StatService.onPause(this);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Repeats the loading step from onCreate so the coordinates and list are refreshed each
		// time the activity returns to the front; on first start both run.
		if (PackInfoUtil.isAvilible(getApplicationContext(), "com.mojang.minecraftpe"))
		{
			toastImage.setVisibility(View.GONE);
			if (Material.materials == null)
			{
				new MaterialLoader(getResources().getXml(
						R.xml.item_data)).run();
				new MaterialIconLoader(this).run();
			}
			if (GameToolsMain.level != null)
			{
				onLevelDataLoad();
			}
			else
			{
				GameToolsMain.loadLevelData(ChuansongActivity.this,
						ChuansongActivity.this,
						getIntent().getStringExtra("world"));
			}
		}
		else
		{
			toastImage.setVisibility(View.VISIBLE);
		}
		
		// The long warning is shown whenever PackInfoUtil.isRunningForeground reports true;
		// loading still goes ahead.
		if (PackInfoUtil.isRunningForeground(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), "当前游戏正在运行，修改可能失败，请先关闭游戏再执行", Toast.LENGTH_LONG).show();
		}
		StatService.onResume(this);
	}

	private void loadview()
	{
		x_ed = (EditText) findViewById(R.id.entities_spawn_x);
		y_ed = (EditText) findViewById(R.id.entities_spawn_y);
		z_ed = (EditText) findViewById(R.id.entities_spawn_z);
		Button button = (Button) findViewById(R.id.jilu);
		list = (ListView) findViewById(R.id.list);
		// Needs GameToolsMain.level to be set, which holds because loadview is only called from
		// onLevelDataLoad.
		Vector3f pos = GameToolsMain.level.getPlayer().getLocation();
		x_ed.setText(Float.toString(pos.getX()));
		y_ed.setText(Float.toString(pos.getY()));
		z_ed.setText(Float.toString(pos.getZ()));
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SuppressLint("ShowToast")
			public void onClick(View v)
			{
				ChuanSongData data=new ChuanSongData();
				// All three fields must parse as floats; at the first bad value a toast is shown
				// and nothing is saved.
				try {
					data.setX(Float.valueOf(x_ed.getText().toString()));
					data.setY(Float.valueOf(y_ed.getText().toString()));
					data.setZ(Float.valueOf(z_ed.getText().toString()));
				} catch (NumberFormatException ex) {
					Toast.makeText(ChuansongActivity.this,
						R.string.invalid_number, Toast.LENGTH_SHORT).show();
					return;
				}
				data.setTime(System.currentTimeMillis());
				// Points are stored under the world name currently shown, the same name used to
				// read them back.
				data.setName(GameToolsMain.fristWorldname.getText().toString());
				
				ChuanSongDianDao.getInstance(getApplicationContext())
						.saveChuansongData(data);
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), "记录成功", 0)
						.show();
				
				// The list is read back from the store so the new point appears in the order the
				// store returns.
				datalist = ChuanSongDianDao.getInstance(
						getApplicationContext()).getDownloadedInstallData(
						GameToolsMain.fristWorldname.getText().toString());
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();

				}
			}
		});
	}

	@Override
	public void onLevelDataLoad()
	{
		loadview();
		datalist = ChuanSongDianDao.getInstance(
				getApplicationContext()).getDownloadedInstallData(
						GameToolsMain.fristWorldname.getText().toString());
		// A new adapter is made on every call and replaces the previous one on the list.
		adapter = new ChuansongDianAdapter();
		list.setAdapter(adapter);
	}
	private void updatePlayerPositionText(ChuanSongData data) {
		x_ed.setText(Float.toString(data.getX()));
		y_ed.setText(Float.toString(data.getY()));
		z_ed.setText(Float.toString(data.getZ()));
	}
	public class ChuansongDianAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Returns 0 while datalist is null; getView reads datalist without a check and relies
			// on this.
			if (datalist != null)
			{
				return datalist.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			if (datalist != null)
			{
				return datalist.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call instead of reusing convertView, so each row
			// carries only its own watcher and listeners.
			convertView = View.inflate(ChuansongActivity.this,
					R.layout.chuansongdianitem, null);
			TextView chuandianzuobiao;
			final EditText chuansongdianname;
			chuandianzuobiao = (TextView) convertView
					.findViewById(R.id.location_txt);
			chuansongdianname = (EditText)convertView
					.findViewById(R.id.location_time);
			
			// A non-empty stored name is shown; otherwise the record time, formatted to the minute
			// with hyphens between fields.
			if (datalist.get(position).getDianname() != null&& !datalist.get(position).getDianname().equals(""))
			{
				chuansongdianname.setText(datalist.get(position).getDianname());
			}
			else
			{
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd-HH-mm", Locale.CHINA);
				String date = sdf.format(new Date(datalist.get(position)
						.getTime()));
				chuansongdianname.setText(date);
			}

			// The watcher is added after the initial setText, so filling a row does not write back
			// to the store.
			chuansongdianname.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count)
				{

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after)
				{

				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Only non-empty text is saved; clearing the field leaves the stored name as
					// it was, and the row shows it again when redrawn.
					if (s.toString() != null && !s.toString().equals(""))
					{
						ChuanSongData data = datalist.get(position);
						data.setDianname(s.toString());
						ChuanSongDianDao
								.getInstance(getApplicationContext())
								.updateChuansongData(data.getId(),s.toString());
					}
				}
			});
			Button	btn	= (Button)convertView
					.findViewById(R.id.chuansongbtn);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ChuanSongData data = datalist.get(position);
					try {
						float x=data.getX();
						float y=data.getY();
						float z=data.getZ();
						// Moves the player to the stored point and saves the level; any failure
						// here shows a save-failed toast, and on success the fields show the
						// point's coordinates.
						GameToolsMain.level.getPlayer().setLocation(new Vector3f(x,y,z));
						GameToolsMain.save(ChuansongActivity.this);
						updatePlayerPositionText(data);
					}
					catch (NumberFormatException ex) {
						Toast.makeText(ChuansongActivity.this,
							R.string.invalid_number, Toast.LENGTH_SHORT).show();
						
					} catch(Exception e) {
						e.printStackTrace();
						Toast.makeText(ChuansongActivity.this,
							"保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}
		
	}
}

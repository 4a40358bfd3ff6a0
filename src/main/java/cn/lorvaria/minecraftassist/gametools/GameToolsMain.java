/*
 * Editing screen for a saved game world: it checks that the game package is installed, scans
 * external storage for world folders that hold a level.dat, loads the first one found, and binds
 * switches and buttons that edit the loaded level and write it back. World discovery, level
 * loading and saving each run on background threads and hand results back through runOnUiThread.
 * The loaded level, the chosen world folder and the world list are held in static fields, so other
 * screens opened from here work on the same data. Reads and writes of level.dat are serialized
 * through one static lock, and a custom broadcast triggers a reload of the current world.
 */
package cn.lorvaria.minecraftassist.gametools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.util.GameDownloadManager;
import cn.lorvaria.minecraftassist.util.PackInfoUtil;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.util.UpdateManager;

import com.baidu.mobstat.StatService;
import com.kyleduo.switchbutton.SwitchButton;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.LevelDataLoadListener;
import net.zhuoweizhang.pocketinveditor.entity.Player;
import net.zhuoweizhang.pocketinveditor.entity.PlayerAbilities;
import net.zhuoweizhang.pocketinveditor.io.LevelDataConverter;
import net.zhuoweizhang.pocketinveditor.io.xml.MaterialIconLoader;
import net.zhuoweizhang.pocketinveditor.io.xml.MaterialLoader;
import net.zhuoweizhang.pocketinveditor.material.Material;
import net.zhuoweizhang.pocketinveditor.util.Vector3f;

public class GameToolsMain extends Activity {
	
	private View gametools;
	private ImageView btn_back;
	private TextView mod_text,day_text;
	private ImageView gameModBtn;
	private ImageView changtimeBtn; 
	private SwitchButton flyableBtn;
	private SwitchButton wudiableBtn;
	private SwitchButton nightseeBtn;
	private SwitchButton shiziBtn;
	private SwitchButton thridvisionBtn;
	private Button wupingBtn; 
	private Button setCsBtn, setBCs;
	private RelativeLayout gamemod,timemod; 
	/**
	 * Length of one full day in level time; the time switch treats the first half (9600) of each
	 * day as day and the second half as night.
	 */
	public static final int DAY_LENGTH = 19200;
	/**
	 * The level currently being edited, shared statically so the teleport and inventory screens
	 * started from here and the static save method all see the same object.
	 */
	public static Level level;
	/**
	 * Guards every read and write of level.dat from the background threads, so a save never
	 * overlaps a load of the same file.
	 */
	private static Object loadLock = new Object();
	private Button startbtn,changworld;
	private CharSequence changworldText;
	/**
	 * Published only when a scan finds at least one world; an empty scan leaves the previous list
	 * in place.
	 */
	public static List<WorldListItem> worldslist;
	private List<WorldListItem> worlds;
	private FindWorldsThread findWorldsThread;
	private Thread worldLoadingThread;
	/**
	 * The folder that loads and saves use; it stays null until a scan finds a world, a world is
	 * picked, or loadLevelData sets it.
	 */
	public static File worldFolder;
	private WorldListItem firstworld;
	private ListView worldsList;
	/**
	 * Kept static so a list item's click handler and onDestroy can dismiss whichever world dialog
	 * is open.
	 */
	public static AlertDialog dialog2;
	private RelativeLayout toastImage1;
	private Button downbtn1,downbtn2,downbtn3,downbtn4,downbtn5;
	private worldrecivier receiver;
	/**
	 * Static so code outside this instance can read the name field; it is assigned in onViewload
	 * and is null before that.
	 */
	public static EditText fristWorldname;
	public static Map<String, HttpHandler<File>> map = new HashMap<String, HttpHandler<File>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gametools = View.inflate(this, R.layout.gametoolsmain, null);
		setContentView(gametools);
		
		
		// The receiver is registered here and unregistered in onDestroy; each broadcast with this
		// action reloads the level from the current world folder.
		receiver = new worldrecivier(); 
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvaria.minecraft");
		this.registerReceiver(receiver, filter);
		
		
		toastImage1 = (RelativeLayout) gametools.findViewById(R.id.toastlayout1);
		 downbtn1=(Button) gametools.findViewById(R.id.btn_download1);
		 downbtn2=(Button) gametools.findViewById(R.id.btn_download2);
		 downbtn3=(Button) gametools.findViewById(R.id.btn_download3);
		 downbtn4=(Button) gametools.findViewById(R.id.btn_download4);
		 downbtn5=(Button) gametools.findViewById(R.id.btn_download5);
		btn_back = (ImageView) gametools.findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Without the game package installed, the download panel is shown and no scan, view
		// binding or material loading happens, so the editing views keep no listeners.
		if(PackInfoUtil.isAvilible(this, "com.mojang.minecraftpe")){
			toastImage1.setVisibility(View.GONE);
			loadWorlds();
			onViewload();	
			
			// Materials are static and loaded once per process; a later activity instance skips
			// loading when they already exist.
			if (Material.materials == null) {
				loadMaterials();
			}
		}else{
			toastImage1.setVisibility(View.VISIBLE);
		}
		
		
		
	
		
		// Each download button opens the same download dialog, passing a version label and the URL
		// of that build.
		downbtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GameDownloadManager.getUpdateManager().showNoticegameDialog(GameToolsMain.this,"0.14.3","http://files.example/among/game/celue/10413/wodeshijie014_an.apk");
			}
		});
		
		downbtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GameDownloadManager.getUpdateManager().showNoticegameDialog(GameToolsMain.this,"0.15","http://files.example/among/game/celue/10413/wodeshijie015_an.apk");
			}
		});
		
		downbtn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GameDownloadManager.getUpdateManager().showNoticegameDialog(GameToolsMain.this,"0.12.3","http://files.example/among/game/celue/10413/minecraft_an.apk");
			}
		});
		downbtn5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GameDownloadManager.getUpdateManager().showNoticegameDialog(GameToolsMain.this,"1.1","http://files.example/among/game/celue/10413/wodeshijie11055.apk");
			}
		});
		downbtn4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GameDownloadManager.getUpdateManager().showNoticegameDialog(GameToolsMain.this,"1.2.0.31","http://files.example/among/game/celue/10413/wodeshijie10_an.apk");
			}
		});
		
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Repeats the onCreate check, so installing the game while this screen is paused hides the
		// download panel on return.
		if(PackInfoUtil.isAvilible(this, "com.mojang.minecraftpe")){
			// Setup runs again only while no world folder has been chosen, which also covers the
			// case where onCreate found the game missing.
			if(worldFolder==null){
				loadWorlds();
				onViewload();	
				
				if (Material.materials == null) {
					loadMaterials();
				}
			}
			
			toastImage1.setVisibility(View.GONE);
			
			// Editing the files while the game runs in the foreground may not stick, so the user
			// is warned instead of being blocked.
			if(PackInfoUtil.isRunningForeground(this)){
				Toast.makeText(this, "当前游戏正在运行，修改可能失败，请先关闭游戏再执行", Toast.LENGTH_LONG).show();
			}
			
		}else{
			toastImage1.setVisibility(View.VISIBLE);
		}
		
		 StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GameToolsMain");
		MobclickAgent.onPause(this);
		 StatService.onPause(this);
	}

	/**
	 * Each call starts a fresh scan; its result arrives on the UI thread through
	 * receiveWorldFolders and, when non-empty, also loads the first world.
	 */
	private void loadWorlds() {
		findWorldsThread = new FindWorldsThread(this);
		new Thread(findWorldsThread).start();
	}

	/**
	 * Binds the editing views and wires the launch button and the three option switches; the
	 * level-dependent listeners are attached later in updateUiAfterLevelLoad, once a level exists.
	 */
	private void onViewload() {
		fristWorldname = (EditText) gametools.findViewById(R.id.worldnametxt);
		changworld = (Button) gametools.findViewById(R.id.changgeworld_button);
		nightseeBtn = (SwitchButton) gametools.findViewById(R.id.night_see_button); 
		thridvisionBtn = (SwitchButton) gametools.findViewById(R.id.thridvision_button);
		flyableBtn = (SwitchButton) gametools.findViewById(R.id.flyable_button);
		shiziBtn = (SwitchButton) gametools.findViewById(R.id.shiziable_button);
		wupingBtn = (Button) gametools.findViewById(R.id.gamethings);
		setCsBtn = (Button) gametools.findViewById(R.id.chuansong_btn);
		setBCs = (Button) gametools.findViewById(R.id.chongsheng_btn);
		gameModBtn = (ImageView) gametools.findViewById(R.id.changegamemod_btn);
		changtimeBtn = (ImageView) gametools.findViewById(R.id.changegametime_btn);
		wudiableBtn = (SwitchButton) gametools.findViewById(R.id.wudiable_button);
		mod_text = (TextView) gametools.findViewById(R.id.mod_text);
		day_text = (TextView) gametools.findViewById(R.id.day_text);
		gamemod = (RelativeLayout) gametools.findViewById(R.id.gamemod);
		timemod = (RelativeLayout) gametools.findViewById(R.id.timemod);
		startbtn = (Button) gametools.findViewById(R.id.startgame);
		startbtn.setVisibility(View.VISIBLE);
		startbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainApplication.gApp, "minecraftassist016");
					  // Background processes of the game are ended before launching it; when the
					  // package has no launch intent, the update dialog is shown instead of
					  // starting anything.
					  ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		                activityManager.killBackgroundProcesses("com.mojang.minecraftpe");
					Intent intent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
					if (intent != null) {
						GameToolsMain.this.startActivity(intent);

					}else{
						UpdateManager.getUpdateManager().showNoticegameDialog(GameToolsMain.this);
					}
			}
		});	
		         
		NightSeeOp();
		shiziOp();
		thridPersonOp();	
				

	}

	/**
	 * The switch shows the opposite of what judgeThridperson returns: true leaves it off, false
	 * turns it on. On a read error the switch keeps its current state.
	 */
	private void thridPersonOp() {	
		
		try {
			if(ChangeOption.judgeThridperson()){
				thridvisionBtn.setChecked(false);
			}else{
				thridvisionBtn.setChecked(true);
			}
				
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		// The listener is attached after the initial setChecked, so showing the stored state does
		// not write the option back.
		thridvisionBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// A failed enable puts the switch back to off so it does not show a state that
					// was never written.
					try {
						ChangeOption.changeThridPerson();
					} catch (IOException e) {
						e.printStackTrace();
						thridvisionBtn.setChecked(false);
					}
				}else{
					try {
						ChangeOption.closeThridPerson();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}});
		
	}

	/**
	 * Same pattern as thridPersonOp, except that a read error explicitly shows the switch as off.
	 */
	private void shiziOp() {		
		try {
			if(ChangeOption.JudegeOpenshizi()){
				shiziBtn.setChecked(false);
			}else{
				shiziBtn.setChecked(true);
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			shiziBtn.setChecked(false);
		}
		shiziBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					try {
						ChangeOption.OpenShizi();
					} catch (IOException e) {
						e.printStackTrace();
						shiziBtn.setChecked(false);
					}
				}else{
					try {
						ChangeOption.CloseShizi();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}});
		
	}

	/**
	 * Same inverted mapping as the other option switches: a true result from JudgeNightSee shows
	 * the switch off, and a read error shows it off as well.
	 */
	private void NightSeeOp() {		
		
		try {
			if(ChangeOption.JudgeNightSee()){
				nightseeBtn.setChecked(false);
			}else{
				nightseeBtn.setChecked(true);
			}
		} catch (IOException e) {
			e.printStackTrace();
			nightseeBtn.setChecked(false);
		}
		nightseeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					try {
						ChangeOption.OpenNightSee();
					} catch (IOException e) {
						e.printStackTrace();
						nightseeBtn.setChecked(false);
					}
				}else{
					try {
						ChangeOption.CloseNightSee();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}});
		
	}

	
	/**
	 * Item data and item icons load on two separate threads that run in parallel with the world
	 * scan.
	 */
	private void loadMaterials() {
		new Thread(new MaterialLoader(getResources().getXml(R.xml.item_data))).start();
		new Thread(new MaterialIconLoader(this)).start();
	}

	/**
	 * A callback from the background thread that finds all worlds.
	 * 
	 * @param worlds
	 *            the list of all worlds we can load from
	 */
	private void receiveWorldFolders(List<WorldListItem> worlds) {
		// Called on the UI thread by FindWorldsThread; for an empty list it disables the world
		// picker and shows a placeholder label, and for a non-empty one it re-enables it and
		// publishes the list.
		this.worlds = worlds;

		if (worlds.size() == 0) {
			displayNoWorldsWarning(); 
			changworld.setEnabled(false);
			// The button's original label is captured only once, before the first placeholder
			// replaces it, so it can be restored when worlds appear again.
			if (changworldText == null) {
				changworldText = changworld.getText();
			}
			changworld.setText("没有可选存档");
		} else { 
			changworld.setEnabled(true);
			if (changworldText != null) {
				changworld.setText(changworldText);
			}
			worldslist=worlds;
			firstworld=worlds.get(0);
		}
		
	}

	/**
	 * Reads level.dat from whatever worldFolder holds when the thread runs, not when this method
	 * is called.
	 */
	public void loadLevel() {
		worldLoadingThread = new Thread(new LevelLoadTask());
		worldLoadingThread.start();
		
	}

	/**
	 * Runs on the UI thread: it replaces the shared level and then rebuilds the bindings that
	 * depend on it.
	 */
	private void levelLoaded(Level level) {
		GameToolsMain.level = level;
		updateUiAfterLevelLoad();
	}

	/**
	 * Refreshes the fly and invulnerable switches after a game-mode change has reset the
	 * abilities.
	 */
	private void updatePlayerAbilitiesCheckBoxes() {
		PlayerAbilities abilities = level.getPlayer().getAbilities();
		flyableBtn.setChecked(abilities.mayFly);
		wudiableBtn.setChecked(abilities.invulnerable);

	}
	
	/**
	 * Renames the world folder to the text in the name field. An existing target folder or a
	 * failed rename shows an error on the field and leaves worldFolder unchanged. Only a
	 * successful rename points worldFolder at the new path.
	 */
	protected void checkWorldFolderNameAfterChange() {
		CharSequence newNameChar = fristWorldname.getText();
		String newName = newNameChar.toString();
		String oldName = worldFolder.getName();
		if (!newName.equals(oldName)) {
			File possibleNewFolder = new File(worldFolder.getParentFile(), newName);
			if (possibleNewFolder.exists()) {
				fristWorldname.setError(getResources().getText(R.string.folder_exists));
			} else {
				fristWorldname.setError(null);
				// try to rename it
				boolean success = worldFolder.renameTo(possibleNewFolder);
				if (!success) {
					fristWorldname.setError(getResources().getText(R.string.folder_rename_failed));
				} else {
					worldFolder = possibleNewFolder;
				}
			}
		}
	}
	
	/**
	 * Fills the name field, game-mode panel, time panel and ability switches from the loaded
	 * level, then attaches the listeners that change the level and save it.
	 */
	private void updateUiAfterLevelLoad() { 
			// A blank or missing level name falls back to the folder name for display; every edit
			// is then written to the level name, not to the folder.
			if (level.getLevelName() == null || level.getLevelName().trim().equals("")) { 
				fristWorldname.setText(worldFolder.getName());
				// The watcher is added after setText, so the text just set is not taken for a user
				// edit by this watcher.
				fristWorldname.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						checkWorldNameAfterChange(false);
					}

				});
				
			} else { 
				fristWorldname.setText(level.getLevelName());
				fristWorldname.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						checkWorldNameAfterChange(true);
					}

				});
			}

		// game type
		Player player = level.getPlayer();
		if(player!= null){
			player.getAttackTime();
		}
		// Game type 1 is shown as creative; every other value is shown as survival.
		if (level.getGameType() == 1){ 
			gameModBtn.setBackgroundResource(R.drawable.chuangzao); 
			gamemod.setBackgroundResource(R.drawable.chuanzao_bg);
			mod_text.setText("创造");
		}
		else{ 
			gameModBtn.setBackgroundResource(R.drawable.survival);
			gamemod.setBackgroundResource(R.drawable.shengcun_bg); 
			mod_text.setText("生存");
		} 
		gamemod.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { 
					// Switching mode also resets the player's abilities for the new type before
					// saving, then refreshes the switches to match.
					if(level.getGameType() == 1){
						level.setGameType(0);
						gameModBtn.setBackgroundResource(R.drawable.survival);
						gamemod.setBackgroundResource(R.drawable.shengcun_bg);
						level.getPlayer().getAbilities().initForGameType(0);
						save(GameToolsMain.this);
						updatePlayerAbilitiesCheckBoxes();
						mod_text.setText("生存");
					}else{
						level.setGameType(1);
						gameModBtn.setBackgroundResource(R.drawable.chuangzao);
						gamemod.setBackgroundResource(R.drawable.chuanzao_bg); 
						level.getPlayer().getAbilities().initForGameType(1);
						save(GameToolsMain.this);
						updatePlayerAbilitiesCheckBoxes();
						mod_text.setText("创造");
					} 
				} 
		    }); 
			// time: even half-day periods are day, odd ones are night
			int time = (int) (level.getTime() / (DAY_LENGTH / 2));
			if(time%2 == 0 ){
				changtimeBtn.setBackgroundResource(R.drawable.sunnday);	
				timemod.setBackgroundResource(R.drawable.baitian_bg);	
				day_text.setText("白天");
			}else{
				changtimeBtn.setBackgroundResource(R.drawable.draknight);
				timemod.setBackgroundResource(R.drawable.heiye_bg);	
				day_text.setText("晚上");
			} 
			timemod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Day jumps to the middle of the current day, night jumps back to its start. For
				// 25000: 25000 / 19200 = 1, times 19200 = 19200, plus 9600 = 28800, and 28800 /
				// 9600 = 3 is odd, so night. Going back from 28800 gives 19200, and 19200 / 9600 =
				// 2 is even, so day.
				int time1 = (int) (level.getTime() / (DAY_LENGTH / 2));
				if(time1%2 == 0){
					changtimeBtn.setBackgroundResource(R.drawable.draknight);
					timemod.setBackgroundResource(R.drawable.heiye_bg);
					long timeOfDay = level.getTime() / DAY_LENGTH;
					timeOfDay *= DAY_LENGTH;
					long midnight = DAY_LENGTH / 2;
					timeOfDay += midnight;
					level.setTime(timeOfDay);
					save(GameToolsMain.this);
					day_text.setText("晚上");
				}else{
					changtimeBtn.setBackgroundResource(R.drawable.sunnday);
					timemod.setBackgroundResource(R.drawable.baitian_bg);	
					long timeOfDay = level.getTime() / DAY_LENGTH;
					timeOfDay *= DAY_LENGTH;
					level.setTime(timeOfDay);
					save(GameToolsMain.this);
					day_text.setText("白天");
				}
			}
		});			
																											
		// playerAbilities
		if(player != null && player.getAbilities().mayFly){
				flyableBtn.setChecked(true);
			}else{
				flyableBtn.setChecked(false);
			}
		flyableBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			@Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
		        if (isChecked) { 
		        	level.getPlayer().getAbilities().mayFly = true;
		        	save(GameToolsMain.this);
		        } else { 
		        	level.getPlayer().getAbilities().mayFly = false;
		        	save(GameToolsMain.this);
		        } 
		    } 
		}); 
		if(player != null && player.getAbilities() != null && player.getAbilities().invulnerable){
			wudiableBtn.setChecked(true);
		}else{
			wudiableBtn.setChecked(false);
		}
		wudiableBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			@Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
		        if (isChecked) { 
		        	level.getPlayer().getAbilities().invulnerable = true;
		        	 save(GameToolsMain.this);
		        } else { 
		        	level.getPlayer().getAbilities().invulnerable = false;
		        	save(GameToolsMain.this);
		        } 
		    } 
		}); 
		changworld.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				Intent i=new Intent(GameToolsMain.this, WorldSelectPage.class);
				// The result code the picker returns decides in onActivityResult whether the level
				// is reloaded or the worlds are scanned again.
				startActivityForResult(i,0);
				}
		});
		setBCs.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {  
				// Changes the player's location object in place to the level's spawn coordinates
				// and saves; the spawn itself is unchanged.
				Vector3f loc = level.getPlayer().getLocation();
				loc.setX(level.getSpawnX());	
				loc.setY(level.getSpawnY());
				loc.setZ(level.getSpawnZ()); 
				save(GameToolsMain.this);
			}
		}); 
		setCsBtn.setOnClickListener(new View.OnClickListener() {
			//传送
			@Override
			public void onClick(View v) { 
				Intent intent=new Intent(GameToolsMain.this, ChuansongActivity.class);
				startActivity(intent);
			}
		});
		
		wupingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GameToolsMain.this,InventoryActivity.class);
				startActivity(i);
			}
		});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 555 reloads the level from the current worldFolder; any other result,
		// including a cancel, starts a new scan that loads the first world found.
		if(resultCode == 555){
			loadLevel();
		}else{
			loadWorlds();
		}
		
	}

	/**
	 * Background reader for loadLevel; a failed read is only printed, so the previous level and UI
	 * stay as they were.
	 */
	private class LevelLoadTask implements Runnable {
		@Override
		public void run() {
			try {
				// The lock keeps this read from overlapping a save that is still writing the same
				// level.dat.
				synchronized (loadLock) {
					System.out.println("Loading level data from EditorActivity");
					final Level level = LevelDataConverter.read(new File(worldFolder, "level.dat"));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							levelLoaded(level);
						}

					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Load level data.
	 * 
	 * @param activity
	 *            the activity to notify
	 * @param listener
	 *            the listener to run on the UI thread after loading is done
	 * 
	 */
	public static void loadLevelData(final Activity activity, final LevelDataLoadListener listener,
			final String location) {

		// Sets the shared worldFolder to the given location, reads its level.dat under the lock,
		// then on the activity's UI thread replaces the shared level and notifies the listener. If
		// the read fails, the listener is never called.
		new Thread(new Runnable() {
			public void run() {
				try {

					synchronized (GameToolsMain.loadLock) {
						worldFolder = new File(location);
						System.out.println("Loading level data:" + activity + ":" + listener + ":" + location);
						final Level level = LevelDataConverter.read(new File(worldFolder, "level.dat"));

						activity.runOnUiThread(new Runnable() {
							public void run() {
								GameToolsMain.level = level;
								listener.onLevelDataLoad();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Save level data.
	 * 
	 * @param context
	 *            the context to do things on, if necessary.
	 */
	public static void save(final Activity context) {
		// Each call starts its own writer thread. It writes the level and folder that were current
		// at the moment save was called.
		final Level saveLevel = level;
		final File saveFolder = worldFolder;
		new Thread(new Runnable() {
			public void run() {
				try {

					// Only the write is held under the lock; the UI-thread callbacks are posted
					// after it is released.
					synchronized (loadLock) {
						System.out.println("Saving level.dat for Activity " + context);
						LevelDataConverter.write(saveLevel, new File(saveFolder, "level.dat"));
					}
					System.out.println("... LIKE A BOSS!");
					if (context != null) {
						context.runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					}
				} catch (Exception e) {

					e.printStackTrace();
					// Failure is reported as a short toast on the caller's UI thread; with a null
					// context the error is only printed.
					if (context != null) {
						context.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, R.string.savefailed, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Sorts newest first by the modification time of level.dat: if lhs was modified at 200 and rhs
	 * at 100, the difference is 100 > 0 and -1 puts lhs first.
	 */
	private final class WorldListDateComparator implements Comparator<WorldListItem> {
		@Override
		public int compare(WorldListItem lhs, WorldListItem rhs) {
			long difference = lhs.levelDat.lastModified() - rhs.levelDat.lastModified();
			if (difference < 0) {
				// before
				return 1;
			} else if (difference > 0) {
				// after
				return -1;
			} else {
				// same
				return 0;
			}
		}

		/**
		 * An overload taking two items, not Object.equals; it compares only the modification
		 * times.
		 */
		public boolean equals(WorldListItem lhs, WorldListItem rhs) {
			return lhs.levelDat.lastModified() == rhs.levelDat.lastModified();
		}

	}

	/**
	 * Find all the worlds from the minecraft folder structure.
	 * 
	 * 
	 */
	private final class FindWorldsThread implements Runnable {
		/**
		 * Held so the scan results can be posted to this activity's UI thread and the list handed
		 * to it.
		 */
		private final GameToolsMain activity;

		public FindWorldsThread(GameToolsMain activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void run() {
			// Scans the game's worlds folder on external storage; only direct subfolders that
			// contain a level.dat count as worlds.
			File storageFolder = new File(Environment.getExternalStorageDirectory(),
			"games/com.mojang/minecraftWorlds");
			System.err.println(storageFolder);
			final List<WorldListItem> worldFolders = new ArrayList<WorldListItem>();
			if (storageFolder.exists()) {
				// check all folders in this folder
				File[] folders = storageFolder.listFiles();
				// listFiles returns null when the directory cannot be listed, and that case is
				// treated as an empty folder.
				for (File folder : folders != null ? folders : new File[0]) {
					if (folder.isDirectory() && new File(folder, "level.dat").exists()) {
						worldFolders.add(new WorldListItem(folder));
					}
				}
			} else {
				// no storage folder
				System.err.println("no storage folder");
			}
			// Results are handed over on the UI thread because receiveWorldFolders changes views.
			activity.runOnUiThread(new Runnable () {

				@Override
				public void run() {
					activity.receiveWorldFolders(worldFolders);	
					if(worldFolders.size()!=0){
						// The first folder from listFiles is chosen, and that order is not
						// specified by File, so which world loads first can differ between
						// devices.
						worldFolder = new File(worldFolders.get(0).folder.getAbsolutePath());
						loadLevel();
					}
				} 
			});
		}
	}

	/**
	 * Pairs a world folder with its level.dat; toString gives the folder name, which list views
	 * use as the label.
	 */
	public final class WorldListItem {
		public final File folder;
		public final File levelDat;

		public WorldListItem(File folder) {
			this.folder = folder;
			this.levelDat = new File(folder, "level.dat");
		}

		@Override
		public String toString() {
			return folder.getName();
		}

	}
	
	/**
	 * Builds a picker over the given list; choosing an entry sets worldFolder, reloads the level
	 * and dismisses the dialog.
	 */
	private void showModlistDialog(Context context, List<WorldListItem> worldslist){
		dialog2 = null;
		View view = LayoutInflater.from(context).inflate(R.layout.gamemodlist, null);
		ListView listmod=(ListView) view.findViewById(R.id.dialog_list);
		listmod.setAdapter(new DialoglistAdapter(this, worldslist));
				listmod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads from the list view rather than the list parameter, so the clicked
						// row maps back through the adapter's getItem.
						worldFolder=((WorldListItem)listmod.getItemAtPosition(position)).folder;
						loadLevel();  
						dialog2.dismiss();	
					} 
				});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		dialog2= builder.create();
	    dialog2.show();
	}
	
	/**
	 * Same picker as showModlistDialog, but over the list from the most recent scan.
	 */
	private void showChuanSongDialog(Context context){
		
		View view = LayoutInflater.from(context).inflate(R.layout.gamemodlist, null);
		
		ListView listmod=(ListView) view.findViewById(R.id.dialog_list);
		
				listmod.setAdapter(new DialoglistAdapter(this, worlds));
				listmod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						worldFolder=((WorldListItem)listmod.getItemAtPosition(position)).folder;
						loadLevel();  
						dialog2.dismiss();	
					} 
				});
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(view);
			dialog2= builder.create();
		    dialog2.show();
	}
	
	/**
	 * Writes the field's text as the level name and saves only when it differs. A null level name
	 * never equals the text, so the first edit always saves. The flag is not read.
	 */
	protected void checkWorldNameAfterChange(boolean onlyIfNamesFail) {
		CharSequence newNameChar = fristWorldname.getText();
		String newName = newNameChar.toString();
		String oldName = level.getLevelName();
		if (!newName.equals(oldName)) {
			level.setLevelName(newName);
			save(GameToolsMain.this);
		}
	}

	private void displayNoWorldsWarning(){
		
	} 
	
	/**
	 * Set the spawn point to the player position.
	 */
	private void setSpawnToPlayerPosition() {
		// Coordinates are cast to int, which truncates toward zero; for example -3.7 becomes -3
		// and 64.9 becomes 64.
		Level level = GameToolsMain.level;
		Player player = level.getPlayer();
		Vector3f playerPos = player.getLocation();
		// set default minecraft spawn
		level.setSpawnX((int) playerPos.getX());
		level.setSpawnY((int) playerPos.getY());
		level.setSpawnZ((int) playerPos.getZ());
		
		// set actual spawn at the same time
		player.setSpawnX((int) playerPos.getX());
		player.setSpawnY((int) playerPos.getY());
		player.setSpawnZ((int) playerPos.getZ());
		
		// set bed position
		player.setBedPositionX((int) playerPos.getX());
		player.setBedPositionY((int) playerPos.getY());
		player.setBedPositionZ((int) playerPos.getZ());

	}		
	
	/**
	 * Closes any dialog that is still showing and unregisters the receiver added in onCreate, so
	 * it does not outlive the activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogUtil.closeDialog();
		if(dialog2!=null)
			dialog2.dismiss();
		if(receiver!=null)
		unregisterReceiver(receiver);
	} 
	
	/**
	 * Adapter over a list of worlds that shows each folder's name; a null list is treated as empty
	 * in getCount and getItem.
	 */
	public class DialoglistAdapter extends BaseAdapter {
		private Context context;
		private List<WorldListItem> worldslist;

		public DialoglistAdapter(Context context, List<WorldListItem> worldslist) {
			this.context = context;
			this.worldslist = worldslist;
		}

		@Override
		public int getCount() {
			return worldslist != null ? worldslist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return worldslist != null ? worldslist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = View.inflate(context, R.layout.gamemodlist_item, null);
			TextView name = (TextView) view.findViewById(R.id.worldname);
			name.setText(worldslist.get(position).folder.getName());
			return view;

		}



	}
	
	/**
	 * Any broadcast with the action registered in onCreate reloads the level from the current
	 * worldFolder and shows a short toast.
	 */
	class worldrecivier extends BroadcastReceiver{   
	  
	    @Override  
	    public void onReceive(Context context, Intent intent) {
	    	loadLevel();    
	        ToastUtils.show(GameToolsMain.this, "广播");   
	    }  
	}
	
}

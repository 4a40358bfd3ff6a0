/*
 * Hosts three resource pages in a JazzyViewPager with a tab button for each. It also imports a
 * file or folder chosen in MyFileManager into the minecraftWorlds folder on external storage. Tab
 * clicks move the pager, and onPageSelected re-colours the buttons using currentIndex as the only
 * shared selection state. The import result comes back in onActivityResult, which starts a
 * BackupTask on a new thread. The task unzips a single file or copies a directory tree, then
 * reports success or failure by posting a HandlerMission to messageHandler.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.PagerSlidingTabResAdapter;
import cn.lorvaria.minecraftassist.fileexport.MyFileManager;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.JazzyViewPager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ResManagePage extends BaseActivity{
	
	/**
	 * Request code for the file picker; onActivityResult ignores any result that does not carry
	 * it.
	 */
	public static final int FILE_RESULT_CODE = 106;
	private JazzyViewPager viewPaper;
	private ImageView ivBack;
	private Button tvMap,tvJianzhu,tvJS,btnBackup,btnImport;
	/**
	 * Index of the page whose tab is highlighted. It starts at 0 to match the tvJS highlight set
	 * in initView, and onPageSelected reads it to know which tab to grey out.
	 */
	private int currentIndex;
	private LinearLayout bottomgroup;
	private PagerSlidingTabResAdapter adapter;
	/**
	 * Built on the main looper in onCreate; BackupTask posts HandlerMission messages to it from
	 * its worker thread to show toasts.
	 */
	private MessageHandler messageHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res_manage_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Created before initView because initView attaches it to the pager.
		adapter = new PagerSlidingTabResAdapter(getSupportFragmentManager());
		initView();
		initClick();
	}

	private void initView() {
		viewPaper = (JazzyViewPager)findViewById(R.id.pager);
		ivBack = (ImageView)findViewById(R.id.btn_back_newsraiders);
		tvMap = (Button)findViewById(R.id.tv_res_map);
		tvJianzhu = (Button)findViewById(R.id.tv_res_jianzhu);
		tvJS = (Button)findViewById(R.id.tv_res_js);
		btnBackup = (Button)findViewById(R.id.btn_backup);
		btnImport=(Button)findViewById(R.id.btn_import);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		viewPaper.setCurrentItem(0);
		// With three pages, a limit of 2 keeps all of them attached whichever page is shown.
		viewPaper.setOffscreenPageLimit(2);
		
		// Page 0 belongs to tvJS, so its tab starts highlighted; tvMap is page 1 and tvJianzhu is
		// page 2.
		tvJS.setTextColor(0xffffffff);
		tvJS.setBackgroundResource(R.drawable.home_btn_bg_press);
		bottomgroup = (LinearLayout) findViewById(R.id.menu_bottom);
		
	}
	
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnBackup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ResManagePage.this, BackupExportPage.class));
			}
		});
		btnImport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked path comes back in the "file" extra, which onActivityResult reads.
				Intent intent = new Intent(ResManagePage.this, MyFileManager.class);
				intent.putExtra("fileShowType", 1);
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
		tvJS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					viewPaper.setCurrentItem(0);
				
			}
		});
		tvMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					viewPaper.setCurrentItem(1);
				
			}
		});
		tvJianzhu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							viewPaper.setCurrentItem(2);
						
					}
				});
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Greys out only the previously selected tab, then highlights the new one. For
				// example, moving from page 0 to page 2 resets tvJS, lights tvJianzhu and leaves
				// tvMap untouched.
				switch (arg0) {
				case 0:
					if (1 == currentIndex) {
						tvMap.setTextColor(0xFFC0C0C0);
						tvMap.setBackgroundResource(R.drawable.home_btn_bg);
					}
					if (2 == currentIndex) {
						tvJianzhu.setTextColor(0xFFC0C0C0);
						tvJianzhu.setBackgroundResource(R.drawable.home_btn_bg);
					}
					tvJS.setTextColor(0xffffffff);
					tvJS.setBackgroundResource(R.drawable.home_btn_bg_press);
					break;
				case 1:
					if (0 == currentIndex) {
						tvJS.setTextColor(0xFFC0C0C0);
						tvJS.setBackgroundResource(R.drawable.home_btn_bg);
					}
					if (2 == currentIndex) {
						tvJianzhu.setTextColor(0xFFC0C0C0);
						tvJianzhu.setBackgroundResource(R.drawable.home_btn_bg);
					}
					tvMap.setTextColor(0xffffffff);
					tvMap.setBackgroundResource(R.drawable.home_btn_bg_press);
					break;
				case 2:
					if (0 == currentIndex) {
						tvJS.setTextColor(0xFFC0C0C0);
						tvJS.setBackgroundResource(R.drawable.home_btn_bg);
					}
					if (1 == currentIndex) {
						tvMap.setTextColor(0xFFC0C0C0);
						tvMap.setBackgroundResource(R.drawable.home_btn_bg);
					}
					tvJianzhu.setTextColor(0xffffffff);
					tvJianzhu.setBackgroundResource(R.drawable.home_btn_bg_press);
					break;

				}
				// Stored after the switch, because the cases above need the old value.
				currentIndex = arg0;

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (FILE_RESULT_CODE == requestCode && data != null){
			Bundle bundle = data.getExtras();
			if (bundle != null){
				final String string = bundle.getString("file");
				// The picked path is the source, and this minecraftWorlds folder under external
				// storage is the target.
				final String mPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds";
				Toast.makeText(ResManagePage.this, "开始导入..", Toast.LENGTH_LONG).show();
				// The import runs on its own thread so the UI is not blocked; its outcome is shown
				// later as a toast through messageHandler.
				new Thread(new BackupTask(string, mPath)).start();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics page
		// span is closed.
		MobclickAgent.onPageEnd("ResManagePage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResManagePage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}
	
	/**
	 * 备份线程
	 * @ClassName BackupTask
	 */
	private class BackupTask implements Runnable{
		private String sourcePath;
		private String targetPath;
		public BackupTask(String sourcePath, String targetPath){
			this.sourcePath = sourcePath;
			this.targetPath = targetPath;
		}
		@Override
		public void run() {
			// A regular file is treated as an archive and extracted straight into targetPath.
			// Anything else must be an existing directory, which is copied into a same-named
			// subfolder of targetPath.
			try{
				File f = new File(sourcePath);
				if(f.isFile()){
					if (sourcePath != null && ! sourcePath.equals("")){
						// No "文件已导入" message is posted on this branch.
						FileUtils.zipDecompressing(sourcePath, targetPath, ResManagePage.this);
					}else
						ToastUtils.show(getApplicationContext(), "解压失败");
				}else{
					if(!f.exists()){
						// A missing path ends up in the outer catch, which posts the failure
						// toast.
						throw new java.io.FileNotFoundException(sourcePath);
					}
					try{
						// For example, importing .../Download/MyWorld sets targetPath to
						// .../minecraftWorlds/MyWorld.
						targetPath+="/"+f.getName();
					    File fk=new File(targetPath);
					    fk.mkdirs();
					}
					catch(Exception e){}
					File [] files=new File(sourcePath).listFiles();
					// Top-level files are copied one by one, and each subfolder is copied through
					// copyDirectiory under the same name.
					for(int i=0;i<files.length;i++){
	    					if (files[i].isFile()){
	    					File f1 = new File(targetPath + "/" +  files[i].getName());
					    	FileUtils.copyFile(files[i],f1);
	    					}
	    			if(files[i].isDirectory()){
	      	   			FileUtils.copyDirectiory (sourcePath+File.separator+files[i].getName()
	      	   					, targetPath + File.separator + files[i].getName());
	    				}
	    			}
					// Reached only after every entry was copied without throwing.
					Message msg = Message.obtain();
					msg.obj = new MessageHandler.HandlerMission() {
						
						@Override
						public void exec() {
							Toast.makeText(ResManagePage.this, "文件已导入", Toast.LENGTH_LONG).show();
						}
					};
					messageHandler.sendMessage(msg);
			}
		}catch(Exception e){
			// An exception from either branch lands here and shows the failure toast instead of
			// the success one.
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				
				@Override
				public void exec() {
					Toast.makeText(ResManagePage.this, "导入失败", Toast.LENGTH_LONG).show();
				}
			};
			messageHandler.sendMessage(msg);
			
		}
	}
	}
  
}

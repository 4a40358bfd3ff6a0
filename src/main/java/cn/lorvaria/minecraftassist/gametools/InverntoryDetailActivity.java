/*
 * Edits the amount of one inventory slot. If the game package is installed, it makes sure the item
 * table and icons are loaded, then gets level data, either already held in GameToolsMain.level or
 * loaded from the "world" extra. onLevelDataLoad is where both paths meet: it is called at once
 * when data is held, or later as the loader's callback, and it builds the view. The confirm button
 * writes the shown number into InventoryActivity.sloty's stack, saves the level and closes. If the
 * package is missing, only the warning layout is shown.
 */
package cn.lorvaria.minecraftassist.gametools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.util.PackInfoUtil;
import cn.trinea.android.common.util.PackageUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import net.zhuoweizhang.pocketinveditor.LevelDataLoadListener;
import net.zhuoweizhang.pocketinveditor.io.xml.MaterialIconLoader;
import net.zhuoweizhang.pocketinveditor.io.xml.MaterialLoader;
import net.zhuoweizhang.pocketinveditor.material.Material;

public class InverntoryDetailActivity extends Activity implements LevelDataLoadListener {
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InverntoryDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	private FrameLayout toastImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_detail);
		toastImage = (FrameLayout) findViewById(R.id.toastlayout);
		// The warning layout shows only when the game package is missing; otherwise it is hidden
		// and loading runs.
		if (PackInfoUtil.isAvilible(getApplicationContext(), OptionClass.WorldPackName)) {
			toastImage.setVisibility(View.GONE);
			// Material.materials is static, so the table loads once per process. A version name
			// containing "13" or "14" picks item_data_013, and any other name picks item_data; for
			// example "0.12.1" gets item_data.
			if (Material.materials == null) {
				if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("13")){
					new MaterialLoader (getResources().getXml(R.xml.item_data_013)).run();
				}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("14")){
					new MaterialLoader (getResources().getXml(R.xml.item_data_013)).run();
				}else {
					new MaterialLoader (getResources().getXml(R.xml.item_data)).run();
				}
				// Icons load right after the materials, inside the same null check, so they are
				// not loaded again once materials exist.
				new MaterialIconLoader(this).run();
			}
			// When level data is already held, the view is built now; otherwise loading starts and
			// this activity, as listener, gets onLevelDataLoad when it finishes.
			if (GameToolsMain.level != null) {
				onLevelDataLoad();
			}else{
				GameToolsMain.loadLevelData(this, this, getIntent().getStringExtra("world"));
			}
		} else {
			toastImage.setVisibility(View.VISIBLE);
		}

		ImageView back=(ImageView) findViewById(R.id.back_img);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Repeats the load steps of onCreate, so when level data is held loadView runs again on every
	 * resume, including the first one right after onCreate.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InverntoryDetailActivity");
		MobclickAgent.onResume(this);
		if (PackInfoUtil.isAvilible(getApplicationContext(), OptionClass.WorldPackName)) {
			toastImage.setVisibility(View.GONE);
			if (Material.materials == null) {
				if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("13")){
					new MaterialLoader (getResources().getXml(R.xml.item_data_013)).run();
				}else if(PackageUtils.getAppVersionCode(this, OptionClass.WorldPackName).versionName.toString().contains("14")){
					new MaterialLoader (getResources().getXml(R.xml.item_data_013)).run();
				}else {
					new MaterialLoader (getResources().getXml(R.xml.item_data)).run();
				}
				new MaterialIconLoader(this).run();
			}
			if (GameToolsMain.level != null) {
				onLevelDataLoad();
			}else{
				GameToolsMain.loadLevelData(this, this, getIntent().getStringExtra("world"));
			}
		} else {
			toastImage.setVisibility(View.VISIBLE);
		}
		// When isRunningForeground reports true, a long toast warns that changes may fail while
		// the game runs.
		if(PackInfoUtil.isRunningForeground(getApplicationContext())){
			Toast.makeText(getApplicationContext(), "当前游戏正在运行，修改可能失败，请先关闭游戏再执行", Toast.LENGTH_LONG).show();
		}
		StatService.onResume(this);
	}

	private TextView mSeekArcProgress;
	private SeekBar mSeekArc;
	private void loadView(){
		//设置数量
		// On a repeat call the seek bar already holds the chosen amount, so that value is kept.
		int count=mSeekArc!=null ? mSeekArc.getProgress() : getIntent().getIntExtra("Count", 0);
		mSeekArc = (SeekBar) findViewById(R.id.seekArc);
		mSeekArcProgress = (TextView) findViewById(R.id.seekArcProgress);
		mSeekArc.setProgress(count);
		mSeekArcProgress.setText(""+count);
		
		 short damagee=getIntent().getShortExtra("Damage", (short) 0);
		
		 TextView name=(TextView) findViewById(R.id.name);
		 String names=getIntent().getStringExtra("name");
		 name.setText(names);
		 
		 ImageView image=(ImageView) findViewById(R.id.image);
		 Button sure=(Button) findViewById(R.id.sure);
		 sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The amount is read from the text, which the seek bar listener keeps equal to
				// progress; dragging to 32 sets "32", and parseInt gives 32.
				int nn=Integer.parseInt(mSeekArcProgress.getText().toString());
				// InventoryActivity.sloty must already be set by the calling screen. The amount
				// changes the shared level object, which save then writes out.
				InventoryActivity.sloty.getContents().setAmount(nn);
				GameToolsMain.save(InverntoryDetailActivity.this);
				finish();
			}
		});
		 // Dithering, anti-aliasing and filtering are turned off so the small item bitmap scales
		 // with hard pixel edges instead of blurring.
		 if(InventoryActivity.iconFLag!=null){
			 BitmapDrawable bitmapDrawable=new BitmapDrawable(InventoryActivity.iconFLag.bitmap);
			 bitmapDrawable.setDither(false);
			 bitmapDrawable.setAntiAlias(false);
			 bitmapDrawable.setFilterBitmap(false);
			 image.setImageDrawable(bitmapDrawable);
			 image.setVisibility(View.VISIBLE);
		 }else{
			 image.setVisibility(View.INVISIBLE);
		 }
		
		mSeekArc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Keeps the text in step with every progress change, because the confirm button
				// reads the text, not the seek bar.
				mSeekArcProgress.setText(String.valueOf(progress));

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	public void onLevelDataLoad() {
		loadView();
	}
}

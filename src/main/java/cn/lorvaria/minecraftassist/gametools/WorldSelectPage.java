/*
 * Lists the worlds in GameToolsMain.worldslist through WorldSecletAdapter. Tapping a world stores
 * its folder in the static GameToolsMain.worldFolder and finishes with result code 555. The back
 * image finishes with result code 1 and leaves worldFolder unchanged. The delete button asks the
 * adapter to show its delete controls.
 */
package cn.lorvaria.minecraftassist.gametools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.WorldSecletAdapter;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WorldSelectPage extends Activity {
	/**
	 * The shared static list itself, handed straight to the adapter.
	 */
	private List<GameToolsMain.WorldListItem> listone;
	private ListView list;
	private ImageView back;
	private Button delete;
	private WorldSecletAdapter adapter;
	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WorldSelectPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WorldSelectPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worldselectpage);
		listone=GameToolsMain.worldslist;
		list=(ListView) findViewById(R.id.list);
		back=(ImageView) findViewById(R.id.back_img);
		delete=(Button) findViewById(R.id.delete);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		// Must run after the views are looked up, because it attaches listeners to delete and
		// list.
		intlisten();
	}
	private void intlisten()
	{
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(adapter!=null)
				{
					adapter.showdelete();
				}
			}
		});
		adapter=new WorldSecletAdapter(this, listone, list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The caller tells a pick from going back by the result code: 555 here, 1 from the
				// back image.
				GameToolsMain.WorldListItem item = (GameToolsMain.WorldListItem)list.getItemAtPosition(pos);
				GameToolsMain.worldFolder=null;
				GameToolsMain.worldFolder=item.folder;
						setResult(555);
						finish();	

			}
		});
	}
}

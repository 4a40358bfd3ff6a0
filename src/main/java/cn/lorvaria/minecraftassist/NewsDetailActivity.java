package cn.lorvaria.minecraftassist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.dao.CollectDao;
import cn.lorvaria.minecraftassist.data.CollectData;
import cn.lorvaria.minecraftassist.fragment.OnlineNewsDetailFragment;
import cn.lorvaria.minecraftassist.util.StringUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * One article (extras aid, title, litpic; url for a page without an aid), shown by
 * OnlineNewsDetailFragment under a title bar whose star adds it to or removes it from the
 * collected articles.
 */
public class NewsDetailActivity extends BaseActivity {

	/**
	 * The videos of the article whose video button was used last; VidoListActivity lists them.
	 */
	public static List<String> videoList = new ArrayList<String>();

	private String aid, title, litpic, url;
	private ImageView iv_collect;
	private CollectDao collectDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_page);
		Bundle extras = getIntent().getExtras();
		aid = extras.getString("aid");
		title = extras.getString("title");
		litpic = extras.getString("litpic");
		url = extras.getString("url");
		collectDao = CollectDao.getInstance(this);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		if (aid == null || aid.equals("-1")) {
			// A page given only by its url cannot be collected.
			iv_collect.setVisibility(View.GONE);
		} else {
			showCollectState();
			iv_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCollect();
				}
			});
		}
		if (savedInstanceState == null) {
			OnlineNewsDetailFragment fragment = new OnlineNewsDetailFragment();
			Bundle args = new Bundle();
			args.putString("aid", aid);
			args.putString("title", title);
			args.putString("litpic", litpic);
			args.putString("url", url);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.news_detail_content, fragment).commit();
		}
	}

	private void showCollectState() {
		iv_collect.setImageResource(collectDao.queryCollectData(Integer.valueOf(aid)).size() != 0
				? R.drawable.widget_bar_collected : R.drawable.widget_bar_collect);
	}

	/**
	 * Any stored row for this aid counts as collected; a tap deletes it or saves a new one.
	 */
	private void toggleCollect() {
		int id = Integer.valueOf(aid);
		if (collectDao.queryCollectData(id).size() != 0) {
			collectDao.delete(id);
			Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
		} else {
			CollectData data = new CollectData();
			data.setAid(id);
			data.setTitle(title);
			data.setShortTitle(title);
			data.setDesc("");
			data.setLitpic(litpic);
			// The collect date is stamped at save time.
			data.setPubdate(StringUtils.getStringDate());
			data.setArcurl(url);
			collectDao.saveCollectData(data);
			Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
		}
		showCollectState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}

/*
 * Builds the second menu page as nine tiles from the second_menu layout, each opening an activity
 * after a click animation and, except for one, logging a MobclickAgent event. onCreateView
 * inflates the view, flips it on API 14 and above, and then initView binds the tiles to this
 * fragment as their click listener. Several tiles reuse NewsListPage and differ only in the bundle
 * they pass: a numeric "typeid", a title, and an "idtype" of either "typeid" or "arcenumid". On
 * the "qq" channel the forum tile is hidden, because on that channel the first menu's third tile
 * already opens the same BbsPage forum. Page timing is reported in onResume and onPause.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.BbsPage;
import cn.lorvaria.minecraftassist.BiologyPage;
import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.NewsListPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.RaidersPage;
import cn.lorvaria.minecraftassist.TopicCenterPage;
import cn.lorvaria.minecraftassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GudgeFragmentwo extends Fragment implements View.OnClickListener {
	/**
	 * 第二个页面布局
	 */

	private View secondView;
	
	/**
	 * Clickable tiles of the second menu, compared by reference in onClick. They must all be found
	 * in second_menu, or setOnClickListener fails on null.
	 */
	private RelativeLayout layout10;
	private RelativeLayout layout11;
	private RelativeLayout layout12;
	private RelativeLayout layout13;
	private RelativeLayout layout14;
	private RelativeLayout layout15;
	private RelativeLayout layout16;
	private RelativeLayout layout17;
    private RelativeLayout layout18;

    private ImageView iv10;
    private TextView tv10;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, like the first menu. The fragment manager attaches the returned
		// view to the container.
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		if (Build.VERSION.SDK_INT >= 14) {
			SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
			animationUtil.startAnimation(secondView,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// Runs after inflation because all lookups search secondView.
		initView();
		return secondView;
	}

	private void initView() {
		layout10 = (RelativeLayout) secondView.findViewById(R.id.layout_10);
		layout11 = (RelativeLayout) secondView.findViewById(R.id.layout_11);
		layout12 = (RelativeLayout) secondView.findViewById(R.id.layout_12);
		layout13 = (RelativeLayout) secondView.findViewById(R.id.layout_13);
		layout14 = (RelativeLayout) secondView.findViewById(R.id.layout_14);
		layout15 = (RelativeLayout) secondView.findViewById(R.id.layout_15);
		layout16 = (RelativeLayout) secondView.findViewById(R.id.layout_16);
		layout17 = (RelativeLayout) secondView.findViewById(R.id.layout_17);
		layout18=(RelativeLayout) secondView.findViewById(R.id.layout_18);
        iv10 = (ImageView) secondView.findViewById(R.id.iv_10);
        tv10 = (TextView) secondView.findViewById(R.id.tv_10);
		layout10.setOnClickListener(this);
		layout11.setOnClickListener(this);
		layout12.setOnClickListener(this);
		layout13.setOnClickListener(this);
		layout14.setOnClickListener(this);
		layout15.setOnClickListener(this);
		layout16.setOnClickListener(this);
		layout17.setOnClickListener(this);
		layout18.setOnClickListener(this);
        // INVISIBLE keeps the tile's space in the grid, so the other tiles do not shift. An
        // invisible view also receives no touches, so the layout17 branch in onClick is not
        // reached on the "qq" channel.
        if (StringUtils.getMetaValue(getActivity(),"UMENG_CHANNEL")!=null) {
            if (StringUtils.getMetaValue(getActivity(),"UMENG_CHANNEL").equals("qq")) {
                layout17.setVisibility(View.INVISIBLE);
            }
        }
	}

	@Override
	public void onClick(View v) {
		// Destination selection happens inside the animation callback, using the view the utility
		// hands back, which shadows the outer v.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {

			@Override
			public void onClick(View v) {
				if (v == layout10) {
					//新闻中心
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v7");
                    Intent intent = new Intent(getActivity(),
                            NewsListPage.class);
                    // Bundle for NewsListPage: typeid 725, title "新闻中心", idtype "typeid".
                    Bundle bundle = new Bundle();
                    bundle.putInt("typeid", 725);
                    bundle.putString("title", "新闻中心");
                    bundle.putString("idtype", "typeid");
                    intent.putExtras(bundle);
                    startActivity(intent);
				} else if (v == layout11) {
					// 攻略合集
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v2");
					startActivity(new Intent(getActivity(),RaidersPage.class));
				} else if (v == layout12) {
					// 常用教程
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v5");
                    Intent intent = new Intent(getActivity(),
                            NewsListPage.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("typeid", 3821);
                    bundle.putString("title", "常用教程");
                    // Unlike the other list tiles, this one marks its id 3821 as an "arcenumid",
                    // though it still stores the number under the "typeid" key.
                    bundle.putString("idtype", "arcenumid");
                    intent.putExtras(bundle);
                    startActivity(intent);		
				} else if (v == layout13) {

                    MobclickAgent.onEvent(MainApplication.gApp, "rl_xionghaizi");
                    Intent intent = new Intent(getActivity(),
                            NewsListPage.class);
                    Bundle bundle = new Bundle();
                    // Same bundle shape as the other list tiles, with id 31722 and idtype
                    // "typeid".
                    bundle.putInt("typeid", 31722);
                    bundle.putString("title", "熊孩子必备");
                    bundle.putString("idtype", "typeid");
                    intent.putExtras(bundle);
                    startActivity(intent);

				} else if (v == layout14) {
					//物品速刷
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v12");
                    Intent intent = new Intent(getActivity(),
                            NewsListPage.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("typeid", 31726);
                    bundle.putString("title", "物品速刷");
                    bundle.putString("idtype", "typeid");
                    intent.putExtras(bundle);
                    startActivity(intent);
				} else if (v == layout15) {
					//专题中心
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v11");
					Intent intent=new Intent(getActivity(), TopicCenterPage.class);
					startActivity(intent);
				} else if (v == layout16) {

					// 启动玩家投稿
					MobclickAgent.onEvent(MainApplication.gApp, "pre_v13");
					Intent intent = new Intent(getActivity(),
							NewsDetailActivity.class);
					// Opens a single article rather than a list. The article id "1274607" goes in
					// as a String under "aid", along with a preview image address and a title.
					Bundle bundle = new Bundle();
					bundle.putString("aid", "1274607");
					bundle.putString("litpic",
							"http://img.example/2015/06/27/91-15062G215000.jpg");
					bundle.putString("title", "玩家投稿");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (v == layout17) {
					// 启动论坛
					MobclickAgent.onEvent(MainApplication.gApp, "menu_v5");
					Intent intent = new Intent(getActivity(),
							BbsPage.class);
					// Uses the same forum id 300 that the first menu passes on the "qq" channel.
					intent.putExtra("fid", 300);
					startActivity(intent);
				}else if (v==layout18) {
					// Only this tile starts its page without logging a MobclickAgent event.
					startActivity(new Intent(getActivity(), BiologyPage.class));
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must match the name given to onPageStart in onResume, so that page time is paired
		// correctly.
		MobclickAgent.onPageEnd("GudgeFragmentwo");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo");
		StatService.onResume(this);
	}
}

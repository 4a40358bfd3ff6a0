/*
 * Builds the first menu page as a grid of nine tappable tiles from the first_menu layout. Each
 * tile logs a MobclickAgent event and starts a different activity. onCreateView inflates the
 * layout, optionally starts a flip animation and then calls intview, which binds the tiles and
 * makes this fragment their shared click listener. onClick hands the tapped view to
 * ButtonClickAnimationUtil and picks the destination in the callback by comparing the view against
 * the stored tile fields. The "UMENG_CHANNEL" meta value is read both at setup and at click time,
 * so that on the "qq" channel the third tile is labelled and routed as a forum instead of game
 * tools.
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
import cn.lorvaria.minecraftassist.DailyNewsListPage;
import cn.lorvaria.minecraftassist.GameLivePage;
import cn.lorvaria.minecraftassist.HCBPage;
import cn.lorvaria.minecraftassist.MCVersionActivity;
import cn.lorvaria.minecraftassist.OnlineActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.VideoPage;
import cn.lorvaria.minecraftassist.ZiyuanActivity;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.online.MainActivityContact;
import cn.lorvaria.minecraftassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GudegFragmentone extends Fragment implements View.OnClickListener{

	/**
	 * 第一个菜单的布局
	 */

	private View fristView;
	
	/**
	 * Clickable tiles of the first menu. onClick matches them by reference, so intview must assign
	 * them all before any click can arrive.
	 */
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout layout5;
	private RelativeLayout layout6;
	private RelativeLayout layout7;

	private RelativeLayout layout8;
    private RelativeLayout layout9;

	/**
	 * The icon and label of tile 3, swapped in intview when the channel is "qq" so that they match
	 * where onClick sends that tile.
	 */
	private ImageView iv3;
	private TextView tv3;
    private ImageView iv9;
    private TextView tv9;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater and container arguments are not used. The view is inflated with no parent,
		// and the fragment manager attaches the returned view.
		fristView=View.inflate(getActivity(), R.layout.first_menu, null);
		// The flip animation runs only on API level 14 and above. Older devices show the menu
		// without it.
		if (Build.VERSION.SDK_INT>=14) {
			SwitchAnimationUtil animationUtil=new SwitchAnimationUtil();
			animationUtil.startAnimation(fristView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// Must run after inflation, because every lookup in intview searches inside fristView.
		intview();
		return fristView;
	}
	/**
	 * 初始化布局
	 */
	private void intview() {
		layout1=(RelativeLayout) fristView.findViewById(R.id.layout_1);
		layout2=(RelativeLayout) fristView.findViewById(R.id.layout_2);
		layout3=(RelativeLayout) fristView.findViewById(R.id.layout_3);
		layout4=(RelativeLayout) fristView.findViewById(R.id.layout_4);
		layout5=(RelativeLayout) fristView.findViewById(R.id.layout_5);
		layout6=(RelativeLayout) fristView.findViewById(R.id.layout_6);
		layout7 = (RelativeLayout) fristView.findViewById(R.id.layout_7);
		layout8=(RelativeLayout) fristView.findViewById(R.id.layout_8);
		layout9=(RelativeLayout) fristView.findViewById(R.id.layout_9);
		iv3=(ImageView) fristView.findViewById(R.id.iv3);
		tv3=(TextView) fristView.findViewById(R.id.tv3);
        iv9=(ImageView) fristView.findViewById(R.id.iv_9);
        tv9=(TextView) fristView.findViewById(R.id.tv_9);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		layout8.setOnClickListener(this);
		layout9.setOnClickListener(this);
        // The null check lets a build without this meta value fall through with the default icon
        // and text instead of throwing on equals.
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")!=null) {
            if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("qq")) {
                iv3.setImageResource(R.drawable.icon_fragment_luntan);
                tv3.setText("游戏论坛");
            }
        }
	}
	@Override
	public void onClick(View v) {
		// The navigation logic lives in the callback given to animateClickView. The inner
		// onClick's parameter shadows the outer v, and the comparisons use whatever view the
		// utility passes back.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation(){

			@Override
			public void onClick(View v) {
				if (v==layout1) {
					// 每日更新
					MobclickAgent.onEvent(getActivity(), "menu_0");
					Intent intent = new Intent(getActivity(),
							DailyNewsListPage.class);
					Bundle bundle = new Bundle();
					// NewsListPage-style bundle with three keys: the numeric id under "typeid",
					// the page title, and "idtype" naming the id kind. Here the values are 724,
					// "每日更新" and "typeid".
					bundle.putInt("typeid", 724);
					bundle.putString("title", "每日更新");
					bundle.putString("idtype", "typeid");
					intent.putExtras(bundle);
					startActivity(intent);
				}else if (v==layout2) {
					MobclickAgent.onEvent(getActivity(), "menu_v1");
					startActivity(new Intent(getActivity(),ZiyuanActivity.class));
				}else if (v==layout3) {
					// qq 渠道进入论坛，其他渠道进入游戏工具
					MobclickAgent.onEvent(getActivity(), "menu_v3");
					// Trace: a channel of "qq" opens BbsPage with fid 300. Any other channel, or a
					// missing meta value, opens GameToolsMain. This keeps the click consistent
					// with the label chosen in intview.
					if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")!=null) {
						if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("qq")) {
							Intent intent = new Intent(getActivity(),
									BbsPage.class);
							intent.putExtra("fid", 300);
							startActivity(intent);
						}else {
							startActivity(new Intent(getActivity(),GameToolsMain.class));
						}
					}else {
						startActivity(new Intent(getActivity(),GameToolsMain.class));
					}
					
				}else if (v==layout4) {
					MobclickAgent.onEvent(getActivity(), "menu_v4");				
					startActivity(new Intent(getActivity(),OnlineActivity.class));
				}else if (v==layout5) {
					// 启动视频
					MobclickAgent.onEvent(getActivity(), "pre_v1");
					startActivity(new Intent(getActivity(),VideoPage.class));
				}else if (v==layout6) {
					// 启动直播
					MobclickAgent.onEvent(getActivity(), "pre_v0");
					startActivity(new Intent(getActivity(),GameLivePage.class));
				}else if (v==layout7) {
					MobclickAgent.onEvent(getActivity(), "pre_v4");
					startActivity(new Intent(getActivity(),HCBPage.class));
				}else if (v==layout8) {
					MobclickAgent.onEvent(getActivity(), "pre_v3");
					startActivity(new Intent(getActivity(),MainActivityContact.class));
				}else if (v==layout9) {
					MobclickAgent.onEvent(getActivity(), "menu_v6");
					startActivity(new Intent(getActivity(),MCVersionActivity.class));
				}
			}
			
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// The page name must be the same string passed to onPageStart in onResume, so that the
		// start and end calls pair up.
		MobclickAgent.onPageEnd("GudegFragmentone");
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone");
		StatService.onResume(this);
	}
}

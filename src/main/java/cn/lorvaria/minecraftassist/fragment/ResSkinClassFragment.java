/*
 * Lists skin categories as six tiles and opens ResManagerDownListPNG for the one tapped. After
 * onCreateView inflates the layout, initView binds the tiles to this click listener. onClick picks
 * the matching fixed typeid and title, and startIntent packs them into the launch Intent. onResume
 * and onPause report the page to both analytics services.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDownListPNG;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 资源管理器皮肤分类
 *
 */
public class ResSkinClassFragment extends Fragment implements View.OnClickListener{
	private View contentView;
	/**
	 * Set once in initView; onClick relies on reference equality with these fields.
	 */
	private RelativeLayout rl_mc,rl_egao,rl_star,rl_dongman,rl_game,rl_film;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResSkinClassFragment"); //统计页面
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResSkinClassFragment"); //统计页面
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_resskin_class, null);
		initView();
		return contentView;
	}
	
	/**
	 * Must run after contentView is inflated, because every lookup goes through it. A missing id
	 * would give null, and the setOnClickListener call for it would throw.
	 */
	private void initView(){
		rl_mc = (RelativeLayout) contentView.findViewById(R.id.rl_mc);
		rl_egao = (RelativeLayout) contentView.findViewById(R.id.rl_egao);
		rl_star = (RelativeLayout) contentView.findViewById(R.id.rl_star);
		rl_dongman = (RelativeLayout) contentView.findViewById(R.id.rl_dongman);
		rl_game = (RelativeLayout) contentView.findViewById(R.id.rl_game);
		rl_film = (RelativeLayout) contentView.findViewById(R.id.rl_film);
		rl_mc.setOnClickListener(this);
		rl_egao.setOnClickListener(this);
		rl_star.setOnClickListener(this);
		rl_dongman.setOnClickListener(this);
		rl_game.setOnClickListener(this);
		rl_film.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Branches are checked in order; a view that matches none of the six fields is ignored.
		if(v == rl_mc){
			startIntent(40672,"MC周边");
		}else if(v == rl_egao){
			startIntent(30706,"玩家恶搞");
		}else if(v == rl_star){
			startIntent(30708,"影视明星");
		}else if(v == rl_dongman){
			startIntent(30710,"动漫达人");
		}else if(v == rl_game){
			startIntent(30712,"游戏同人");
		}else if(v == rl_film){
			startIntent(36364,"电影角色");
		}
	}
	
	private void startIntent(int typeid,String title){
		// The extras are typeid, typekey fixed at 5, title and intenttype fixed at 0. Intent extra
		// keys are case-sensitive, so typekey is a different key from typeKey.
		Intent intent = new Intent(getActivity(), ResManagerDownListPNG.class);
		intent.putExtra("typeid", typeid);
		intent.putExtra("typekey", 5);
		intent.putExtra("title", title);
		intent.putExtra("intenttype", 0);
		startActivity(intent);
	}
}

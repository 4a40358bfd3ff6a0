/*
 * Shows a set of map-category tiles and opens the download list for the one tapped. onCreateView
 * inflates the layout, and initView finds eight RelativeLayout tiles and makes this fragment their
 * click listener. onClick matches the clicked view by reference and calls startIntent, which
 * launches ResManagerDownList with that tile's fixed typeid and title. The lifecycle hooks report
 * the page to two analytics services.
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
import cn.lorvaria.minecraftassist.ResManagerDownList;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class ResMapClassFragment extends Fragment implements View.OnClickListener{
	private View contentView;
	/**
	 * Set by initView; onClick compares against these exact references, so each tile must be the
	 * same object its listener was set on.
	 */
	private RelativeLayout rl_xyx,rl_xiangsu,rl_paoku,rl_shengcun,rl_chaungguan,rl_jiemi,rl_pvp,rl_car;
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visit, so both calls must use the
		// same page name.
		MobclickAgent.onPageStart("ResMapClassFragment"); //统计页面
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResMapClassFragment"); //统计页面
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no container layout params are applied. contentView must
		// be set before initView runs, because every lookup goes through it.
		contentView = inflater.inflate(R.layout.fragment_resmap_class, null);
		initView();
		return contentView;
	}
	
	private void initView(){
		rl_xyx = (RelativeLayout) contentView.findViewById(R.id.rl_xyx);
		rl_xiangsu = (RelativeLayout) contentView.findViewById(R.id.rl_xiangsu);
		rl_paoku = (RelativeLayout) contentView.findViewById(R.id.rl_paoku);
		rl_chaungguan = (RelativeLayout) contentView.findViewById(R.id.rl_chaungguan);
		rl_jiemi = (RelativeLayout) contentView.findViewById(R.id.rl_jiemi);
		rl_shengcun = (RelativeLayout) contentView.findViewById(R.id.rl_shengcun);
		rl_pvp = (RelativeLayout) contentView.findViewById(R.id.rl_pvp);
		rl_car = (RelativeLayout) contentView.findViewById(R.id.rl_car);
		
		rl_xyx.setOnClickListener(this);
		rl_xiangsu.setOnClickListener(this);
		rl_paoku.setOnClickListener(this);
		rl_chaungguan.setOnClickListener(this);
		rl_jiemi.setOnClickListener(this);
		rl_shengcun.setOnClickListener(this);
		rl_pvp.setOnClickListener(this);
		rl_car.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This is an identity comparison. A view that is not one of the eight tiles falls through
		// every branch, and nothing is launched.
		if(v == rl_xyx){
			startIntent(40674,"小游戏地图");
		}else if(v == rl_xiangsu){
			startIntent(40676,"像素艺术");
		}else if(v == rl_paoku){
			startIntent(30714,"跑酷地图"); //跑酷地图
		}else if(v == rl_chaungguan){
			startIntent(30716,"闯关地图");
		}else if(v == rl_jiemi){
			startIntent(30718,"解密地图");
		}else if(v == rl_shengcun){
			startIntent(30720,"生存地图");
		}else if(v == rl_pvp){
			startIntent(30722,"PVP地图");
		}else if(v == rl_car){
			startIntent(30724,"过山车地图");
		}
	}
	
	private void startIntent(int typeid,String title){
		// typeKey is fixed at 1 for every map category; only typeid and title change from tile to
		// tile.
		Intent intent = new Intent(getActivity(), ResManagerDownList.class);
		intent.putExtra("typeid", typeid);
		intent.putExtra("title", title);
		intent.putExtra("typeKey", 1);
		startActivity(intent);
	}
}

package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;

import cn.lorvaria.minecraftassist.data.NewsRaiders;

import java.util.List;

/**
 * 合成查询的格子: the same picture-and-title cells as TongYongListAdapter.
 */
public class HCQueryAdapter extends TongYongListAdapter {

	public HCQueryAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}

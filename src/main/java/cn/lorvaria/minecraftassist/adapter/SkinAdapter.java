package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;

import cn.lorvaria.minecraftassist.data.NewsRaiders;

import java.util.List;

/**
 * 皮肤格子: the same picture-and-title cells as TongYongListAdapter.
 */
public class SkinAdapter extends TongYongListAdapter {

	public SkinAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}

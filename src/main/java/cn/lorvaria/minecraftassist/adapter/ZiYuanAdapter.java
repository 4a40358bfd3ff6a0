package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;

import cn.lorvaria.minecraftassist.data.NewsRaiders;

import java.util.List;

/**
 * 资源格子: the same picture-and-title cells as TongYongListAdapter.
 */
public class ZiYuanAdapter extends TongYongListAdapter {

	public ZiYuanAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}

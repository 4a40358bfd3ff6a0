/*
 * Lists saved resources and opens the matching detail screen when one is tapped. The constructor
 * does more than store data: it installs an item click listener on the given ListView, so that
 * ListView should be the one this adapter is attached to, showing the same list. Each row shows a
 * title, a friendly publish time, a thumbnail and a label for the resource type. The click path
 * copies the tapped entry's fields into a Bundle and picks a detail activity by its restype.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDetailCzPage;
import cn.lorvaria.minecraftassist.ResManagerDetailJsPage;
import cn.lorvaria.minecraftassist.ResManagerDetailPage;
import cn.lorvaria.minecraftassist.ResManagerDetailPngPage;
import cn.lorvaria.minecraftassist.ResManagerDetailZzPage;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.StringUtils;

import java.util.List;

/**
 * Description：   资源收藏列表适配器
 */
public class ResCollectAdapter extends BaseAdapter {
    private Context            context;
    private List<NewsRaiders>  list;
    private int type;


    public ResCollectAdapter(final Activity context, final List<NewsRaiders> list, final ListView listView, int type) {
        this.context = context;
        this.list = list;
        this.type =type;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView reports id -1 for header and footer rows, so taps on those rows are
                // ignored.
                if (id != -1) {
                    Intent newsIntent;
                    Bundle bundle = new Bundle();
                    NewsRaiders actionitem = new NewsRaiders();
                    // When the list has header views, the clicked position counts them, so one is
                    // subtracted. With one header, tapping position 3 opens list.get(2).
                    if(listView.getHeaderViewsCount()==0)
                        actionitem = list.get(position);
                    else
                        actionitem =list.get(position-1);
                    // Copies the entry's fields under fixed keys that become the detail activity's
                    // intent extras. restype is included as well, since restypes 1 and 2 both open
                    // ResManagerDetailPage.
                    bundle.putString("aid", actionitem.getAid());
                    bundle.putString("title", actionitem.getTitle());
                    bundle.putString("litpic", actionitem.getLitpic());
                    bundle.putString("writer", actionitem.getWriter());
                    bundle.putString("type", actionitem.getTypename());
                    bundle.putString("url", actionitem.getUrl());
                    bundle.putString("des", actionitem.getDesc());
                    bundle.putString("downios", actionitem.getDownios());
                    bundle.putInt("restype", actionitem.getRestype());
                    // Chooses the activity by restype: 1 and 2 go to ResManagerDetailPage, 3 and
                    // any unknown value go to ResManagerDetailCzPage, 4 goes to the Js page, 5 to
                    // the Png page and 6 to the Zz page. Every path assigns newsIntent before it
                    // is used.
                    switch (actionitem.getRestype()) {
                        case 1:
                            newsIntent = new Intent(context, ResManagerDetailPage.class);
                            break;
                        case 2:
                            newsIntent = new Intent(context, ResManagerDetailPage.class);
                            break;
                        case 3:
                            newsIntent = new Intent(context, ResManagerDetailCzPage.class);
                            break;

                        case 4:
                            newsIntent = new Intent(context, ResManagerDetailJsPage.class);
                            break;
                        case 5:
                            newsIntent = new Intent(context, ResManagerDetailPngPage.class);
                            break;
                        case 6:
                            newsIntent = new Intent(context, ResManagerDetailZzPage.class);
                            break;
                        default:
                            newsIntent = new Intent(context, ResManagerDetailCzPage.class);
                            break;

                    }
                    newsIntent.putExtras(bundle);
                    // The new screen is started from the Activity passed to the constructor, so no
                    // new-task flag is needed.
                    context.startActivity(newsIntent);

                }
            }
        });
    }



    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final NewsRaiders data = list.get(position);
        // A fresh row is inflated on every call and the passed-in view is ignored, so no content
        // carries over from another entry.
        view = View.inflate(context, R.layout.rescollect_list_item, null);
        TextView tv=ViewHolder.get(view, R.id.tv_newsraiders_title);
        TextView date_from=ViewHolder.get(view, R.id.tv_newsraiders_date);
        TextView tv_res_type=(TextView)ViewHolder.get(view,R.id.tv_res_type);
        ImageView main_img=(ImageView)ViewHolder.get(view, R.id.iv_icon);

        tv.setText(data.getTitle());
        date_from.setText(data.getShortTitle());
        // The friendly publish time overwrites the short title set just before, so only the time
        // is shown.
        date_from.setText(StringUtils.friendly_time(data.getPubdate()));
        if(data.getLitpic()!=null){
            MainApplication.IMAGE_CACHE.get(data.getLitpic(), main_img);
        }
        // Restypes 1 to 6 get a fixed type label (map, building, texture pack, JS plugin, skin,
        // seed). Any other value leaves the label as the layout inflated it.
        switch (data.getRestype()) {
            case 1:
                tv_res_type.setText("资源类型：地图");
                break;
            case 2:
                tv_res_type.setText("资源类型：建筑物");
                break;
            case 3:
                tv_res_type.setText("资源类型：材质包");
                break;
            case 4:
                tv_res_type.setText("资源类型：JS插件");
                break;
            case 5:
                tv_res_type.setText("资源类型：皮肤");
                break;
            case 6:
                tv_res_type.setText("资源类型：种子");
                break;
        }

        return view;
    }
}

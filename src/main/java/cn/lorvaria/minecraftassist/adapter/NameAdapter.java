/*
 * Lists NameData names as buttons and highlights exactly one row: the index held in positionitem.
 * That index starts at 0, so the first row is highlighted until setPosition is called. getView
 * compares each row's position with it to pick the text colour and background.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NameData;

import java.util.List;

public class NameAdapter extends BaseAdapter{
    private Context context;//运行上下文
    private List<NameData> list;//信息集合
    private int positionitem=0;
    //构造器
    public NameAdapter(Context context, List<NameData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which reads list without a null check, is never
        // asked for a row in that case.
        if (list != null) {
            return list.size();//返回数组的长度
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);//返回一个一表项
        } else {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = View.inflate(context, R.layout.name_item, null);

        Button button=(Button)v.findViewById(R.id.name);
        button.setText(list.get(position).getName());

        // Only the row whose position equals positionitem gets the selected colour and
        // background_listview_sel; every other row is reset to white text and background_listview.
        if (positionitem==position){

            button.setTextColor(0xFF35CC99);
            button.setBackgroundResource(R.drawable.background_listview_sel);
        }else {
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.background_listview);
        }

        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This only stores the index. getView is what reads it, so the adapter must be redrawn (for
     * example through notifyDataSetChanged) before the new highlight shows.
     */
    public void setPosition(int position){
        this.positionitem=position;
    }
}

/*
 * Binds a list of app entries to rows that show an icon, a name and a download button. getView
 * reuses the row passed in when there is one, then fills it from the entry at that position.
 * Tapping the button builds a download link from the entry's id and token through getDowmloadUrl
 * and opens it with an ACTION_VIEW intent.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.AppListItemData;

import java.util.List;

public class PhoneassistAdatper extends BaseAdapter {
    private List<AppListItemData> list;
    private Context             context;

    public PhoneassistAdatper (Context c, List<AppListItemData> list) {
        this.list = list;
        this.context = c;
    }

    @Override
    public int getCount () {
        // A null list reports zero rows, so getView, which indexes the list directly, is not
        // called in that case.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem (int i) {
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId (int i) {
        return i;
    }

    @Override
    public View getView (int i, View v1, ViewGroup viewGroup) {
        final AppListItemData data = list.get(i);

        if ( v1 == null) {
            v1 = View.inflate(context, R.layout.app_list_item_view, null);
        }

        ImageView iv=ViewHolder.get(v1, R.id.app_list_item_ico_img);
        TextView textview=ViewHolder.get(v1,R.id.app_list_item_name_text1);
        Button download=ViewHolder.get(v1,R.id.download_btn_xiazai);

        textview.setText(data.getName());
        if(data.getImageUrl()!=null){
            MainApplication.IMAGE_CACHE.get(data.getImageUrl(), iv);
        }

        // A new listener is set on every bind and replaces whatever a recycled row carried, so the
        // button always acts on the current entry.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getDowmloadUrl(data.getId(), data.getToken()));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
        });
        return v1;
    }
    public static String getDowmloadUrl(int gameid, String token) {
        // Concatenates the id and token into the query unchanged, so getDowmloadUrl(42, "abc")
        // ends in aid=42&token=abc.
        String gameLoadUrl = "http://marketapi.example/index.php?m=android&a=download&aid=" + gameid+ "&token=" + token;
        return gameLoadUrl;
    }

}

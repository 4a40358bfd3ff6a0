/*
 * Lists apps from one remote category and lets the user open each app's download link. onCreate
 * finds the views, wires the back and item clicks, then starts a single request through the shared
 * Volley queue. NetAddress.getAppList parses the response into appItemList, and the list adapter
 * is built from that list inside a HandlerMission posted to a main-looper handler. Tapping a row
 * reads appItemList at the same position, so rows and data entries must stay aligned.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.adapter.PhoneassistAdatper;
import cn.lorvaria.minecraftassist.data.AppListItemData;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.view.DropDownListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneassistCollection extends Activity {
    private DropDownListView listView;
    private ImageView btn_back;
    private boolean isStatus = true;
    private Handler messageHandler;
    private RequestQueue mQueue;
    private boolean next = true;
    private ProgressBar proLoading;
    private List<AppListItemData> appItemList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phoneassistcollection);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        findview();
        intview();
        intdata();
    }
    private void findview() {
        listView = (DropDownListView)findViewById(R.id.listview);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        proLoading = (ProgressBar) findViewById(R.id.progress_list);
    }
    private void intview() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one onto appItemList, which is filled only in getNetData.
                AppListItemData data =  appItemList.get(position);
                // The download URL is passed to ACTION_VIEW, so whichever app handles that URI
                // opens it.
                String url = getDowmloadUrl(data.getId(), data.getToken());
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
    /**
     * 返回下载地址
     *
     * @param aid   APP的ID号
     * @param token APP的token
     * @return 返回下载的地址
     */
    public String getDowmloadUrl(int aid, String token) {
        // The id and token are joined in as given; for example, aid 5 and token "abc" end the URL
        // with aid=5&token=abc.
        return "http://market.helper.example/index.php?m=android&a=download&aid=" + aid
                + "&token=" + token;
    }
    /**
     * 初始化数据
     */

    private void intdata() {
        getNetData();
    }
    private void getNetData() {
        // Builds the list URL from key/value pairs: category 31116 and up to 40 items, fetched in
        // one request.
        String loadingListUrl = NetAddress.getsubZhuanji(new String[][]{
                {"typeid", "31116"},
                {"pageSize", "40"}
        });
        // With a null body, this constructor issues a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                loadingListUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Stores whether the server reports more pages; a missing key leaves the
                    // initial true.
                    next = response.getBoolean("next");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<AppListItemData> list = NetAddress.getAppList(response,getApplicationContext());
                // Appends to the existing list, which starts empty; this request runs once from
                // onCreate.
                appItemList.addAll(list);
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        // A fresh adapter over the whole list. The list is revealed and the
                        // spinner hidden only at this point.
                        PhoneassistAdatper adatper = new PhoneassistAdatper(PhoneassistCollection.this, appItemList);
                        listView.setAdapter(adatper);
                        listView.setVisibility(View.VISIBLE);
                        proLoading.setVisibility(View.GONE);
                    }
                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays hidden and only the spinner is removed.
                proLoading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(jsonObjectRequest);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with StatService.onResume so the analytics timing covers only the time the page is
        // visible.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}

/*
 * Shows a resources screen with five horizontal rows of items, each filled by its own JSON request
 * on a shared Volley queue. onCreate inflates the layout, binds the views, seeds two rows with
 * blank placeholder items and then sends all five requests. Each response handler parses the
 * response's data array with Gson into a list field, caps the row at nine items, and installs an
 * item-click listener that opens a detail page with the item's fields in a Bundle. The list fields
 * are the state shared between the response handlers and the click listeners, which read them only
 * at click time. Header links and text labels open list pages through onClick, and the lifecycle
 * hooks report page starts and ends to two analytics libraries.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.callback.ReLoadCallbackListener;
import cn.lorvaria.minecraftassist.adapter.ZiYuanAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.HorizontalListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//资源ACTIVITY
public class ZiyuanActivity extends Activity implements ReLoadCallbackListener,
        View.OnClickListener {
    /**
     * One Gson instance is reused by all five response handlers. It must be created in onCreate
     * before loadNet queues any request, because a response handler would otherwise find it null.
     */
    private Gson gson;
    /**
     * The application-wide queue, so these requests share its cache and worker threads with the
     * rest of the app; loadNet adds to it with no null check.
     */
    private RequestQueue mQueue;
    /**
     * Each row view is paired with one load method and one list field; tituzzlistview is the row
     * filled by loaddituzhongzi.
     */
    private HorizontalListView ditulistview, caizblistview, jslistview,
            pifulistview, tituzzlistview;
    /**
     * Each response handler replaces its list field outright with the list Gson returns. Because
     * the row's click listener reads the field when a click happens, a click always resolves
     * against the list stored by the latest response.
     */
    private List<NewsRaiders> ditulist = new ArrayList<NewsRaiders>();
    private List<NewsRaiders> jianzhuwulist = new ArrayList<NewsRaiders>();
    private List<NewsRaiders> caizhibaolist = new ArrayList<NewsRaiders>();
    private List<NewsRaiders> jslist = new ArrayList<NewsRaiders>();
    private List<NewsRaiders> pifulist = new ArrayList<NewsRaiders>();
    private List<NewsRaiders> zhongzilist = new ArrayList<NewsRaiders>();
    /**
     * Adapters are rebuilt on every response rather than updated in place. Only dituadapter and
     * caizhibaoadapter exist before the first responses, created by chushihua.
     */
    private ZiYuanAdapter dituadapter, caizhibaoadapter, jsadapter,
            pifuadapter, zhongziadapter;
    /**
     * One spinner serves the whole screen. The first of the five responses to parse hides it,
     * whatever the state of the other four requests.
     */
    private ProgressBar progressBar;
    private View ziyuanView;
    /**
     * Section header links. onClick tells them apart by comparing references, not ids.
     */
    private TextView dt_more, czb_more, js_more, pifu_more, zhongzi_more;
    private TextView tv_jiaochen1, tv_jiaochen3, tv_jiaochen4,
            tv_jiaochen5;
    private ImageView ivBack;

    /**
     * Ends the page timing and the session in both analytics libraries. It pairs with onResume,
     * which starts them, so the two hooks must stay balanced.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZiyuanActivity");
        MobclickAgent.onPause(this);
        StatService.onPause(this); // 百度移动统计

    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, not only the first, so each visit is counted as
        // its own page view.
        super.onResume();
        MobclickAgent.onPageStart("ZiyuanActivity");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    /**
     * Order matters here: the view must be inflated and set as content before bindView looks up
     * its children, bindView must run before chushihua attaches adapters to the rows, and loadNet
     * comes last so responses find the rows and the placeholder adapters ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gson = new Gson();
        mQueue = MainApplication.queue;
        // Inflated with a null parent and then passed to setContentView, which makes it the
        // activity's whole content view.
        ziyuanView = View.inflate(ZiyuanActivity.this, R.layout.ziyuanfragment,
                null);
        this.setContentView(ziyuanView);
        bindView();
        chushihua();
        loadNet();
    }

    private void bindView() {
        // ivBack is looked up on the activity, the rest through ziyuanView. Both searches cover
        // the same hierarchy because ziyuanView is the content view.
        ivBack = (ImageView) findViewById(R.id.btn_back);
        dt_more = (TextView) ziyuanView.findViewById(R.id.dt_more);
        ditulistview = (HorizontalListView) ziyuanView
                .findViewById(R.id.ditulistview);
        progressBar = (ProgressBar) ziyuanView.findViewById(R.id.progressBar);
        czb_more = (TextView) ziyuanView.findViewById(R.id.czb_more);
        caizblistview = (HorizontalListView) ziyuanView
                .findViewById(R.id.caizblistview);
        js_more = (TextView) ziyuanView.findViewById(R.id.js_more);
        jslistview = (HorizontalListView) ziyuanView
                .findViewById(R.id.jslistview);
        pifu_more = (TextView) ziyuanView.findViewById(R.id.pifu_more);
        pifulistview = (HorizontalListView) ziyuanView
                .findViewById(R.id.pifulistview);
        zhongzi_more = (TextView) ziyuanView.findViewById(R.id.zhongzi_more);
        tituzzlistview = (HorizontalListView) ziyuanView
                .findViewById(R.id.tituzzlistview);
        tv_jiaochen1 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen1);

        tv_jiaochen3 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen3);
        tv_jiaochen4 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen4);
        tv_jiaochen5 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen5);

        // Every clickable label shares this activity as its listener, and onClick dispatches by
        // comparing the clicked view against these fields. A label added here also needs a branch
        // in onClick, or clicks on it do nothing.
        dt_more.setOnClickListener(this);
        js_more.setOnClickListener(this);
        czb_more.setOnClickListener(this);
        pifu_more.setOnClickListener(this);
        zhongzi_more.setOnClickListener(this);
        tv_jiaochen1.setOnClickListener(this);

        tv_jiaochen3.setOnClickListener(this);
        tv_jiaochen4.setOnClickListener(this);
        tv_jiaochen5.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Queues all five requests at once. They run independently and may answer in any order, so no
     * row may rely on another row's response. onReLoadCallback calls this again to refresh every
     * row.
     */
    private void loadNet() {
        loadditu();
        loadcaizhibao();
        loadJs();
        loadpifu();
        loaddituzhongzi();
    }

    // Placeholder items shown until the first responses arrive
    private void chushihua() {

        // Three empty NewsRaiders per row give the ditu and caizb rows visible cells before any
        // data arrives. The js, pifu and tituzz rows get no adapter at all until their own
        // responses arrive.
        NewsRaiders newsRaiders;
        for (int i = 0; i < 3; i++) {
            newsRaiders = new NewsRaiders();
            ditulist.add(newsRaiders);
        }
        // This adapter and its list are dropped when loadditu's response arrives, since the
        // handler assigns a new list and a new adapter rather than filling this one.
        dituadapter = new ZiYuanAdapter(ZiyuanActivity.this, ditulist);
        ditulistview.setAdapter(dituadapter);
        for (int i = 0; i < 3; i++) {
            newsRaiders = new NewsRaiders();
            caizhibaolist.add(newsRaiders);
        }
        caizhibaoadapter = new ZiYuanAdapter(ZiyuanActivity.this, caizhibaolist);
        caizblistview.setAdapter(caizhibaoadapter);
    }

    /**
     * Loads the ditulistview row. On success it parses, caps, shows and wires clicks. On failure
     * it is the only one of the five loaders that tells the user.
     */
    private void loadditu() {

        final String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=30700&pageSize=9";

        JsonObjectRequest getRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // getJSONArray throws JSONException when data is missing or is not an
                            // array. The catch below then only prints the trace, leaving the
                            // previous list, adapter and spinner as they were.
                            String json = response.getJSONArray("data")
                                    .toString();
                            // The anonymous TypeToken subclass carries the generic
                            // List<NewsRaiders> type to Gson, which erasure would otherwise lose.
                            // An empty data array gives an empty list and so an empty row.
                            ditulist = gson.fromJson(json,
                                    new TypeToken<List<NewsRaiders>>() {
                                    }.getType());
                            // Hidden here before the adapter is set; the other loaders hide it
                            // just after setting theirs.
                            progressBar.setVisibility(View.GONE);

                            // Caps the row at nine items. With 12 items, subList(0, 9) shows
                            // indices 0 to 8; with 9 or fewer, the whole list is used. The subList
                            // is a view of ditulist, not a copy.
                            if (ditulist.size() > 9) {
                                dituadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this,
                                        ditulist.subList(0, 9));
                            } else {
                                dituadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this, ditulist);
                            }

                            ditulistview.setAdapter(dituadapter);
                            ditulistview
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {

                                            // Reads the full ditulist, which lines up with the
                                            // adapter's positions because any subList used starts
                                            // at index 0, so position 3 is the same item in both.
                                            NewsRaiders raiders = ditulist
                                                    .get(position);
                                            // Every field is copied as a plain extra, so the
                                            // detail page needs nothing but the Bundle. restype 1
                                            // marks this row's items for it.
                                            Intent intent = new Intent(
                                                    ZiyuanActivity.this,
                                                    ResManagerDetailPage.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("aid",
                                                    raiders.getAid());
                                            bundle.putString("title",
                                                    raiders.getTitle());
                                            bundle.putString("shorttitle",
                                                    raiders.getShorttitle());
                                            bundle.putString("litpic",
                                                    raiders.getLitpic());
                                            bundle.putString("writer",
                                                    raiders.getWriter());
                                            bundle.putString("type",
                                                    raiders.getTypename());
                                            bundle.putString("url",
                                                    raiders.getUrl());
                                            bundle.putString("des",
                                                    raiders.getDesc());
                                            bundle.putString("downios",
                                                    raiders.getDownios());
                                            bundle.putString("vision",
                                                    raiders.getVersion());
                                            bundle.putInt("restype", 1);
                                            bundle.putInt("clickCount",
                                                    raiders.getClick());
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as a timeout or an HTTP error, shows a short
                        // failure toast. The placeholders stay, and the spinner stays unless
                        // another row succeeds.
                        ToastUtils.show(ZiyuanActivity.this, "失败");
                    }
                }) {

        };
        // Lets Volley store the response in the queue's cache, so a repeat of this request, as
        // from onReLoadCallback, may be answered from it.
        getRequest.setShouldCache(true);
        mQueue.add(getRequest);
    }

    /**
     * Same flow as loadditu, for caizblistview. Errors are dropped silently, and items open
     * ResManagerDetailCzPage with restype 3.
     */
    private void loadcaizhibao() {

        final String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=30696&pageSize=9";

        JsonObjectRequest getRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String json = response.getJSONArray("data")
                                    .toString();
                            caizhibaolist = gson.fromJson(json,
                                    new TypeToken<List<NewsRaiders>>() {
                                    }.getType());

                            // Same nine-item cap as loadditu: 15 items show indices 0 to 8.
                            if (caizhibaolist.size() > 9) {
                                caizhibaoadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this,
                                        caizhibaolist.subList(0, 9));
                            } else {
                                caizhibaoadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this, caizhibaolist);
                            }
                            // Setting the new adapter replaces the three placeholder cells from
                            // chushihua.
                            caizblistview.setAdapter(caizhibaoadapter);
                            progressBar.setVisibility(View.GONE);
                            caizblistview
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {

                                            // caizhibaolist is read at click time, so after a
                                            // reload a click resolves against the newest list.
                                            NewsRaiders raiders = caizhibaolist
                                                    .get(position);
                                            Intent intent = new Intent(
                                                    ZiyuanActivity.this,
                                                    ResManagerDetailCzPage.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("aid",
                                                    raiders.getAid());
                                            // Here title carries the short title, as shorttitle
                                            // does too; loadditu puts the full title under title.
                                            bundle.putString("title",
                                                    raiders.getShorttitle());
                                            bundle.putString("litpic",
                                                    raiders.getLitpic());
                                            bundle.putString("writer",
                                                    raiders.getWriter());
                                            bundle.putString("type",
                                                    raiders.getTypename());
                                            bundle.putString("shorttitle",
                                                    raiders.getShorttitle());
                                            bundle.putString("url",
                                                    raiders.getUrl());
                                            bundle.putString("des",
                                                    raiders.getDesc());
                                            bundle.putString("downios",
                                                    raiders.getDownios());
                                            bundle.putString("vision",
                                                    raiders.getVersion());
                                            bundle.putInt("restype", 3);
                                            bundle.putInt("clickCount",
                                                    raiders.getClick());
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    // Empty handler: on failure the row keeps its placeholders, and the spinner
                    // stays up unless another row succeeds.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

        };
        getRequest.setShouldCache(true);
        mQueue.add(getRequest);

    }

    /**
     * Same flow for jslistview. Since chushihua gives this row no adapter, it stays blank until
     * the response arrives. Items open ResManagerDetailJsPage with restype 4.
     */
    private void loadJs() {

        final String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=30704&pageSize=9";

        JsonObjectRequest getRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String json = response.getJSONArray("data")
                                    .toString();
                            jslist = gson.fromJson(json,
                                    new TypeToken<List<NewsRaiders>>() {
                                    }.getType());

                            // Caps at nine items; the click lookup below stays aligned because the
                            // subList starts at 0.
                            if (jslist.size() > 9) {
                                jsadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this,
                                        jslist.subList(0, 9));
                            } else {
                                jsadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this, jslist);
                            }
                            // The first adapter this row ever gets; it is replaced on every later
                            // response.
                            jslistview.setAdapter(jsadapter);
                            progressBar.setVisibility(View.GONE);

                            jslistview
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {

                                            // jslist is read when the click happens, not when the
                                            // listener is created.
                                            NewsRaiders raiders = jslist
                                                    .get(position);
                                            Intent intent = new Intent(
                                                    ZiyuanActivity.this,
                                                    ResManagerDetailJsPage.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("aid",
                                                    raiders.getAid());
                                            bundle.putString("title",
                                                    raiders.getShorttitle());
                                            bundle.putString("litpic",
                                                    raiders.getLitpic());
                                            bundle.putString("writer",
                                                    raiders.getWriter());
                                            bundle.putString("type",
                                                    raiders.getTypename());
                                            bundle.putString("shorttitle",
                                                    raiders.getShorttitle());
                                            bundle.putString("url",
                                                    raiders.getUrl());
                                            bundle.putString("des",
                                                    raiders.getDesc());
                                            bundle.putString("downios",
                                                    raiders.getDownios());
                                            bundle.putString("vision",
                                                    raiders.getVersion());
                                            bundle.putInt("restype", 4);
                                            bundle.putInt("clickCount",
                                                    raiders.getClick());
                                            intent.putExtras(bundle);
                                            startActivity(intent);

                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    // Failures are ignored, leaving this row without an adapter if no response has
                    // ever arrived.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

        };
        getRequest.setShouldCache(true);
        mQueue.add(getRequest);

    }

    /**
     * Same flow for pifulistview, which also has no placeholder adapter. Items open
     * ResManagerDetailPngPage with restype 5.
     */
    private void loadpifu() {

        final String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=30698&pageSize=9";

        JsonObjectRequest getRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String json = response.getJSONArray("data")
                                    .toString();
                            pifulist = gson.fromJson(json,
                                    new TypeToken<List<NewsRaiders>>() {
                                    }.getType());

                            // Caps at nine items, as in the other loaders.
                            if (pifulist.size() > 9) {
                                pifuadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this,
                                        pifulist.subList(0, 9));
                            } else {
                                pifuadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this, pifulist);
                            }
                            pifulistview.setAdapter(pifuadapter);
                            progressBar.setVisibility(View.GONE);
                            pifulistview
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {

                                            // pifulist at click time; positions match the adapter
                                            // since any subList starts at index 0.
                                            NewsRaiders raiders = pifulist
                                                    .get(position);
                                            Intent intent = new Intent(
                                                    ZiyuanActivity.this,
                                                    ResManagerDetailPngPage.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("aid",
                                                    raiders.getAid());
                                            bundle.putString("title",
                                                    raiders.getShorttitle());
                                            bundle.putString("litpic",
                                                    raiders.getLitpic());
                                            bundle.putString("writer",
                                                    raiders.getWriter());
                                            bundle.putString("type",
                                                    raiders.getTypename());
                                            bundle.putString("shorttitle",
                                                    raiders.getShorttitle());
                                            bundle.putString("url",
                                                    raiders.getUrl());
                                            bundle.putString("des",
                                                    raiders.getDesc());
                                            bundle.putString("downios",
                                                    raiders.getDownios());
                                            bundle.putString("vision",
                                                    raiders.getVersion());
                                            bundle.putInt("restype", 5);
                                            bundle.putInt("clickCount",
                                                    raiders.getClick());
                                            intent.putExtras(bundle);

                                            startActivity(intent);
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    // Empty handler: the row stays as it was, and no message is shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

        };
        getRequest.setShouldCache(true);
        mQueue.add(getRequest);

    }

    /**
     * Same flow for tituzzlistview, again with no placeholder adapter. Items open
     * ResManagerDetailZzPage with restype 6.
     */
    private void loaddituzhongzi() {

        final String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=31572&pageSize=9";

        JsonObjectRequest getRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String json = response.getJSONArray("data")
                                    .toString();
                            zhongzilist = gson.fromJson(json,
                                    new TypeToken<List<NewsRaiders>>() {
                                    }.getType());

                            // Caps at nine items: 10 items show indices 0 to 8.
                            if (zhongzilist.size() > 9) {
                                zhongziadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this,
                                        zhongzilist.subList(0, 9));
                            } else {
                                zhongziadapter = new ZiYuanAdapter(
                                        ZiyuanActivity.this, zhongzilist);
                            }
                            tituzzlistview.setAdapter(zhongziadapter);
                            progressBar.setVisibility(View.GONE);
                            tituzzlistview
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {

                                            // zhongzilist is the full list, aligned with the
                                            // adapter's positions.
                                            NewsRaiders raiders = zhongzilist
                                                    .get(position);
                                            Intent intent = new Intent(
                                                    ZiyuanActivity.this,
                                                    ResManagerDetailZzPage.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("aid",
                                                    raiders.getAid());
                                            bundle.putString("title",
                                                    raiders.getShorttitle());
                                            bundle.putString("litpic",
                                                    raiders.getLitpic());
                                            bundle.putString("writer",
                                                    raiders.getWriter());
                                            bundle.putString("type",
                                                    raiders.getTypename());
                                            bundle.putString("shorttitle",
                                                    raiders.getShorttitle());
                                            bundle.putString("url",
                                                    raiders.getUrl());
                                            bundle.putString("des",
                                                    raiders.getDesc());
                                            bundle.putString("downios",
                                                    raiders.getDownios());
                                            bundle.putString("vision",
                                                    raiders.getVersion());
                                            // This row's bundle has no clickCount entry, unlike
                                            // the other four loaders.
                                            bundle.putInt("restype", 6);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

        };
        // Cached like the other requests.
        getRequest.setShouldCache(true);
        mQueue.add(getRequest);
    }

    /**
     * Re-queues all five requests. Each successful response rebuilds its row, replacing the
     * current list and adapter, and hides the spinner again.
     */
    @Override
    public void onReLoadCallback() {
        loadNet();
    }

    @Override
    public void onClick(View v) {
        // Branches compare by identity, so each field must hold the exact view that received this
        // listener in bindView. A view that matches no branch is ignored.
        if (v == ivBack) {
            // Closes only this activity; nothing is saved first.
            finish();
        } else if (v == dt_more) {
            // 为接入友盟组件
            MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v1");
            // The header link opens ResMapPage with no extras, while tv_jiaochen1 opens the same
            // page with a position extra.
            startActivity(new Intent(ZiyuanActivity.this, ResMapPage.class));
        } else if (v == js_more) {
            // 为接入友盟组件
            MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v3");

            // Each more link logs its own event name before opening the list page for its section.
            startActivity(new Intent(ZiyuanActivity.this, ResJSPage.class));
        } else if (v == czb_more) {
            // 为接入友盟组件
            MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v4");

            startActivity(new Intent(ZiyuanActivity.this, ResCzbPage.class));
        } else if (v == pifu_more) {
            // 为接入友盟组件
            MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v5");

            startActivity(new Intent(ZiyuanActivity.this, ResSkinPage.class));
        } else if (v == zhongzi_more) {
            // 为接入友盟组件
            MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v6");

            startActivity(new Intent(ZiyuanActivity.this, ResManagerDownListZz.class));
        } else if ((v == tv_jiaochen1)) {
            // Each of the four labels opens its section's list page with 4 under "position", the
            // same value for all of them. How that value is used is up to the target page.
            Intent intent = new Intent(ZiyuanActivity.this, ResMapPage.class);
            intent.putExtra("position", 4);
            startActivity(intent);
        }

        else if ((v == tv_jiaochen3)) {
            // Same target as czb_more, with the added position extra.
            Intent intent = new Intent(ZiyuanActivity.this, ResCzbPage.class);
            intent.putExtra("position", 4);
            startActivity(intent);
        } else if ((v == tv_jiaochen4)) {
            Intent intent = new Intent(ZiyuanActivity.this, ResJSPage.class);
            intent.putExtra("position", 4);
            startActivity(intent);
        } else if ((v == tv_jiaochen5)) {
            Intent intent = new Intent(ZiyuanActivity.this, ResSkinPage.class);
            intent.putExtra("position", 4);
            startActivity(intent);
        }
    }
}

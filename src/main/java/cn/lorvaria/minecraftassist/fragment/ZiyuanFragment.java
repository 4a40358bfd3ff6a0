/*
 * Builds a resource overview screen with six sections: maps, buildings, texture packs, tech, skins
 * and map seeds. Each section is a grid that shows at most three items, fetched from the network.
 * On first creation, onCreateView inflates the layout and wraps it in a loading layout. It then
 * wires the views in bindView, seeds three sections with placeholders in chushihua, and fires all
 * six requests through loadNet. Each request's success callback parses the "data" array, swaps
 * that section's list and adapter, and attaches a click listener that opens a detail page. Its
 * failure callback switches the shared loading layout to the fail view, which can trigger a reload
 * of all six sections.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.lorvaria.callback.ReLoadCallbackListener;
import cn.lorvaria.loading.LoadinggamedogLayout;
import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResBuilderPage;
import cn.lorvaria.minecraftassist.ResCzbPage;
import cn.lorvaria.minecraftassist.ResJSPage;
import cn.lorvaria.minecraftassist.ResManagerDetailCzPage;
import cn.lorvaria.minecraftassist.ResManagerDetailJsPage;
import cn.lorvaria.minecraftassist.ResManagerDetailPage;
import cn.lorvaria.minecraftassist.ResManagerDetailPngPage;
import cn.lorvaria.minecraftassist.ResManagerDetailZzPage;
import cn.lorvaria.minecraftassist.ResManagerDownListZz;
import cn.lorvaria.minecraftassist.ResMapPage;
import cn.lorvaria.minecraftassist.ResSkinPage;
import cn.lorvaria.minecraftassist.adapter.ZiYuanAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.MyGridview;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself both as the reload callback of the loading layout and as the single click
 * listener for the eleven text links, so onClick must tell the senders apart by identity.
 */
public class ZiyuanFragment extends Fragment implements
		ReLoadCallbackListener,View.OnClickListener {
	/**
	 * Recreated on every onCreateView. It is only used inside response callbacks, which run after
	 * it is set.
	 */
	private Gson gson;
	/**
	 * Shared application-wide request queue. All six section requests are added to it.
	 */
	private RequestQueue mQueue;
	private MyGridview ditugrid;//地图资源列表
	private MyGridview jianzhuwugrid;//建筑物资源列表
	private MyGridview caizhibaogrid;//材质包资源列表
	private MyGridview jsgrid;//技术资源列表
	private MyGridview pifugrid;//皮肤资源列表
	private MyGridview dituzhongzigrid;//地图种子资源列表
	
	private TextView dt_more,//地图更多
					  jzw_more,//建筑物更多
					  czb_more,//材质包更多
					  js_more,//技术更多
					  pifu_more,//皮肤更多
					  zhongzi_more,//种子更多
					  tv_jiaochen1,
					  tv_jiaochen2,
					  tv_jiaochen3,
					  tv_jiaochen4,
					  tv_jiaochen5;
	
	/**
	 * Doubles as the "already built" flag. While it is non-null, onCreateView reuses the existing
	 * views instead of inflating and reloading.
	 */
	private LoadinggamedogLayout loadingView;
	/**
	 * Inflated content layout that the loading layout wraps. Every findViewById lookup in bindView
	 * goes through it.
	 */
	private View ziyuanView;
	/**
	 * These lists hold the full parsed responses and are replaced, not mutated, when a response
	 * arrives. Click listeners read from them, while the adapters may only hold a three-item head
	 * of each.
	 */
	private List<NewsRaiders> ditulist = new ArrayList<NewsRaiders>();//地图资源集合
	private List<NewsRaiders> jianzhuwulist = new ArrayList<NewsRaiders>();//建筑物资源集合
	private List<NewsRaiders> caizhibaolist = new ArrayList<NewsRaiders>();//材质包资源集合
	private List<NewsRaiders> jslist = new ArrayList<NewsRaiders>();//技术资源集合
	private List<NewsRaiders> pifulist = new ArrayList<NewsRaiders>();//皮肤资源集合
	private List<NewsRaiders> zhongzilist = new ArrayList<NewsRaiders>();//地图种子资源集合
	
	/**
	 * A new adapter is built on each successful response and set on its grid, replacing the
	 * placeholder adapter where one exists.
	 */
	private ZiYuanAdapter dituadapter;//地图适配器
	private ZiYuanAdapter jianzhuwuadapter;//建筑物适配器
	private ZiYuanAdapter caizhibaoadapter;//材质包适配器
	private ZiYuanAdapter jsadapter;//技术适配器
	private ZiYuanAdapter pifuadapter;//皮肤适配器
	private ZiYuanAdapter zhongziadapter;//地图种子适配器
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Runs every time the fragment's view is created, but only the branch below does the
		// one-time setup.
		gson = new Gson();
		//获取请求队列
		mQueue = MainApplication.queue;
		// The order matters. bindView needs ziyuanView inflated, and chushihua needs the grids
		// from bindView. loadNet comes last so responses find the grids and loadingView ready.
		if (loadingView == null) {
			ziyuanView = View.inflate(getActivity(), R.layout.ziyuanfragment,
					null);
			loadingView = new LoadinggamedogLayout(getActivity(), ziyuanView);
			loadingView.setReLoadCallbackListener(this);
			loadingView.show_LoadingView();
			bindView();
			chushihua();
			loadNet();
		}

		// On a later call the cached loadingView may still be attached to the container of an
		// earlier view. Android lets a View have only one parent, so it is detached before being
		// returned again.
		ViewGroup parent = (ViewGroup) loadingView.getParent();
		if (parent != null) {
			parent.removeView(loadingView);
		}
		return loadingView;
	}
	/**
	 * 绑定控件
	 */
	private void bindView(){
		// Each "more" text view is looked up next to the grid of the same section. Every id must
		// exist in the inflated layout, or the casts and listener calls below fail on null.
		dt_more = (TextView) ziyuanView.findViewById(R.id.dt_more);
		ditugrid = (MyGridview) ziyuanView.findViewById(R.id.ditugrid);

		jzw_more = (TextView) ziyuanView.findViewById(R.id.jzw_more);
		jianzhuwugrid  = (MyGridview) ziyuanView.findViewById(R.id.jianzhuwugrid);

		czb_more = (TextView) ziyuanView.findViewById(R.id.czb_more);
		caizhibaogrid = (MyGridview) ziyuanView.findViewById(R.id.caizhibaogrid);

		js_more = (TextView) ziyuanView.findViewById(R.id.js_more);
		jsgrid = (MyGridview) ziyuanView.findViewById(R.id.jsgrid);

		pifu_more = (TextView) ziyuanView.findViewById(R.id.pifu_more);
		pifugrid = (MyGridview) ziyuanView.findViewById(R.id.pifugrid);

		zhongzi_more = (TextView) ziyuanView.findViewById(R.id.zhongzi_more);
		dituzhongzigrid = (MyGridview) ziyuanView.findViewById(R.id.dituzhongzigrid);
		
		tv_jiaochen1 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen1);
		tv_jiaochen2 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen2);
		tv_jiaochen3 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen3);
		tv_jiaochen4 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen4);
		tv_jiaochen5 = (TextView) ziyuanView.findViewById(R.id.tv_jiaochen5);
		
		// All eleven text views share this fragment as listener. onClick dispatches by comparing
		// the clicked view with these fields.
		dt_more.setOnClickListener(this);
		jzw_more.setOnClickListener(this);
		js_more.setOnClickListener(this);
		czb_more.setOnClickListener(this);
		pifu_more.setOnClickListener(this);
		zhongzi_more.setOnClickListener(this);
		
		tv_jiaochen1.setOnClickListener(this);
		tv_jiaochen2.setOnClickListener(this);
		tv_jiaochen3.setOnClickListener(this);
		tv_jiaochen4.setOnClickListener(this);
		tv_jiaochen5.setOnClickListener(this);
		
		
	}
	/**
	 * 开始请求网络
	 */
	private void loadNet(){
		// All six requests are queued at once and complete independently, so their callbacks can
		// run in any order, not the call order here.
		loadditu();
		loadjianzhuwu();
		loadcaizhibao();
		loadJs();
		loadpifu();
		loaddituzhongzi();
	}
	/**
	 * 重新加载回调
	 */
	@Override
	public void onReLoadCallback() {
		// Switches to the reloading state and resends all six requests. Lists and adapters are
		// only replaced when each new response arrives.
		loadingView.show_reloadingView();
		loadNet();
	}
	/**
	 * 初始化
	 */
	private void chushihua(){
		//地图初始化
		for (int i = 0; i < 3; i++) {
			// Three empty items give the map, building and texture-pack grids three placeholder
			// cells before the network answers. The tech, skin and seed grids get no adapter until
			// their responses arrive.
			NewsRaiders data = new NewsRaiders();
			ditulist.add(data);
		}
		dituadapter = new ZiYuanAdapter(getActivity(), ditulist);
		ditugrid.setAdapter(dituadapter);
		//建筑物初始化
		for (int i = 0; i < 3; i++) {
			NewsRaiders data = new NewsRaiders();
			jianzhuwulist.add(data);
		}
		jianzhuwuadapter = new ZiYuanAdapter(getActivity(), jianzhuwulist);
		jianzhuwugrid.setAdapter(jianzhuwuadapter);
		//材质包初始化
		for (int i = 0; i < 3; i++) {
			NewsRaiders data = new NewsRaiders();
			caizhibaolist.add(data);
		}
		caizhibaoadapter = new ZiYuanAdapter(getActivity(), caizhibaolist);
		caizhibaogrid.setAdapter(caizhibaoadapter);
	}
	
	/**
	 * 加载地图
	 */
	private void loadditu(){
		// The six load methods differ only in the typeid query value, the list, adapter and grid
		// they touch, the detail page opened and the restype sent.
		String raidersURL = "http://api.host.example/index.php?m=Wodeshijie&a=cundang&typeid=30700"; 
		// A null request body makes this a GET. The listener runs with the parsed JSON object, and
		// the error listener runs on network or HTTP failure.
		JsonObjectRequest jor = new JsonObjectRequest(raidersURL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The array is turned back into a string so Gson can map it onto NewsRaiders
					// objects in one call.
					String list = response.getJSONArray("data").toString();
					
					// Replaces the placeholder list with the parsed one. An empty array gives an
					// empty list, and the grid then shows no cells.
					ditulist = gson.fromJson(list, new TypeToken<List<NewsRaiders>>(){}.getType());
					
					// Caps the grid at three cells. With 10 items, subList(0, 3) shows items 0 to
					// 2. As a view of the head of the full list, grid position 1 is still ditulist
					// index 1.
					if (ditulist.size() > 3) {
						dituadapter = new ZiYuanAdapter(getActivity(), ditulist.subList(0, 3));
					} else {
						dituadapter = new ZiYuanAdapter(getActivity(), ditulist);
					}
					
					ditugrid.setAdapter(dituadapter);
					// Every section's success shows the content view, and every failure shows the
					// fail view. Whichever callback runs last decides what is visible.
					loadingView.show_ContentView();
					// The listener is attached only after data arrives, so the placeholder cells
					// from chushihua open nothing when tapped.
					ditugrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position is at most 2 because of the three-cell cap, so indexing
							// the full list picks the same item the grid shows.
							NewsRaiders newsRaiders = ditulist.get(position);
							// Maps and buildings both open this detail page. The restype value
							// below is what lets the page tell them apart.
							Intent intent = new Intent(getActivity(), ResManagerDetailPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getTitle());
							bundle.putString("shorttitle", newsRaiders.getShorttitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							bundle.putString("writer", newsRaiders.getWriter());
							bundle.putString("type", newsRaiders.getTypename());
							bundle.putString("url", newsRaiders.getUrl());
							bundle.putString("des", newsRaiders.getDesc());
							bundle.putString("downios", newsRaiders.getDownios());
							bundle.putString("vision", newsRaiders.getVersion());
							//资源种类  1地图 2建筑物 3材质包 4技术 5皮肤 6地图种子
							bundle.putInt("restype", 1);
							// The extras carry the item's fields as strings under fixed keys, plus
							// the int restype. The receiving activities must read exactly these
							// keys.
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing or non-array "data" raises JSONException in getJSONArray. Every
					// section turns that into the fail view.
					loadingView.show_FailView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the other five sections, a map request failure also shows a toast before
				// switching to the fail view.
				ToastUtils.show(getActivity(), "失败");
				loadingView.show_FailView();
			}
		}) {
			
		};
		// Lets Volley store the response in its cache, so later identical requests may be answered
		// from it.
		jor.setShouldCache(true);
		// Queueing starts the request asynchronously. Nothing here waits on it, and results come
		// back through the listeners above.
		mQueue.add(jor);
	}
	/**
	 * 加载建筑物
	 */
	private void loadjianzhuwu(){
		String raidersURL = "http://api.host.example/index.php?m=Wodeshijie&a=cundang&typeid=30702"; 
		JsonObjectRequest jor = new JsonObjectRequest(raidersURL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String list = response.getJSONArray("data").toString();
					
					// Same flow as the map section, with the list capped at three and the click
					// reading the full list. Here the "title" key is filled from getShorttitle.
					jianzhuwulist = gson.fromJson(list, new TypeToken<List<NewsRaiders>>(){}.getType());
					
					if (jianzhuwulist.size() > 3) {
						jianzhuwuadapter = new ZiYuanAdapter(getActivity(), jianzhuwulist.subList(0, 3));
					} else {
						jianzhuwuadapter = new ZiYuanAdapter(getActivity(), jianzhuwulist);
					}
					
					// Replaces the placeholder adapter set in chushihua.
					jianzhuwugrid.setAdapter(jianzhuwuadapter);
					loadingView.show_ContentView();
					jianzhuwugrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							NewsRaiders newsRaiders = jianzhuwulist.get(position);
							Intent intent = new Intent(getActivity(), ResManagerDetailPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getShorttitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							bundle.putString("writer", newsRaiders.getWriter());
							bundle.putString("type", newsRaiders.getTypename());
							bundle.putString("shorttitle", newsRaiders.getShorttitle());
							bundle.putString("url", newsRaiders.getUrl());
							bundle.putString("des", newsRaiders.getDesc());
							bundle.putString("downios", newsRaiders.getDownios());
							bundle.putString("vision", newsRaiders.getVersion());
							//资源种类  1地图 2建筑物 3材质包 4技术 5皮肤 6地图种子
							bundle.putInt("restype", 2);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
				} catch (JSONException e) {
					// A parse failure here shows the fail view, as in the map section.
					e.printStackTrace();
					loadingView.show_FailView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A building failure only switches to the fail view. That view's reload reloads
				// all six sections, not just this one.
				loadingView.show_FailView();
			}
		}) {
			
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	/**
	 * 加载材质包
	 */
	private void loadcaizhibao(){
		String raidersURL = "http://api.host.example/index.php?m=Wodeshijie&a=cundang&typeid=30696"; 
		JsonObjectRequest jor = new JsonObjectRequest(raidersURL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String list = response.getJSONArray("data").toString();
					
					// The texture-pack list goes through the same parse, cap and replace steps as
					// the map list.
					caizhibaolist = gson.fromJson(list, new TypeToken<List<NewsRaiders>>(){}.getType());
					
					if (caizhibaolist.size() > 3) {
						caizhibaoadapter = new ZiYuanAdapter(getActivity(), caizhibaolist.subList(0, 3));
					} else {
						caizhibaoadapter = new ZiYuanAdapter(getActivity(), caizhibaolist);
					}
					
					caizhibaogrid.setAdapter(caizhibaoadapter);
					loadingView.show_ContentView();
					caizhibaogrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							NewsRaiders newsRaiders = caizhibaolist.get(position);
							// Texture packs open their own detail page, with restype 3.
							Intent intent = new Intent(getActivity(), ResManagerDetailCzPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getShorttitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							bundle.putString("writer", newsRaiders.getWriter());
							bundle.putString("type", newsRaiders.getTypename());
							bundle.putString("shorttitle", newsRaiders.getShorttitle());
							bundle.putString("url", newsRaiders.getUrl());
							bundle.putString("des", newsRaiders.getDesc());
							bundle.putString("downios", newsRaiders.getDownios());
							bundle.putString("vision", newsRaiders.getVersion());
							//资源种类  1地图 2建筑物 3材质包 4技术 5皮肤 6地图种子
							bundle.putInt("restype", 3);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
					loadingView.show_FailView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingView.show_FailView();
			}
		}) {
			
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	/**
	 * 加载技术
	 */
	private void loadJs(){
		String raidersURL = "http://api.host.example/index.php?m=Wodeshijie&a=cundang&typeid=30704"; 
		JsonObjectRequest jor = new JsonObjectRequest(raidersURL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String list = response.getJSONArray("data").toString();
					
					// The tech grid had no adapter before this point, so this is its first
					// content.
					jslist = gson.fromJson(list, new TypeToken<List<NewsRaiders>>(){}.getType());
					
					if (jslist.size() > 3) {
						jsadapter = new ZiYuanAdapter(getActivity(), jslist.subList(0, 3));
					} else {
						jsadapter = new ZiYuanAdapter(getActivity(), jslist);
					}
					
					jsgrid.setAdapter(jsadapter);
					loadingView.show_ContentView();
					jsgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							NewsRaiders newsRaiders = jslist.get(position);
							// Tech items open their own detail page, with restype 4.
							Intent intent = new Intent(getActivity(), ResManagerDetailJsPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getShorttitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							bundle.putString("writer", newsRaiders.getWriter());
							bundle.putString("type", newsRaiders.getTypename());
							bundle.putString("shorttitle", newsRaiders.getShorttitle());
							bundle.putString("url", newsRaiders.getUrl());
							bundle.putString("des", newsRaiders.getDesc());
							bundle.putString("downios", newsRaiders.getDownios());
							bundle.putString("vision", newsRaiders.getVersion());
							//资源种类  1地图 2建筑物 3材质包 4技术 5皮肤 6地图种子
							bundle.putInt("restype", 4);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
					loadingView.show_FailView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingView.show_FailView();
			}
		}) {
			
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	/**
	 * 加载皮肤
	 */
	private void loadpifu(){
		String raidersURL = "http://api.host.example/index.php?m=Wodeshijie&a=cundang&typeid=30698"; 
		JsonObjectRequest jor = new JsonObjectRequest(raidersURL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String list = response.getJSONArray("data").toString();
					
					// The skin grid gets its first adapter here, after an empty or longer array is
					// capped to at most three cells.
					pifulist = gson.fromJson(list, new TypeToken<List<NewsRaiders>>(){}.getType());
					
					if (pifulist.size() > 3) {
						pifuadapter = new ZiYuanAdapter(getActivity(), pifulist.subList(0, 3));
					} else {
						pifuadapter = new ZiYuanAdapter(getActivity(), pifulist);
					}
					
					pifugrid.setAdapter(pifuadapter);
					loadingView.show_ContentView();
					pifugrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							NewsRaiders newsRaiders = pifulist.get(position);
							// Skins open their own detail page, with restype 5.
							Intent intent = new Intent(getActivity(), ResManagerDetailPngPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getShorttitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							bundle.putString("writer", newsRaiders.getWriter());
							bundle.putString("type", newsRaiders.getTypename());
							bundle.putString("shorttitle", newsRaiders.getShorttitle());
							bundle.putString("url", newsRaiders.getUrl());
							bundle.putString("des", newsRaiders.getDesc());
							bundle.putString("downios", newsRaiders.getDownios());
							bundle.putString("vision", newsRaiders.getVersion());
							//资源种类  1地图 2建筑物 3材质包 4技术 5皮肤 6地图种子
							bundle.putInt("restype", 5);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
					loadingView.show_FailView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingView.show_FailView();
			}
		}) {
			
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	/**
	 * 加载地图种子
	 */
	private void loaddituzhongzi(){
		String raidersURL = "http://api.host.example/index.php?m=Wodeshijie&a=cundang&typeid=31572"; 
		JsonObjectRequest jor = new JsonObjectRequest(raidersURL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String list = response.getJSONArray("data").toString();
					
					// The seed grid is filled only here, and it has no tutorial link in onClick.
					zhongzilist = gson.fromJson(list, new TypeToken<List<NewsRaiders>>(){}.getType());
					
					if (zhongzilist.size() > 3) {
						zhongziadapter = new ZiYuanAdapter(getActivity(), zhongzilist.subList(0, 3));
					} else {
						zhongziadapter = new ZiYuanAdapter(getActivity(), zhongzilist);
					}
					
					dituzhongzigrid.setAdapter(zhongziadapter);
					loadingView.show_ContentView();
					dituzhongzigrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							NewsRaiders newsRaiders = zhongzilist.get(position);
							// Map seeds open their own detail page, with restype 6.
							Intent intent = new Intent(getActivity(), ResManagerDetailZzPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getShorttitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							bundle.putString("writer", newsRaiders.getWriter());
							bundle.putString("type", newsRaiders.getTypename());
							bundle.putString("shorttitle", newsRaiders.getShorttitle());
							bundle.putString("url", newsRaiders.getUrl());
							bundle.putString("des", newsRaiders.getDesc());
							bundle.putString("downios", newsRaiders.getDownios());
							bundle.putString("vision", newsRaiders.getVersion());
							//资源种类  1地图 2建筑物 3材质包 4技术 5皮肤 6地图种子
							bundle.putInt("restype", 6);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
					loadingView.show_FailView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingView.show_FailView();
			}
		}) {
			
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	@Override
	public void onClick(View v) {
		// Compares the clicked view by reference with each stored field. Each "more" link logs its
		// analytics event and then opens that category's full list page.
		if (v == dt_more) {
			MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v1");
    		//地图更多跳转
        	startActivity(new Intent(getActivity(), ResMapPage.class));
		}
		else if (v == jzw_more) {
			MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v2");
    		//建筑物更多跳转
        	startActivity(new Intent(getActivity(), ResBuilderPage.class));
		}
		else if (v == js_more) {
			MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v3");
    		//技术资源更多跳转
        	startActivity(new Intent(getActivity(), ResJSPage.class));
		}
		else if (v == czb_more) {
			MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v4");
    		//材质包更多跳转
        	startActivity(new Intent(getActivity(), ResCzbPage.class));
		}
		else if (v == pifu_more) {
			MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v5");
    		//皮肤资源更多跳转
        	startActivity(new Intent(getActivity(), ResSkinPage.class));
		}
		else if (v == zhongzi_more) {
			MobclickAgent.onEvent(MainApplication.gApp, "ziyuan_v6");
    		//种子资源更多跳转
        	startActivity(new Intent(getActivity(), ResManagerDownListZz.class));
		}else if(v == tv_jiaochen1){//地图教程
			// The tutorial links log no event and open the same list pages as the "more" links,
			// with an int extra "position" of 2. Their numbering follows this order (map,
			// building, tech, texture pack, skin), not the restype numbers, where texture pack is
			// 3 and tech is 4.
			Intent intent = new Intent(getActivity(), ResMapPage.class);
			intent.putExtra("position", 2);
			startActivity(intent);
		}else if(v == tv_jiaochen2){//建筑物教程
			Intent intent = new Intent(getActivity(), ResBuilderPage.class);
			intent.putExtra("position", 2);
			startActivity(intent);
		}else if(v == tv_jiaochen3){//技术教程
			Intent intent = new Intent(getActivity(), ResJSPage.class);
			intent.putExtra("position", 2);
			startActivity(intent);
		}else if(v == tv_jiaochen4){//材质包教程
			Intent intent = new Intent(getActivity(), ResCzbPage.class);
			intent.putExtra("position", 2);
			startActivity(intent);
		}else if(v == tv_jiaochen5){//皮肤教程
			Intent intent = new Intent(getActivity(), ResSkinPage.class);
			intent.putExtra("position", 2);
			startActivity(intent);
		}
	}
	
}

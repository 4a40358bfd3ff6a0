/*
 * Shows one forum board with two parts: a header with the board's icon, name, counts and follow
 * state, and a paged list of its threads with pull-to-refresh and a load-more footer. The board id
 * comes from the launching intent's "fid" extra. A stored "uid" of -1 counts as not logged in, so
 * posting and following send the user to the login screen instead. Header data, follow toggles and
 * thread pages are all Volley GET requests, and each success callback sends its UI work as a
 * MessageHandler.HandlerMission to a handler on the main looper. Thread loads share bbsList,
 * pageNo and next, which each load reads and advances in turn.
 */
package cn.lorvaria.minecraftassist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.BbsAdapter;
import cn.lorvaria.minecraftassist.data.BbsData;
import cn.lorvaria.minecraftassist.data.PlateData;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.lorvaria.userManager.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/***
 * 论坛板块主页
 */
public class BbsPage extends BaseActivity {
	/**
	 * Backing list for the thread adapter; refresh clears and refills it and load-more appends to
	 * it, so its order must match the list rows after any header.
	 */
	private List<BbsData> bbsList;
	private BbsAdapter bbsAdapter;
	private RequestQueue mQueue;
	private DropDownListView listView;
	/**
	 * Next page to request; reset to 1 on refresh and raised by one only after a non-empty page
	 * arrives, so after the first 20 threads load it is 2 and the footer fetches page 2.
	 */
	private int pageNo = 1;
	/**
	 * Board id from the intent, 0 when the extra is absent; it goes into every request URL and the
	 * share text.
	 */
	private int fid;
	private ImageView btn_back;
	private Handler messageHandler;
	private RelativeLayout btnAddtiezi;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private ImageView ivIcon;
	private TextView tvName;
	private TextView tvGznum;
	private TextView tvZtnum;
	private TextView tvJrnum;
	private Button btnGuanz;
	private Button btnYgz;
	private Button btn_add;
	private ImageView btnShare;
	private SharedPreferences preferences;
	/**
	 * Set from each thread response's first element; true means the server reports more pages, and
	 * it picks which branch of the list update runs.
	 */
	private boolean next = false;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.bbs_list, null);
		setContentView(view);
		// Responses post their UI work through this handler, which is bound to the main looper.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		bbsList = new ArrayList<BbsData>();
		preferences = getSharedPreferences("minecraftassist", Context.MODE_PRIVATE);
		fid=getIntent().getIntExtra("fid", 0);
		// Views must be looked up before intData attaches listeners to them.
		intView();
		// Passes the stored uid, or -1 when none is saved, so the header's follow state matches
		// the current user.
		getPlateData(preferences.getInt("uid", -1));
		intData();
		// The first load runs as a drop-down load so that it installs the adapter and the
		// load-more footer listener.
		new GetDataTask(true).execute();
	}
	/***
	 * 实例化控件
	 */
	private void intView() {
		listView = (DropDownListView) view.findViewById(R.id.bbs_listview);
		btn_back=(ImageView)view.findViewById(R.id.btn_back);
		proLoading=(ProgressBar)view.findViewById(R.id.progress_list);
		layoutNoresult=(RelativeLayout)view.findViewById(R.id.bbs_none_result_layout);
		btnAddtiezi=(RelativeLayout)view.findViewById(R.id.layout_addtiezi);
		btn_add=(Button)view.findViewById(R.id.btn_add);
		ivIcon=(ImageView)view.findViewById(R.id.iv_bbs_icon);
		tvName=(TextView)view.findViewById(R.id.tv_bbs_title);
		tvGznum=(TextView)view.findViewById(R.id.tv_guanzhu_num);
		tvZtnum=(TextView)view.findViewById(R.id.tv_zhuti_num);
		tvJrnum=(TextView)view.findViewById(R.id.tv_jinri_num);
		btnGuanz=(Button)view.findViewById(R.id.btn_guanzhu);
		btnYgz=(Button)view.findViewById(R.id.btn_yiguanzhu);
		btnShare=(ImageView)view.findViewById(R.id.iv_bbs_list_share);
	}
	/***
	 * 给控件设置数据
	 */
	private void intData() {

		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posting needs a logged-in user, and the board id is passed on so the new thread
				// goes to this board.
				if(preferences.getInt("uid", -1)!=-1){
					Intent a = new Intent(BbsPage.this, BbsFatiePage.class);
					Intent i = new Intent(a);
					i.putExtra("fid", fid);
					startActivity(i);
				}
				else{
					startActivity(new Intent(BbsPage.this, LoginActivity.class));
				}
			}
		});
		btnGuanz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(preferences.getInt("uid", -1)!=-1){
					// Status 1 asks the server to follow this board; the followed button below
					// sends -1 to unfollow.
					getAttentionData(1);
				}
				else{
					startActivity(new Intent(BbsPage.this, LoginActivity.class));
				}
			}
		});
		btnYgz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(preferences.getInt("uid", -1)!=-1){
					getAttentionData(-1);
				}
				else{
					startActivity(new Intent(BbsPage.this, LoginActivity.class));
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
 int position,
					long id) {
				// Header and footer rows of a wrapped list adapter report id -1, so taps on them
				// are ignored.
				if (id != -1) {
					BbsData bdata = new BbsData();
					// With a header present, row positions are one ahead of bbsList, so one is
					// subtracted.
					if (listView.getHeaderViewsCount() == 0) {
						bdata = bbsList.get(position); 
					} else {
						bdata = bbsList.get(position - 1);
					}
					Intent intent = new Intent(BbsPage.this,
							BbsDetailPage.class);
					Bundle bundle = new Bundle();
					bundle.putInt("tid", bdata.getTid());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Refresh always restarts from page one, and the drop-down task then replaces the
				// list instead of appending.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, "分享");
				share.putExtra(Intent.EXTRA_TEXT,
						"我在乐玩网（forum.example）发现了我的世界论坛讨论，觉得很好，推荐一下！http://bbs.forum.example/forum-"
								+ fid + "-1.html");
				startActivity(Intent.createChooser(share, "我的世界助手"));
			}
		});
	}
	/***
	 * 获取帖子列表数据的url
	 */
	private String getUrl() {
		// GET URL for one page of 20 threads; for example fid 5 and pageNo 2 give
		// ...action=list&fid=5&pageSize=20&page=2.
		return "http://bbs.forum.example/api/zhushouapi.php?action=list&fid="+fid+"&pageSize=20&page="+ pageNo;
	}
	/***
	 * 获取论坛icon及主贴数的url
	 */
	private String getPlateUrl(int uid) {
		return "http://bbs.forum.example/api/zhushouapi.php?action=showforum&fid="+fid+"&uid="+uid;
	}
	 
	/***
	 * 获取论坛icon及主贴数的数据
	 */
	private void getPlateData(int uid){
		// Method 0 is a Volley GET with no request body.
		JsonObjectRequest request = new JsonObjectRequest(
				0, getPlateUrl(uid), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						PlateData data = new PlateData();
						// The parsed PlateData replaces the empty one and may be null, which exec
						// checks before touching any view.
						data = NetAddress.getPlateData(response);
						Message msg = Message.obtain();
						final PlateData mdata = data;
						msg.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								if (mdata != null) {
									if (mdata.getIcon() != null) {
										// The icon is loaded into ivIcon through the app's shared
										// image cache, and only when the response carries one.
										MainApplication.IMAGE_CACHE.get(mdata.getIcon(), ivIcon);
									}
									tvName.setText(mdata.getName());
									tvGznum.setText(mdata.getFavtimes()+"");
									tvZtnum.setText(mdata.getThreads()+"");
									tvJrnum.setText(mdata.getTodayposts()+"");
									// isfavorite 1 means the user already follows the board, so
									// only the followed button shows.
									if(mdata.getIsfavorite()==1){
										btnGuanz.setVisibility(View.GONE);
										btnYgz.setVisibility(View.VISIBLE);
									}
									else{
										btnGuanz.setVisibility(View.VISIBLE);
										btnYgz.setVisibility(View.GONE);
									}
								}
							}
						};
						messageHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.show(BbsPage.this, "请检查网络是否连接正常");
					}
		        }) {
				    // Volley's DefaultRetryPolicy with a 5000 ms timeout, one retry and backoff
				    // multiplier 1.0, which grows the timeout to 10000 ms for the retry.
				    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

					@Override
				    public RetryPolicy getRetryPolicy() {
				        return retryPolicy;
				    }
				};
		mQueue.add(request);
	}
	private String getAttention(int op) {
		// The status parameter carries op: 1 to follow, -1 to unfollow; the click handlers have
		// already checked that the stored uid is not -1.
		return "http://bbs.forum.example/api/zhushouapi.php?action=favorite&id="+fid+"&uid="+preferences.getInt("uid", -1)+"&status="+op;
	}
	/***
	 * 获取关注的数据
	 */
	private void getAttentionData(int op){
		JsonObjectRequest request = new JsonObjectRequest(
				0, getAttention(op), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Index 0 of the parsed array holds the new state code and index 1 holds a
						// server message.
						final Object[] result = NetAddress.getPlateIsAttention(response);
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								int isfavorite=(Integer) result[0];
								String message=(String) result[1];
								// Code 2 marks a completed follow and -2 a completed unfollow; any
								// other code leaves the buttons unchanged and only shows the
								// message.
								if(isfavorite==2){
									btnGuanz.setVisibility(View.GONE);
									btnYgz.setVisibility(View.VISIBLE);
								}
								else if(isfavorite==-2){
									btnGuanz.setVisibility(View.VISIBLE);
									btnYgz.setVisibility(View.GONE);
								}
								ToastUtils.show(BbsPage.this, message);
							}
						};
						messageHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.show(BbsPage.this, "请检查网络是否连接正常");
					}
		        }) {
				    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

					@Override
				    public RetryPolicy getRetryPolicy() {
				        return retryPolicy;
				    }
				};
		mQueue.add(request);
	}
	/***
	 * 获取帖子列表数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<BbsData>> {
		/**
		 * True for the first load or a refresh, which rebuild the list; false for load-more, which
		 * appends.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<BbsData> doInBackground(Void... params) {
			String uri = getUrl();
			// The request is only queued here; all list changes happen later in its callbacks.
			final JsonObjectRequest request = new JsonObjectRequest(
					0, uri, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							final Object[] result = NetAddress.getTopicData(arg0);
							next = (Boolean) result[0];
							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// More pages exist: a non-empty page advances pageNo and is
									// shown, while an empty page ends paging and shows the
									// no-result layout.
									if (next == true) {
										if (((List<BbsData>) result[1]) != null
												&& ((List<BbsData>) result[1]).size() > 0) {
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// The load-more footer starts an appending task,
												// which requests the pageNo just advanced.
												listView.setOnBottomListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														new GetDataTask(
																false)
																.execute();
													}
												});
												// 下拉刷新时重新加载第一页，先清空旧数据
												bbsList.clear();
												bbsList.addAll((List<BbsData>) result[1]);
												bbsAdapter = new BbsAdapter(
														BbsPage.this,
														bbsList,
														listView);
												listView.setAdapter(bbsAdapter);
												// The refresh header is stamped with the local time
												// as month-day hour:minute:second.
												SimpleDateFormat date = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ date.format(new Date()));
											} else {
												bbsList.addAll((List<BbsData>) result[1]);
												bbsAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											listView.setHasMore(false);
											listView.onBottomComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										}
									} else {
										// Last page: a refresh drops the old rows first, then this
										// page is added, the adapter is rebuilt and the footer is
										// turned off, with no pageNo increment.
										if (isDropDown) {
											bbsList.clear();
										}
										bbsList.addAll((List<BbsData>) result[1]);
										bbsAdapter = new BbsAdapter(BbsPage.this, bbsList, listView);
										listView.setAdapter(bbsAdapter);
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
									proLoading.setVisibility(View.GONE);
								}
							};
							messageHandler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// On failure the spinner is hidden and the no-result layout is shown,
							// and the list is left as it was.
							proLoading.setVisibility(View.GONE);
							layoutNoresult.setVisibility(View.VISIBLE);
							ToastUtils.show(
									BbsPage.this,
									"请检查网络是否连接正常");
						}
			        }) {
					    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

						@Override
					    public RetryPolicy getRetryPolicy() {
					        return retryPolicy;
					    }
					};
			// Lets Volley keep this response in its cache.
			request.setShouldCache(true);
			mQueue.add(request);
			// Returns the shared list as it stands before the response arrives.
			return bbsList;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Page analytics start here and end in onPause under the same name "BbsPage".
		MobclickAgent.onPageStart("BbsPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BbsPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

}

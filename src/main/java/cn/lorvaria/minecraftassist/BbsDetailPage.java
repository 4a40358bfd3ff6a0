/*
 * Shows one forum thread: a list header with the main post's text, author, counts and image grid,
 * a paged list of replies below it, and a reply box. onCreate triggers the detail request. Its
 * success fills the header via showTopic, which sets pid, and only then requests the first reply
 * page, because the reply URLs are keyed by pid. pageNo and commentList are shared between the
 * paging footer, the reply list callback and sendReply. A successful reply resets paging to page 1
 * so the list is rebuilt from the top. All requests go through the application's shared Volley
 * queue.
 */
package cn.lorvaria.minecraftassist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.adapter.BbsImageAdapter;
import cn.lorvaria.minecraftassist.adapter.BbsReplyAdapter;
import cn.lorvaria.minecraftassist.data.BbsData;
import cn.lorvaria.minecraftassist.data.BbsImageUrl;
import cn.lorvaria.minecraftassist.data.Comment;
import cn.lorvaria.minecraftassist.util.ImageGetForHttp;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.view.MyGridview;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import com.baidu.mobstat.StatService;
import com.lorvaria.userManager.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 帖子详情：主楼（文字和图片）、回复列表和回复框
 */
public class BbsDetailPage extends BaseActivity {
	/**
	 * Thread id from the intent extra; 0 when the extra is missing.
	 */
	private int tid;
	/**
	 * Post id of the main floor. It is 0 until showTopic reads it from the detail response; the
	 * reply list and sendReply both send it.
	 */
	private int pid;
	/**
	 * Next reply page to request. It starts at 1, grows by one after each successful page, and is
	 * reset to 1 after a successful reply.
	 */
	private int pageNo = 1;
	private RequestQueue mQueue;
	private MessageHandler messageHandler;
	private SharedPreferences preferences;
	private ListView listView;
	private ProgressBar proLoading;
	private View headView;
	private TextView footMore;
	private EditText etReply;
	private Button btnReply;
	/**
	 * The same list instance is handed to each adapter and changed in place, so
	 * notifyDataSetChanged picks up new rows.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	private BbsReplyAdapter replyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_detail);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		preferences = getSharedPreferences("minecraftassist", Context.MODE_PRIVATE);
		tid = getIntent().getIntExtra("tid", 0);
		intView();
		getTopicDetail();
	}

	/***
	 * 实例化控件
	 */
	private void intView() {
		listView = (ListView) findViewById(R.id.bbs_detail_listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		etReply = (EditText) findViewById(R.id.et_bbs_reply);
		btnReply = (Button) findViewById(R.id.btn_bbs_reply);
		headView = View.inflate(this, R.layout.bbs_detail_head, null);
		// The header stays hidden until showTopic fills it, so no empty header shows while the
		// detail request is in flight.
		headView.setVisibility(View.GONE);
		listView.addHeaderView(headView, null, false);
		footMore = new TextView(this);
		footMore.setGravity(Gravity.CENTER);
		footMore.setPadding(0, 30, 0, 30);
		footMore.setText("更多回复");
		// Hidden until a reply page reports that another page exists.
		footMore.setVisibility(View.GONE);
		footMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label goes back to 更多回复 whether the request succeeds or fails.
				footMore.setText("加载中…");
				getReplyList();
			}
		});
		listView.addFooterView(footMore, null, false);
		// Built while pid is still 0; showTopic replaces it once the real pid is known.
		replyAdapter = new BbsReplyAdapter(this, commentList, tid, pid);
		listView.setAdapter(replyAdapter);
		((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 没有登录先去登录
				if (preferences.getInt("uid", -1) == -1) {
					startActivity(new Intent(BbsDetailPage.this, LoginActivity.class));
					return;
				}
				String message = etReply.getText().toString().trim();
				if (message.length() == 0) {
					ToastUtils.show(BbsDetailPage.this, "请输入回复内容");
					return;
				}
				sendReply(message);
			}
		});
	}

	/***
	 * 帖子详情的url
	 */
	private String getDetailUrl() {
		return "http://bbs.forum.example/api/zhushouapi.php?action=view&tid=" + tid;
	}

	/***
	 * 主楼回复列表的url
	 */
	private String getReplyListUrl() {
		// The page size is fixed at 20, with pageNo as the page number counted from 1.
		return "http://bbs.forum.example/api/zhushouapi.php?action=commentlist&tid=" + tid + "&pid=" + pid
				+ "&pageSize=20&page=" + pageNo;
	}

	/***
	 * 获取帖子详情，取到主楼后再取回复
	 */
	private void getTopicDetail() {
		JsonObjectRequest request = new JsonObjectRequest(0, getDetailUrl(), null,
				new Response.Listener<JSONObject>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(JSONObject response) {
						// Method 0 is a Volley GET. Element 1 of the parsed result holds the
						// posts, and only the first entry is shown as the main floor.
						List<BbsData> list = (List<BbsData>) NetAddress.getTopicDetailData(response)[1];
						// An empty list ends loading here, so no reply request is made for a
						// missing thread.
						if (list.size() == 0) {
							proLoading.setVisibility(View.GONE);
							ToastUtils.show(BbsDetailPage.this, "帖子不存在或已被删除");
							return;
						}
						showTopic(list.get(0));
						// Runs only after showTopic has set pid, because getReplyListUrl embeds
						// it.
						getReplyList();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						proLoading.setVisibility(View.GONE);
						ToastUtils.show(BbsDetailPage.this, "请检查网络是否连接正常");
					}
				}) {
			// 5000 ms timeout, one retry, multiplier 1.0: the retry again waits 5000 ms, giving at
			// most two attempts.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		// Volley's cache is bypassed so each load reads the server again.
		request.setShouldCache(false);
		mQueue.add(request);
	}

	/***
	 * 显示主楼
	 */
	private void showTopic(BbsData data) {
		pid = data.getPid();
		// A new adapter is created so it carries the real pid; it still shares commentList.
		replyAdapter = new BbsReplyAdapter(this, commentList, tid, pid);
		listView.setAdapter(replyAdapter);
		((TextView) headView.findViewById(R.id.tv_bbs_detail_subject)).setText(data.getSubject());
		((TextView) headView.findViewById(R.id.tv_bbs_detail_author)).setText(data.getAuthor());
		((TextView) headView.findViewById(R.id.tv_bbs_detail_date)).setText(StringUtils.friendly_time(data.getDateline() + ":00"));
		((TextView) headView.findViewById(R.id.tv_bbs_detail_count)).setText("查看 " + data.getViews() + "  回复 " + data.getReplies());
		((TextView) headView.findViewById(R.id.tv_bbs_detail_message)).setText(data.getMessage());
		// The avatar is loaded only when present; otherwise the icon view is left as inflated.
		if (data.getAuthoricon() != null) {
			ImageGetForHttp.showUserFace((ImageView) headView.findViewById(R.id.iv_bbs_detail_icon), data.getAuthoricon());
		}
		final List<BbsImageUrl> images = data.getImageUrls();
		MyGridview gridview = (MyGridview) headView.findViewById(R.id.gv_bbs_detail_images);
		gridview.setAdapter(new BbsImageAdapter(this, images));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The URL array is built at tap time from the captured image list and passed with
				// the tapped position. For example, tapping the third of four images previews
				// index 2 of a four-entry array.
				String[] urls = new String[images.size()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = images.get(i).getPathurl();
				}
				StringUtils.showImagePreview(BbsDetailPage.this, position, urls);
			}
		});
		headView.setVisibility(View.VISIBLE);
	}

	/***
	 * 获取主楼的回复，每次取下一页
	 */
	private void getReplyList() {
		JsonObjectRequest request = new JsonObjectRequest(0, getReplyListUrl(), null,
				new Response.Listener<JSONObject>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(JSONObject response) {
						Object[] result = NetAddress.getBbsCommentList(response);
						// result[0] tells whether another page exists; result[2] holds this page's
						// comments.
						boolean next = (Boolean) result[0];
						// Page 1 replaces the list and later pages append to it, so a reload after
						// replying does not duplicate rows.
						if (pageNo == 1) {
							commentList.clear();
						}
						commentList.addAll((List<Comment>) result[2]);
						replyAdapter.notifyDataSetChanged();
						// Advanced only on success, so after a failure the next tap requests the
						// same page again.
						pageNo++;
						footMore.setText("更多回复");
						footMore.setVisibility(next ? View.VISIBLE : View.GONE);
						proLoading.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						footMore.setText("更多回复");
						proLoading.setVisibility(View.GONE);
						ToastUtils.show(BbsDetailPage.this, "请检查网络是否连接正常");
					}
				}) {
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		request.setShouldCache(false);
		mQueue.add(request);
	}

	/***
	 * 回复主楼，成功后从第一页重新取回复
	 */
	private void sendReply(final String message) {
		// Disabled while the reply is in flight so one tap sends one request; both callbacks
		// re-enable it.
		btnReply.setEnabled(false);
		String url = NetAddress.getReplyUrl(new String[][]{{"tid", "" + tid}, {"pid", "" + pid},
				{"uid", "" + preferences.getInt("uid", -1)}});
		// Method 1 is a POST. tid, pid and uid go into the URL built by NetAddress; the message
		// text goes in the form body from getParams.
		StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				btnReply.setEnabled(true);
				Object[] result = NetAddress.getReply(response);
				// Status 1 marks an accepted reply; the server's message in result[1] is shown
				// either way.
				int status = (Integer) result[0];
				ToastUtils.show(BbsDetailPage.this, (String) result[1]);
				if (status == 1) {
					etReply.setText("");
					// Resetting to page 1 makes getReplyList clear the list and refetch it from
					// the top.
					pageNo = 1;
					getReplyList();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				btnReply.setEnabled(true);
				ToastUtils.show(BbsDetailPage.this, "请检查网络是否连接正常");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("message", message);
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// No retries, so a timed-out reply is not sent a second time.
				return new DefaultRetryPolicy(5000, 0, 1.0f);
			}
		};
		mQueue.add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start and resume here pair with the end and pause in onPause.
		MobclickAgent.onPageStart("BbsDetailPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BbsDetailPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}

/*
 * Lists the replies to a forum post and lets the user delete their own. Each row compares the
 * reply's author with "userName" in the "minecraftassist" preferences; on a match it shows a
 * delete icon. After a confirm dialog, the icon sends a GET request to the forum API with the
 * reply id and the adapter's tid and pid, through the shared Volley queue.
 * NetAddress.getDeleteReply parses the JSON answer into a status and a message, and a mission
 * posted to a MessageHandler on the main looper then applies the result to the list.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.Comment;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.StringUtils;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

public class BbsReplyAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> list;
	/**
	 * tid and pid are fixed for the adapter and are sent with every delete request.
	 */
	private int tid ;
	private int pid ;
	private Handler messageHandler; // 显示文本的句柄
	private RequestQueue mQueue;
	private SharedPreferences preferences;
	
	public BbsReplyAdapter(Activity context, List<Comment> list,int tid,int pid) {
		this.context = context;
		this.list = list;
		this.tid = tid ;
		this.pid = pid ;
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		// Mode 0 is private mode; the stored "userName" decides which rows can be deleted.
		preferences = this.context.getSharedPreferences("minecraftassist", 0);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final Comment data = list.get(position);
		// A new row is inflated on every call, so convertView is never reused.
		View adpterView = View.inflate(context, R.layout.bbs_reply_list_item,
				null);

		TextView tvauthor = ViewHolder.get(adpterView, R.id.tv_bbs_name_reply);
		TextView tvdate = ViewHolder.get(adpterView, R.id.tv_bbs_date_reply);
		TextView tvcomment = ViewHolder
				.get(adpterView, R.id.tv_bbs_message_reply);

		final ImageView ivdelete = ViewHolder.get(adpterView,R.id.iv_bbs_comment_delete);
		
		tvauthor.setText(data.getAuthor());
		tvdate.setText(StringUtils.friendly_time(data.getDateline()));
		tvcomment.setText(data.getComment());
		
		final int position1 = position;
		// The author must not be null or equals throws. When no user name is stored, the default
		// is the empty string.
		if(data.getAuthor().equals(preferences.getString("userName", ""))){
			ivdelete.setVisibility(View.VISIBLE);
			// The listener is set only on rows the user wrote, so the confirm dialog can open only
			// for those rows.
			ivdelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setIcon(R.drawable.float_icon)
					.setTitle("温馨提示")
					.setMessage("您确定要删除此评论?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteReply(data.getId(),position1);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			});
		}else{
			// Every row is fresh, but other users' replies still hide the icon explicitly.
			ivdelete.setVisibility(View.GONE);
		}
		

		return adpterView;
	}
	
	private void deleteReply(final int id,final int position){
		// The query string is built from three ints, so no value needs escaping.
		String url = "http://bbs.forum.example/api/zhushouapi.php?action=deletecomment&id="+id+"&tid="+tid+"&pid="+pid;
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {

						// Slot 0 must hold an Integer status and slot 1 a String message, or the
						// casts throw.
						Object objectList[] = NetAddress
								.getDeleteReply(jsonObject);
						final int status  = (Integer) objectList[0];
						final String msg = (String) objectList[1];
						Message handlerMessage = Message.obtain();
						handlerMessage.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								if(status == 1){
									// The reply is found by id, not by the captured position, so
									// removal still hits the right item if the list changed
									// meanwhile; only the first match is removed.
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getId() == id) {
											list.remove(i);
											break;
										}
									}
									// Runs inside the mission on the main looper, so the list
									// change and the refresh happen on the main thread.
									notifyDataSetChanged();
									ToastUtils.show(context, msg);
								}else{
									// Any status other than 1 leaves the list unchanged and
									// reports failure.
									ToastUtils.show(context, "删除失败!");
								}
							}
						};
						messageHandler.sendMessage(handlerMessage);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse errors only show a toast; the list is not touched.
						ToastUtils.show(context, "请检查网络是否连接正常");
					}
				}) {

			// The first try waits 5000 ms. With one retry and a backoff of 1.0, the retry waits
			// 5000 + 5000 × 1.0 = 10000 ms before the error listener runs.
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
						5000, 1, 1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
								return retryPolicy;
			}
		};
		// Caching is off, so each delete reaches the server and never gets an old cached answer.
		jsonObjectRequest.setShouldCache(false);
		mQueue.add(jsonObjectRequest);
	}

}

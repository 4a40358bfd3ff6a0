/*
 * Binds a list of comment maps to ListView rows and lets the user upvote ("ding") a comment
 * through the Cyan SDK. getView reuses the AppCommentCache stored as a row's tag, fills the row
 * from the map and gives the upvote button that map as its tag. A click runs the button animation,
 * then sends a DING action for the adapter's topic id and the map's "commendid". On success the
 * new count goes back into the same map, and the row's views change only if the row still shows
 * that map.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.minecraftassist.util.ImageGetForHttp;
import cn.trinea.android.common.service.impl.ImageCache;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import java.util.HashMap;
import java.util.List;

public class AppCommentAdapter extends BaseAdapter {
	/**
	 * Each map is one comment; getCount and getItem treat a null list the same as an empty one.
	 */
	private final List<HashMap<String, Object>> appItemList;
	private final Activity context;
	private final ListView listView;
	private final String textString = "";
	private final int intScote = 0;
	private ImageCache imageCache;
	private Handler messageHandler;
	/**
	 * Topic id that every upvote request in this adapter is sent against.
	 */
	private final long topicid;
	private final CyanSdk sdk;

	public AppCommentAdapter(Activity context,
			List<HashMap<String, Object>> appItemList, ListView listView,
			String textString, long topicId) {
		this.listView = listView;
		this.appItemList = appItemList;
		this.context = context;// 页面的上下文
		this.topicid = topicId;
		this.sdk = MainApplication.sdk;
		// Row taps get an empty listener, so tapping a row does nothing; upvotes go only through
		// the button.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long itemId) {

			}
		});
	}

	public int getCount() {
		// A null or empty list reports zero rows, so the ListView asks for no views.
		if (appItemList == null || appItemList.size() == 0)
			return 0;
		return appItemList.size();
	}

	public Object getItem(int position) {
		if (appItemList == null || appItemList.size() == 0)
			return null;
		// Outside the empty case the position must be in range, or List.get throws.
		return appItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Activity context = this.context;
		final AppCommentCache viewCache;
		// A recycled row keeps its AppCommentCache as its tag, so its child lookups are reused; a
		// new row is inflated and gets a fresh cache.
		if (view != null && view.getTag() != null) {
			viewCache = (AppCommentCache) view.getTag();
		} else {
			view = context.getLayoutInflater().inflate(
					R.layout.app_detail_comment_list, null);
			viewCache = new AppCommentCache(view);
			view.setTag(viewCache);
		}
		// Values are read with toString, so "nickname", "time", "from", "content" and "count" must
		// be present, or a NullPointerException is thrown.
		final HashMap AppCommentListData = appItemList.get(position);

		// The count is compared as text: a count of 0 shows the grey icon, and any other value,
		// such as 3, shows the normal icon.
		if (AppCommentListData.get("count").toString().equals("0")) {
			viewCache.getDingBtn().setBackgroundResource(R.drawable.zan_icon_hui);
		} else {
			viewCache.getDingBtn().setBackgroundResource(R.drawable.zan_icon);
		}

		// An avatar is fetched by URL only when "usericon" is non-null and not the empty string;
		// otherwise the default picture is set.
		if (AppCommentListData.get("usericon") != null
				&& !(AppCommentListData.get("usericon").equals(""))) {
			ImageGetForHttp.showCommentImage(viewCache.getUserIcon(), AppCommentListData.get("usericon").toString());
		} else {
			viewCache.getUserIcon().setImageResource(R.drawable.default_person);
		}
		viewCache.getNameTextView().setText(
				AppCommentListData.get("nickname").toString());

		viewCache.getTimeTextView().setText(
				AppCommentListData.get("time").toString());
		viewCache.getFromtxt().setText(
				AppCommentListData.get("from").toString());
		viewCache.getCommentTextView().setText(
				AppCommentListData.get("content").toString());
		viewCache.getDingNum().setText(AppCommentListData.get("count").toString());
		// Rows are recycled, so the tag records which comment the button shows now; the success
		// callback compares it with the map it captured.
		viewCache.getDingBtn().setTag(AppCommentListData);
		
		viewCache.getDingBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			        @Override
			        public void onClick(final View clickedView) {
			        	// "commendid" is cast to Long, so it must be stored as a Long or the cast
			        	// throws; a failed request leaves the row unchanged and shows nothing.
			        	sdk.commentAction(topicid,(Long)AppCommentListData.get("commendid"), CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
	    					
	    					@Override
	    					public void onRequestFailed(CyanException e) {
	    					}

	    					@Override
	    					public void onRequestSucceeded(CommentActionResp resp) {
	    						// The map is updated first, so even a recycled row shows the new
	    						// count the next time this comment is bound.
	    						AppCommentListData.put("count", resp.count);
	    						// If the row now shows another comment, only the toast is shown,
	    						// so that comment's views are not overwritten.
	    						if (viewCache.getDingBtn().getTag() != AppCommentListData) {
	    							Toast.makeText(AppCommentAdapter.this.context, "点赞成功", Toast.LENGTH_SHORT).show();
	    							return;
	    						}
	    						viewCache.getDingNum().setText(resp.count+"");
	    						// Once the upvote succeeds, the button is disabled and shows the
	    						// normal icon.
	    						viewCache.getDingBtn().setClickable(false);
	    						viewCache.getDingBtn().setBackgroundResource(R.drawable.zan_icon);
	    						Toast.makeText(AppCommentAdapter.this.context, "点赞成功", Toast.LENGTH_SHORT).show();
	    					}
	    				});
			        }
			    });
			}
		});
		return view;
	}

}

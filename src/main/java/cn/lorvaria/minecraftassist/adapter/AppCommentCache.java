/*
 * Holds one comment row's root view and caches its child views: each getter calls findViewById on
 * first use and returns the stored reference after that. AppCommentAdapter keeps one instance as
 * each row's tag, so a recycled row skips repeated lookups.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;

public class AppCommentCache {
	/**
	 * Every lookup searches only inside this root, which is fixed when the object is built.
	 */
	private final View baseView;
	private TextView nameTextView;
	private TextView timeTextView;
	private TextView commentTextView;
	private TextView fromTextView;
	private Button dingBtn;
	private ImageView userIcon;
	private ImageView starImgView;
	private TextView dingNum;

	public ImageView getUserIcon() {
        // Null means the view has not been looked up yet; if the layout lacks the id, findViewById
        // returns null and the lookup runs again on each call.
        if(userIcon==null) {
        	userIcon = (ImageView) baseView.findViewById(R.id.iv_user_icon);
        }
		return userIcon;
	}
	
	public TextView getFromtxt() {
        if(fromTextView==null) {
        	fromTextView = (TextView) baseView.findViewById(R.id.form);
        }
		return fromTextView;
	}
	
	public Button getDingBtn(){
		if(dingBtn==null){
			// The view with id ding must be a Button, or the cast throws.
			dingBtn = (Button) baseView.findViewById(R.id.ding);
		}
		return dingBtn;
	}
	
	public TextView getDingNum(){
		if(dingNum==null){
			dingNum = (TextView) baseView.findViewById(R.id.ding_count);
		}
		return dingNum;
	}
	
	public AppCommentCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getStarImgView() {
		if (starImgView == null) {
			starImgView = (ImageView) baseView.findViewById(R.id.app_detail_comment_img);
		}
		return starImgView;
	}

	public TextView getNameTextView() {
		if (nameTextView == null) {
			nameTextView = (TextView) baseView.findViewById(R.id.app_detail_comment_popname);
		}
		return nameTextView;
	}

	public TextView getCommentTextView() {
		if (commentTextView == null) {
			commentTextView = (TextView) baseView.findViewById(R.id.app_detail_comment_neirong);
		}
		return commentTextView;
	}

	public TextView getTimeTextView() {
		if (timeTextView == null) {
			timeTextView = (TextView) baseView.findViewById(R.id.app_detail_comment_time);
		}
		return timeTextView;
	}

}

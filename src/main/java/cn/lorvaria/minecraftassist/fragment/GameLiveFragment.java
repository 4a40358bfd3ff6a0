/*
 * Shows the live-streaming page given by the "url" argument in a WebView, with a progress bar
 * visible while each page loads; the WebView is paused, resumed and destroyed along with the
 * fragment.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.lorvaria.minecraftassist.R;

import com.umeng.analytics.MobclickAgent;

/**
 * One live-streaming site (argument "url") shown in a WebView; its links open in the same view.
 */
public class GameLiveFragment extends Fragment {

	private WebView webView;
	private ProgressBar bar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gamelive_fragment, container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		bar = (ProgressBar) view.findViewById(R.id.loading);
		// JavaScript and DOM storage are enabled for the loaded pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The link is loaded into this same view, and returning true tells WebView the
				// navigation is handled, so it is not passed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The bar reappears for every page start, including links followed inside the
				// view.
				bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				bar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getArguments().getString("url"));
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the WebView with the fragment lets it suspend its work while the fragment is not
		// resumed.
		webView.onPause();
		MobclickAgent.onPageEnd("GameLiveFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		MobclickAgent.onPageStart("GameLiveFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The WebView is destroyed together with the fragment's view; the next onCreateView
		// inflates a new one.
		webView.destroy();
	}
}

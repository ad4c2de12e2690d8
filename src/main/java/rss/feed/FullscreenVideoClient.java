/*
 * Shows a web page's fullscreen video by swapping the activity's content view. onShowCustomView
 * replaces the page layout with the video's FrameLayout and starts its VideoView, and
 * onHideCustomView puts the layout back. Both completion and errors of the video end in
 * onHideCustomView.
 */
package rss.feed;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.drarinor.socialframe.RSS.WebviewActivity;
import com.drarinor.socialframefree.R;

public final class FullscreenVideoClient extends WebChromeClient implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private VideoView videoView;

	private WebviewActivity activity;
	private FrameLayout videoContainer;
	private CustomViewCallback viewCallback;
	private LinearLayout contentLayout;

	public FullscreenVideoClient(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {

		mp.stop();
		videoContainer.setVisibility(View.GONE);
		onHideCustomView();
	}

	@Override
	public final void onHideCustomView() {

		// Returns early when no video is showing, so repeated calls run the teardown only once.
		if (videoView == null)
			return;
		videoView.setVisibility(View.GONE);
		videoContainer.removeView(videoView);
		videoView = null;
		videoContainer.setVisibility(View.GONE);
		viewCallback.onCustomViewHidden();
		contentLayout.setVisibility(View.VISIBLE);
		activity.setContentView(contentLayout);
	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {

		if (view instanceof FrameLayout) {

			videoContainer = (FrameLayout) view;
			viewCallback = callback;
			// The page layout is looked up before setContentView replaces it, so it can be
			// restored when the video ends.
			contentLayout = (LinearLayout) activity
					.findViewById(R.id.webview_linearlayout);

			// Only a focused VideoView child is played; any other custom view is stored but not
			// shown.
			if (videoContainer.getFocusedChild() instanceof VideoView) {

				videoView = (VideoView) videoContainer.getFocusedChild();
				contentLayout.setVisibility(View.GONE);
				videoContainer.setVisibility(View.VISIBLE);
				activity.setContentView(videoContainer);
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
				videoView.start();
			}
		}
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		{
			onHideCustomView();
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion.
			return true;
		}
	}
}

// Stand-in for JiecaoVideoPlayer's JCVideoPlayerStandard (fm.jiecao.jcvideoplayer_lib, the app's fork):
// the player view with a title line; tells the app when playback starts (NoShowCountListener: hide the
// play count) and when it stops (ShowCountListener: show it again).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

	public interface ShowCountListener {
		void onShowCount();
	}

	public interface NoShowCountListener {
		void onNoShowCount();
	}

	public TextView titleTextView;

	private ShowCountListener mShowCountListener;
	private NoShowCountListener mNoShowCountListener;

	public JCVideoPlayerStandard(Context context) {
		super(context);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setSingleLine(true);
		titleTextView.setPadding(12, 8, 12, 8);
		addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	@Override
	public boolean setUp(String url, Object... objects) {
		boolean result = super.setUp(url, objects);
		if (result) {
			String title = objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "";
			titleTextView.setText(title);
			titleTextView.setVisibility(title.trim().length() == 0 ? View.GONE : View.VISIBLE);
		}
		return result;
	}

	public void setOnShowCountListener(ShowCountListener listener) {
		mShowCountListener = listener;
	}

	public void setOnNoShowCountListener(NoShowCountListener listener) {
		mNoShowCountListener = listener;
	}

	@Override
	protected void onPlaybackStarted() {
		if (mNoShowCountListener != null) {
			mNoShowCountListener.onNoShowCount();
		}
	}

	@Override
	protected void onPlaybackStopped() {
		if (mShowCountListener != null) {
			mShowCountListener.onShowCount();
		}
	}
}

// Stand-in for JiecaoVideoPlayer's JCVideoPlayerNoBottom (fm.jiecao.jcvideoplayer_lib, the app's fork):
// the standard player without the bottom bar (its listener types are JCVideoPlayerStandard's).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class JCVideoPlayerNoBottom extends JCVideoPlayerStandard {

	public JCVideoPlayerNoBottom(Context context) {
		super(context);
	}

	public JCVideoPlayerNoBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		bottomContainer.setVisibility(View.GONE);
	}

	@Override
	protected void setUiState(int state) {
		super.setUiState(state);
		bottomContainer.setVisibility(View.GONE);
	}
}

// Stand-in for MagicFilter's camera preview (com.seu.magicfilter.widget.MagicCameraView, a GLSurfaceView in the real
// library); a plain view: there is no camera or GPU preview on this host.
package com.seu.magicfilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MagicCameraView extends View {

	public MagicCameraView(Context context) {
		super(context);
	}

	public MagicCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A tag list that can't be tapped: the parent's setTags builds the chips, then each one loses its
 * click listener. The style given with the tags picks the idle background for that build only.
 */
package com.tallario.entertainment.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;

import com.tallario.entertainment.R;

import java.util.List;

/**
 * TagListView that only shows tags (no taps). The style names the chip look: "chat" (group
 * categories) uses the grey chip, anything else the default one.
 */
public class TagListView2 extends TagListView {

	private String style;

	public TagListView2(Context context) {
		super(context);
	}

	public TagListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTags(List<Tag> tags, Context context, String style) {
		// style must be set before the build, because createTagView calls getIdleBackground while
		// setTags runs.
		this.style = style;
		setTags(tags, context);
	}

	@Override
	public void setTags(List<Tag> tags, Context context) {
		// The parent's build still adds tags painted tag_bg_down to GlobalApplication.tags.
		super.setTags(tags, context);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(null);
			getChildAt(i).setClickable(false);
		}
		// The reset makes a later two-argument setTags use the default chip.
		style = null;
	}

	@Override
	protected int getIdleBackground() {
		return "chat".equals(style) ? R.drawable.tag_normal_gray : R.drawable.tag_bg;
	}
}

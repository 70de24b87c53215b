/*
 * A flow layout of tags in which a tap only passes the tapped TagView and its Tag to the listener;
 * check state, chip look, GlobalApplication.tags and count are left untouched.
 */
package com.tallario.entertainment.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * TagListView whose taps only reach the listener: the screen itself checks, styles and counts
 * the tags.
 */
public class TagListView1 extends TagListView {

	/** Same callback as TagListView's, under this class's name. */
	public interface OnTagClickListener extends TagListView.OnTagClickListener {
	}

	public TagListView1(Context context) {
		super(context);
	}

	public TagListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		if (mOnTagClickListener != null) {
			mOnTagClickListener.onTagClick((TagView) v, (Tag) v.getTag());
		}
	}
}

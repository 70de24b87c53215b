/*
 * A TextView subclass with no behaviour of its own; it serves as the chip type, so the tag lists
 * and their listeners can cast tapped views to it.
 */
package com.tallario.entertainment.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One tag chip of a TagListView; its view tag (getTag()) is the Tag it shows.
 */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

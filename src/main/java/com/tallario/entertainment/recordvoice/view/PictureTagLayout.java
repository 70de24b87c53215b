/*
 * RelativeLayout holding PictureTagView children placed by their left and top margins. addItem
 * stores the item id as the view id and the audio path as the view tag. endView reads these back
 * together with the margins, which PictureTagView changes while it is dragged, so the items carry
 * the tags' current positions. canmove is read by each tag's touch handling.
 */
package com.tallario.entertainment.recordvoice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture (the layout's background) carrying audio tags at pixel positions; the tags can be
 * dragged while canmove is set, and endView() reads them back with their current positions.
 */
public class PictureTagLayout extends RelativeLayout {

	/** Whether the tags may be dragged (set while the record panel is open). */
	public boolean canmove;

	public PictureTagLayout(Context context) {
		super(context);
	}

	public PictureTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds a tag for the clip at audioPath with its top-left corner at (x, y). */
	public void addItem(int x, int y, int id, String audioPath) {
		PictureTagView tagView = new PictureTagView(getContext());
		tagView.setId(id);
		tagView.setTag(audioPath);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		addView(tagView, params);
	}

	/** The tags as feed items: id, position (AudioXAxis, AudioYAxis) and audio path. */
	public List<FeedItem> endView() {
		List<FeedItem> items = new ArrayList<FeedItem>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children that are not tags are left out of the result.
			if (!(child instanceof PictureTagView)) {
				continue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			FeedItem item = new FeedItem();
			item.id = child.getId();
			// Margins are the top-left corner in pixels inside this layout, the same kind of
			// values addItem took.
			item.AudioXAxis = params.leftMargin;
			item.AudioYAxis = params.topMargin;
			item.AudioPath = (String) child.getTag();
			items.add(item);
		}
		return items;
	}
}

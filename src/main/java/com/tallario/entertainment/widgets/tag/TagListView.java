/*
 * Lays tag chips out left to right and wraps to a new line when the next chip would pass the right
 * edge. It keeps the selection in GlobalApplication, shared by every list. setTags builds one
 * TagView per Tag, with the Tag as its view tag, and onClick reads it back to flip, restyle and
 * count it. onMeasure and onLayout apply the same wrap rule, so the measured height matches where
 * the chips end up. Subclasses change tap handling by overriding onClick and the idle look by
 * overriding getIdleBackground.
 */
package com.tallario.entertainment.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;

import java.util.List;

/**
 * Flow layout of tag chips that wrap onto new lines. A tap toggles the tag: callers build idle
 * tags with checked = true, a tap on one selects it (checked = false, pressed look, added to
 * GlobalApplication.tags, count + 1) unless the screen has closed selection with
 * GlobalApplication.isNext = false; a tap on a selected tag undoes that. The listener is told
 * after the toggle. A tag the screen painted selected (tag_bg_down, as the edit screens paint
 * what is already chosen) counts as selected when shown.
 */
public class TagListView extends ViewGroup implements View.OnClickListener {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	protected OnTagClickListener mOnTagClickListener;
	/**
	 * 8 dp gaps, converted once from the display density, e.g. 16 px at density 2.
	 */
	private final int horizontalSpacing;
	private final int verticalSpacing;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		horizontalSpacing = (int) (8 * density);
		verticalSpacing = (int) (8 * density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	/** Shows one chip per tag, replacing the chips shown before. */
	public void setTags(List<Tag> tags, Context context) {
		removeAllViews();
		if (tags == null) {
			return;
		}
		GlobalApplication app = GlobalApplication.getInstance();
		for (Tag tag : tags) {
			// Only a tag that is idle by its flag but painted with the selected background joins
			// the shared selection; flipping its flag makes a later tap deselect it.
			if (tag.isChecked() && tag.getBackgroundResId() == R.drawable.tag_bg_down) {
				tag.setChecked(false);
				app.tags.add(tag);
				app.count++;
			}
			addView(createTagView(tag, context));
		}
	}

	/** A chip for tag with its view tag set to it; tags with an own look keep it. */
	protected TagView createTagView(Tag tag, Context context) {
		TagView tagView = new TagView(context);
		float density = context.getResources().getDisplayMetrics().density;
		tagView.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
		tagView.setGravity(Gravity.CENTER);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tagView.setSingleLine(true);
		tagView.setText(tag.getTitle());
		tagView.setTag(tag);
		// A non-zero backgroundResId wins, so a tag painted selected keeps that look; 0 falls back
		// to the subclass's idle background.
		tagView.setBackgroundResource(tag.getBackgroundResId() != 0 ? tag.getBackgroundResId() : getIdleBackground());
		tagView.setTextColor(tag.getTextResId() != 0 ? tag.getTextResId()
				: context.getResources().getColor(R.color.black_title_color));
		tagView.setOnClickListener(this);
		return tagView;
	}

	/** Background of a chip that has no look of its own. */
	protected int getIdleBackground() {
		return R.drawable.tag_bg;
	}

	@Override
	public void onClick(View v) {
		TagView tagView = (TagView) v;
		Tag tag = (Tag) tagView.getTag();
		GlobalApplication app = GlobalApplication.getInstance();
		// checked true means the tag is idle, so this tap selects it.
		boolean selecting = tag.isChecked();
		// While isNext is false, no tag can be newly selected but selected ones can still be
		// released; the listener is not told about a refused tap.
		if (selecting && !app.isNext) {
			return;
		}
		tag.setChecked(!selecting);
		if (selecting) {
			app.tags.add(tag);
			app.count++;
			tagView.setBackgroundResource(R.drawable.tag_bg_down);
			tagView.setTextColor(getResources().getColor(R.color.white));
		} else {
			app.tags.remove(tag);
			app.count--;
			// Clearing the stored look makes a later setTags draw this tag as idle, not as
			// selected.
			tag.setBackgroundResId(0);
			tag.setTextResId(0);
			tagView.setBackgroundResource(getIdleBackground());
			tagView.setTextColor(getResources().getColor(R.color.black_title_color));
		}
		// The listener runs after the shared list, the count and the chip look have changed, so it
		// sees the new state.
		if (mOnTagClickListener != null) {
			mOnTagClickListener.onTagClick(tagView, tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width means no wrapping: all chips go on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children get at most the inner width, so a chip wider than the row is limited to it;
			// the height spec is passed through unchanged.
			measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth == Integer.MAX_VALUE ? 0 : maxWidth),
					maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A chip wraps only when its line already holds one, so an over-wide chip gets its own
			// line. Example: maxWidth 300, lineWidth 200, spacing 16, chip 90 gives 306 > 300, so
			// the chip wraps.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
				height += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// Adds the last line, which the loop never closes; with no visible children the height
		// stays 0.
		height += lineHeight;
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x already sits one spacing past the previous chip, so this matches onMeasure's test
			// whenever the final width equals the measured one.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}

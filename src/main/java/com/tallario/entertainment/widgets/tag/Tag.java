/*
 * Serializable holder for one tag chip, read and changed by the tag list views as chips are built
 * and tapped.
 */
package com.tallario.entertainment.widgets.tag;

import java.io.Serializable;

/**
 * One tag chip: id, title, colour and check state; background and text colour override the
 * chip's default look when non-zero (textResId holds a colour value, as callers pass it).
 */
public class Tag implements Serializable {

	private int id;
	private String title;
	/**
	 * In TagListView, true means idle and false means selected.
	 */
	private boolean checked;
	private String color;
	/**
	 * 0 means the list's default background is used.
	 */
	private int backgroundResId;
	/**
	 * Passed to setTextColor as a colour value, not a resource id; 0 means the list's default text
	 * colour.
	 */
	private int textResId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public int getTextResId() {
		return textResId;
	}

	public void setTextResId(int textResId) {
		this.textResId = textResId;
	}
}

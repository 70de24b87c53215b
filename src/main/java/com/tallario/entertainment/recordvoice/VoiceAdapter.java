/*
 * Feeds a ListView from a caller-owned list of Voice clips, showing each clip's strLength in an
 * item_voice row. The list is held by reference, so changes the caller makes show up after
 * notifyDataSetChanged.
 */
package com.tallario.entertainment.recordvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallario.entertainment.R;

import java.util.List;

/**
 * Rows of recorded voice clips (length of each clip).
 */
public class VoiceAdapter extends BaseAdapter {

	private final Context context;
	private final List<Voice> voices;

	public VoiceAdapter(Context context, List<Voice> voices) {
		this.context = context;
		this.voices = voices;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return voices == null ? 0 : voices.size();
	}

	@Override
	public Voice getItem(int position) {
		return voices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and only a fresh row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_voice, parent, false);
		}
		TextView tv_voice_length = (TextView) convertView.findViewById(R.id.tv_voice_length);
		tv_voice_length.setText(getItem(position).strLength);
		return convertView;
	}
}

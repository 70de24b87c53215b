/*
 * Adds nothing to RecordButton: both constructors pass straight through, so all press-to-record
 * behaviour comes from that class.
 */
package com.tallario.entertainment.recordvoice;

import android.content.Context;
import android.util.AttributeSet;

import com.tallario.entertainment.utils.RecordButton;

/**
 * Press-to-record button of MatchVoiceActivity: the same widget as utils.RecordButton.
 */
public class RecordVoiceButton extends RecordButton {

	public RecordVoiceButton(Context context) {
		super(context);
	}

	public RecordVoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Shows the clue-submission layout as a screen, with no logic beyond setting its content view.
 */
package com.tallario.entertainment.ui;

import android.os.Bundle;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;

/**
 * 提交线索
 */
public class AddClueActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clue);
	}
}

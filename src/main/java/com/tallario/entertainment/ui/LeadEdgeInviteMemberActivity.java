/*
 * Defaults the "from" extra to "attention" before the inherited onCreate reads it; a "from" the
 * caller already gave is kept.
 */
package com.tallario.entertainment.ui;

import android.os.Bundle;

/**
 * 前沿互动 邀约成员: the invite picker of PersonalLetterActivity, which is PersonalLetterInviteActivity's screen;
 * without a "from" extra it lists the people I follow (the one list that screen fills).
 */
public class LeadEdgeInviteMemberActivity extends PersonalLetterInviteActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("from") == null) {
			getIntent().putExtra("from", "attention");
		}
		super.onCreate(savedInstanceState);
	}
}

package com.tallario.entertainment.ui;

/**
 * Comments on one of the user's own personal shows (opened from MySelfShowActivity): the same
 * screen as SelfShowCommentActivity.
 */
public class MySelfShowCommentActivity extends SelfShowCommentActivity {
}

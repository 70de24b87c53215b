/*
 * An activity that only runs BaseActivity's onCreate, with no layout and no views of its own.
 */
package com.tallario.entertainment.ui;

import android.os.Bundle;

import com.tallario.entertainment.ui.base.BaseActivity;

public class TransferAccountsActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * Loads one help article's title and body from the server and shows them as plain text. onCreate
 * sets the layout and calls getData, which sends the "aid" extra from the launching intent.
 * BaseActivity hands the reply to processSuccess, which parses it into a HelpTitleEntity and fills
 * the top bar title and content view. init does nothing.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.HelpTitleEntity;
import com.tallario.entertainment.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class HelpCenterContentActivity extends BaseActivity {
	
	private HelpTitleEntity helpTitleEntitie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same launcher guard as the list screen: a launcher MAIN start on a non-root task
		// finishes immediately.
		if(!this.isTaskRoot()){  
	        Intent intent = getIntent();
	        if (intent != null) {
	          String action = intent.getAction();
	          if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
	            finish();
	            return;
	          }
	        }
	    }
		setContentView(R.layout.activity_help_center_content);
		init();
		getData();
	}
	
	private void init() {
		
	}
	
	public void  getData() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// If the launching intent carries no "aid" extra, 0 is sent.
		params.put("aid", getIntent().getIntExtra("aid", 0));
		
		ajaxOfGet("http://m.lovehub.example/api/AppArticle/GetHelpContent", params,true);
	}

	@Override
	protected void processSuccess(String url, String datas) {

		if (url.startsWith("http://m.lovehub.example/api/AppArticle/GetHelpContent")) {
			helpTitleEntitie = JSON.parseObject(datas, HelpTitleEntity.class);
			
			// When parsing gives null, both views keep their layout defaults.
			if (helpTitleEntitie != null) {
				aq.id(R.id.tv_topbar_title).text(helpTitleEntitie.Title);
				// Html.fromHtml turns the markup into styled text, and toString then drops the
				// styling, leaving only the plain characters.
				aq.id(R.id.tv_help_content).text(Html.fromHtml(helpTitleEntitie.Content).toString());
			}
			
		}
		
	}

}

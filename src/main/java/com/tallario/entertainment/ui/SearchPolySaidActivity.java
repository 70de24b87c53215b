/*
 * Lets the user search posts, either by typed text or by tapping a saved history entry, and hands
 * the chosen text back as an event before closing. Typed searches start from the keyboard send
 * action or from goSearch, and history taps start from the tag listener. All three post an
 * EventBus event whose class is picked by the "from" intent extra, then finish. Typed searches
 * also log the query to the server first; taps do not. onCreate loads the history through getData,
 * and processSuccess routes each response by URL prefix: a history load fills historyEntities and
 * the tag list, and a delete empties both.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchEvaluationResultEntity;
import com.tallario.entertainment.entity.SearchHotEntity;
import com.tallario.entertainment.entity.SearchPolySaidResultEntity;
import com.tallario.entertainment.entity.SearchRewardPolySaidResultEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说说搜索
 *
 */
public class SearchPolySaidActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton clearSearch;

    private EditText query;

    private List<SearchHotEntity> historyEntities = new ArrayList<SearchHotEntity>();
    private TagListView tag_search_hot;
    private List<Tag> mTags_type = new ArrayList<Tag>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher MAIN intent reaches an instance that is not the task root, the activity
        // finishes and returns before setContentView, so init and getData never run.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_search_polysaid);
        init();
        // Must follow init, because the history response handled in processSuccess writes into
        // tag_search_hot, which init looks up.
        getData();
    }


    private void init() {
        tag_search_hot= (TagListView) findViewById(R.id.tag_search_hot);
        query = (EditText) findViewById(R.id.query_search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear_search);

        // onTextChanged
        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trimming keeps the clear button hidden for whitespace-only input; INVISIBLE
                // still reserves its layout space.
                if (s.toString().trim().length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // set on the send listener
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false;
                // IME actions usually pass a null event, hence the null check before reading an
                // Enter key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtil.notEmpty(query.getText().toString().trim())) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
                        params.put("Value", query.getText().toString().trim());
                        // A missing "from" extra counts as 0. Values 0 and 2 both log Type 2 but
                        // post different event classes; any other value, for example 1, logs Type
                        // 3 and posts SearchEvaluationResultEntity.
                        if(getIntent().getIntExtra("from",0)==0) {
                            params.put("Type",2);
                            SearchPolySaidResultEntity temp = new SearchPolySaidResultEntity();
                            temp.Value=query.getText().toString().trim();
                            // The event is posted before the logging request and finish, so
                            // subscribers get the trimmed text at once.
                            EventBus.getDefault().post(temp);
                        }else  if(getIntent().getIntExtra("from",0)==2) {
                            params.put("Type",2);
                            SearchRewardPolySaidResultEntity temp = new SearchRewardPolySaidResultEntity();
                            temp.Value=query.getText().toString().trim();
                            EventBus.getDefault().post(temp);
                        }else {
                            params.put("Type", 3);
                            SearchEvaluationResultEntity temp = new SearchEvaluationResultEntity();
                            temp.Value=query.getText().toString().trim();
                            EventBus.getDefault().post(temp);
                        }
                        // The activity finishes straight after this request, and processSuccess
                        // has no branch for this endpoint, so the response is only seen on error,
                        // as a toast.
                        ajaxOfPost("http://m.service.example/api/AppVideoShow/AddVideoSearch", params, false);
                        finish();

                    } else {
                        showToast("搜索内容不能为空");
                    }
                    // The action is consumed even when the input is empty, so the keyboard's
                    // default handling never runs for send or Enter.
                    flag = true;
                }
                return flag;

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();

            }
        });
    }

    /**
     * Repeats the editor-action branch step for step: same validation, same "from" mapping, same
     * logging and finish. A change to one path needs the same change in the other.
     */
    public void goSearch(View runner) {
        if (StringUtil.notEmpty(query.getText().toString().trim())) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
            params.put("Value", query.getText().toString().trim());
            if(getIntent().getIntExtra("from",0)==0){
                params.put("Type", 2);
                SearchPolySaidResultEntity temp = new SearchPolySaidResultEntity();
                temp.Value=query.getText().toString().trim();
                EventBus.getDefault().post(temp);
            }else  if(getIntent().getIntExtra("from",0)==2){
                params.put("Type", 2);
                SearchRewardPolySaidResultEntity temp = new SearchRewardPolySaidResultEntity();
                temp.Value=query.getText().toString().trim();
                EventBus.getDefault().post(temp);
            }else{
                params.put("Type", 3);
                SearchEvaluationResultEntity temp = new SearchEvaluationResultEntity();
                temp.Value=query.getText().toString().trim();
                EventBus.getDefault().post(temp);
            }
            ajaxOfPost("http://m.service.example/api/AppVideoShow/AddVideoSearch", params, false);
            finish();

        } else {
            showToast("搜索内容不能为空");
        }
    }

    public void gotoCleanHistory(View runner) {
        // historyEntities starts as an empty list and is only filled by a successful history load,
        // so before that load, or after a clear, no delete request is sent.
        if (CollectionUtils.isEmpty(historyEntities)) {
            showToast("搜索历史为空");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
            ajaxOfGet("http://m.service.example/api/AppVideoShow/DeleteVideoSearchByUserId", params, false);
        }

    }

    /**
     * The user id defaults to 0 when nothing is stored under "UserID", and the request is still
     * sent.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
        ajaxOfGet("http://m.service.example/api/AppVideoShow/GetSearchHistory", params, false);
    }

    /**
     * 成功后的回调
     *
     * @param url : 请求的url
     * @param data : 返回的json
     */
    @Override
    protected void processSuccess(String url, String data) {
        // Routing uses a prefix match, so any text after the endpoint path in the reported URL
        // still lands in the right branch. An empty body leaves the previous history and tags
        // untouched.
        if (url.startsWith("http://m.service.example/api/AppVideoShow/GetSearchHistory")) {
            if(!StringUtil.empty(data)){
                List<SearchHotEntity>temp=  JSON.parseArray(data, SearchHotEntity.class);
                // Replacing the list here is what lets gotoCleanHistory see a non-empty history;
                // the delete branch later clears this same list in place.
                historyEntities=temp;
                // Resets shared application-wide fields before the tags are rebuilt, so their
                // state is touched on every history load, not only on this screen.
                GlobalApplication.getInstance().count=1;
                GlobalApplication.getInstance().tags.clear();
                GlobalApplication.getInstance().isNext=true;
                mTags_type.clear();
                for (int i=0;i<historyEntities.size();i++){
                    Tag tag = new Tag();
                    // Each tag shows the entry's Content as its title and carries the entry's Id.
                    // mTags_type was cleared first, so repeated loads do not duplicate tags.
                    tag.setChecked(true);
                    tag.setTitle(historyEntities.get(i).Content);
                    tag.setId(historyEntities.get(i).Id);
                    mTags_type.add(tag);
                }
                tag_search_hot.setTags(mTags_type, SearchPolySaidActivity.this);
                // The listener is registered again on every load and replaces the earlier one held
                // by the widget instance.
                tag_search_hot.setOnTagClickListener(new TagListView.OnTagClickListener() {
                    @Override
                    public void onTagClick(TagView view, Tag tag) {
                        // Uses the same "from" mapping as a typed search but sends no logging
                        // request, so picking a history entry is never recorded again.
                        if(getIntent().getIntExtra("from",0)==0){
                            SearchPolySaidResultEntity temp = new SearchPolySaidResultEntity();
                            temp.Value=tag.getTitle();
                            EventBus.getDefault().post(temp);

                        }else  if(getIntent().getIntExtra("from",0)==2){
                            SearchRewardPolySaidResultEntity temp = new SearchRewardPolySaidResultEntity();
                            temp.Value=tag.getTitle();
                            EventBus.getDefault().post(temp);

                        }else {
                            SearchEvaluationResultEntity temp = new SearchEvaluationResultEntity();
                            temp.Value=tag.getTitle();
                            EventBus.getDefault().post(temp);

                        }
                        finish();
                    }
                });


            }
        } else if (url.startsWith("http://m.service.example/api/AppVideoShow/DeleteVideoSearchByUserId")) {
            // Clears the local list and redraws an empty tag list only after the server confirms
            // the delete; a failed delete leaves everything as it was.
            historyEntities.clear();
            showToast("搜索历史清除成功");
            mTags_type.clear();
            tag_search_hot.setTags(mTags_type, SearchPolySaidActivity.this);
        }

    }

    /**
     * 失败后的回调
     *
     * @param url   : 请求的url
     * @param error : 错误原因
     */
    @Override
    protected void processError(String url, String error) {
        // Every request's failure, including the logging request sent just before finish, surfaces
        // as a toast of the raw error text.
        showToast(error);
    }

    @Override
    public void onClick(View v) {

    }


}

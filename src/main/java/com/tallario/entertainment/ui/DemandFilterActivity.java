/*
 * Lets the user pick marks, kept in the type list, and categories, kept in the content list, then
 * posts the combined picks over EventBus and closes. The JSON data comes either from the launching
 * intent or from getMarks. parseMarks fills the all-items lists and the two column lists: lefttxt
 * holds marks and righttxt holds categories. Checkbox clicks, row taps, search suggestions and
 * chip removals change type and content, and most of these paths then call changeTypeView or
 * changeContentView (or their Ex variants) to redraw chips, add buttons and both columns. One side
 * may hold up to five picks only while the other holds at most one, and isExchange records which
 * ListView shows which adapter.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgeMarksEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandFilterActivity extends BaseActivity {

    /**
     * Starts out showing rightAdapter, the categories, as initView sets it; the iv_charge listener
     * in parseMarks swaps it with rightlistView whenever isExchange flips.
     */
    private ListView leftlistView;
    private ListView rightlistView;
    private ListView lv_type;
    private ListView lv_content;
    private LinearLayout layout_type;
    private LinearLayout layout_content;
    private LinearLayout layout_type_foucs;
    private LinearLayout layout_content_foucs;
    private TextView tv_left_title, tv_right_title;
    private LinearLayout layout_left;
    private LinearLayout layout_right;
    private TextView tv_left_add,tv_right_add;
    private LinearLayout sub_edge_type;
    /**
     * Marks listed by LeftAdapter. The pickers and the change*View methods clear righttxt whenever
     * this ends up empty, and the reverse, so the two columns blank out together. Row taps rebuild
     * one list without applying that pairing.
     */
    private List<LeadEdgeMarksEntity> lefttxt = new ArrayList<>();
    /**
     * Categories listed by RightAdapter; each entity here carries mids, a comma-separated text
     * list of mark ids that the filters split and compare token by token.
     */
    private List<LeadEdgeMarksEntity> righttxt = new ArrayList<>();
    /**
     * Categories listed by ExLeftAdapter, refilled when an ExRightAdapter row is tapped or a type
     * chip is removed in changeExTypeView.
     */
    private List<LeadEdgeMarksEntity> exlefttex = new ArrayList<>();
    /**
     * Marks listed by ExRightAdapter, refilled from a category's MIds when an ExLeftAdapter row is
     * tapped or a content chip is removed in changeExContentView.
     */
    private List<LeadEdgeMarksEntity> exrighttxt = new ArrayList<>();
    /**
     * Picked marks. The pickers allow up to five while content holds zero or one entry; once
     * content holds two or more, they keep this at a single entry. parseMarks treats restored
     * entries whose mids is null as members of this list.
     */
    private List<LeadEdgeMarksEntity> type = new ArrayList<>();
    /**
     * Picked categories, under the mirrored rule: up to five while type holds zero or one entry,
     * otherwise one. Matching against rows is done by name in the adapters and by CId in the mark
     * filters.
     */
    private List<LeadEdgeMarksEntity> content = new ArrayList<>();
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private ExLeftAdapter exLeftAdapter;
    private ExRightAdapter exRightAdapter;
    /**
     * Suggestion adapter shared by both search boxes. Each text change clears and refills it, so
     * its rows line up by index with showAtListView.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Entities behind the suggestion rows, filled in step with adapter, so the position from an
     * item click picks the matching entity here.
     */
    private List<LeadEdgeMarksEntity> showAtListView = new ArrayList<>();
    /**
     * False means the left ListView shows categories through rightAdapter and the right shows
     * marks. True after iv_charge swaps them. It also decides which add button focuses which
     * search box and which visibility table applies.
     */
    private boolean isExchange;
    /**
     * Selection handed in as the "markList" extra. parseMarks uses it to seed type and content,
     * and gotoSure clears and refills this same list with the final picks before posting it.
     */
    private List<LeadEdgeMarksEntity> backtoall = new ArrayList<>();
    /**
     * Every mark from MarkModels, in response order. It feeds the type search suggestions and the
     * unfiltered rebuild of lefttxt in changeTypeView and changeContentView.
     */
    private List<LeadEdgeMarksEntity> typeall = new ArrayList<>();
    /**
     * Every category from HelpCategoryModels. It feeds the content search suggestions and the
     * unfiltered rebuild of righttxt.
     */
    private List<LeadEdgeMarksEntity> contentall = new ArrayList<>();
    private EditText et_type;
    private EditText et_content;
    private boolean iscontains;
    /**
     * Parsed JSON from the last response. CategoryModel maps a mark id, used as a string key, to
     * an array of category objects with CId, CName, MIds and CHotCount; every mark-to-category
     * lookup in this class reads it.
     */
    private JSONArray HelpCategoryModels;
    private JSONArray MarkModels;
    private JSONObject CategoryModel;
    /**
     * Names of all loaded categories (cname) and marks (mname); iscontain compares picks against
     * these by name.
     */
    private List<String> cname = new ArrayList<>();
    private List<String> mname = new ArrayList<>();

    /**
     * Builds the screen, then loads the data. initView must run first because parseMarks installs
     * the iv_charge listener and notifies adapters that initView creates. The data comes from the
     * "markdata" extra when present, otherwise from getMarks over the network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A launcher MAIN intent reaching an instance that is not the root of its task means the
        // task is already running, so this copy finishes instead of stacking a second screen on
        // top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_demand_filter);

        // fire_red is the count icon for a picked row and search_count the one for a plain row.
        // setCompoundDrawables draws with the bounds set here, and both icons get fire_red's
        // minimum size, so swapping them keeps the same footprint.
        leftDrawable = this.getResources().getDrawable(R.drawable.fire_red);
        leftDrawable1 = this.getResources().getDrawable(R.drawable.search_count);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                leftDrawable.getMinimumHeight());
        leftDrawable1.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                leftDrawable.getMinimumHeight());
        // A missing extra becomes an empty list, so the size check in parseMarks and the clear()
        // in gotoSure have a list to work on.
        backtoall = (List<LeadEdgeMarksEntity>) getIntent().getSerializableExtra("markList");
        if (backtoall == null) {
            backtoall = new ArrayList<>();
        }
        String marks=getIntent().getStringExtra("markdata");
        // Runs before either data path, because parseMarks, whether called here or from
        // processSuccess, relies on the views and adapters created in initView.
        initView();

        if (marks==null){
            getMarks();
        }else{
            parseMarks(marks);
        }


    }

    /**
     * Looks up the views, attaches the two main adapters in the unswapped arrangement and wires
     * the focus rows, the add buttons and both search boxes. The Ex adapters are created here but
     * not attached to a list here.
     */
    private void initView() {
        layout_type_foucs = (LinearLayout) findViewById(R.id.layout_type_foucs);
        layout_content_foucs = (LinearLayout) findViewById(R.id.layout_content_foucs);
        layout_left = (LinearLayout) findViewById(R.id.layout_left);
        layout_right = (LinearLayout) findViewById(R.id.layout_right);
        tv_left_add = (TextView) findViewById(R.id.tv_left_add);
        tv_right_add = (TextView) findViewById(R.id.tv_right_add);
        leftlistView = (ListView) findViewById(R.id.leftlistView);
        rightlistView = (ListView) findViewById(R.id.rightlistView);
        lv_type = (ListView) findViewById(R.id.lv_type);
        lv_content = (ListView) findViewById(R.id.lv_content);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        sub_edge_type = (LinearLayout) findViewById(R.id.sub_edge_type);
        sub_edge_content = (LinearLayout) findViewById(R.id.sub_edge_content);
        et_type = (EditText) findViewById(R.id.et_type);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        iv_charge = (ImageView) findViewById(R.id.iv_charge);
        leftAdapter = new LeftAdapter();
        rightAdapter = new RightAdapter();
        // With isExchange false, the left column lists categories and the right column lists
        // marks.
        leftlistView.setAdapter(rightAdapter);
        rightlistView.setAdapter(leftAdapter);

        exLeftAdapter = new ExLeftAdapter();
        exRightAdapter = new ExRightAdapter();


        // Tapping anywhere in a focus row moves input focus to its search box, which brings up the
        // suggestion flow once text is typed.
        layout_content_foucs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_content.requestFocus();

            }
        });
        layout_type_foucs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_type.requestFocus();

            }
        });
        // tv_left_add belongs to whatever the left column shows: content, through et_content, when
        // unswapped, and type, through et_type, once swapped. tv_right_add below mirrors it.
        tv_left_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExchange) {
                    et_content.requestFocus();
                } else {
                    et_type.requestFocus();
                }
            }
        });
        tv_right_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExchange) {
                    et_type.requestFocus();
                } else {
                    et_content.requestFocus();
                }
            }
        });
        // Type search. Every change rebuilds the suggestions from scratch and replaces the
        // item-click listener.
        et_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Suggestions appear only for 1 to 5 characters; empty or longer text takes the
                // else branch, which clears them and hides lv_type. Showing lv_type also hides
                // lv_content, so only one list is open at a time.
                if (s.length() <= 5 && s.length() != 0) {
                    lv_type.setVisibility(View.VISIBLE);
                    lv_content.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.clear();
                    }
                    showAtListView.clear();
                    if (adapter == null) {
                        adapter = new ArrayAdapter<String>(
                                DemandFilterActivity.this, R.layout.textview_demand_filter);
                    }
                    adapter.add(s.toString());
                    // The typed text is offered as the first pick with id -5. Its mids is not set
                    // here, unlike the content box's typed entry, and parseMarks sorts restored
                    // picks by whether mids is null.
                    LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                    entity.name = s.toString();
                    entity.id = -5;
                    showAtListView.add(entity);
                    // Substring matches are appended after the typed entry. An exact match removes
                    // the typed entry from both lists and appends the loaded mark, so the loaded
                    // id is used. Example: typing "Music" with typeall ["Live Music", "Music"]
                    // first gives [typed, Live Music], then the exact match gives [Live Music,
                    // Music], still aligned with showAtListView.
                    for (int i = 0; i < typeall.size(); i++) {
                        if (typeall.get(i).name.contains(s.toString())
                                && !typeall.get(i).name.equals(s.toString())) {
                            adapter.add(typeall.get(i).name);
                            showAtListView.add(typeall.get(i));
                            iscontains = true;
                        } else if (typeall.get(i).name.equals(s.toString())) {
                            adapter.remove(s.toString());
                            adapter.add(typeall.get(i).name);
                            showAtListView.remove(entity);
                            showAtListView.add(typeall.get(i));
                            iscontains = true;
                        }
                    }
                    iscontains = false;
                    lv_type.setAdapter(adapter);
                    // Reads showAtListView at click time, which holds the suggestions from the
                    // latest text change.
                    lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // While content holds zero or one entry, up to five types are allowed;
                            // otherwise the else branch below allows only a single type.
                            if (content.size() <= 1) {
                                // Duplicates are found by name, so a typed entry spelled like an
                                // already picked mark is refused too. The list hides and the box
                                // clears before returning, skipping the button update at the end.
                                for (int i = 0; i < type.size(); i++) {
                                    if (type.get(i).name.equals(showAtListView.get(position).name)) {
                                        showToast("该类型已选择");
                                        lv_type.setVisibility(View.GONE);
                                        et_type.setText("");
                                        return;
                                    }
                                }
                                if (!type.contains(showAtListView.get(position))) {
                                    if (type.size() < 5) {
                                        type.add(showAtListView.get(position));
                                        // Picking a type while unswapped fires the swap, so the
                                        // marks column moves to the left and the left add button
                                        // starts focusing et_type.
                                        if (!isExchange) {
                                            iv_charge.performClick();
                                        }

                                        // The picked mark becomes the only row of lefttxt, and
                                        // righttxt is refilled below with the categories under
                                        // that mark that carry every picked mark id.
                                        lefttxt.clear();
                                        lefttxt.add(showAtListView.get(position));

                                        righttxt.clear();

                                        // iscontain is false when any pick was typed rather than
                                        // loaded. Then righttxt stays empty and the check after
                                        // the chip loop clears lefttxt, leaving both columns
                                        // blank.
                                        if (iscontain()) {
                                            try {
                                                // CategoryModel is keyed by mark id as text.
                                                // getJSONArray throws JSONException for a missing
                                                // key, and the catch leaves righttxt with whatever
                                                // was added before the throw.
                                                JSONArray array = CategoryModel.getJSONArray(showAtListView.get(position).id + "");

                                                if (array != null) {
                                                    for (int i = 0; i < array.length(); i++) {
                                                        boolean isadd = true;
                                                        JSONObject categoryModels = array.getJSONObject(i);
                                                        // Example: picked type ids 3 and 7. MIds "3,7,9"
                                                        // splits to ["3","7","9"] and the category is kept;
                                                        // "3,8" lacks "7" and is dropped. Tokens compare as
                                                        // exact strings, so "3, 7" would yield " 7" and
                                                        // fail.
                                                        String[] s = categoryModels.getString("MIds").split(",");
                                                        for (int j = 0; j < type.size(); j++) {
                                                            if (!Arrays.asList(s).contains(type.get(j).id + "")) {
                                                                isadd = false;
                                                                break;
                                                            }
                                                        }
                                                        if (isadd) {
                                                            LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                                            entity.id = categoryModels.getInt("CId");
                                                            entity.name = categoryModels.getString("CName");
                                                            entity.mids = categoryModels.getString("MIds");
                                                            entity.count = categoryModels.getInt("CHotCount");
                                                            righttxt.add(entity);
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }


                                        // The chip row is rebuilt from type. Each chip's remove
                                        // handler captures its index at build time; this stays
                                        // valid because a removal runs changeTypeView, which
                                        // rebuilds the row with fresh indices.
                                        sub_edge_type.removeAllViews();
                                        for (int i = 0; i < type.size(); i++) {

                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            View view1 = LayoutInflater.from(DemandFilterActivity.this).inflate(R.layout.item_lead_edge_marks, null);
                                            view1.setLayoutParams(lp);
                                            TextView tv_add = (TextView) view1.findViewById(R.id.tv_add);
                                            ImageView view2 = (ImageView) view1.findViewById(R.id.iv_delete);
                                            RelativeLayout rl_add = (RelativeLayout) view1.findViewById(R.id.rl_add);
                                            tv_add.setText(type.get(i).name);
                                            final int finalI = i;
                                            rl_add.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    type.remove(finalI);
                                                    changeTypeView();
                                                }
                                            });

                                            sub_edge_type.addView(view1);
                                        }
                                        // Blanks the marks column when no category survived the
                                        // filter, keeping the two columns empty together.
                                        if (CollectionUtils.isEmpty(righttxt))
                                            lefttxt.clear();

                                        leftAdapter.notifyDataSetChanged();
                                        rightAdapter.notifyDataSetChanged();
                                    } else {
                                        showToast("最多选择5种类型");
                                    }
                                }
                            } else if (!type.contains(showAtListView.get(position))) {
                                if (type.size() < 1) {
                                    type.add(showAtListView.get(position));
                                    if (!isExchange) {
                                        iv_charge.performClick();
                                    }

                                    lefttxt.clear();
                                    lefttxt.add(showAtListView.get(position));

                                    righttxt.clear();

                                    if (iscontain()) {
                                        try {
                                            JSONArray array = CategoryModel.getJSONArray(showAtListView.get(position).id + "");
                                            if (array != null) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    boolean isadd = true;
                                                    JSONObject categoryModels = array.getJSONObject(i);
                                                    String[] s = categoryModels.getString("MIds").split(",");
                                                    for (int j = 0; j < type.size(); j++) {
                                                        if (!Arrays.asList(s).contains(type.get(j).id + "")) {
                                                            isadd = false;
                                                            break;
                                                        }
                                                    }
                                                    if (isadd) {
                                                        LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                                        entity.id = categoryModels.getInt("CId");
                                                        entity.name = categoryModels.getString("CName");
                                                        entity.mids = categoryModels.getString("MIds");
                                                        entity.count = categoryModels.getInt("CHotCount");
                                                        righttxt.add(entity);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    sub_edge_type.removeAllViews();
                                    for (int i = 0; i < type.size(); i++) {

                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        View view1 = LayoutInflater.from(DemandFilterActivity.this).inflate(R.layout.item_lead_edge_marks, null);
                                        view1.setLayoutParams(lp);
                                        TextView tv_add = (TextView) view1.findViewById(R.id.tv_add);
                                        ImageView view2 = (ImageView) view1.findViewById(R.id.iv_delete);
                                        RelativeLayout rl_add = (RelativeLayout) view1.findViewById(R.id.rl_add);
                                        tv_add.setText(type.get(i).name);
                                        final int finalI = i;
                                        rl_add.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                type.remove(finalI);
                                                changeTypeView();
                                            }
                                        });

                                        sub_edge_type.addView(view1);
                                    }
                                    if (CollectionUtils.isEmpty(righttxt))
                                        lefttxt.clear();
                                    leftAdapter.notifyDataSetChanged();
                                    rightAdapter.notifyDataSetChanged();
                                } else {
                                    showToast("多种内容只能选择一种类型");
                                }
                            }
                            // Whatever the outcome, the list hides and the box clears. Clearing
                            // fires onTextChanged with empty text, which takes the else branch and
                            // empties the suggestions.
                            lv_type.setVisibility(View.GONE);
                            et_type.setText("");
                            // Same table as changeTypeView. Example, swapped: two types and one
                            // content make tv_left_add (the type side) visible because 2 < 5, and
                            // hide tv_right_add (the content side) because several types permit
                            // one content.
                            if (isExchange) {
                                if (type.size() > 1) {
                                    if (type.size() >= 5 ) {
                                        tv_left_add.setVisibility(View.GONE);
                                    } else {
                                        tv_left_add.setVisibility(View.VISIBLE);
                                    }
                                    if ( content.size()>=1) {
                                        tv_right_add.setVisibility(View.GONE);
                                    } else {
                                        tv_right_add.setVisibility(View.VISIBLE);
                                    }
                                } else if (content.size() > 1) {
                                    if ( type.size()==1) {
                                        tv_left_add.setVisibility(View.GONE);
                                    } else {
                                        tv_left_add.setVisibility(View.VISIBLE);
                                    }
                                    if (  content.size()>=5) {
                                        tv_right_add.setVisibility(View.GONE);
                                    } else {
                                        tv_right_add.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_left_add.setVisibility(View.VISIBLE);
                                    tv_right_add.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (type.size() > 1) {
                                    if (type.size() >= 5) {
                                        tv_right_add.setVisibility(View.GONE);
                                    } else {
                                        tv_right_add.setVisibility(View.VISIBLE);
                                    }
                                    if ( content.size()>=1) {
                                        tv_left_add.setVisibility(View.GONE);
                                    } else {
                                        tv_left_add.setVisibility(View.VISIBLE);
                                    }
                                } else if (content.size() > 1) {
                                    if (type.size() == 1) {
                                        tv_right_add.setVisibility(View.GONE);
                                    } else {
                                        tv_right_add.setVisibility(View.VISIBLE);
                                    }
                                    if (  content.size()>=5) {
                                        tv_left_add.setVisibility(View.GONE);
                                    } else {
                                        tv_left_add.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_right_add.setVisibility(View.VISIBLE);
                                    tv_left_add.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                } else {
                    if (adapter != null) {
                        adapter.clear();
                    }
                    showAtListView.clear();
                    lv_type.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Content search mirrors the type search above, drawing suggestions from contentall and
        // storing picks in content.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 1-to-5-character window as the type box. Showing lv_content hides lv_type.
                if (s.length() <= 5 && s.length() != 0) {
                    lv_content.setVisibility(View.VISIBLE);
                    lv_type.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.clear();
                    }
                    showAtListView.clear();
                    if (adapter == null) {
                        adapter = new ArrayAdapter<String>(
                                DemandFilterActivity.this, R.layout.textview_demand_filter);
                    }

                    adapter.add(s.toString());
                    LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                    entity.name = s.toString();
                    // An empty mids makes this typed entry count as content when it returns
                    // through backtoall, since parseMarks sends only null-mids entries to type.
                    entity.mids = "";
                    showAtListView.add(entity);
                    for (int i = 0; i < contentall.size(); i++) {
                        if (contentall.get(i).name.contains(s.toString())
                                && !contentall.get(i).name.equals(s.toString())) {
                            adapter.add(contentall.get(i).name);
                            showAtListView.add(contentall.get(i));
                            iscontains = true;
                        } else if (contentall.get(i).name.equals(s.toString())) {
                            adapter.remove(s.toString());
                            adapter.add(contentall.get(i).name);
                            showAtListView.remove(entity);
                            showAtListView.add(contentall.get(i));

                            iscontains = true;
                        }
                    }
                    iscontains = false;
                    lv_content.setAdapter(adapter);
                    lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // While type holds zero or one entry, up to five contents are allowed;
                            // otherwise the else branch allows a single content.
                            if (type.size() <= 1) {
                                for (int i = 0; i < content.size(); i++) {
                                    if (content.get(i).name.equals(showAtListView.get(position).name)) {
                                        showToast("该内容已选择");
                                        lv_content.setVisibility(View.GONE);
                                        et_content.setText("");
                                        return;
                                    }
                                }
                                if (!content.contains(showAtListView.get(position))) {
                                    if (content.size() < 5) {
                                        content.add(showAtListView.get(position));
                                        // Picking content while swapped fires the swap back,
                                        // returning categories to the left column beside
                                        // tv_left_add.
                                        if (isExchange) {
                                            iv_charge.performClick();
                                        }

                                        // The picked category becomes the only row of righttxt.
                                        // lefttxt is refilled with marks listed in its MIds whose
                                        // CategoryModel array holds every picked category.
                                        righttxt.clear();
                                        righttxt.add(showAtListView.get(position));
                                        lefttxt.clear();

                                        if (iscontain()) {
                                            try {
                                                if (!CollectionUtils.isEmpty(contentall)) {
                                                    // Example: picked category MIds "3,7" and content
                                                    // CIds 12 and 15. Mark 3 is kept if
                                                    // CategoryModel["3"] has entries with CId 12 and CId
                                                    // 15; mark 7 is dropped if its array lacks 15.
                                                    String[] mids = showAtListView.get(position).mids.split(",");

                                                    // The outer loop walks MarkModels, so surviving
                                                    // marks keep response order, not MIds order. A mark
                                                    // id listed twice in MIds is added twice.
                                                    for (int i = 0; i < MarkModels.length(); i++) {
                                                        JSONObject marks = (JSONObject) MarkModels.getJSONObject(i);
                                                        for (int j = 0; j < mids.length; j++) {

                                                            if ((marks.getInt("MId") + "").equals(mids[j])) {
                                                                // A mark with no CategoryModel entry throws here.
                                                                // The single catch then ends the whole rebuild and
                                                                // keeps the marks added so far.
                                                                JSONArray array = CategoryModel.getJSONArray(marks.getInt("MId") + "");
                                                                boolean add = true;
                                                                // add starts true, so with content empty every
                                                                // listed mark is kept. Each picked CId must appear
                                                                // somewhere in the mark's array, or the mark is
                                                                // dropped.
                                                                for (int k = 0; k < content.size(); k++) {
                                                                    boolean isadd = false;
                                                                    for (int m = 0; m < array.length(); m++) {
                                                                        if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                                                            isadd = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                    if (!isadd) {
                                                                        add = false;
                                                                        break;
                                                                    } else {
                                                                        add = true;
                                                                    }
                                                                }
                                                                if (add) {
                                                                    LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                                                    entity.id = marks.getInt("MId");
                                                                    entity.name = marks.getString("MName");
                                                                    entity.count = marks.getInt("MHotCount");
                                                                    lefttxt.add(entity);
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }


                                        // Content chip row, rebuilt from content. The remove
                                        // handler captures its index and relies on
                                        // changeContentView rebuilding the row after each removal.
                                        sub_edge_content.removeAllViews();
                                        for (int i = 0; i < content.size(); i++) {

                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            View view1 = LayoutInflater.from(DemandFilterActivity.this).inflate(R.layout.item_lead_edge_marks, null);
                                            view1.setLayoutParams(lp);
                                            TextView tv_add = (TextView) view1.findViewById(R.id.tv_add);
                                            ImageView view2 = (ImageView) view1.findViewById(R.id.iv_delete);
                                            RelativeLayout rl_add = (RelativeLayout) view1.findViewById(R.id.rl_add);
                                            tv_add.setText(content.get(i).name);
                                            final int finalI = i;
                                            rl_add.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    content.remove(finalI);
                                                    changeContentView();
                                                }
                                            });

                                            sub_edge_content.addView(view1);
                                        }
                                        // When no mark survived, the categories column is blanked
                                        // too, matching the type picker's pairing.
                                        if (CollectionUtils.isEmpty(lefttxt))
                                            righttxt.clear();
                                        rightAdapter.notifyDataSetChanged();
                                        leftAdapter.notifyDataSetChanged();
                                    } else {
                                        showToast("最多选择5种内容");
                                    }
                                }
                            } else if (!content.contains(showAtListView.get(position))) {
                                if (content.size() < 1) {
                                    content.add(showAtListView.get(position));
                                    if (isExchange) {
                                        iv_charge.performClick();
                                    }

                                    righttxt.clear();
                                    righttxt.add(showAtListView.get(position));
                                    lefttxt.clear();

                                    if (iscontain()) {
                                        try {
                                            if (!CollectionUtils.isEmpty(contentall)) {
                                                String[] mids = showAtListView.get(position).mids.split(",");

                                                for (int i = 0; i < MarkModels.length(); i++) {
                                                    JSONObject marks = (JSONObject) MarkModels.getJSONObject(i);
                                                    for (int j = 0; j < mids.length; j++) {

                                                        if ((marks.getInt("MId") + "").equals(mids[j])) {
                                                            JSONArray array = CategoryModel.getJSONArray(marks.getInt("MId") + "");
                                                            boolean add = true;
                                                            for (int k = 0; k < content.size(); k++) {
                                                                boolean isadd = false;
                                                                for (int m = 0; m < array.length(); m++) {
                                                                    if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                                                        isadd = true;
                                                                        break;
                                                                    }
                                                                }
                                                                if (!isadd) {
                                                                    add = false;
                                                                    break;
                                                                } else {
                                                                    add = true;
                                                                }
                                                            }
                                                            if (add) {
                                                                LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                                                entity.id = marks.getInt("MId");
                                                                entity.name = marks.getString("MName");
                                                                entity.count = marks.getInt("MHotCount");
                                                                lefttxt.add(entity);
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    sub_edge_content.removeAllViews();
                                    for (int i = 0; i < content.size(); i++) {

                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        View view1 = LayoutInflater.from(DemandFilterActivity.this).inflate(R.layout.item_lead_edge_marks, null);
                                        view1.setLayoutParams(lp);
                                        TextView tv_add = (TextView) view1.findViewById(R.id.tv_add);
                                        ImageView view2 = (ImageView) view1.findViewById(R.id.iv_delete);
                                        RelativeLayout rl_add = (RelativeLayout) view1.findViewById(R.id.rl_add);
                                        tv_add.setText(content.get(i).name);
                                        final int finalI = i;
                                        rl_add.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                content.remove(finalI);
                                                changeContentView();
                                            }
                                        });

                                        sub_edge_content.addView(view1);
                                    }
                                    if (CollectionUtils.isEmpty(lefttxt))
                                        righttxt.clear();
                                    rightAdapter.notifyDataSetChanged();
                                    leftAdapter.notifyDataSetChanged();
                                } else {
                                    showToast("多种类型只能选择一种内容");
                                }
                            }
                            // Hides the list and clears the box; the resulting empty-text callback
                            // empties the suggestions.
                            lv_content.setVisibility(View.GONE);
                            et_content.setText("");
                            // Same visibility table as changeContentView, run here because this
                            // click path changes content without calling it.
                            if (isExchange) {
                                if (type.size() > 1) {
                                    if (type.size() >= 5) {
                                        tv_left_add.setVisibility(View.GONE);
                                    } else {
                                        tv_left_add.setVisibility(View.VISIBLE);
                                    }
                                    if ( content.size()>=1) {
                                        tv_right_add.setVisibility(View.GONE);
                                    } else {
                                        tv_right_add.setVisibility(View.VISIBLE);
                                    }
                                } else if (content.size() > 1) {
                                    if ( type.size()==1) {
                                        tv_left_add.setVisibility(View.GONE);
                                    } else {
                                        tv_left_add.setVisibility(View.VISIBLE);
                                    }
                                    if ( content.size()>=5) {
                                        tv_right_add.setVisibility(View.GONE);
                                    } else {
                                        tv_right_add.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_left_add.setVisibility(View.VISIBLE);
                                    tv_right_add.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (type.size() > 1) {
                                    if (type.size() >= 5) {
                                        tv_right_add.setVisibility(View.GONE);
                                    } else {
                                        tv_right_add.setVisibility(View.VISIBLE);
                                    }
                                    if ( content.size()>=1) {
                                        tv_left_add.setVisibility(View.GONE);
                                    } else {
                                        tv_left_add.setVisibility(View.VISIBLE);
                                    }
                                } else if (content.size() > 1) {
                                    if ( type.size()==1) {
                                        tv_right_add.setVisibility(View.GONE);
                                    } else {
                                        tv_right_add.setVisibility(View.VISIBLE);
                                    }
                                    if ( content.size()>=5) {
                                        tv_left_add.setVisibility(View.GONE);
                                    } else {
                                        tv_left_add.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_right_add.setVisibility(View.VISIBLE);
                                    tv_left_add.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                } else {
                    if (adapter != null) {
                        adapter.clear();
                    }
                    showAtListView.clear();
                    lv_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Chip container for picked content; sub_edge_type holds the type chips.
     */
    private LinearLayout sub_edge_content;

    /**
     * Count-label icons set in onCreate: leftDrawable for picked rows, leftDrawable1 for plain
     * rows.
     */
    Drawable leftDrawable;
    Drawable leftDrawable1;

    /**
     * p is the lefttxt row last tapped in LeftAdapter and p1 the righttxt row last tapped in
     * RightAdapter, -1 until then. pex and pex1 are the Ex rows and start at 0.
     */
    private int p = -1;
    private int p1 = -1;
    private int pex;
    private int pex1;

    // True when every selected content and type is one of the loaded marks.
    public boolean iscontain() {
        // Names are compared, not ids, and empty picks return true. A false result makes the
        // pickers skip the CategoryModel lookup.
        for (int i = 0; i < content.size(); i++) {
            if (!cname.contains(content.get(i).name)) {
                return false;
            }
        }
        for (int j = 0; j < type.size(); j++) {
            if (!mname.contains(type.get(j).name)) {
                return false;
            }
        }

        return true;
    }

    /**
     * isleft is true after a LeftAdapter row tap and false after a RightAdapter tap; with p and p1
     * it selects which rebuild the change*View methods run. isexleft does the same for the Ex
     * adapters. isfirst and isfirstex affect only the first getView call of their adapters.
     */
    private boolean isfirst = true;
    private boolean isleft = true;
    private boolean isfirstex = true;
    private boolean isexleft = true;

    /**
     * Rows of lefttxt, the marks, shown checked when a picked type has the same name. A row tap
     * narrows righttxt to that mark's categories; the checkbox adds or removes the mark in type.
     */
    class LeftAdapter extends BaseAdapter {

        Bitmap preset = BitmapFactory.decodeResource(
                getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {

            // A null or empty lefttxt gives zero rows.
            return CollectionUtils.isEmpty(lefttxt) ? 0 : lefttxt.size();
        }

        @Override
        public Object getItem(int arg0) {

            return lefttxt.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(DemandFilterActivity.this.context,
                        R.layout.item_demand_filter, null);
            }
            // Reads lefttxt at bind time. The list is rebuilt in place, so position indexes the
            // contents present when the adapter was last notified.
            final LeadEdgeMarksEntity data = lefttxt.get(position);
            final LinearLayout rl_top = (LinearLayout) AbViewHolder
                    .get(view, R.id.rl_top);

            final TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
            final TextView search_count = (TextView) AbViewHolder.get(view, R.id.search_count);
            final CheckBox cb_check = (CheckBox) AbViewHolder
                    .get(view, R.id.cb_check);
            tv_title.setText(data.name);
            search_count.setText(data.count + "");


            // Non-matching types set the plain look and the first match sets the picked look and
            // stops, so the row ends checked exactly when some picked type shares its name. Every
            // branch sets all four properties, since a recycled row carries the previous row's
            // look.
            if (type.size() > 0) {
                for (int i = 0; i < type.size(); i++) {
                    if (type.get(i).name.equals(data.name)) {
                        cb_check.setChecked(true);
                        tv_title.setTextColor(getResources().getColor(R.color.them_color));
                        search_count.setTextColor(getResources().getColor(R.color.them_color));
                        search_count.setCompoundDrawables(leftDrawable, null, null, null);
                        break;
                    } else {
                        cb_check.setChecked(false);
                        tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setCompoundDrawables(leftDrawable1, null, null, null);
                    }
                }
            } else {
                cb_check.setChecked(false);
                tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                search_count.setCompoundDrawables(leftDrawable1, null, null, null);
            }

            // Highlights the row at p, the last tapped mark; with p at -1 no row is highlighted.
            if (position == p) {
                rl_top.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
            } else {
                rl_top.setBackgroundColor(getResources().getColor(R.color.transparent));
            }



            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording isleft and p here makes later changeTypeView and changeContentView
                    // calls rebuild righttxt from this mark's CategoryModel entry.
                    isleft = true;
                    if (!isExchange) {
                        layout_left.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                        layout_right.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        layout_left.setBackgroundColor(getResources().getColor(R.color.white));
                        layout_right.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                    }
                    p = position;
                    righttxt.clear();
                    try {
                        // Only categories under this mark that carry every picked type id are
                        // listed. This tap does not apply the both-empty pairing, so righttxt may
                        // end up empty while lefttxt keeps its rows.
                        JSONArray array = CategoryModel.getJSONArray(lefttxt.get(position).id+ "");
                        for (int i = 0; i < array.length(); i++) {
                            boolean isadd = true;
                            JSONObject categoryModels = (JSONObject) array.getJSONObject(i);
                            String[] s = categoryModels.getString("MIds").split(",");
                            for (int j = 0; j < type.size(); j++) {
                                if (!Arrays.asList(s).contains(type.get(j).id + "")) {
                                    isadd = false;
                                    break;
                                }
                            }
                            if (isadd) {
                                LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                entity.id = categoryModels.getInt("CId");
                                entity.name = categoryModels.getString("CName");
                                entity.mids = categoryModels.getString("MIds");
                                entity.count = categoryModels.getInt("CHotCount");
                                righttxt.add(entity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rightAdapter.notifyDataSetChanged();
                    leftAdapter.notifyDataSetChanged();
                }
            });

            // The CheckBox toggles itself before onClick runs, so isChecked() is already the new
            // state. Unchecking removes the first type with this row's name.
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (!cb_check.isChecked()) {
                        tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setCompoundDrawables(leftDrawable1, null, null, null);
                        for (int i = 0; i < type.size(); i++) {
                            if (type.get(i).name.equals(tv_title.getText().toString())) {
                                type.remove(i);
                                break;
                            }
                        }

                    } else {
                        // With content at zero or one entry, the mark is added if type has room
                        // and no same-named type exists; a refusal unchecks the box again. With
                        // two or more contents, type is replaced by this mark alone to keep the
                        // one-type rule.
                        if (content.size() <= 1) {
                            if (type.size() < 5) {

                                for (int i = 0; i < type.size(); i++) {
                                    if (type.get(i).name.equals(tv_title.getText().toString())) {
                                        showToast("该类型已选择");
                                        cb_check.setChecked(false);
                                        return;
                                    }
                                }
                                tv_title.setTextColor(getResources().getColor(R.color.them_color));
                                search_count.setTextColor(getResources().getColor(R.color.them_color));
                                search_count.setCompoundDrawables(leftDrawable, null, null, null);

                                type.add(data);
                            } else {
                                cb_check.setChecked(false);
                                showToast("最多选择5种类型");
                            }


                        } else {
                            type.clear();
                            type.add(data);
                        }

                    }
                    // Redraws chips, add buttons and both columns from the updated type, which
                    // reruns getView with the new checked states.
                    changeTypeView();
                }
            });

            return view;
        }

    }

    /**
     * Rows of righttxt, the categories, checked when a picked content shares the name. A row tap
     * narrows lefttxt to marks listed in that category's MIds that cover every picked content.
     */
    class RightAdapter extends BaseAdapter {

        Bitmap preset = BitmapFactory.decodeResource(
                getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {

            // A null or empty righttxt gives zero rows.
            return CollectionUtils.isEmpty(righttxt) ? 0 : righttxt.size();
        }

        @Override
        public Object getItem(int arg0) {

            return righttxt.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(DemandFilterActivity.this.context,
                        R.layout.item_demand_filter, null);
            }

            final LeadEdgeMarksEntity data = righttxt.get(position);
            final LinearLayout rl_top = (LinearLayout) AbViewHolder
                    .get(view, R.id.rl_top);
            final TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
            final TextView search_count = (TextView) AbViewHolder.get(view, R.id.search_count);
            final CheckBox cb_check = (CheckBox) AbViewHolder
                    .get(view, R.id.cb_check);
            tv_title.setText(data.name);
            search_count.setText(data.count + "");

            // Same name-matching loop as LeftAdapter, against content. All four properties are set
            // on every path so recycled rows are restyled.
            if (content.size() > 0) {
                for (int i = 0; i < content.size(); i++) {
                    if (content.get(i).name.equals(data.name)) {


                        cb_check.setChecked(true);
                        tv_title.setTextColor(getResources().getColor(R.color.them_color));
                        search_count.setTextColor(getResources().getColor(R.color.them_color));
                        search_count.setCompoundDrawables(leftDrawable, null, null, null);
                        break;
                    } else {
                        cb_check.setChecked(false);
                        tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setCompoundDrawables(leftDrawable1, null, null, null);
                    }
                }
            } else {
                cb_check.setChecked(false);
                tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                search_count.setCompoundDrawables(leftDrawable1, null, null, null);
            }
            // The very first getView call leaves the background untouched; after that the row at
            // p1 is highlighted and others made transparent. With p1 at -1 no row is highlighted.
            if (isfirst) {
                isfirst = false;
            } else {
                if (position == p1) {
                    rl_top.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                } else {
                    rl_top.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }


            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isleft false and p1 set make later change*View calls rebuild lefttxt from
                    // this category's MIds.
                    isleft = false;
                    p1 = position;
                    if (!isExchange) {
                        layout_right.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                        layout_left.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        layout_right.setBackgroundColor(getResources().getColor(R.color.white));
                        layout_left.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                    }
                    lefttxt.clear();
                    try {
                        // Example: category MIds "3,7". Marks 3 and 7 are checked in MarkModels
                        // order, and each survives if its CategoryModel array has a CId for every
                        // picked content. A JSONException ends the loop and keeps the marks added
                        // so far.
                        String[] mids = righttxt.get(position).mids.split(",");
                        for (int i = 0; i < MarkModels.length(); i++) {
                            JSONObject marks = (JSONObject) MarkModels.getJSONObject(i);
                            for (int j = 0; j < mids.length; j++) {
                                if ((marks.getInt("MId") + "").equals(mids[j])) {
                                    JSONArray array = CategoryModel.getJSONArray(marks.getInt("MId") + "");
                                    boolean add = true;
                                    for (int k = 0; k < content.size(); k++) {
                                        boolean isadd = false;
                                        for (int m = 0; m < array.length(); m++) {
                                            if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                                isadd = true;
                                                break;
                                            }
                                        }
                                        if (!isadd) {
                                            add = false;
                                            break;
                                        } else {
                                            add = true;
                                        }
                                    }
                                    if (add) {
                                        LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                        entity.id = marks.getInt("MId");
                                        entity.name = marks.getString("MName");
                                        entity.count = marks.getInt("MHotCount");
                                        lefttxt.add(entity);
                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                }
            });
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking removes the first content with this row's name and restores the
                    // plain look.
                    if (!cb_check.isChecked()) {
                        tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setCompoundDrawables(leftDrawable1, null, null, null);
                        for (int i = 0; i < content.size(); i++) {
                            if (content.get(i).name.equals(tv_title.getText().toString())) {
                                content.remove(i);
                                break;
                            }
                        }
                    } else {
                        // Mirrors the type rule: up to five contents with a name check while type
                        // holds zero or one entry, otherwise content is replaced by this category
                        // alone.
                        if (type.size() <= 1) {
                            if (content.size() < 5) {

                                for (int i = 0; i < content.size(); i++) {
                                    if (content.get(i).name.equals(tv_title.getText().toString())) {
                                        showToast("该内容已选择");
                                        cb_check.setChecked(false);
                                        return;
                                    }
                                }
                                tv_title.setTextColor(getResources().getColor(R.color.them_color));
                                search_count.setTextColor(getResources().getColor(R.color.them_color));
                                search_count.setCompoundDrawables(leftDrawable, null, null, null);
                                content.add(data);
                            } else {
                                cb_check.setChecked(false);
                                showToast("选择内容不能超过5条");
                            }

                        } else {
                            content.clear();
                            content.add(data);
                        }
                    }
                    // Rebuilds chips, add buttons and both columns from the updated content.
                    changeContentView();
                }
            });

            return view;
        }

    }

    /**
     * Category rows from exlefttex, checked by name against content. Unlike the main adapters, a
     * tap on the row itself toggles the pick and then refills exrighttxt.
     */
    class ExLeftAdapter extends BaseAdapter {

        Bitmap preset = BitmapFactory.decodeResource(
                getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {

            // A null or empty exlefttex gives zero rows.
            return CollectionUtils.isEmpty(exlefttex) ? 0 : exlefttex.size();
        }

        @Override
        public Object getItem(int arg0) {

            return exlefttex.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(DemandFilterActivity.this.context,
                        R.layout.item_demand_filter, null);
            }
            final LeadEdgeMarksEntity data = exlefttex.get(position);
            final LinearLayout rl_top = (LinearLayout) AbViewHolder
                    .get(view, R.id.rl_top);

            final TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
            final TextView search_count = (TextView) AbViewHolder.get(view, R.id.search_count);
            final CheckBox cb_check = (CheckBox) AbViewHolder
                    .get(view, R.id.cb_check);
            tv_title.setText(data.name);
            search_count.setText(data.count + "");
            // isfirstex limits this explicit highlight to one call. The pex check below also sets
            // row 0's background, since pex starts at 0.
            if (position == 0) {
                if (isfirstex) {
                    isfirstex = false;
                    rl_top.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                }
            }


            if (content.size() > 0) {
                for (int i = 0; i < content.size(); i++) {
                    if (content.get(i).name.equals(data.name)) {
                        cb_check.setChecked(true);
                        tv_title.setTextColor(getResources().getColor(R.color.them_color));
                        search_count.setTextColor(getResources().getColor(R.color.them_color));
                        search_count.setCompoundDrawables(leftDrawable, null, null, null);
                        break;
                    } else {
                        cb_check.setChecked(false);
                        tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setCompoundDrawables(leftDrawable1, null, null, null);
                    }
                }
            } else {
                cb_check.setChecked(false);
                tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                search_count.setCompoundDrawables(leftDrawable1, null, null, null);
            }

            // pex starts at 0, so row 0 shows the highlight until another row is tapped.
            if (position == pex) {
                rl_top.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
            } else {
                rl_top.setBackgroundColor(getResources().getColor(R.color.transparent));
            }


            // Toggles content membership for this row and sets the checkbox by hand, then refills
            // exrighttxt with marks listed in this row's MIds that cover every picked content.
            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isexleft = true;
                    layout_left.setBackgroundColor(getResources().getColor(R.color.white));
                    layout_right.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                    if (cb_check.isChecked()) {
                        cb_check.setChecked(false);
                        tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setCompoundDrawables(leftDrawable1, null, null, null);
                        for (int i = 0; i < content.size(); i++) {
                            if (content.get(i).name.equals(tv_title.getText().toString())) {
                                content.remove(i);
                                break;
                            }
                        }

                    } else {
                        // A duplicate name returns early, before pex, the chips or exrighttxt
                        // change. Refusing a sixth content only shows a toast and still runs the
                        // rebuild below.
                        if (type.size() <= 1) {
                            if (content.size() < 5) {
                                for (int i = 0; i < content.size(); i++) {
                                    if (content.get(i).name.equals(tv_title.getText().toString())) {
                                        showToast("该内容已选择");
                                        return;
                                    }
                                }
                                cb_check.setChecked(true);
                                tv_title.setTextColor(getResources().getColor(R.color.them_color));
                                search_count.setTextColor(getResources().getColor(R.color.them_color));
                                search_count.setCompoundDrawables(leftDrawable, null, null, null);
                                content.add(data);
                            } else {
                                showToast("最多选择5种内容");
                            }
                        } else {
                            content.clear();
                            content.add(data);
                        }
                    }
                    // pex is set before changeExContentView, whose chip remove handler reads
                    // exlefttex at pex when isexleft is true.
                    pex = position;
                    changeExContentView();
                    exrighttxt.clear();
                    try {
                        // Example: this category's MIds "3,7" with content CIds 12 and 15 keeps
                        // mark 3 only if CategoryModel["3"] lists CIds 12 and 15. A missing key
                        // ends the loop through the catch.
                        String[] mids = exlefttex.get(position).mids.split(",");
                        for (int i = 0; i < MarkModels.length(); i++) {
                            JSONObject marks = (JSONObject) MarkModels.getJSONObject(i);
                            for (int j = 0; j < mids.length; j++) {
                                if ((marks.getInt("MId") + "").equals(mids[j])) {
                                    JSONArray array = CategoryModel.getJSONArray(marks.getInt("MId") + "");
                                    boolean add = true;
                                    for (int k = 0; k < content.size(); k++) {
                                        boolean isadd = false;
                                        for (int m = 0; m < array.length(); m++) {
                                            if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                                isadd = true;
                                                break;
                                            }
                                        }
                                        if (!isadd) {
                                            add = false;
                                            break;
                                        } else {
                                            add = true;
                                        }
                                    }
                                    if (add) {
                                        LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                        entity.id = marks.getInt("MId");
                                        entity.name = marks.getString("MName");
                                        entity.count = marks.getInt("MHotCount");
                                        exrighttxt.add(entity);
                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    exRightAdapter.notifyDataSetChanged();
                    exLeftAdapter.notifyDataSetChanged();
                }
            });


            return view;
        }

    }

    /**
     * Mark rows from exrighttxt, checked by name against type. A row tap toggles the mark in type
     * and refills exlefttex with categories under this mark that carry every picked type.
     */
    class ExRightAdapter extends BaseAdapter {

        Bitmap preset = BitmapFactory.decodeResource(
                getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {

            // A null or empty exrighttxt gives zero rows.
            return CollectionUtils.isEmpty(exrighttxt) ? 0 : exrighttxt.size();
        }

        @Override
        public Object getItem(int arg0) {

            return exrighttxt.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(DemandFilterActivity.this.context,
                        R.layout.item_demand_filter, null);
            }

            final LeadEdgeMarksEntity data = exrighttxt.get(position);
            final LinearLayout rl_top = (LinearLayout) AbViewHolder
                    .get(view, R.id.rl_top);
            final TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
            final TextView search_count = (TextView) AbViewHolder.get(view, R.id.search_count);
            final CheckBox cb_check = (CheckBox) AbViewHolder
                    .get(view, R.id.cb_check);
            tv_title.setText(data.name);
            search_count.setText(data.count + "");

            if (type.size() > 0) {
                for (int i = 0; i < type.size(); i++) {
                    if (type.get(i).name.equals(data.name)) {

                        cb_check.setChecked(true);
                        tv_title.setTextColor(getResources().getColor(R.color.them_color));
                        search_count.setTextColor(getResources().getColor(R.color.them_color));
                        search_count.setCompoundDrawables(leftDrawable, null, null, null);
                        break;
                    } else {
                        cb_check.setChecked(false);
                        tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setCompoundDrawables(leftDrawable1, null, null, null);
                    }
                }
            } else {
                cb_check.setChecked(false);
                tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                search_count.setCompoundDrawables(leftDrawable1, null, null, null);
            }
            // pex1 starts at 0, so row 0 is highlighted until another row is tapped.
            if (position == pex1) {
                rl_top.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
            } else {
                rl_top.setBackgroundColor(getResources().getColor(R.color.transparent));
            }


            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isexleft false and pex1 set tell changeExTypeView's chip handler to read
                    // exrighttxt at pex1.
                    isexleft = false;
                    pex1 = position;
                    layout_right.setBackgroundColor(getResources().getColor(R.color.white));
                    layout_left.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                    if (cb_check.isChecked()) {
                        cb_check.setChecked(false);
                        tv_title.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setTextColor(getResources().getColor(R.color.black_text_color));
                        search_count.setCompoundDrawables(leftDrawable1, null, null, null);
                        for (int i = 0; i < type.size(); i++) {
                            if (type.get(i).name.equals(tv_title.getText().toString())) {
                                type.remove(i);
                                break;
                            }
                        }

                    } else {
                        // Same limits as the main pickers: up to five types while content holds
                        // zero or one entry, otherwise type is replaced by this mark. A duplicate
                        // name returns before any rebuild.
                        if (content.size() <= 1) {
                            if (type.size() < 5) {
                                for (int i = 0; i < type.size(); i++) {
                                    if (type.get(i).name.equals(tv_title.getText().toString())) {
                                        showToast("该类型已选择");
                                        return;
                                    }
                                }
                                cb_check.setChecked(true);
                                tv_title.setTextColor(getResources().getColor(R.color.them_color));
                                search_count.setTextColor(getResources().getColor(R.color.them_color));
                                search_count.setCompoundDrawables(leftDrawable, null, null, null);
                                type.add(data);
                            } else {
                                showToast("选择类型不能超过5条");
                            }
                        } else {
                            type.clear();
                            type.add(data);
                        }

                    }

                    // Chips and buttons are redrawn first; then exlefttex is refilled from this
                    // mark's CategoryModel entry, keeping categories whose MIds hold every picked
                    // type id.
                    changeExTypeView();
                    exlefttex.clear();
                    try {
                        JSONArray array = CategoryModel.getJSONArray(exrighttxt.get(position).id + "");
                        for (int i = 0; i < array.length(); i++) {
                            boolean isadd = true;
                            JSONObject categoryModels = array.getJSONObject(i);
                            String[] s = categoryModels.getString("MIds").split(",");
                            for (int j = 0; j < type.size(); j++) {
                                if (!Arrays.asList(s).contains(type.get(j).id + "")) {
                                    isadd = false;
                                    break;
                                }
                            }
                            if (isadd) {
                                LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                entity.id = categoryModels.getInt("CId");
                                entity.name = categoryModels.getString("CName");
                                entity.mids = categoryModels.getString("MIds");
                                entity.count = categoryModels.getInt("CHotCount");
                                exlefttex.add(entity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    exLeftAdapter.notifyDataSetChanged();
                    exRightAdapter.notifyDataSetChanged();
                }
            });


            return view;
        }

    }

    /**
     * Updates the add buttons using the unswapped mapping only (tv_right_add for types), rebuilds
     * the type chips and refreshes both Ex adapters. Each chip's remove handler also refills
     * exlefttex.
     */
    public void changeExTypeView() {
        // Example: five types and no content hide tv_right_add and keep tv_left_add visible. One
        // type and three contents hide tv_right_add, since one type is all that is allowed, and
        // keep tv_left_add visible because 3 < 5.
        if (type.size() > 1) {
            if (type.size() >= 5) {
                tv_right_add.setVisibility(View.GONE);
            } else {
                tv_right_add.setVisibility(View.VISIBLE);
            }
            if ( content.size()>=1) {
                tv_left_add.setVisibility(View.GONE);
            } else {
                tv_left_add.setVisibility(View.VISIBLE);
            }
        } else if (content.size() > 1) {
            if ( type.size()==1) {
                tv_right_add.setVisibility(View.GONE);
            } else {
                tv_right_add.setVisibility(View.VISIBLE);
            }
            if ( content.size()>=5) {
                tv_left_add.setVisibility(View.GONE);
            } else {
                tv_left_add.setVisibility(View.VISIBLE);
            }
        } else {
            tv_right_add.setVisibility(View.VISIBLE);
            tv_left_add.setVisibility(View.VISIBLE);
        }
        // Chip indices are captured at build time and stay valid because each removal calls this
        // method again, which rebuilds the row.
        sub_edge_type.removeAllViews();
        for (int i = 0; i < type.size(); i++) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View view1 = LayoutInflater.from(DemandFilterActivity.this).inflate(R.layout.item_lead_edge_marks, null);
            view1.setLayoutParams(lp);
            TextView tv_add = (TextView) view1.findViewById(R.id.tv_add);
            ImageView view2 = (ImageView) view1.findViewById(R.id.iv_delete);
            RelativeLayout rl_add = (RelativeLayout) view1.findViewById(R.id.rl_add);
            tv_add.setText(type.get(i).name);
            final int finalI = i;
            rl_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type.remove(finalI);
                    changeExTypeView();
                    // exlefttex is refilled only when exrighttxt has rows. The source mark is
                    // exrighttxt row 0 after a left-list tap, or the tapped row pex1 otherwise.
                    if (CollectionUtils.isNotEmpty(exrighttxt)) {
                        exlefttex.clear();
                        try {
                            JSONArray array;
                            if (isexleft) {
                                array = CategoryModel.getJSONArray(exrighttxt.get(0).id + "");
                            } else {
                                array = CategoryModel.getJSONArray(exrighttxt.get(pex1).id + "");
                            }

                            for (int i = 0; i < array.length(); i++) {
                                boolean isadd = true;
                                JSONObject categoryModels = array.getJSONObject(i);
                                String[] s = categoryModels.getString("MIds").split(",");
                                for (int j = 0; j < type.size(); j++) {
                                    if (!Arrays.asList(s).contains(type.get(j).id + "")) {
                                        isadd = false;
                                        break;
                                    }
                                }
                                if (isadd) {
                                    LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                    entity.id = categoryModels.getInt("CId");
                                    entity.name = categoryModels.getString("CName");
                                    entity.mids = categoryModels.getString("MIds");
                                    entity.count = categoryModels.getInt("CHotCount");
                                    exlefttex.add(entity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            sub_edge_type.addView(view1);
        }
        exRightAdapter.notifyDataSetChanged();
        exLeftAdapter.notifyDataSetChanged();
    }

    /**
     * Content counterpart of changeExTypeView: the same button table, a content chip row, and a
     * remove handler that refills exrighttxt from a category's MIds.
     */
    public void changeExContentView() {
        if (type.size() > 1) {
            if (type.size() >= 5) {
                tv_right_add.setVisibility(View.GONE);
            } else {
                tv_right_add.setVisibility(View.VISIBLE);
            }
            if ( content.size()>=1) {
                tv_left_add.setVisibility(View.GONE);
            } else {
                tv_left_add.setVisibility(View.VISIBLE);
            }
        } else if (content.size() > 1) {
            if ( type.size()==1) {
                tv_right_add.setVisibility(View.GONE);
            } else {
                tv_right_add.setVisibility(View.VISIBLE);
            }
            if ( content.size()>=5) {
                tv_left_add.setVisibility(View.GONE);
            } else {
                tv_left_add.setVisibility(View.VISIBLE);
            }
        } else {
            tv_right_add.setVisibility(View.VISIBLE);
            tv_left_add.setVisibility(View.VISIBLE);
        }
        sub_edge_content.removeAllViews();
        for (int i = 0; i < content.size(); i++) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View view1 = LayoutInflater.from(DemandFilterActivity.this).inflate(R.layout.item_lead_edge_marks, null);
            view1.setLayoutParams(lp);
            TextView tv_add = (TextView) view1.findViewById(R.id.tv_add);
            ImageView view2 = (ImageView) view1.findViewById(R.id.iv_delete);
            RelativeLayout rl_add = (RelativeLayout) view1.findViewById(R.id.rl_add);
            tv_add.setText(content.get(i).name);
            final int finalI = i;
            rl_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.remove(finalI);
                    changeExContentView();
                    // exrighttxt is refilled only when exlefttex has rows. The source category is
                    // the tapped row pex after a left-list tap, or row 0 otherwise.
                    if (CollectionUtils.isNotEmpty(exlefttex)) {
                        exrighttxt.clear();
                        try {
                            String[] mids;
                            if (isexleft) {
                                mids = exlefttex.get(pex).mids.split(",");
                            } else {
                                mids = exlefttex.get(0).mids.split(",");
                            }

                            for (int i = 0; i < MarkModels.length(); i++) {
                                JSONObject marks = (JSONObject) MarkModels.getJSONObject(i);
                                for (int j = 0; j < mids.length; j++) {

                                    if ((marks.getInt("MId") + "").equals(mids[j])) {
                                        JSONArray array = CategoryModel.getJSONArray(marks.getInt("MId") + "");
                                        boolean add = true;
                                        for (int k = 0; k < content.size(); k++) {
                                            boolean isadd = false;
                                            for (int m = 0; m < array.length(); m++) {
                                                if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                                    isadd = true;
                                                    break;
                                                }
                                            }
                                            if (!isadd) {
                                                add = false;
                                                break;
                                            } else {
                                                add = true;
                                            }
                                        }
                                        if (add) {
                                            LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                            entity.id = marks.getInt("MId");
                                            entity.name = marks.getString("MName");
                                            entity.count = marks.getInt("MHotCount");
                                            exrighttxt.add(entity);
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });

            sub_edge_content.addView(view1);
        }
        exLeftAdapter.notifyDataSetChanged();
        exRightAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws everything after content changes: the add buttons for the current isExchange, the
     * content chips, then both column lists. parseMarks also calls it after restoring a selection.
     */
    public void changeContentView() {
        // Two tables with the buttons' roles swapped. Example, unswapped: one type and three
        // contents hide tv_right_add (type side, only one type allowed) and keep tv_left_add
        // (content side) visible because 3 < 5.
        if (isExchange) {
            if (type.size() > 1) {
                if (type.size() >= 5) {
                    tv_left_add.setVisibility(View.GONE);
                } else {
                    tv_left_add.setVisibility(View.VISIBLE);
                }
                if ( content.size()>=1) {
                    tv_right_add.setVisibility(View.GONE);
                } else {
                    tv_right_add.setVisibility(View.VISIBLE);
                }
            } else if (content.size() > 1) {
                if ( type.size()==1) {
                    tv_left_add.setVisibility(View.GONE);
                } else {
                    tv_left_add.setVisibility(View.VISIBLE);
                }
                if ( content.size()>=5) {
                    tv_right_add.setVisibility(View.GONE);
                } else {
                    tv_right_add.setVisibility(View.VISIBLE);
                }
            } else {
                tv_left_add.setVisibility(View.VISIBLE);
                tv_right_add.setVisibility(View.VISIBLE);
            }
        } else {
            if (type.size() > 1) {
                if (type.size() >= 5) {
                    tv_right_add.setVisibility(View.GONE);
                } else {
                    tv_right_add.setVisibility(View.VISIBLE);
                }
                if ( content.size()>=1) {
                    tv_left_add.setVisibility(View.GONE);
                } else {
                    tv_left_add.setVisibility(View.VISIBLE);
                }
            } else if (content.size() > 1) {
                if ( type.size()==1) {
                    tv_right_add.setVisibility(View.GONE);
                } else {
                    tv_right_add.setVisibility(View.VISIBLE);
                }
                if ( content.size()>=5) {
                    tv_left_add.setVisibility(View.GONE);
                } else {
                    tv_left_add.setVisibility(View.VISIBLE);
                }
            } else {
                tv_right_add.setVisibility(View.VISIBLE);
                tv_left_add.setVisibility(View.VISIBLE);
            }
        }
        // The chip remove handler captures its index and calls this method again, so the row is
        // always rebuilt with fresh indices.
        sub_edge_content.removeAllViews();
        for (int i = 0; i < content.size(); i++) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View view1 = LayoutInflater.from(DemandFilterActivity.this).inflate(R.layout.item_lead_edge_marks, null);
            view1.setLayoutParams(lp);
            TextView tv_add = (TextView) view1.findViewById(R.id.tv_add);
            ImageView view2 = (ImageView) view1.findViewById(R.id.iv_delete);
            RelativeLayout rl_add = (RelativeLayout) view1.findViewById(R.id.rl_add);
            tv_add.setText(content.get(i).name);
            final int finalI = i;
            rl_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.remove(finalI);
                    changeContentView();
                }
            });

            sub_edge_content.addView(view1);
        }
        // Range-checked because p1 is -1 until a RightAdapter row is tapped and may exceed a
        // righttxt that has since shrunk; either case stores null.
        LeadEdgeMarksEntity tappedCategory = p1 >= 0 && p1 < righttxt.size() ? righttxt.get(p1) : null;
        // With a mark tapped last and at least one picked type, categories come from that mark's
        // CategoryModel entry. Otherwise they are filtered from all categories.
        if (p != -1 && isleft && !CollectionUtils.isEmpty(type)) {
            righttxt.clear();
            try {
                if (!CollectionUtils.isEmpty(typeall)) {
                    JSONArray array;
                    if (isleft) {

                        // p may point past a lefttxt that has since shrunk. Then the first loaded
                        // mark, typeall row 0, supplies the CategoryModel key; for example p = 4
                        // with two rows in lefttxt.
                        if (CollectionUtils.isEmpty(lefttxt) || p >= lefttxt.size()) {
                            array = CategoryModel.getJSONArray(typeall.get(0).id + "");
                        } else {
                            array = CategoryModel.getJSONArray(lefttxt.get(p).id + "");
                        }
                    } else {
                        array = CategoryModel.getJSONArray(typeall.get(0).id + "");
                    }
                    for (int i = 0; i < array.length(); i++) {
                        boolean isadd = true;
                        JSONObject categoryModels = (JSONObject) array.getJSONObject(i);
                        String[] s = categoryModels.getString("MIds").split(",");
                        for (int j = 0; j < type.size(); j++) {
                            if (!Arrays.asList(s).contains(type.get(j).id + "")) {
                                isadd = false;
                                break;
                            }
                        }
                        if (isadd) {
                            LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                            entity.id = categoryModels.getInt("CId");
                            entity.name = categoryModels.getString("CName");
                            entity.mids = categoryModels.getString("MIds");
                            entity.count = categoryModels.getInt("CHotCount");
                            righttxt.add(entity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Unfiltered path: a category is kept when its MIds holds every picked type id, so
            // with no types every category in contentall passes.
            righttxt.clear();
            for (int i = 0; i < contentall.size(); i++) {
                boolean isadd = true;
                for (int j = 0; j < type.size(); j++) {
                    if (!Arrays.asList(contentall.get(i).mids.split(",")).contains(type.get(j).id + "")) {
                        isadd = false;
                        break;
                    }
                }
                if (isadd) {
                    righttxt.add(contentall.get(i));
                }
            }
        }
        // With a category tapped last and at least one picked content, marks come from a single
        // category's MIds. Otherwise every mark is checked against the picks.
        if (p1 != -1 && !isleft && !CollectionUtils.isEmpty(content)) {
            lefttxt.clear();
            try {
                if (!CollectionUtils.isEmpty(contentall)) {
                    String[] mids;
                    if (isleft) {
                        mids = contentall.get(0).mids.split(",");
                    } else {
                        // The tapped category is read before righttxt is rebuilt. If p1 named no
                        // row, the first loaded category is used.
                        if (tappedCategory == null) {
                            mids = contentall.get(0).mids.split(",");
                        } else {
                            mids = tappedCategory.mids.split(",");
                        }
                    }

                    // Example: tapped category MIds "3,7" and content CIds {12}. Mark 3 is kept if
                    // CategoryModel["3"] has an entry with CId 12. A missing key throws and the
                    // single catch ends the loop.
                    for (int i = 0; i < MarkModels.length(); i++) {
                        JSONObject marks = (JSONObject) MarkModels.getJSONObject(i);
                        for (int j = 0; j < mids.length; j++) {

                            if ((marks.getInt("MId") + "").equals(mids[j])) {
                                JSONArray array = CategoryModel.getJSONArray(marks.getInt("MId") + "");
                                boolean add = true;
                                for (int k = 0; k < content.size(); k++) {
                                    boolean isadd = false;
                                    for (int m = 0; m < array.length(); m++) {
                                        if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                            isadd = true;
                                            break;
                                        }
                                    }
                                    if (!isadd) {
                                        add = false;
                                        break;
                                    } else {
                                        add = true;
                                    }
                                }
                                if (add) {
                                    LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                    entity.id = marks.getInt("MId");
                                    entity.name = marks.getString("MName");
                                    entity.count = marks.getInt("MHotCount");
                                    lefttxt.add(entity);
                                }
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Unfiltered path: a mark is kept when its CategoryModel array holds every picked CId.
            // The try sits inside the loop, so a mark with no entry is skipped and the loop goes
            // on.
            lefttxt.clear();
            for (int i = 0; i < typeall.size(); i++) {
                try {
                    JSONArray array = CategoryModel.getJSONArray(typeall.get(i).id + "");
                    boolean add = true;
                    for (int k = 0; k < content.size(); k++) {
                        boolean isadd = false;
                        for (int m = 0; m < array.length(); m++) {
                            if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                isadd = true;
                                break;
                            }
                        }
                        if (!isadd) {
                            add = false;
                            break;
                        } else {
                            add = true;
                        }
                    }
                    if (add) {
                        lefttxt.add(typeall.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Enforces the pairing of the two columns: an empty marks list blanks the categories, and
        // an empty categories list blanks the marks.
        if (CollectionUtils.isEmpty(lefttxt)) {
            righttxt.clear();
        }
        if (CollectionUtils.isEmpty(righttxt)) {
            lefttxt.clear();
        }
        rightAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
    }

    /**
     * Type-side counterpart of changeContentView, with the same button tables and list rebuild,
     * but redrawing the type chips. It runs after type changes and first during the restore in
     * parseMarks.
     */
    public void changeTypeView() {
        if (isExchange) {
            if (type.size() > 1) {
                if (type.size() >= 5) {
                    tv_left_add.setVisibility(View.GONE);
                } else {
                    tv_left_add.setVisibility(View.VISIBLE);
                }
                if ( content.size()>=1) {
                    tv_right_add.setVisibility(View.GONE);
                } else {
                    tv_right_add.setVisibility(View.VISIBLE);
                }
            } else if (content.size() > 1) {
                if ( type.size()==1) {
                    tv_left_add.setVisibility(View.GONE);
                } else {
                    tv_left_add.setVisibility(View.VISIBLE);
                }
                if ( content.size()>=5) {
                    tv_right_add.setVisibility(View.GONE);
                } else {
                    tv_right_add.setVisibility(View.VISIBLE);
                }
            } else {
                tv_left_add.setVisibility(View.VISIBLE);
                tv_right_add.setVisibility(View.VISIBLE);
            }
        } else {
            if (type.size() > 1) {
                if (type.size() >= 5) {
                    tv_right_add.setVisibility(View.GONE);
                } else {
                    tv_right_add.setVisibility(View.VISIBLE);
                }
                if ( content.size()>=1) {
                    tv_left_add.setVisibility(View.GONE);
                } else {
                    tv_left_add.setVisibility(View.VISIBLE);
                }
            } else if (content.size() > 1) {
                if ( type.size()==1) {
                    tv_right_add.setVisibility(View.GONE);
                } else {
                    tv_right_add.setVisibility(View.VISIBLE);
                }
                if ( content.size()>=5) {
                    tv_left_add.setVisibility(View.GONE);
                } else {
                    tv_left_add.setVisibility(View.VISIBLE);
                }
            } else {
                tv_right_add.setVisibility(View.VISIBLE);
                tv_left_add.setVisibility(View.VISIBLE);
            }
        }
        // The type chip row is rebuilt; each remove handler captures its index and calls this
        // method again, which redraws the row.
        sub_edge_type.removeAllViews();
        for (int i = 0; i < type.size(); i++) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View view1 = LayoutInflater.from(DemandFilterActivity.this).inflate(R.layout.item_lead_edge_marks, null);
            view1.setLayoutParams(lp);
            TextView tv_add = (TextView) view1.findViewById(R.id.tv_add);
            ImageView view2 = (ImageView) view1.findViewById(R.id.iv_delete);
            RelativeLayout rl_add = (RelativeLayout) view1.findViewById(R.id.rl_add);
            tv_add.setText(type.get(i).name);
            final int finalI = i;
            rl_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type.remove(finalI);
                    changeTypeView();
                }
            });

            sub_edge_type.addView(view1);
        }
        // Same range-checked capture as in changeContentView: null when p1 is -1 or beyond the
        // current righttxt.
        LeadEdgeMarksEntity tappedCategory = p1 >= 0 && p1 < righttxt.size() ? righttxt.get(p1) : null;
        // Example: after tapping the mark at p = 0 (id 3) with type ids {3}, righttxt becomes the
        // CategoryModel["3"] entries whose MIds contains "3".
        if (p != -1 && isleft && !CollectionUtils.isEmpty(type)) {
            righttxt.clear();
            try {
                if (!CollectionUtils.isEmpty(typeall)) {
                    JSONArray array;
                    if (isleft) {

                        if (CollectionUtils.isEmpty(lefttxt) || p >= lefttxt.size()) {
                            array = CategoryModel.getJSONArray(typeall.get(0).id + "");
                        } else {
                            array = CategoryModel.getJSONArray(lefttxt.get(p).id + "");
                        }
                    } else {
                        array = CategoryModel.getJSONArray(typeall.get(0).id + "");
                    }
                    for (int i = 0; i < array.length(); i++) {
                        boolean isadd = true;
                        JSONObject categoryModels = (JSONObject) array.getJSONObject(i);
                        String[] s = categoryModels.getString("MIds").split(",");
                        for (int j = 0; j < type.size(); j++) {
                            if (!Arrays.asList(s).contains(type.get(j).id + "")) {
                                isadd = false;
                                break;
                            }
                        }
                        if (isadd) {
                            LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                            entity.id = categoryModels.getInt("CId");
                            entity.name = categoryModels.getString("CName");
                            entity.mids = categoryModels.getString("MIds");
                            entity.count = categoryModels.getInt("CHotCount");
                            righttxt.add(entity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            righttxt.clear();
            for (int i = 0; i < contentall.size(); i++) {
                boolean isadd = true;
                for (int j = 0; j < type.size(); j++) {
                    if (!Arrays.asList(contentall.get(i).mids.split(",")).contains(type.get(j).id + "")) {
                        isadd = false;
                        break;
                    }
                }
                if (isadd) {
                    righttxt.add(contentall.get(i));
                }
            }


        }
        // Example: after tapping a category with MIds "3,7" and content CIds {12, 15}, lefttxt
        // keeps each of marks 3 and 7 only if its CategoryModel array holds both CIds.
        if (p1 != -1 && !isleft && !CollectionUtils.isEmpty(content)) {

            lefttxt.clear();
            try {
                if (!CollectionUtils.isEmpty(contentall)) {
                    String[] mids;
                    if (isleft) {
                        mids = contentall.get(0).mids.split(",");
                    } else {
                        if (tappedCategory == null) {
                            mids = contentall.get(0).mids.split(",");
                        } else {
                            mids = tappedCategory.mids.split(",");
                        }
                    }

                    for (int i = 0; i < MarkModels.length(); i++) {
                        JSONObject marks = (JSONObject) MarkModels.getJSONObject(i);
                        for (int j = 0; j < mids.length; j++) {

                            if ((marks.getInt("MId") + "").equals(mids[j])) {
                                JSONArray array = CategoryModel.getJSONArray(marks.getInt("MId") + "");
                                boolean add = true;
                                for (int k = 0; k < content.size(); k++) {
                                    boolean isadd = false;
                                    for (int m = 0; m < array.length(); m++) {
                                        if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                            isadd = true;
                                            break;
                                        }
                                    }
                                    if (!isadd) {
                                        add = false;
                                        break;
                                    } else {
                                        add = true;
                                    }
                                }
                                if (add) {
                                    LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                                    entity.id = marks.getInt("MId");
                                    entity.name = marks.getString("MName");
                                    entity.count = marks.getInt("MHotCount");
                                    lefttxt.add(entity);
                                }
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Each mark's lookup has its own try, so a mark with no CategoryModel entry is skipped
            // without stopping the loop.
            lefttxt.clear();
            for (int i = 0; i < typeall.size(); i++) {
                try {
                    JSONArray array = CategoryModel.getJSONArray(typeall.get(i).id + "");
                    boolean add = true;
                    for (int k = 0; k < content.size(); k++) {
                        boolean isadd = false;
                        for (int m = 0; m < array.length(); m++) {
                            if (content.get(k).id == array.getJSONObject(m).getInt("CId")) {
                                isadd = true;
                                break;
                            }
                        }
                        if (!isadd) {
                            add = false;
                            break;
                        } else {
                            add = true;
                        }
                    }
                    if (add) {
                        lefttxt.add(typeall.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Same pairing as changeContentView: neither column is left filled while the other is
        // empty.
        if (CollectionUtils.isEmpty(lefttxt)) {
            righttxt.clear();
        }
        if (CollectionUtils.isEmpty(righttxt)) {
            lefttxt.clear();
        }
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Takes a View argument as a layout onClick handler does. It requires at least one type and
     * one content, posts types first and contents after in the backtoall list object, and
     * finishes.
     */
    public void gotoSure(View view) {
        if (CollectionUtils.isEmpty(type)) {
            showToast("请选择类型");
        } else if (CollectionUtils.isEmpty(content)) {
            showToast("请选择内容");
        } else {
            backtoall.clear();
            for (int i = 0; i < type.size(); i++) {
                backtoall.add(type.get(i));
            }
            for (int i = 0; i < content.size(); i++) {
                backtoall.add(content.get(i));
            }
            EventBus.getDefault().post(backtoall);
            finish();
        }
    }

    /**
     * Column-swap control. Its listener is installed in parseMarks, and the pickers call
     * performClick on it to swap columns.
     */
    private ImageView iv_charge;

    /**
     * Sends the stored UserID, or 0 when none is stored, as a GET parameter. The reply arrives
     * through processSuccess or processError.
     */
    public void getMarks() {

        Map<String, Object> params = new HashMap<>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
        ajaxOfGet("http://m.demand.example/api/AppHelpInfo/GetCatyegoryMark", params, true);
    }

    /**
     * Receives the HTTP reply and passes the marks response on to parseMarks.
     */
    @Override
    protected void processSuccess(String url, String datas) {

        // The response is matched to the request by URL prefix. An empty reply is not parsed, so
        // it does not start another fetch.
        if (url.startsWith("http://m.demand.example/api/AppHelpInfo/GetCatyegoryMark") && StringUtil.notEmpty(datas)) {
            parseMarks(datas);
        }
    }

    /**
     * Shows the error text as a toast; nothing here retries the fetch.
     */
    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }

    /**
     * Reads HelpCategoryModels (the categories), CategoryMarks.MarkModels (the marks) and
     * CategoryMarks.CategoryModel (mark id to categories). It appends to the lists without
     * clearing them, then installs the swap listener and restores the handed-in selection.
     */
    public void parseMarks(String datas) {


        // An empty payload passed in triggers a fetch. processSuccess hands on only a non-empty reply.
        if (StringUtil.empty(datas)) {
            getMarks();
        } else {


            try {
                JSONObject json = new JSONObject(datas);
                HelpCategoryModels = json.getJSONArray("HelpCategoryModels");
                JSONObject CategoryMarks = json.getJSONObject("CategoryMarks");
                MarkModels = CategoryMarks.getJSONArray("MarkModels");
                CategoryModel = CategoryMarks.getJSONObject("CategoryModel");

                // Each category goes into righttxt, the initial categories column, into contentall
                // for search and rebuilds, and into cname for iscontain.
                for (int i = 0; i < HelpCategoryModels.length(); i++) {
                    JSONObject categoryModels = (JSONObject) HelpCategoryModels.getJSONObject(i);
                    LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                    entity.id = categoryModels.getInt("CId");
                    entity.name = categoryModels.getString("CName");
                    entity.mids = categoryModels.getString("MIds");
                    entity.count = categoryModels.getInt("CHotCount");
                    righttxt.add(entity);
                    contentall.add(entity);
                    cname.add(entity.name);
                }
                if (CollectionUtils.isNotEmpty(exlefttex)) {
                    exlefttex.get(0).mids.split(",");
                }
                // Each mark goes into lefttxt, into typeall and into mname. Marks have no MIds
                // field, so mids is not set on these entities.
                for (int i = 0; i < MarkModels.length(); i++) {
                    JSONObject marks = (JSONObject) MarkModels.getJSONObject(i);
                    LeadEdgeMarksEntity entity = new LeadEdgeMarksEntity();
                    entity.id = marks.getInt("MId");
                    entity.name = marks.getString("MName");
                    entity.count = marks.getInt("MHotCount");
                    lefttxt.add(entity);
                    typeall.add(entity);
                    mname.add(entity.name);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Swaps which adapter each ListView shows, retitles both columns and recomputes the
            // add buttons for the new mapping. Selection state stays as it is.
            iv_charge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: unswapped, this sets the left title to the types heading, sets
                    // isExchange true and puts leftAdapter, the marks, in the left list.
                    if (!isExchange) {
                        tv_left_title.setText("推荐类型");
                        tv_right_title.setText("推荐内容");
                        isExchange = true;
                        leftlistView.setAdapter(leftAdapter);
                        rightlistView.setAdapter(rightAdapter);
                    } else {
                        tv_left_title.setText("推荐内容");
                        tv_right_title.setText("推荐类型");
                        isExchange = false;
                        leftlistView.setAdapter(rightAdapter);
                        rightlistView.setAdapter(leftAdapter);
                    }
                    // Recomputed after the flip, because the add buttons trade roles between the
                    // two sides.
                    if (isExchange) {
                        if (type.size() > 1) {
                            if (type.size() >= 5) {
                                tv_left_add.setVisibility(View.GONE);
                            } else {
                                tv_left_add.setVisibility(View.VISIBLE);
                            }
                            if ( content.size()>=1) {
                                tv_right_add.setVisibility(View.GONE);
                            } else {
                                tv_right_add.setVisibility(View.VISIBLE);
                            }
                        } else if (content.size() > 1) {
                            if ( type.size()==1) {
                                tv_left_add.setVisibility(View.GONE);
                            } else {
                                tv_left_add.setVisibility(View.VISIBLE);
                            }
                            if ( content.size()>=5) {
                                tv_right_add.setVisibility(View.GONE);
                            } else {
                                tv_right_add.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_left_add.setVisibility(View.VISIBLE);
                            tv_right_add.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (type.size() > 1) {
                            if (type.size() >= 5) {
                                tv_right_add.setVisibility(View.GONE);
                            } else {
                                tv_right_add.setVisibility(View.VISIBLE);
                            }
                            if ( content.size()>=1) {
                                tv_left_add.setVisibility(View.GONE);
                            } else {
                                tv_left_add.setVisibility(View.VISIBLE);
                            }
                        } else if (content.size() > 1) {
                            if ( type.size()==1) {
                                tv_right_add.setVisibility(View.GONE);
                            } else {
                                tv_right_add.setVisibility(View.VISIBLE);
                            }
                            if ( content.size()>=5) {
                                tv_left_add.setVisibility(View.GONE);
                            } else {
                                tv_left_add.setVisibility(View.VISIBLE);
                            }
                        } else {

                            tv_right_add.setVisibility(View.VISIBLE);
                            tv_left_add.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Restored entries with null mids become types; any other mids, including the "" of a
            // typed content entry, makes them content. When no row has been tapped yet, p and p1
            // are -1, so both change*View calls take their unfiltered paths.
            if (backtoall.size() > 0) {
                for (int i = 0; i < backtoall.size(); i++) {
                    if (backtoall.get(i).mids == null) {
                        type.add(backtoall.get(i));
                    } else {
                        content.add(backtoall.get(i));
                    }
                }

                changeTypeView();
                changeContentView();
            }
            // Refreshes both columns even when nothing was restored, so the freshly parsed lists
            // appear.
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        }

    }

}

/*
 * Screen for picking an invitation template, with one tab for the user's own templates (two sort
 * orders) and one for public templates (filtered by sort order or by category). Each list load is
 * a GET built from the current mode, which is held in titleChoose and chooseType, so
 * pull-to-refresh and load-more can replay the same request through chooseMeth with only curpage
 * and flag changed. processSuccess routes each reply by its request address and parses list pages
 * into the two list fields, which the inner adapters read directly. After a set-default, delete,
 * insert or save reply it reloads the own tab. A row can apply a template, which posts the entity
 * on the default EventBus and closes the screen, or save, edit, delete and mark a default
 * template, while three popups share the mPopupWindow, mPopView and mCanversLayout fields and each
 * opening replaces them.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.BeanTemplateContentEntity;
import com.tallario.entertainment.entity.PublicTemplateEntity;
import com.tallario.entertainment.entity.TemplateTypeEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.ListViewUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundTextView;
import com.tallario.entertainment.widgets.SingleSelectCheckBoxs;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择模板
 */
public class TemplateActivity extends BaseActivity {

    private RelativeLayout ll_my_gift;

    private RelativeLayout ll_my_love_bean;

    /**
     * Header title and underline of the own-template tab; gotoMatchTemplate and gotoNewTemplate
     * recolour these four views in opposite pairs, so exactly one sort looks active at a time.
     */
    private TextView tv_match_template_title;

    private TextView tv_new_template_title;

    private View tv_match_template_line;

    private View tv_new_template_line;

    /**
     * Header labels of the public tab for the sort popup and the category popup; the public-list
     * methods recolour them to mark which of the two popups last chose the list.
     */
    private TextView tv_public_template_pro_title;

    private TextView tv_public_template_title;

    /**
     * Pull view of the own-template tab; mPullRefreshView_gift below is the public one. Both get
     * the same listener logic, and processSuccess and processError end their refresh and load-more
     * states.
     */
    private PullToRefreshLayout mPullToRefreshView;

    private MyListView mListView_my_template;

    private MyListView mListView_public_template;

    private RadioGroup mRadioGroup;

    private SearchAdapterMyTemplate mAdapter_my_template;

    /**
     * Rows shown by the own-template adapter. parseData may replace this reference outright on a
     * refresh; the adapter reads the field on every call, so no rebinding is needed after the
     * swap.
     */
    private List<PublicTemplateEntity> mList_my_template = new ArrayList<PublicTemplateEntity>();

    private SearchAdapterPublicTemplate adapterPublicTemplate;

    /**
     * Rows shown by the public adapter; parsePublicTemplate replaces or extends this field the
     * same way parseData does for the own list.
     */
    private List<PublicTemplateEntity> mList_public_template = new ArrayList<PublicTemplateEntity>();

    /**
     * Rows requested per page, sent as PageSize with every list request.
     */
    private int pagesize = 5;

    /**
     * 1-based page index sent as PageIndex. Refresh and every mode or filter switch set it to 1,
     * load-more adds 1, and processError takes a failed load-more back by one.
     */
    private int curpage = 1;

    /**
     * 0 when the pending list request is a refresh, whose reply replaces the list, and 1 for
     * load-more, whose reply is appended; parseData, parsePublicTemplate and processError read it.
     */
    private int flag = 0;

    /**
     * Sort value sent as TemPro on public requests. The sort popup sets 0 for its first and third
     * rows and 1 for the second; it starts at 0 and survives category changes, so sort and
     * category combine.
     */
    private int TemPro;

    /**
     * Category value sent as TemType on public requests, taken from the id of the tag clicked in
     * the category popup; 0 until a tag is picked, and kept when the sort order changes.
     */
    private int TemType;

    /**
     * Tab the pending list request belongs to: 0 for own templates, 1 for public. processSuccess
     * uses it to pick the pull view to finish and the parser, so it is set before each request; -1
     * until getData runs.
     */
    private int titleChoose = -1;

    /**
     * Request chooseMeth replays: 0 own list with TemPro 1, 1 own list with TemPro 0, 2 public
     * list in sort-popup mode, 3 public list in category mode. Each request method compares it
     * with its own value first and resets curpage to 1 on a switch.
     */
    private int chooseType = -1;

    /**
     * Shared by the add, sort and category popups; each opening builds a new window and overwrites
     * this field, mPopView and mCanversLayout, and the click and dismiss handlers reach them
     * through the fields.
     */
    private PopupWindow mPopupWindow;

    private View mPopView;

    /**
     * Cover layer made visible while a popup is open and hidden on confirm, on a sort or tag
     * choice and on dismiss. The add popup looks up rl_canvers1, the public popups rl_canvers.
     */
    private RelativeLayout mCanversLayout;
    
    public Button popBtn;//pop弹出按钮

    private ImageView mChats;

    private PullToRefreshLayout mPullRefreshView_gift;
    /**
     * Category picked in the add popup's single-select tags and copied into the new draft row on
     * confirm. If confirm is pressed before any pick, type is 0 and title and color are null, or
     * they still hold the previous pick.
     */
    private int type;
    private String title;
    private String color;
    /**
     * Sort row the popup highlights: 0, 2 and 3 are written by the first, second and third rows;
     * any other value leaves the popup's own colours.
     */
    private int choosePublicPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the root of its task and was started by a launcher main intent,
        // it finishes at once instead of opening a second copy on top of the task already running.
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
        // initView must run before getData, because getData uses mPullToRefreshView, which
        // initView looks up.
        setContentView(R.layout.activity_template);
        initView();
        getData();
    }
    
    /**
     * Starts on the own-template tab in the TemPro 1 mode; chooseMeth reads these two fields when
     * the refresh listener fires, so they are set before autoRefresh is called.
     */
    private void getData() {
        titleChoose = 0;
        chooseType = 0;
        mPullToRefreshView.autoRefresh();
    }

    private void initView() {
        ll_my_gift = (RelativeLayout) findViewById(R.id.ll_my_gift);
        aq.id(ll_my_gift).gone();

        ll_my_love_bean = (RelativeLayout) findViewById(R.id.ll_my_love_bean);

        // 选中的模板样式
        tv_match_template_title = (TextView) findViewById(R.id.tv_match_template_title);
        tv_new_template_title = (TextView) findViewById(R.id.tv_new_template_title);
        tv_match_template_line = findViewById(R.id.tv_match_template_line);
        tv_new_template_line = findViewById(R.id.tv_new_template_line);

        // 公共模板
        tv_public_template_pro_title = (TextView) findViewById(R.id.tv_public_template_pro_title);
        tv_public_template_title = (TextView) findViewById(R.id.tv_public_template_title);
     

        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_love_flower);
        mPullRefreshView_gift = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_gift);
        mListView_my_template = (MyListView) findViewById(R.id.mListView_my_template);
        mListView_public_template = (MyListView) findViewById(R.id.mListView_public_template);

        // Refresh goes back to page 1 in replace mode; load-more moves one page on in append mode.
        // Both then let chooseMeth resend whatever request chooseType names, e.g. in category mode
        // at page 2 a load-more sends page 3 with the same TemType and TemPro.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                curpage = curpage + 1;
                flag = 1;
                chooseMeth();
            }
        });

        // Same logic for the public pull view. curpage and flag are shared, so only one tab's
        // paging state is kept at a time.
        mPullRefreshView_gift.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                curpage = curpage + 1;
                flag = 1;
                chooseMeth();
            }
        });

        // Tab radio group; its handler moves titleChoose to the chosen tab and loads that tab's
        // list.
        mRadioGroup = (RadioGroup) findViewById(R.id.zone_radioGroup_love_flower);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs clears the target list before the request. The own tab always
                // reloads the TemPro 1 sort, and the public tab reuses the current TemType and
                // TemPro.
                switch (checkedId) {
                    case R.id.rbtn_my_love_bean:
                        aq.id(R.id.iv_top_add_template).visible();
                        aq.id(ll_my_love_bean).visible();
                        aq.id(ll_my_gift).gone();
                        titleChoose = 0;
                        mList_my_template.clear();
                        gotoMatchTemplate(null);

                        break;
                    case R.id.rbtn_my_gif:
                        aq.id(R.id.iv_top_add_template).gone();
                        aq.id(ll_my_love_bean).gone();
                        aq.id(ll_my_gift).visible();
                        titleChoose = 1;
                        mList_public_template.clear();
                        gotoGetPublicTemplate();
                        break;

                    default:
                        break;
                }

            }
        });
        // Both adapters are inner classes that read the two list fields directly, which is why
        // parseData and parsePublicTemplate can swap the lists without setting the adapters again.
        mAdapter_my_template = new SearchAdapterMyTemplate();
        adapterPublicTemplate = new SearchAdapterPublicTemplate();
        mListView_my_template.setAdapter(mAdapter_my_template);
        ListViewUtils.setListViewHeightBasedOnChildren(mListView_my_template);
        mListView_public_template.setAdapter(adapterPublicTemplate);

    }

    /**
     * Opens a centred popup that lists the template categories for single selection; confirming
     * puts an empty-titled draft row at the top of the own list. Nothing opens when the categories
     * are not loaded yet.
     */
    public void gotoAddTemplate(View view) {
        // mTags_type is rebuilt from templateType on every opening, so it is cleared first to
        // avoid duplicate tags; the application-wide count, tags and isNext are reset here too.
        mTags_type.clear();
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;

        // templateType is filled by processSuccess only after the first list reply, so a tap
        // before that reply, or after an empty category reply, shows the load-failure toast.
        if (CollectionUtils.isEmpty(templateType)) {
            showToast("数据加载失败！");
        } else {
            mPopView = LayoutInflater.from(this).inflate(
                    R.layout.popuwindow_add_template, null);
            mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers1);
            mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);

            SingleSelectCheckBoxs mTagListView_live = (SingleSelectCheckBoxs) mPopView
                    .findViewById(R.id.tagview_live);
            TextView tv_template_sure = (TextView) mPopView.findViewById(R.id.tv_template_sure);
            TextView tv_template_cancle = (TextView) mPopView.findViewById(R.id.tv_template_cancle);

            // Each category becomes a tag: Value as id, Name as title, Color as badge colour.
            for (int i = 0; i < templateType.size(); i++) {
                Tag tag = new Tag();
                tag.setId(templateType.get(i).Value);
                tag.setChecked(true);
                tag.setTitle(templateType.get(i).Name);
                tag.setColor(templateType.get(i).Color);
                mTags_type.add(tag);
            }
            tv_template_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mCanversLayout.setVisibility(View.GONE);
                    // The row adder works off this activity-wide counter; starting at 2 means its
                    // next click reveals row 2, then 3, 4 and 5.
                    inviteContentPosition = 2;
                    PublicTemplateEntity entity = new PublicTemplateEntity();
                    entity.IsDefault = false;
                    entity.MeetList = null;
                    // The empty Title is what the own-template adapter uses to treat this row as
                    // an unsaved draft: saving sends Insert and deleting only removes it locally.
                    entity.Title = "";
                    entity.TemType = type;
                    entity.TemTypeName = title;
                    entity.TemTypeColor = color;
                    // Index 0 puts the draft at the top of the list; its TemType, name and colour
                    // come from the last category pick.
                    mList_my_template.add(0, entity);
                    mAdapter_my_template.notifyDataSetChanged();
                }
            });

            // Cancel only closes the window; the dismiss listener then hides the cover.
            tv_template_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            mTagListView_live.setData(mTags_type);
            // Single selection: each pick overwrites type, title and color, so confirm uses the
            // last one.
            mTagListView_live.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
                public void onSelect(Tag tag) {
                   type = tag.getId();
                   title = tag.getTitle();
                   color = tag.getColor();
                }
            });

            // Hides the cover however the popup closes, including cancel and a touch outside.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mCanversLayout.setVisibility(View.GONE);
                }
            });

            // Shown at the centre of the cover's window; the animation, focus and outside-touch
            // settings that follow take effect through update().
            mPopupWindow
                    .showAtLocation(mCanversLayout, Gravity.CENTER, 0, 0);
            mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();
            mCanversLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the own list with TemPro 1 and TemType 0. Example: after two load-mores in this mode
     * curpage is 3; switching in from the other sort sends PageIndex 1, while a refresh or
     * load-more here keeps the value the listener set.
     */
    public void gotoMatchTemplate(View view) {
        if (chooseType != 0)
            curpage = 1;
        chooseType = 0;
        titleChoose = 0;
        tv_match_template_title.setTextColor(Color.parseColor("#ff809e"));
        tv_match_template_line.setBackgroundColor(Color.parseColor("#ff809e"));
        tv_new_template_title.setTextColor(Color.parseColor("#323232"));
        tv_new_template_line.setBackgroundColor(Color.parseColor("#e0e0e0"));

        Map<String, Object> params = new HashMap<String, Object>();
        // The user id is read through spUtil with 0 when none is stored; own lists are per user,
        // while public requests always send 0.
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("TemType", 0);
        params.put("TemPro", 1);
        // The reply comes back through processSuccess or processError with this address as url.
        ajaxOfGet("http://m.templates.example/api/AppBeanTemplate/List", params, false);
    }

    /**
     * Same request as gotoMatchTemplate but with TemPro 0, and with the header colours swapped.
     */
    public void gotoNewTemplate(View view) {
        if (chooseType != 1)
            curpage = 1;
        chooseType = 1;
        titleChoose = 0;
        tv_match_template_title.setTextColor(Color.parseColor("#323232"));
        tv_match_template_line.setBackgroundColor(Color.parseColor("#e0e0e0"));
        tv_new_template_title.setTextColor(Color.parseColor("#ff809e"));
        tv_new_template_line.setBackgroundColor(Color.parseColor("#ff809e"));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("TemType", 0);
        params.put("TemPro", 0);
        ajaxOfGet("http://m.templates.example/api/AppBeanTemplate/List", params, false);
    }

    /**
     * 得到公共模板
     */
    public void gotoGetPublicTemplate() {
        // Public request in sort-popup mode. UserID is sent as 0, and the current TemType and
        // TemPro carry over, so a sort chosen after a category keeps that category.
        if (chooseType != 2)
            curpage = 1;
        chooseType = 2;
        titleChoose = 1;
        tv_public_template_pro_title.setTextColor(Color.parseColor("#ff809e"));
        aq.id(R.id.iv_my_receive_gift).image(
                getResources().getDrawable(R.drawable.arrow_template_up_red));
        tv_public_template_title.setTextColor(Color.parseColor("#323232"));
        aq.id(R.id.iv_my_send_out_gift).image(
                getResources().getDrawable(R.drawable.arrow_template_down_gray));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", 0);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("TemType", TemType);
        params.put("TemPro", TemPro);
        ajaxOfGet("http://m.templates.example/api/AppBeanTemplate/List", params, false);
    }

    // 选中模板分类所需数据
    private List<Tag> mTags_type = new ArrayList<Tag>();

    /**
     * Opens the sort popup below the tapped view without loading anything; a list request is sent
     * only when one of its rows is clicked.
     */
    public void gotoGetPublicTemplate(View view) {
        if (chooseType != 2)
            curpage = 1;
        chooseType = 2;
        titleChoose = 1;
        tv_public_template_pro_title.setTextColor(Color.parseColor("#ff809e"));
        aq.id(R.id.iv_my_receive_gift).image(
                getResources().getDrawable(R.drawable.arrow_template_up_red));
        tv_public_template_title.setTextColor(Color.parseColor("#323232"));
        aq.id(R.id.iv_my_send_out_gift).image(
                getResources().getDrawable(R.drawable.arrow_template_down_gray));

        // 加popwindow
        mPopView = LayoutInflater.from(this).inflate(
                R.layout.popuwindow_public_template, null);
        // The public popups use rl_canvers as their cover, not the add popup's rl_canvers1.
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);

        RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
        RelativeLayout rl2 = (RelativeLayout) mPopView.findViewById(R.id.rl2);
        RelativeLayout rl3 = (RelativeLayout) mPopView.findViewById(R.id.rl3);

        TextView tv_synthesize = (TextView) mPopView
                .findViewById(R.id.tv_synthesize);
        TextView tv_hot = (TextView) mPopView
                .findViewById(R.id.tv_hot);
        TextView tv_new = (TextView) mPopView
                .findViewById(R.id.tv_new);
        
        // Highlights the row chosen last, by choosePublicPosition; the value 1 is never written,
        // so the switch has no case for it.
        switch (choosePublicPosition) {
		case 0:
			tv_synthesize.setTextColor(getResources().getColor(R.color.them_color));
			tv_hot.setTextColor(getResources().getColor(R.color.black_text_color));
			tv_new.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case 2:
			tv_synthesize.setTextColor(getResources().getColor(R.color.black_text_color));
			tv_hot.setTextColor(getResources().getColor(R.color.them_color));
			tv_new.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case 3:
			tv_synthesize.setTextColor(getResources().getColor(R.color.black_text_color));
			tv_hot.setTextColor(getResources().getColor(R.color.black_text_color));
			tv_new.setTextColor(getResources().getColor(R.color.them_color));
			break;

		default:
			break;
		}
        // Each sort row sets page 1 in replace mode, its TemPro and highlight index, then requests
        // through gotoGetPublicTemplate, which finds chooseType already 2 and keeps page 1.
        rl1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                curpage = 1;
                flag = 0;
                TemPro  = 0;
                choosePublicPosition = 0;
                aq.id(tv_public_template_pro_title).text("综合排序");
                gotoGetPublicTemplate();
                mPopupWindow.dismiss();
                mCanversLayout.setVisibility(View.GONE);
            }
        });

        rl2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                curpage = 1;
                flag = 0;
                // The second row is the only choice that sends TemPro 1; the first and third both
                // send 0 and differ only in highlight index and header text.
                TemPro  = 1;
                choosePublicPosition = 2;
                aq.id(tv_public_template_pro_title).text("热门排序");
                gotoGetPublicTemplate();
                mPopupWindow.dismiss();
                mCanversLayout.setVisibility(View.GONE);
            }
        });

        rl3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                curpage = 1;
                flag = 0;
                TemPro  = 0;
                choosePublicPosition = 3;
                aq.id(tv_public_template_pro_title).text("最新模板");
                gotoGetPublicTemplate();
                mPopupWindow.dismiss();
                mCanversLayout.setVisibility(View.GONE);
            }
        });

        // Hides the cover when the window closes by any path other than a row click.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mCanversLayout.setVisibility(View.GONE);
            }
        });
        // A solid background is set on the window before it is shown.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#E9E9E9")));
        // Anchored under the tapped view, moved up 15 pixels so it overlaps the header slightly.
        mPopupWindow.showAsDropDown(view, 0, -15);
        mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mCanversLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据选择的种类来获取公共模板
     */
    private void gotoGetPublicTemplateType() {
        // Replay of the category-mode public request, called by chooseMeth for refresh and
        // load-more; its parameters match those of the tag click handler's inline request.
        if (chooseType != 3)
            curpage = 1;
        chooseType = 3;
        titleChoose = 1;
        tv_public_template_pro_title.setTextColor(Color.parseColor("#323232"));
        aq.id(R.id.iv_my_receive_gift).image(
                getResources().getDrawable(R.drawable.arrow_template_down_gray));
        tv_public_template_title.setTextColor(Color.parseColor("#ff809e"));
        aq.id(R.id.iv_my_send_out_gift).image(
                getResources().getDrawable(R.drawable.arrow_template_up_red));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", 0);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("TemType", TemType);
        params.put("TemPro", TemPro);
        ajaxOfGet("http://m.templates.example/api/AppBeanTemplate/List", params, false);
    }

    /**
     * 获取公共模板分类列表
     */
    public void gotoGetPublicTemplateType(View view) {
        // Opens the category popup. Like gotoAddTemplate it rebuilds mTags_type from templateType
        // and shows a load-failure toast when the categories are not loaded yet.
        mTags_type.clear();
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;

        if (CollectionUtils.isEmpty(templateType)) {
            showToast("数据加载失败！");
        } else {
            // Entering category mode from another mode resets the page to 1 even before any tag is
            // picked.
            if (chooseType != 3)
                curpage = 1;
            chooseType = 3;
            titleChoose = 1;
            tv_public_template_pro_title.setTextColor(Color
                    .parseColor("#323232"));
            aq.id(R.id.iv_my_receive_gift).image(
                    getResources().getDrawable(
                            R.drawable.arrow_template_down_gray));
            tv_public_template_title.setTextColor(Color.parseColor("#ff809e"));
            aq.id(R.id.iv_my_send_out_gift).image(
                    getResources().getDrawable(R.drawable.arrow_template_up_red));

            // 加popwindow
            mPopView = LayoutInflater.from(this).inflate(
                    R.layout.popuwindow_public_template_type, null);
            mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
            mPopupWindow = new PopupWindow(mPopView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            TagListView mTagListView_live = (TagListView) mPopView
                    .findViewById(R.id.tagview_live);
            // Tags here carry only id and title; the colour is used only by the add popup.
            for (int i = 0; i < templateType.size(); i++) {
                Tag tag = new Tag();
                tag.setId(templateType.get(i).Value);
                tag.setChecked(true);
                tag.setTitle(templateType.get(i).Name);
                mTags_type.add(tag);
            }
            mTagListView_live.setTags(mTags_type, this);

            // A tag click stores its id in TemType and sends the public request inline with page 1
            // in replace mode; TemPro is kept, so the category combines with the last chosen sort.
            mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
                public void onTagClick(TagView view, Tag tag) {
                    curpage = 1;
                    flag = 0;
                    TemType = tag.getId();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserID", 0);
                    params.put("PageIndex", curpage);
                    params.put("PageSize", pagesize);
                    params.put("TemType", TemType);
                    params.put("TemPro", TemPro);
                    ajaxOfGet("http://m.templates.example/api/AppBeanTemplate/List", params, false);
                    aq.id(tv_public_template_title).text(tag.getTitle());

                    mPopupWindow.dismiss();
                    mCanversLayout.setVisibility(View.GONE);
                }
            });

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mCanversLayout.setVisibility(View.GONE);
                }
            });
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor("#E9E9E9")));
            mPopupWindow.showAsDropDown(view, 0, -15);
            mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();
            mCanversLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replays the request for the current mode after a refresh or load-more. The valid pairs are
     * titleChoose 0 with chooseType 0 or 1, and titleChoose 1 with 2 or 3; any other pairing sends
     * nothing.
     */
    private void chooseMeth() {
        if (titleChoose == 0) {
            if (chooseType == 0) {
                gotoMatchTemplate(null);
            } else if (chooseType == 1) {
                gotoNewTemplate(null);
            }
        } else if (titleChoose == 1) {
            if (chooseType == 2) {
                gotoGetPublicTemplate();
            } else if (chooseType == 3) {
                gotoGetPublicTemplateType();
            }

        }

    }

    /**
     * Routes each successful reply by its request address. List replies are matched by prefix and
     * the POST replies by exact address; reply bodies are parsed with fastjson.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        if (url.startsWith("http://m.templates.example/api/AppBeanTemplate/List")) {
            // The category list is fetched after the first list reply, and again after any list
            // reply while it stays empty; templateType starts from the application-wide copy.
            if (CollectionUtils.isEmpty(templateType)) {
                ajaxOfGet("http://m.templates.example/api/AppBeanTemplate/TemplateList", null, false);
            }
            // titleChoose at reply time picks the target, so the parser and the pull view follow
            // the tab current when the reply arrives. Both finish calls are made because the same
            // reply answers either a refresh or a load-more.
            if (titleChoose == 0) {
                mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                parseData(datas);
            } else if (titleChoose == 1) {
                mPullRefreshView_gift.refreshFinish(PullToRefreshLayout.SUCCEED);
                mPullRefreshView_gift.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                parsePublicTemplate(datas);
            }

        } else if (url.startsWith("http://m.templates.example/api/AppBeanTemplate/TemplateList")) {
            // 得到模板类型
            templateType = (ArrayList<TemplateTypeEntity>) JSON
                    .parseArray(datas, TemplateTypeEntity.class);
            // Stored application-wide only when non-empty, so an empty reply does not replace a
            // copy loaded earlier there; this activity's field still takes the parsed value.
            if (CollectionUtils.isNotEmpty(templateType)) {
                GlobalApplication.getInstance().templateType = templateType;
            }

        } else if ("http://m.templates.example/api/AppBeanTemplate/DownLoad".equals(url)) {
            // 下载模板
            showToast("模板保存成功！");
        }else if ("http://m.templates.example/api/AppBeanTemplate/SetDefault".equals(url)) {
            // 设置默认模板
            showToast("默认模板设置成功！");
            // Each change to the user's templates reloads the own tab through autoRefresh on its
            // pull view; the download reply only shows a toast.
            mPullToRefreshView.autoRefresh();
        } else if ("http://m.templates.example/api/AppBeanTemplate/Delete".equals(url)) {
            // 删除自己的模板
            showToast("删除模板成功！");
            mPullToRefreshView.autoRefresh();
        } else if ("http://m.templates.example/api/AppBeanTemplate/Insert".equals(url)) {
            // 新增自己的模板
            showToast("模板保存成功！");
            mPullToRefreshView.autoRefresh();
        } else if ("http://m.templates.example/api/AppBeanTemplate/Save".equals(url)) {
            // 更新模板信息
            showToast("模板保存成功！");
            mPullToRefreshView.autoRefresh();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Any failed request ends both pull views with FAIL, whichever tab sent it.
        GlobalApplication.getInstance().showToast(error);
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_gift.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_gift.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Undoes the page advance of a failed load-more so the next load-more asks for the same
        // page again. Example: load-more moves curpage from 2 to 3, the list request fails,
        // curpage returns to 2; the curpage > 1 check keeps the index at 1 or above.
        if (flag == 1 && url.startsWith("http://m.templates.example/api/AppBeanTemplate/List") && curpage > 1) {
            curpage--;
        }
    }

    /**
     * 公共模板
     * 
     * @param datas
     */
    private void parsePublicTemplate(String datas) {
        // An empty reply body only shows a toast and leaves the list and the adapter as they were.
        if (StringUtil.empty(datas)) {
            GlobalApplication.getInstance().showToast("暂无数据！");
        } else {
            // The reply is a JSON array of templates; refresh mode makes the parsed list the new
            // list object, load-more appends it.
            List<PublicTemplateEntity> temp = JSON.parseArray(datas,
                    PublicTemplateEntity.class);
            // In refresh mode the parsed list becomes the list even when it is empty, which
            // removes the old rows.
            if (flag == 0) {
                mList_public_template = temp;
            } else {
                // An empty page in load-more mode means there are no more rows: a toast, then
                // return without touching the list or the adapter.
                if (temp == null || temp.isEmpty()) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                mList_public_template.addAll(temp);
            }
            adapterPublicTemplate.notifyDataSetChanged();
        }
    }

    /**
     * Same steps as parsePublicTemplate, applied to the own-template list and adapter.
     */
    private void parseData(String datas) {
        if (StringUtil.empty(datas)) {
            GlobalApplication.getInstance().showToast("暂无数据！");
        } else {
            List<PublicTemplateEntity> temp = JSON.parseArray(datas,
                    PublicTemplateEntity.class);
            if (flag == 0) {
                mList_my_template = temp;
            } else {
                if (temp == null || temp.isEmpty()) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                mList_my_template.addAll(temp);
            }
            mAdapter_my_template.notifyDataSetChanged();
        }
    }

    /**
     * 公共模板
     */
    class SearchAdapterPublicTemplate extends BaseAdapter {
        Bitmap preset = BitmapFactory.decodeResource(getResources(),
                R.drawable.image_loading); // 实例化一个本地的默认图片

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(mList_public_template) ? 0
                    : mList_public_template.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mList_public_template.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        /**
         * A recycled row is reused when given; AbViewHolder.get looks up its child views, and
         * every click listener is set again because a recycled row still holds the handlers of the
         * template it showed before.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = View.inflate(TemplateActivity.this,
                        R.layout.item_public_template_invite_content, null);
            } else {
                view = convertView;
            }
            // info is captured by the click handlers below, so each handler acts on this
            // position's template.
            PublicTemplateEntity info = mList_public_template.get(position);
            LinearLayout ll_invite1 = (LinearLayout) AbViewHolder.get(view,
                    R.id.ll_invite1);
            TextView tv_invite_content1 = (TextView) AbViewHolder.get(view,
                    R.id.tv_invite_content1);

            LinearLayout ll_invite2 = (LinearLayout) AbViewHolder.get(view,
                    R.id.ll_invite2);
            TextView tv_invite_content2 = (TextView) AbViewHolder.get(view,
                    R.id.tv_invite_content2);

            LinearLayout ll_invite3 = (LinearLayout) AbViewHolder.get(view,
                    R.id.ll_invite3);
            TextView tv_invite_content3 = (TextView) AbViewHolder.get(view,
                    R.id.tv_invite_content3);

            LinearLayout ll_invite4 = (LinearLayout) AbViewHolder.get(view,
                    R.id.ll_invite4);
            TextView tv_invite_content4 = (TextView) AbViewHolder.get(view,
                    R.id.tv_invite_content4);

            LinearLayout ll_invite5 = (LinearLayout) AbViewHolder.get(view,
                    R.id.ll_invite5);
            TextView tv_invite_content5 = (TextView) AbViewHolder.get(view,
                    R.id.tv_invite_content5);

            TextView tv_apply_template = (TextView) AbViewHolder.get(view,
                    R.id.tv_apply_template);
            RoundTextView tv_type = (RoundTextView) AbViewHolder.get(view, R.id.tv_type);
            tv_type.setText(info.TemTypeName);
            // The '#' is added here, so TemTypeColor is expected without it, e.g. ff809e gives
            // #ff809e.
            tv_type.setColor("#" + info.TemTypeColor);
            // 应用模板
            tv_apply_template.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hands the template to any subscriber for PublicTemplateEntity on the default
                    // EventBus, then closes this screen; the choice leaves the screen only through
                    // that event.
                    EventBus.getDefault().post(info);
                    finish();
                }
            });

            // 保存到我的模板
            TextView tv_save_my_template = (TextView) AbViewHolder.get(view,
                    R.id.tv_save_my_template);
            tv_save_my_template.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Copies this public template into the user's templates through the DownLoad
                    // request; its success handler only shows a toast, so the own tab is not
                    // reloaded.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId",
                            GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("TemplateId", info.Id);
                    ajaxOfPost("http://m.templates.example/api/AppBeanTemplate/DownLoad", params, true);
                }
            });
            TextView tv_template_title = (TextView) AbViewHolder.get(view,
                    R.id.tv_template_title);

            aq.id(tv_template_title).text("【" + info.Title + "】");

            // The case is picked by MeetList's size, 1 to 5; entry k-1 goes to row k and the rows
            // above the size are dealt with in the same case, while any other size falls to the
            // empty default.
            switch (info.MeetList.size()) {
                case 1:
                    aq.id(ll_invite1).visible();
                    aq.id(tv_invite_content1).text(info.MeetList.get(0).Content);
                    aq.id(ll_invite2).gone();
                    aq.id(ll_invite3).gone();
                    aq.id(ll_invite4).gone();
                    aq.id(ll_invite5).gone();
                    break;
                case 2:
                    aq.id(ll_invite1).visible();
                    aq.id(tv_invite_content1).text(info.MeetList.get(0).Content);
                    aq.id(ll_invite2).visible();
                    aq.id(tv_invite_content2).text(info.MeetList.get(1).Content);
                    aq.id(ll_invite3).gone();
                    aq.id(ll_invite4).gone();
                    aq.id(ll_invite5).gone();
                    break;
                case 3:
                    aq.id(ll_invite1).visible();
                    aq.id(tv_invite_content1).text(info.MeetList.get(0).Content);
                    aq.id(ll_invite2).visible();
                    aq.id(tv_invite_content2).text(info.MeetList.get(1).Content);
                    aq.id(ll_invite3).visible();
                    aq.id(tv_invite_content3).text(info.MeetList.get(2).Content);
                    aq.id(ll_invite4).gone();
                    aq.id(ll_invite5).gone();
                    break;
                case 4:
                    aq.id(ll_invite1).visible();
                    aq.id(tv_invite_content1).text(info.MeetList.get(0).Content);
                    aq.id(ll_invite2).visible();
                    aq.id(tv_invite_content2).text(info.MeetList.get(1).Content);
                    aq.id(ll_invite3).visible();
                    aq.id(tv_invite_content3).text(info.MeetList.get(2).Content);
                    aq.id(ll_invite4).visible();
                    aq.id(tv_invite_content4).text(info.MeetList.get(3).Content);
                    aq.id(ll_invite5).gone();
                    break;
                case 5:
                    aq.id(ll_invite1).visible();
                    aq.id(tv_invite_content1).text(info.MeetList.get(0).Content);
                    aq.id(ll_invite2).visible();
                    aq.id(tv_invite_content2).text(info.MeetList.get(1).Content);
                    aq.id(ll_invite3).visible();
                    aq.id(tv_invite_content3).text(info.MeetList.get(2).Content);
                    aq.id(ll_invite4).visible();
                    aq.id(tv_invite_content4).text(info.MeetList.get(3).Content);
                    aq.id(ll_invite5).visible();
                    aq.id(tv_invite_content5).text(info.MeetList.get(4).Content);
                    break;

                default:
                    break;
            }
            return view;
        }
    }

    /**
     * 
     * 我的模板适配器
     * 
     */
    class SearchAdapterMyTemplate extends BaseAdapter {
        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(mList_my_template) ? 0
                    : mList_my_template.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mList_my_template.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Serves two kinds of row: unsaved drafts with an empty Title and saved templates. The
         * button labels written for each kind decide what the edit and apply handlers do when
         * clicked.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final ViewHolder holder;
            // The first use of a row inflates the layout and caches its children in the holder;
            // reuse takes the holder back from the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TemplateActivity.this,
                        R.layout.item_my_template_invite_content, null);
                holder.tv_my_template_title = (EditText) convertView
                        .findViewById(R.id.tv_my_template_title);
                holder.ll_add_content = (LinearLayout) convertView
                        .findViewById(R.id.ll_add_content);

                holder.ll_invite1 = (LinearLayout) convertView
                        .findViewById(R.id.ll_my_invite1);
                holder.tv_invite_content1 = (EditText) convertView
                        .findViewById(R.id.et_my_invite_content1);

                holder.ll_invite2 = (LinearLayout) convertView
                        .findViewById(R.id.ll_my_invite2);
                holder.tv_invite_content2 = (EditText) convertView
                        .findViewById(R.id.et_my_invite_content2);

                holder.ll_invite3 = (LinearLayout) convertView
                        .findViewById(R.id.ll_my_invite3);
                holder.tv_invite_content3 = (EditText) convertView
                        .findViewById(R.id.et_my_invite_content3);

                holder.ll_invite4 = (LinearLayout) convertView
                        .findViewById(R.id.ll_my_invite4);
                holder.tv_invite_content4 = (EditText) convertView
                        .findViewById(R.id.et_my_invite_content4);

                holder.ll_invite5 = (LinearLayout) convertView
                        .findViewById(R.id.ll_my_invite5);
                holder.tv_invite_content5 = (EditText) convertView
                        .findViewById(R.id.et_my_invite_content5);

                holder.tv_template_add_content = (TextView) convertView
                        .findViewById(R.id.tv_template_add_content);
                holder.tv_my_template_delete = (TextView) convertView
                        .findViewById(R.id.tv_my_template_delete);
                holder.tv_my_template_edit = (TextView) convertView
                        .findViewById(R.id.tv_my_template_edit);
                holder.tv_my_apply_template = (TextView) convertView
                        .findViewById(R.id.tv_my_apply_template);
                holder.cb_is_default_template = (CheckBox) convertView
                        .findViewById(R.id.cb_is_default_template);
                holder.tv_type = (RoundTextView) convertView
                        .findViewById(R.id.tv_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // final so the anonymous handlers below can read it.
            final PublicTemplateEntity info = mList_my_template.get(position);

            holder.tv_type.setText(info.TemTypeName);
            // The '#' is added the same way as in the public adapter.
            holder.tv_type.setColor("#" + info.TemTypeColor);

            // Draft branch for a row added by gotoAddTemplate and not yet inserted. Delete and
            // edit are hidden, and its apply label is 保存模板, which sends the apply handler to the
            // Insert request.
            if (StringUtil.empty(info.Title)) {
                aq.id(holder.tv_my_apply_template).text("保存模板");
                aq.id(holder.ll_invite1).visible();
                aq.id(holder.ll_invite2).visible();
                aq.id(holder.ll_invite3).visible();
                aq.id(holder.ll_invite4).visible();
                aq.id(holder.ll_invite5).visible();
                holder.tv_my_template_delete.setVisibility(View.GONE);
                holder.tv_my_template_edit.setVisibility(View.GONE);
                aq.id(holder.tv_invite_content1).enabled(true).text("");
                aq.id(holder.tv_invite_content2).enabled(true).text("");
                aq.id(holder.tv_invite_content3).enabled(true).text("");
                aq.id(holder.tv_invite_content4).enabled(true).text("");
                aq.id(holder.tv_invite_content5).enabled(true).text("");
                aq.id(holder.tv_my_template_title).enabled(true);
                aq.id(holder.ll_add_content).gone();

                aq.id(holder.tv_my_template_title).text("");

                // Reveals content rows in order using the activity-wide inviteContentPosition, not
                // a count per row. A value k from 1 to 4 handles row k and moves to k+1; 5 handles
                // row 5, moves to 6 and also the add button; 6 or more does nothing. Example:
                // after gotoAddTemplate sets 2, three clicks reach rows 2, 3 and 4.
                holder.tv_template_add_content
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (inviteContentPosition) {
                                    case 1:
                                        aq.id(holder.ll_invite1).visible();
                                        inviteContentPosition++;
                                        break;
                                    case 2:
                                        aq.id(holder.ll_invite2).visible();
                                        inviteContentPosition++;
                                        break;
                                    case 3:
                                        aq.id(holder.ll_invite3).visible();
                                        inviteContentPosition++;
                                        break;
                                    case 4:
                                        aq.id(holder.ll_invite4).visible();
                                        inviteContentPosition++;
                                        break;
                                    case 5:
                                        aq.id(holder.ll_invite5).visible();
                                        inviteContentPosition = 6;
                                        aq.id(holder.ll_add_content).gone();
                                    default:
                                }
                            }
                        });
            }

            // 删除自己的
            holder.tv_my_template_delete
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A draft exists only on the device, so it is dropped from the list by
                            // position; a saved template is deleted on the server, and the success
                            // handler reloads the list.
                            if (StringUtil.empty(info.Title)) {
                                mList_my_template.remove(position);
                                notifyDataSetChanged();
                            } else {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("TemplateId", info.Id);
                                ajaxOfPost("http://m.templates.example/api/AppBeanTemplate/Delete", params,
                                        true);
                            }
                        }
                    });

            // 编辑模板
            holder.tv_my_template_edit
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Toggles on the edit button's own label. 编辑 enters edit mode: the
                            // apply label becomes 修改模板, which sends the apply handler to Save, the
                            // edit label becomes 取消, and the fields are enabled. 取消 leaves edit
                            // mode.
                            if (holder.tv_my_template_edit.getText().toString()
                                    .trim().equals("编辑")) {
                                aq.id(holder.tv_my_apply_template).text(
                                        "修改模板");
                                holder.tv_my_template_edit.setText("取消");
                                aq.id(holder.tv_invite_content1).enabled(true);
                                aq.id(holder.tv_invite_content2).enabled(true);
                                aq.id(holder.tv_invite_content3).enabled(true);
                                aq.id(holder.tv_invite_content4).enabled(true);
                                aq.id(holder.tv_invite_content5).enabled(true);
                                aq.id(holder.tv_my_template_title)
                                        .enabled(true);
                                holder.tv_my_template_title.requestFocus();
                            } else {
                                // Rebinding the list lets getView write the saved title and
                                // contents back over any typed text, since the saved-row branch
                                // rewrites them on every bind.
                                notifyDataSetChanged();
                                holder.tv_my_template_edit.setText("编辑");
                                aq.id(holder.tv_my_apply_template).text(
                                        "应用模板");
                                aq.id(holder.tv_invite_content1).enabled(false);
                                aq.id(holder.tv_invite_content2).enabled(false);
                                aq.id(holder.tv_invite_content3).enabled(false);
                                aq.id(holder.tv_invite_content4).enabled(false);
                                aq.id(holder.tv_invite_content5).enabled(false);
                                aq.id(holder.tv_my_template_title).enabled(
                                        false);
                            }
                        }
                    });

            // A default template's box is checked and disabled so it cannot be cleared here; the
            // server's IsDefault is the only source of this state.
            if (info.IsDefault) {
                holder.cb_is_default_template.setChecked(true);
                holder.cb_is_default_template.setEnabled(false);
            } else {
                holder.cb_is_default_template.setChecked(false);
                holder.cb_is_default_template.setEnabled(true);
            }

            // 设置默认模板
            holder.cb_is_default_template
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // isChecked is read after the click has toggled the box: checked means
                            // a non-default template was ticked, which sends SetDefault, and its
                            // success reloads the list so the old default loses its mark.
                            if (!holder.cb_is_default_template.isChecked()) {
                                showToast("已经是默认模板！");
                            } else {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("UserId", GlobalApplication.spUtil
                                        .getLong("UserID", 0));
                                params.put("TemplateId", info.Id);
                                ajaxOfPost("http://m.templates.example/api/AppBeanTemplate/SetDefault",
                                        params, true);
                            }

                        }
                    });
            // 应用、新增或修改模板
            holder.tv_my_apply_template
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The action follows the apply button's label: 应用模板 returns the
                            // template through EventBus and closes; 保存模板 inserts the draft; any
                            // other label, that is 修改模板 from edit mode, saves changes to the
                            // existing template.
                            if ("应用模板".equals(holder.tv_my_apply_template
                                    .getText().toString().trim())) {
                                EventBus.getDefault().post(info);
                                finish();
                            } else {
                                // A title and at least one of the five contents are needed before
                                // any request; otherwise only a toast is shown and the fields stay
                                // editable.
                                if (StringUtil.empty(holder.tv_my_template_title
                                        .getText().toString().trim())) {
                                    showToast("邀约标题不能为空！");
                                } else {
                                    String content1 = holder.tv_invite_content1
                                            .getText().toString().trim();
                                    String content2 = holder.tv_invite_content2
                                            .getText().toString().trim();
                                    String content3 = holder.tv_invite_content3
                                            .getText().toString().trim();
                                    String content4 = holder.tv_invite_content4
                                            .getText().toString().trim();
                                    String content5 = holder.tv_invite_content5
                                            .getText().toString().trim();
                                    // BeanMeet is an activity field shared by every row, so it is
                                    // emptied before each build.
                                    BeanMeet.clear();

                                    if (StringUtil.empty(content1)
                                            && StringUtil.empty(content2)
                                            && StringUtil.empty(content3)
                                            && StringUtil.empty(content4)
                                            && StringUtil.empty(content5)) {
                                        showToast("邀约内容不能为空！");
                                    } else {
                                        // The fields are locked before the request is sent; after
                                        // success the reload rebinds the row from the server data.
                                        aq.id(holder.tv_invite_content1).enabled(
                                                false);
                                        aq.id(holder.tv_invite_content2).enabled(
                                                false);
                                        aq.id(holder.tv_invite_content3).enabled(
                                                false);
                                        aq.id(holder.tv_invite_content4).enabled(
                                                false);
                                        aq.id(holder.tv_invite_content5).enabled(
                                                false);
                                        aq.id(holder.tv_my_template_title)
                                                .enabled(false);

                                        Map<String, Object> params = new HashMap<String, Object>();
                                        // Insert keeps only the non-empty slots, each with its
                                        // slot number as Id. Example: contents a, empty, b, empty,
                                        // empty give entries with Id 1 and Id 3.
                                        if ("保存模板".equals(holder.tv_my_apply_template
                                                .getText().toString().trim())) {

                                            if (StringUtil.notEmpty(content1)) {
                                                BeanTemplateContentEntity entity = new BeanTemplateContentEntity();
                                                entity.Id = 1;
                                                entity.Content = content1;
                                                // CreateTime is set on the device by
                                                // DateTools.getYmdTime.
                                                entity.CreateTime = DateTools
                                                        .getYmdTime();
                                                BeanMeet.add(entity);
                                            }

                                            if (StringUtil.notEmpty(content2)) {
                                                BeanTemplateContentEntity entity = new BeanTemplateContentEntity();
                                                entity.Id = 2;
                                                entity.Content = content2;
                                                entity.CreateTime = DateTools
                                                        .getYmdTime();
                                                BeanMeet.add(entity);
                                            }

                                            if (StringUtil.notEmpty(content3)) {
                                                BeanTemplateContentEntity entity = new BeanTemplateContentEntity();
                                                entity.Id = 3;
                                                entity.Content = content3;
                                                entity.CreateTime = DateTools
                                                        .getYmdTime();
                                                BeanMeet.add(entity);
                                            }

                                            if (StringUtil.notEmpty(content4)) {
                                                BeanTemplateContentEntity entity = new BeanTemplateContentEntity();
                                                entity.Id = 4;
                                                entity.Content = content4;
                                                entity.CreateTime = DateTools
                                                        .getYmdTime();
                                                BeanMeet.add(entity);
                                            }

                                            if (StringUtil.notEmpty(content5)) {
                                                BeanTemplateContentEntity entity = new BeanTemplateContentEntity();
                                                entity.Id = 5;
                                                entity.Content = content5;
                                                entity.CreateTime = DateTools
                                                        .getYmdTime();
                                                BeanMeet.add(entity);
                                            }

                                            params.put("UserId", GlobalApplication
                                                    .spUtil.getLong("UserID", 0));
                                            params.put("BeanTitle", holder.tv_my_template_title
                                                    .getText().toString().trim());
                                            // The draft's TemType came from the category picked in
                                            // the add popup.
                                            params.put("TemType", info.TemType);
                                            // The entries are sent as the list's toString() text,
                                            // so their format on the wire depends on
                                            // BeanTemplateContentEntity.toString(); Insert uses
                                            // the keys BeanTitle and BeanMeet.
                                            params.put("BeanMeet", BeanMeet.toString());

                                            ajaxOfPost("http://m.templates.example/api/AppBeanTemplate/Insert",
                                                    params, true);
                                        } else {
                                            // 修改模板
                                            for (int i = 0; i < info.MeetList
                                                    .size(); i++) {
                                                BeanTemplateContentEntity entity = new BeanTemplateContentEntity();
                                                // Save keeps the server id of each existing content
                                                // and takes the text from the slot with the same
                                                // index. Example: a MeetList of two sends two
                                                // entries with the texts of slots 1 and 2; text
                                                // typed into slots 3 to 5 is not sent, and an
                                                // emptied slot is sent with empty content.
                                                entity.Id = info.MeetList.get(
                                                        i).Id;
                                                if (i == 0) {
                                                    entity.Content = content1;
                                                } else if (i == 1) {
                                                    entity.Content = content2;
                                                } else if (i == 2) {
                                                    entity.Content = content3;
                                                } else if (i == 3) {
                                                    entity.Content = content4;
                                                } else if (i == 4) {
                                                    entity.Content = content5;
                                                }
                                                entity.CreateTime = DateTools
                                                        .getYmdTime();
                                                BeanMeet.add(entity);
                                            }

                                            params.put("UserId", GlobalApplication
                                                    .spUtil.getLong("UserID", 0));
                                            params.put("Title", holder.tv_my_template_title
                                                    .getText().toString().trim());
                                            params.put("TemplateId", info.Id);
                                            // Save uses the keys Title, TemplateId and
                                            // MeetContent, where Insert uses BeanTitle and
                                            // BeanMeet.
                                            params.put("MeetContent", BeanMeet.toString());
                                            ajaxOfPost("http://m.templates.example/api/AppBeanTemplate/Save",
                                                    params, true);
                                        }

                                    }
                                }
                            }
                        }
                    });

            // The saved-row branch runs on every bind, after the listeners, and rewrites the
            // labels, lock state, title and contents from the entity; this is what drops unsaved
            // edits when the list is rebound.
            if (!StringUtil.empty(info.Title)) {
                holder.tv_my_template_delete.setVisibility(View.VISIBLE);
                holder.tv_my_template_edit.setVisibility(View.VISIBLE);
                holder.tv_my_template_edit.setText("编辑");
                aq.id(holder.tv_my_apply_template).text("应用模板");
                aq.id(holder.ll_add_content).gone();
                aq.id(holder.tv_my_template_title).text(info.Title);
                aq.id(holder.tv_invite_content1).enabled(false);
                aq.id(holder.tv_invite_content2).enabled(false);
                aq.id(holder.tv_invite_content3).enabled(false);
                aq.id(holder.tv_invite_content4).enabled(false);
                aq.id(holder.tv_invite_content5).enabled(false);
                aq.id(holder.tv_my_template_title).enabled(false);
                // Same choice by MeetList size as in the public adapter, applied to the holder's
                // rows.
                switch (info.MeetList.size()) {
                    case 1:
                        aq.id(holder.ll_invite1).visible();
                        aq.id(holder.tv_invite_content1).text(
                                info.MeetList.get(0).Content);
                        aq.id(holder.ll_invite2).gone();
                        aq.id(holder.ll_invite2).text("");
                        aq.id(holder.ll_invite3).gone();
                        aq.id(holder.ll_invite3).text("");
                        aq.id(holder.ll_invite4).gone();
                        aq.id(holder.ll_invite4).text("");
                        aq.id(holder.ll_invite5).gone();
                        aq.id(holder.ll_invite5).text("");
                        break;
                    case 2:
                        aq.id(holder.ll_invite1).visible();
                        aq.id(holder.tv_invite_content1).text(
                                info.MeetList.get(0).Content);
                        aq.id(holder.ll_invite2).visible();
                        aq.id(holder.tv_invite_content2).text(
                                info.MeetList.get(1).Content);
                        aq.id(holder.ll_invite3).gone();
                        aq.id(holder.ll_invite3).text("");
                        aq.id(holder.ll_invite4).gone();
                        aq.id(holder.ll_invite4).text("");
                        aq.id(holder.ll_invite5).gone();
                        aq.id(holder.ll_invite5).text("");
                        break;
                    case 3:
                        aq.id(holder.ll_invite1).visible();
                        aq.id(holder.tv_invite_content1).text(
                                info.MeetList.get(0).Content);
                        aq.id(holder.ll_invite2).visible();
                        aq.id(holder.tv_invite_content2).text(
                                info.MeetList.get(1).Content);
                        aq.id(holder.ll_invite3).visible();
                        aq.id(holder.tv_invite_content3).text(
                                info.MeetList.get(2).Content);
                        aq.id(holder.ll_invite4).gone();
                        aq.id(holder.ll_invite4).text("");
                        aq.id(holder.ll_invite5).gone();
                        aq.id(holder.ll_invite5).text("");
                        break;
                    case 4:
                        aq.id(holder.ll_invite1).visible();
                        aq.id(holder.tv_invite_content1).text(
                                info.MeetList.get(0).Content);
                        aq.id(holder.ll_invite2).visible();
                        aq.id(holder.tv_invite_content2).text(
                                info.MeetList.get(1).Content);
                        aq.id(holder.ll_invite3).visible();
                        aq.id(holder.tv_invite_content3).text(
                                info.MeetList.get(2).Content);
                        aq.id(holder.ll_invite4).visible();
                        aq.id(holder.tv_invite_content4).text(
                                info.MeetList.get(3).Content);
                        aq.id(holder.ll_invite5).gone();
                        aq.id(holder.ll_invite5).text("");
                        break;
                    case 5:
                        aq.id(holder.ll_invite1).visible();
                        aq.id(holder.tv_invite_content1).text(
                                info.MeetList.get(0).Content);
                        aq.id(holder.ll_invite2).visible();
                        aq.id(holder.tv_invite_content2).text(
                                info.MeetList.get(1).Content);
                        aq.id(holder.ll_invite3).visible();
                        aq.id(holder.tv_invite_content3).text(
                                info.MeetList.get(2).Content);
                        aq.id(holder.ll_invite4).visible();
                        aq.id(holder.tv_invite_content4).text(
                                info.MeetList.get(3).Content);
                        aq.id(holder.ll_invite5).visible();
                        aq.id(holder.tv_invite_content5).text(
                                info.MeetList.get(4).Content);
                        break;

                    default:
                        break;
                }
            }
            return convertView;
        }

        /**
         * Child views of one own-template row, looked up once when the row is inflated and kept in
         * the row's tag.
         */
        class ViewHolder {
            EditText tv_my_template_title;
            CheckBox cb_is_default_template;
            TextView tv_my_apply_template;

            TextView tv_my_template_edit;

            RoundTextView tv_type;
            TextView tv_my_template_delete;

            LinearLayout ll_add_content;
            EditText tv_invite_content1;

            LinearLayout ll_invite1;
            EditText tv_invite_content2;
            LinearLayout ll_invite2;
            EditText tv_invite_content3;
            LinearLayout ll_invite3;
            EditText tv_invite_content4;
            LinearLayout ll_invite4;
            EditText tv_invite_content5;
            LinearLayout ll_invite5;
            TextView tv_template_add_content;
        }
    }

    // 专用于保存模板存储数据
    int inviteContentPosition = 2;
    /**
     * Content entries built for the Insert or Save request; the apply handler clears this list
     * before each build.
     */
    ArrayList<BeanTemplateContentEntity> BeanMeet = new ArrayList<BeanTemplateContentEntity>();
    //模板类型
    private ArrayList<TemplateTypeEntity> templateType = GlobalApplication.getInstance().templateType;
}

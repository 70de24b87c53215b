/*
 * Lets the user pick up to five members from a recent-contact list and act on that selection in
 * one of three modes set by intent extras: private-lettering a help post, recommending a member
 * card, or adding members with a reward percentage. A refresh loads contacts into entityList,
 * mirrored into searchlist, which the nickname filter narrows and the adapter shows. addlist holds
 * the selection and drives the checkboxes, the head-image strip and the confirm count. The confirm
 * button either posts the selection on EventBus or sends a POST whose success handler writes chat
 * messages locally and closes the screen.
 */
package com.tallario.entertainment.ui.medium;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChatPrivateLetterEntity;
import com.tallario.entertainment.entity.MediumMembersEntity;
import com.tallario.entertainment.entity.MyLeadEdgePublishEntity;
import com.tallario.entertainment.entity.MyMemberEntity;
import com.tallario.entertainment.entity.RefreshChatEntity;
import com.tallario.entertainment.entity.SendPrivateMemberEntity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.SeekBarPressure2;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加会员
 */

public class AddMembersActivity extends EventBusActivity {
    private EditText et_search_nickname;
    private ImageButton search_clear_search;
    private TextView tv_member;
    private MyListView myListView;
    private PullToRefreshLayout mPullRefreshView_chat;
    private MembersAdapter adapter;
    /**
     * Full contact list from the last successful load; the search filter reads from it and never
     * changes it.
     */
    private List<MediumMembersEntity> entityList = new ArrayList<>();
    /**
     * Current selection, capped at five by the checkbox listener; it is replaced wholesale by the
     * intent bundle in initView and by onEventMainThread.
     */
    private List<MediumMembersEntity> addlist = new ArrayList<>();
    /**
     * The rows the adapter actually shows: either all of entityList or the subset whose NickName
     * contains the search text.
     */
    private List<MediumMembersEntity> searchlist = new ArrayList<>();
    /**
     * Scratch list reused inside getView for each row; it holds at most one entry between its
     * clear and the swap loop.
     */
    private List<MediumMembersEntity> remeberlist = new ArrayList<>();
    private RelativeLayout rl_head_choose_friend, rl_choose_attention, rl_choose_group,
            rl_choose_nearby_person, rl_choose_member, rl_choose_union, rl_choose_condition;
    private LinearLayout layout_headimg;
    private Dialog dialog;
    private View view;
    /**
     * Sent to the RecentContact request and passed on to ChooseMemberActivity: 0 in add-member
     * mode, otherwise 1 or 2 depending on the "sex" extra.
     */
    private int flag = 0;
    /**
     * Help-post data from the "data" extra; read only when a RecommendHelpInfo request succeeds.
     */
    private MyLeadEdgePublishEntity data;
    /**
     * Member card from the "MyMemberEntity" extra; its fields fill every message built by
     * gotoHxcard.
     */
    private MyMemberEntity myMemberEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher MAIN intent starts this activity while it is not the root of its task,
        // the activity closes at once and builds no views.
        if (!isTaskRoot()) { // 判断当前activity是不是所在任务栈的根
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
        setContentView(R.layout.activity_add_members);
        initView();
        // Starts the pull-to-refresh animation, which triggers onRefresh and so getData; views
        // must already be built by initView for this to work.
        mPullRefreshView_chat.autoRefresh();
    }

    private void initView() {
        myMemberEntity = (MyMemberEntity) getIntent().getSerializableExtra("MyMemberEntity");
        data = (MyLeadEdgePublishEntity) getIntent().getSerializableExtra("data");
        layout_headimg = (LinearLayout) findViewById(R.id.layout_headimg);
        tv_member = (TextView) findViewById(R.id.tv_member);
        et_search_nickname = (EditText) findViewById(R.id.et_search_nickname);
        search_clear_search = (ImageButton) findViewById(R.id.search_clear_search);
        rl_head_choose_friend = (RelativeLayout) findViewById(R.id.rl_head_choose_friend);
        rl_choose_attention = (RelativeLayout) findViewById(R.id.rl_choose_attention);
        rl_choose_group = (RelativeLayout) findViewById(R.id.rl_choose_group);
        rl_choose_nearby_person = (RelativeLayout) findViewById(R.id.rl_choose_nearby_person);
        rl_choose_member = (RelativeLayout) findViewById(R.id.rl_choose_member);
        rl_choose_union = (RelativeLayout) findViewById(R.id.rl_choose_union);
        rl_choose_condition = (RelativeLayout) findViewById(R.id.rl_choose_condition);

        // Three modes: "isleadedge" shows the member and union rows and hides nearby and
        // condition; "ismymember" does the same with a different title; otherwise the member and
        // union rows are hidden and condition is shown, and flag stays 0.
        if (getIntent().getBooleanExtra("isleadedge", false)) {
            aq.id(R.id.tv_topbar_title).text("私信到");
            rl_choose_member.setVisibility(View.VISIBLE);
            rl_choose_union.setVisibility(View.VISIBLE);
            rl_choose_nearby_person.setVisibility(View.GONE);
            rl_choose_condition.setVisibility(View.GONE);
            // A true "sex" extra gives flag 2, a false or missing one gives flag 1.
            if (getIntent().getBooleanExtra("sex", false)) {
                flag = 2;
            } else {
                flag = 1;
            }
        } else if (getIntent().getBooleanExtra("ismymember", false)) {
            aq.id(R.id.tv_topbar_title).text("推荐到");
            rl_choose_member.setVisibility(View.VISIBLE);
            rl_choose_union.setVisibility(View.VISIBLE);
            rl_choose_nearby_person.setVisibility(View.GONE);
            rl_choose_condition.setVisibility(View.GONE);
            if (getIntent().getBooleanExtra("sex", false)) {
                flag = 2;
            } else {
                flag = 1;
            }
        } else {
            aq.id(R.id.tv_topbar_title).text("添加会员");
            rl_choose_member.setVisibility(View.GONE);
            rl_choose_union.setVisibility(View.GONE);
            rl_choose_condition.setVisibility(View.VISIBLE);
        }

        myListView = (MyListView) findViewById(R.id.mListView);
        mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
        adapter = new MembersAdapter();
        myListView.setAdapter(adapter);

        // Only pull-down refresh reloads; load-more does nothing, so the list always comes from a
        // single request.
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        et_search_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every keystroke with trimmed text and a case-sensitive
                // contains, e.g. typing " an " keeps nicknames containing "an"; entries with an
                // empty NickName are skipped.
                if (s.toString().trim().length() > 0) {
                    searchlist.clear();
                    for (int i = 0; i < entityList.size(); i++) {
                        if (StringUtil.notEmpty(entityList.get(i).NickName)) {
                            if (entityList.get(i).NickName.contains(s.toString().trim())) {
                                searchlist.add(entityList.get(i));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    search_clear_search.setVisibility(View.VISIBLE);
                } else {
                    // Empty or whitespace-only text restores the whole list and hides the clear
                    // button.
                    searchlist.clear();
                    searchlist.addAll(entityList);
                    adapter.notifyDataSetChanged();
                    search_clear_search.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, whose else branch restores the full
                // list.
                et_search_nickname.setText("");
            }
        });

        tv_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch below assumes a non-empty selection, so getUserIds and the HXids
                // built later are never empty here.
                if (CollectionUtils.isEmpty(addlist)) {
                    showToast("请选择会员！");
                } else {
                    if (getIntent().getBooleanExtra("isleadedge", false)) {
                        // With "issendprivate" the selection goes back over EventBus in a
                        // SendPrivateMemberEntity and no request is made.
                        if (getIntent().getBooleanExtra("issendprivate", false)) {
                            //聊天过来的私信，回传数据后关闭
                            SendPrivateMemberEntity entity = new SendPrivateMemberEntity();
                            entity.addlist = addlist;
                            EventBus.getDefault().post(entity);
                            finish();
                        }else {
                            Map<String, Object> params = new HashMap<>();
                            // The current user's id comes from the stored "UserID" preference, 0
                            // if it is absent.
                            params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
                            params.put("UserIds", getUserIds());
                            params.put("MemberId", getIntent().getIntExtra("MemberId", 0));
                            params.put("helpID", getIntent().getIntExtra("helpID", 0));
                            ajaxOfPost("http://m.memberhub.example/api/AppMedium/RecommendHelpInfo", params, true);
                        }
                    } else if (getIntent().getBooleanExtra("ismymember", false)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("UserIds", getUserIds());
                        params.put("MemberId", getIntent().getIntExtra("MemberId", 0));
                        // Type is 0 when the "isselfinfo" extra is true and 1 otherwise.
                        params.put("Type", getIntent().getBooleanExtra("isselfinfo", false) ? 0 : 1);
                        ajaxOfPost("http://m.memberhub.example/api/AppMedium/RecommendMember", params, true);
                    } else {
                        // Add-member mode needs a reward percentage first, so the request is sent
                        // from the dialog rather than from here.
                        showDialog("设置酬劳比例");
                    }
                }
            }
        });

        // A selection passed in through the "mbundle" bundle becomes the starting addlist; a
        // missing bundle or an empty or missing list gives a fresh empty list.
        if (getIntent().getBundleExtra("mbundle") == null) {
            addlist = new ArrayList<>();
        } else {
            addlist = getIntent().getBundleExtra("mbundle").getParcelableArrayList("addlist");
            if (CollectionUtils.isEmpty(addlist)) {
                addlist = new ArrayList<>();
            }
        }
        // The confirm label shows the count, e.g. two preselected members give "确定(2)".
        tv_member.setText("确定(" + addlist.size() + ")");

        changeHeadImg();
    }

    /**
     * Called by EventBus on the main thread for a posted List<MediumMembersEntity>; the posted
     * list becomes addlist itself, and the count, checkboxes and head strip are all redrawn from
     * it.
     */
    public void onEventMainThread(List<MediumMembersEntity> entities) {
        addlist = entities;
        tv_member.setText("确定(" + addlist.size() + ")");
        adapter.notifyDataSetChanged();
        changeHeadImg();
    }

    /**
     * Rebuilds the head strip from scratch, one inflated item per selected member in addlist
     * order, so it must run after every change to the selection.
     */
    private void changeHeadImg() {
        layout_headimg.removeAllViews();
        for (int i = 0; i < addlist.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_horzital_headimg, null);
            itemView.setLayoutParams(lp);
            final ImageView riv_send_bean_other = (ImageView) itemView.findViewById(R.id.riv_send_bean_other);
            // Glide loads the head image as a bitmap, shows the default avatar while loading, and
            // setResource swaps in a circular drawable.
            Glide.with(context)
                    .load(addlist.get(i).HeadImg)
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.default_avatar)
                    .into(new BitmapImageViewTarget(riv_send_bean_other) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            riv_send_bean_other.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            layout_headimg.addView(itemView);
        }
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // memberId is always sent as 0; flag picks which contacts the server returns.
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("flag", flag);
        params.put("memberId", 0);
        ajaxOfGet("http://m.memberhub.example/api/AppMedium/RecentContact", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Ends the refresh animation with SUCCEED for every successful URL, including the POST
        // responses.
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
        // startsWith is used because a GET URL may carry appended query parameters; the POST URLs
        // are matched exactly.
        if (url.startsWith("http://m.memberhub.example/api/AppMedium/RecentContact")) {
            if (StringUtil.empty(datas)) {
                showToast("数据加载失败");
            } else {
                // Both lists are cleared before filling, so an empty or null parse result leaves
                // an empty list; searchlist is reset to everything regardless of any text still in
                // the search box.
                List<MediumMembersEntity> entities = JSON.parseArray(datas, MediumMembersEntity.class);
                entityList.clear();
                searchlist.clear();
                if (CollectionUtils.isNotEmpty(entities)) {
                    entityList.addAll(entities);
                    searchlist.addAll(entities);
                }
                adapter.notifyDataSetChanged();
                // The category rows get their listeners only after a non-empty contact response,
                // so they do nothing until the first load succeeds; each row opens
                // ChooseMemberActivity with its own memberType, 0 to 5, the current flag and a
                // copy of addlist in "mbundle".
                rl_head_choose_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        Intent intent = new Intent(context, ChooseMemberActivity.class);
                        intent.putExtra("memberType", 0);
                        intent.putExtra("flag", flag);
                        Bundle mbundle = new Bundle();
                        mbundle.putParcelableArrayList("addlist", (ArrayList<? extends Parcelable>) addlist);
                        intent.putExtra("mbundle", mbundle);
                        startActivity(intent);
                    }
                });
                rl_choose_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        Intent intent = new Intent(context, ChooseMemberActivity.class);
                        intent.putExtra("memberType", 1);
                        intent.putExtra("flag", flag);
                        Bundle mbundle = new Bundle();
                        mbundle.putParcelableArrayList("addlist", (ArrayList<? extends Parcelable>) addlist);
                        intent.putExtra("mbundle", mbundle);
                        startActivity(intent);
                    }
                });
                rl_choose_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        Intent intent = new Intent(context, ChooseMemberActivity.class);
                        intent.putExtra("memberType", 2);
                        intent.putExtra("flag", flag);
                        Bundle mbundle = new Bundle();
                        mbundle.putParcelableArrayList("addlist", (ArrayList<? extends Parcelable>) addlist);
                        intent.putExtra("mbundle", mbundle);
                        startActivity(intent);
                    }
                });
                rl_choose_nearby_person.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        Intent intent = new Intent(context, ChooseMemberActivity.class);
                        intent.putExtra("memberType", 3);
                        intent.putExtra("flag", flag);
                        Bundle mbundle = new Bundle();
                        mbundle.putParcelableArrayList("addlist", (ArrayList<? extends Parcelable>) addlist);
                        intent.putExtra("mbundle", mbundle);
                        startActivity(intent);
                    }
                });
                rl_choose_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        Intent intent = new Intent(context, ChooseMemberActivity.class);
                        intent.putExtra("memberType", 4);
                        intent.putExtra("flag", flag);
                        Bundle mbundle = new Bundle();
                        mbundle.putParcelableArrayList("addlist", (ArrayList<? extends Parcelable>) addlist);
                        intent.putExtra("mbundle", mbundle);
                        startActivity(intent);
                    }
                });
                rl_choose_union.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        Intent intent = new Intent(context, ChooseMemberActivity.class);
                        intent.putExtra("memberType", 5);
                        intent.putExtra("flag", flag);
                        Bundle mbundle = new Bundle();
                        mbundle.putParcelableArrayList("addlist", (ArrayList<? extends Parcelable>) addlist);
                        intent.putExtra("mbundle", mbundle);
                        startActivity(intent);
                    }
                });
                // The condition row only plays the click sound and opens nothing.
                rl_choose_condition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                });
            }
        } else if (url.equals("http://m.memberhub.example/api/AppMedium/InsertAddMembers")) {
            // The dialog exists only in add-member mode, hence the null check before dismissing
            // it.
            if (dialog != null) {
                dialog.dismiss();
            }
            showToast("添加会员请求发送成功！");
            finish();
        } else if (url.equals("http://m.memberhub.example/api/AppMedium/RecommendHelpInfo")) {
            // Without help-post data the success is ignored and the screen stays open.
            if (data != null) {
                showToast("私信发送成功");
                ChatPrivateLetterEntity entity = new ChatPrivateLetterEntity();
                entity.HelpInfoID = data.HelpInfoID;
                entity.Content = data.Conntent;
                // Only the first picture URL of the help post is carried into the messages.
                entity.HelpInfoImgUrl = data.UserPicUrls[0];
                entity.HelpType = data.HelpType;
                entity.IsOnlineService = data.IsServiceType;
                entity.TotalMoney = String.valueOf(data.TotalMoney);
                entity.Units = data.Units;
                entity.HXids = "";
                // Builds chat ids by prefixing each UserId with "yhs" and joining with commas,
                // e.g. UserIds 12 and 34 give "yhs12,yhs34," before the trailing comma is cut to
                // "yhs12,yhs34".
                for (int i = 0; i < addlist.size(); i++) {
                    entity.HXids += "yhs" + addlist.get(i).UserId + ",";
                }
                if (StringUtil.empty(entity.HXids)) {
                    entity.HXids = "";
                } else {
                    entity.HXids = entity.HXids.substring(0, entity.HXids.length() - 1);
                }
                gotoHx(entity);
                finish();
            }
        } else if (url.equals("http://m.memberhub.example/api/AppMedium/RecommendMember")) {
            showToast("推荐成功");
            // The card messages go to the members in addlist at the time the response arrives.
            gotoHxcard(addlist);
            finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Any failed request, including the POSTs, ends the refresh animation with FAIL and shows
        // the error text as a toast.
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
        showToast(error);
    }

    /**
     * Shows searchlist rows with avatar, nickname and a checkbox whose state mirrors membership in
     * addlist, matched by UserId.
     */
    class MembersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty or null searchlist counts as zero rows.
            return CollectionUtils.isEmpty(searchlist) ? 0 : searchlist.size();
        }

        @Override
        public Object getItem(int position) {
            return searchlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are recycled; AbViewHolder.get looks up each child view on the reused row.
                convertView = View.inflate(context, R.layout.item_add_members, null);
            }
            final MediumMembersEntity info = searchlist.get(position);
            final ImageView imageView = AbViewHolder.get(convertView, R.id.avatar);
            final CheckBox cb_check_delete = AbViewHolder.get(convertView, R.id.cb_check_delete);
            TextView name = AbViewHolder.get(convertView, R.id.name);
            Glide.with(context)
                    .load(info.HeadImg)
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.default_avatar)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // Tapping the avatar opens the member's profile as "other" with their UserId.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    intent.putExtra("type","other");
                    intent.putExtra("userId", info.UserId);
                    startActivity(intent);
                }
            });
            name.setText(info.NickName);

            // Each bind first unchecks the box, then checks it only if addlist holds an entry with
            // this row's UserId.
            remeberlist.clear();
            cb_check_delete.setChecked(false);
            for (MediumMembersEntity m : addlist) {
                if (m.UserId == info.UserId) {
                    cb_check_delete.setChecked(true);
                    remeberlist.add(m);
                    break;
                }
            }

            // A matching entry is swapped for this row's own object so the later
            // addlist.remove(info) finds it; the swap moves it to the end, e.g. [A', B] with this
            // row A becomes [B, A].
            for (MediumMembersEntity m : remeberlist) {
                addlist.remove(m);
                addlist.add(info);
            }
            // A click listener, not a change listener, so setChecked calls during binding never
            // alter addlist.
            cb_check_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb_check_delete.isChecked()) {
                        // The box is already toggled when onClick runs; with five selected, a
                        // sixth check is undone and a toast shown instead.
                        if (addlist.size() >= 5) {
                            cb_check_delete.setChecked(false);
                            showToast("最多选择5个");
                        } else {
                            addlist.add(info);
                        }
                    } else {
                        // Unchecking removes this row's object, which the swap above keeps
                        // identical to the entry in addlist.
                        addlist.remove(info);
                    }
                    tv_member.setText("确定(" + addlist.size() + ")");
                    changeHeadImg();
                }
            });
            return convertView;
        }
    }

    /**
     * Chat ids split from the last gotoHx call.
     */
    String[] hxids;

    /**
     * Builds the reward-percentage dialog; a new content view is inflated on every call, while the
     * Dialog object is created once and reused.
     */
    public void showDialog(String title) {
        view = View.inflate(this, R.layout.dialog_add_member, null);
        if (dialog == null) {
            dialog = new Dialog(this, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(this);
        lp.width = screen[0];
        // The dialog spans the screen width and 40% of its height, e.g. 1080x1920 gives 1080x768.
        lp.height = (int) (screen[1] * 0.4);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        final Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        SeekBarPressure2 seekBar_tg = (SeekBarPressure2) view.findViewById(R.id.seekBar_tg);
        // The seek bar starts at the stored SendFlowPrecent, which is 50 by default. Only the high
        // thumb is read.
        seekBar_tg.setProgressHigh(SendFlowPrecent);
        seekBar_tg.setOnSeekBarChangeListener(new SeekBarPressure2.OnSeekBarChangeListener() {
            @Override
            public void onProgressBefore() {

            }

            @Override
            public void onProgressChanged(SeekBarPressure2 seekBar, double progressLow, double progressHigh) {
                // The high value is truncated to an int, e.g. 37.8 becomes 37.
                SendFlowPrecent = (int) progressHigh;
            }

            @Override
            public void onProgressAfter() {

            }
        });
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // Joins selected UserIds with commas and cuts the trailing one, e.g. 12 and 34
                // give "12,34"; an empty selection leaves an empty string and only a toast is
                // shown.
                String MemberIds = "";
                for (MediumMembersEntity m : addlist) {
                    MemberIds += m.UserId + ",";
                }
                if (StringUtil.empty(MemberIds)) {
                    showToast("请选择会员");
                } else {
                    MemberIds = MemberIds.substring(0, MemberIds.length() - 1);
                    // The button text changes to show a request is pending; the dialog closes only
                    // when InsertAddMembers succeeds.
                    choose_cam.setText("提交中");
                    Map<String, Object> params = new HashMap<>();
                    params.put("MediumUserID", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("MemberIds", MemberIds);
                    params.put("SendFlowPrecent", SendFlowPrecent);
                    ajaxOfPost("http://m.memberhub.example/api/AppMedium/InsertAddMembers", params, true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Kept as a field, so reopening the dialog in the same activity starts from the last chosen
     * percentage.
     */
    private int SendFlowPrecent = 50;

    /**
     * Same comma join as the dialog, e.g. UserIds 5 and 9 give "5,9"; an empty selection returns
     * an empty string.
     */
    public String getUserIds() {
        String MemberIds = "";
        for (MediumMembersEntity m : addlist) {
            MemberIds += m.UserId + ",";
        }
        if (!StringUtil.empty(MemberIds)) {
            MemberIds = MemberIds.substring(0, MemberIds.length() - 1);
        }

        return MemberIds;
    }

    //单个群发 消息
    public void gotoHx(final ChatPrivateLetterEntity entity) {
        // "".split(",") yields one empty entry, and the loop stops at the first empty id, so an
        // empty HXids writes no message.
        hxids = entity.HXids.split(",");
        for (int i = 0; i < hxids.length; i++) {
            if (StringUtil.empty(hxids[i])) {
                break;
            }
            // Each message is marked SUCCESS and passed to appendMessage on a conversation created
            // if missing, so it is stored in the local chat history; no send call is made here.
            EMMessage message = EMMessage.createTxtSendMessage("私信", hxids[i]);
            message.setAttribute("HelpInfoImgUrl", entity.HelpInfoImgUrl);
            message.setAttribute("HelpInfoID", entity.HelpInfoID);
            message.setAttribute("HelpType", entity.HelpType);
            message.setAttribute("Content", entity.Content);
            message.setAttribute("IsOnlineService", entity.IsOnlineService);
            message.setAttribute("TotalMoney", entity.TotalMoney);
            message.setAttribute("Units", entity.Units);
            message.setAttribute("userID", getIntent().getIntExtra("MemberId", 0));
            message.setAttribute("sendtime", DateTools.getSystemCurrentDate());
            // Private-letter messages carry type 6, card messages in gotoHxcard carry type 4.
            message.setAttribute("type", 6);
            message.setAttribute("nickname", GlobalApplication.spUtil.getString("NickName", ""));
            message.setAttribute("headimg", GlobalApplication.spUtil.getString("HeadImg", ""));
            message.setStatus(EMMessage.Status.SUCCESS);
            EMClient.getInstance()
                    .chatManager()
                    .getConversation(hxids[i], EMConversation.EMConversationType.Chat, true)
                    .appendMessage(message);
        }
    }

    //单个群发 推荐
    public void gotoHxcard(List<MediumMembersEntity> addlist) {
        // The parameter shadows the addlist field; one card message per member, each followed by a
        // RefreshChatEntity post on EventBus.
        for (int i = 0; i < addlist.size(); i++) {
            final MediumMembersEntity entity = addlist.get(i);
            EMMessage message = EMMessage.createTxtSendMessage("推荐", "yhs" + entity.UserId);
            message.setAttribute("Card_HeadImg", myMemberEntity.HeadImg);
            message.setAttribute("CardUserID", myMemberEntity.MemberId);
            message.setAttribute("Card_NickName", myMemberEntity.NickName);
            message.setAttribute("Card_Age", myMemberEntity.Age);
            message.setAttribute("Card_Sex", myMemberEntity.Sex);
            // Area is province and city joined by a single space.
            message.setAttribute("Card_Area", myMemberEntity.ProvinceName + " " + myMemberEntity.CityName);
            message.setAttribute("userID", getIntent().getIntExtra("MemberId", 0));
            message.setAttribute("sendtime", DateTools.getSystemCurrentDate());
            message.setAttribute("type", 4);
            message.setAttribute("nickname", GlobalApplication.spUtil.getString("NickName", ""));
            message.setAttribute("headimg", GlobalApplication.spUtil.getString("HeadImg", ""));
            message.setStatus(EMMessage.Status.SUCCESS);

            // As in gotoHx, the card is appended to the local conversation with "yhs" plus the
            // UserId, created if missing, rather than sent.
            EMClient.getInstance()
                    .chatManager()
                    .getConversation("yhs" + entity.UserId, EMConversation.EMConversationType.Chat, true)
                    .appendMessage(message);
            RefreshChatEntity chatMessageEntity = new RefreshChatEntity();
            EventBus.getDefault().post(chatMessageEntity);
        }
    }
}

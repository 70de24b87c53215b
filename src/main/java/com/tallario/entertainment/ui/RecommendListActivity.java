/*
 * Shows the signed-in user's tip summary and two paged lists: the user's own tip list and a
 * ranking list with week, month and total tabs. onCreate builds the views and requests the
 * summary. When the summary arrives, processSuccess fills the header and starts loading the own
 * list. Every request goes through chooseMeth or a tab method. Both lists share curpage, flag,
 * titleChoose and chooseType. Responses come back to processSuccess or processError, which pick
 * the list by matching the request URL, and the parse methods then replace or append rows
 * according to flag.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RecommendListEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendListActivity extends BaseActivity {
    /**
     * Rows of the user's own list, read by RecommendAdapter on every call; parseData either
     * replaces this reference with a freshly parsed list or appends to it.
     */
    private List<RecommendListEntity> mList_recommend_list = new ArrayList();
    /**
     * Rows of whichever ranking is selected (week, month or total), read by RankListAdapter; the
     * tab methods clear it whenever the ranking type changes.
     */
    private List<RecommendListEntity> mList_recommend_list_total = new ArrayList();
    private RecommendAdapter mAdapter_TA;
    private MyListView mListView_love_bean_TA;
    private MyListView mListView_recommend_week;
    private PullToRefreshLayout mPullRefreshView_gift;
    private PullToRefreshLayout mPullToRefreshView;
    private RadioGroup mRadioGroup;
    private LinearLayout ll_my_gift;
    private LinearLayout ll_my_love_bean;
    private RadioButton rbtn_my_love_bean;
    private RadioButton rbtn_my_gif;
    private View view_recommend_list_Ranklist_week;
    private View view_recommend_list_Ranklist_month;
    private View view_recommend_list_Ranklist_total;
    private TextView tv_recommend_list_Ranklist_month;
    private TextView tv_recommend_list_Ranklist_total;
    private TextView tv_recommend_list_Ranklist_week;
    /**
     * Page size sent with every paged request; curpage is 1-based and shared by both lists.
     */
    private int pagesize=10;
    private int curpage=1;
    /**
     * 0 makes the next paged response replace its list, 1 makes it append; set by the pull
     * listeners and the radio handler.
     */
    private int flag=0;
    private RankListAdapter rankListAdapter;
    /**
     * -1 until the self summary arrives, 0 while the own list is shown, 1 while a ranking is
     * shown; chooseMeth uses it to pick which request to send again.
     */
    private int titleChoose=-1;
    /**
     * 0 for the own list, and 1, 2 or 3 for the week, month and total rankings, matching the Type
     * each tab sends; a change of value resets curpage to 1.
     */
    private int chooseType=-1;
    private int Ranklist_Type=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When opened from the launcher while not the root of its task, the activity finishes at
        // once, so the existing task is shown rather than a second copy on top of it.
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
        // Only the summary is requested here; the first list load starts from the summary's
        // success branch in processSuccess.
        setContentView(R.layout.activity_recommend_list);
        initView();
        getDataSelf();
    }
    private void getDataSelf(){
        Map<String, Object> params = new HashMap<>();
        // The stored user id defaults to 0 when none is saved.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID",0L));
        ajaxOfGet("http://m.app.example/api/AppTipList/Page_TipList",params,true);
    }
    private void getData() {
        // Setting both selectors to 0 before the refresh means the refresh listener's call to
        // chooseMeth requests the user's own list, not the summary again.
        titleChoose =0;
        chooseType=0;
        mPullToRefreshView.autoRefresh();
    }

    private void initView() {
        rbtn_my_love_bean= ((RadioButton) findViewById(R.id.rbtn_my_love_bean));
        rbtn_my_gif=(RadioButton)findViewById(R.id.rbtn_my_gif);
        rbtn_my_love_bean.playSoundEffect(134217728);
        rbtn_my_gif.playSoundEffect(134217728);
        view_recommend_list_Ranklist_week =findViewById(R.id.view_recommend_list_Ranklist_week);
        view_recommend_list_Ranklist_month =findViewById(R.id.view_recommend_list_Ranklist_month);
        view_recommend_list_Ranklist_total =findViewById(R.id.view_recommend_list_Ranklist_total);
        ll_my_gift=(LinearLayout)findViewById(R.id.ll_my_gift);
        // The ranking panel starts hidden, so the own-list panel is the first one shown.
        aq.id(ll_my_gift).gone();
        ll_my_love_bean= ((LinearLayout) findViewById(R.id.ll_my_love_bean));
        tv_recommend_list_Ranklist_week=(TextView)findViewById(R.id.tv_recommend_list_Ranklist_week);
        tv_recommend_list_Ranklist_month=((TextView) findViewById(R.id.tv_recommend_list_Ranklist_month));
        tv_recommend_list_Ranklist_total=((TextView) findViewById(R.id.tv_recommend_list_Ranklist_total));
        mPullToRefreshView = ((PullToRefreshLayout) findViewById(R.id.mPullRefreshView_love_flower));
        mPullRefreshView_gift =(PullToRefreshLayout)findViewById(R.id.mPullRefreshView_gift);
        mListView_love_bean_TA = ((MyListView) findViewById(R.id.mListView_love_bean_TA));
        mListView_recommend_week =(MyListView)findViewById(R.id.mListView_recommend_week);
        // Both pull layouts use the same rules. Pull-down resets to page 1 in replace mode.
        // Pull-up advances curpage before the request, and processError steps it back if that
        // request fails. Because curpage and flag are shared, a pull on either layout changes the
        // page the other will ask for next.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });
        mPullRefreshView_gift.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });
        mRadioGroup = ((RadioGroup) findViewById(R.id.zone_radioGroup_love_flower));
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to the own list resets it to page 1 in replace mode and empties the
                // rows before requesting them again. Switching to rankings sets replace mode and
                // opens the week tab, which resets the page because chooseType was not 1.
                switch (checkedId) {
                    case R.id.rbtn_my_love_bean:
                        aq.id(ll_my_love_bean).visible();
                        aq.id(ll_my_gift).gone();
                        aq.id(R.id.view_1).visible();
                        aq.id(R.id.view_2).invisible();
                        titleChoose=0;
                        chooseType=0;
                        flag=0;
                        curpage=1;
                        mList_recommend_list.clear();
                        gotoMyRecommend(null);
                        break;
                    case R.id.rbtn_my_gif:
                        aq.id(ll_my_love_bean).gone();
                        aq.id(ll_my_gift).visible();
                        aq.id(R.id.view_1).invisible();
                        aq.id(R.id.view_2).visible();
                        flag=0;
                        titleChoose=1;
                        Ranklist_Type=1;
                        gotoRecommendRanklistWeek(null);
                        break;
                }
            }
        });
        mAdapter_TA = new RecommendAdapter();
        rankListAdapter= new RankListAdapter();
        mListView_love_bean_TA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // Both adapters are attached once; after this, data changes only swap or fill the backing
        // lists and then notify.
        mListView_love_bean_TA.setAdapter(this.mAdapter_TA);
        mListView_recommend_week.setAdapter(rankListAdapter);
    }

    /**
     * Also bound as a view click handler (v unused); chooseMeth passes null. The page resets only
     * when the previous request was a different type. The love-bean radio handler sets chooseType
     * to 0 before calling, so it resets the page itself.
     */
    public void gotoMyRecommend(View v) {
        // The click sound plays only when a sound player exists and the app-wide sound setting is
        // on; the same check opens each tab method.
        if (sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if(chooseType!=0){
            curpage=1;
        }
        chooseType=0;
        titleChoose=0;
        // The page and size come from the shared curpage and pagesize, so a load-more from the
        // pull listener sends the already incremented page.
        Map<String, Object> params = new HashMap<>();
        params.put("UserId",GlobalApplication.spUtil.getLong("UserID",0L));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        ajaxOfPost("http://m.app.example/api/AppTipList/GetTipListModels", params, false);
    }
    /**
     * Selects the week ranking: it highlights the week indicator and label, greys the others and
     * requests the current page of ranking Type 1.
     */
    public void gotoRecommendRanklistWeek(View view){
        if (sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        //本周
        view_recommend_list_Ranklist_week.setBackgroundColor(Color.parseColor("#FFD100"));
        view_recommend_list_Ranklist_month.setBackgroundColor(Color.TRANSPARENT);
        view_recommend_list_Ranklist_total.setBackgroundColor(Color.TRANSPARENT);
        // Clearing and notifying before the request removes the previous ranking from the screen
        // at once. Tapping the same tab again keeps the page, which lets chooseMeth reuse these
        // methods for load-more.
        if(chooseType!=1){
            curpage=1;
            mList_recommend_list_total.clear();
            rankListAdapter.notifyDataSetChanged();
        }
        chooseType=1;
        titleChoose=1;
        tv_recommend_list_Ranklist_week.setTextColor(Color.parseColor("#FFD100"));
        tv_recommend_list_Ranklist_month.setTextColor(Color.parseColor("#323232"));
        tv_recommend_list_Ranklist_total.setTextColor(Color.parseColor("#323232"));
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        // Type 1, 2 and 3 select the week, month and total rankings on one endpoint, and the
        // response always goes to mList_recommend_list_total.
        params.put("Type",1);
        ajaxOfPost("http://m.app.example/api/AppTipList/GetRankingListModels", params, false);
    }
    /**
     * Same steps as the week tab, but for the month ranking: the month indicator and label are
     * highlighted and Type 2 is sent.
     */
    public void gotoRecommendRanklistMonth(View view){
        if (sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        //本月
        view_recommend_list_Ranklist_month.setBackgroundColor(Color.parseColor("#FFD100"));
        view_recommend_list_Ranklist_week.setBackgroundColor(Color.TRANSPARENT);
        view_recommend_list_Ranklist_total.setBackgroundColor(Color.TRANSPARENT);
        if(chooseType!=2){
            curpage=1;
            mList_recommend_list_total.clear();
            rankListAdapter.notifyDataSetChanged();
        }
        chooseType=2;
        titleChoose=1;
        tv_recommend_list_Ranklist_week.setTextColor(Color.parseColor("#323232"));
        tv_recommend_list_Ranklist_month.setTextColor(Color.parseColor("#FFD100"));
        tv_recommend_list_Ranklist_total.setTextColor(Color.parseColor("#323232"));
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("Type",2);
        ajaxOfPost("http://m.app.example/api/AppTipList/GetRankingListModels", params, false);
    }
    /**
     * Same steps as the week tab, but for the total ranking: the total indicator and label are
     * highlighted and Type 3 is sent.
     */
    public void gotoRecommendRanklistTotal(View view){
        if (sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        //总榜
        view_recommend_list_Ranklist_total.setBackgroundColor(Color.parseColor("#FFD100"));
        view_recommend_list_Ranklist_month.setBackgroundColor(Color.TRANSPARENT);
        view_recommend_list_Ranklist_week.setBackgroundColor(Color.TRANSPARENT);
        if(chooseType!=3) {
            curpage=1;
            mList_recommend_list_total.clear();
            rankListAdapter.notifyDataSetChanged();
        }
        chooseType=3;
        titleChoose=1;
        tv_recommend_list_Ranklist_week.setTextColor(Color.parseColor("#323232"));
        tv_recommend_list_Ranklist_month.setTextColor(Color.parseColor("#323232"));
        tv_recommend_list_Ranklist_total.setTextColor(Color.parseColor("#FFD100"));
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("Type",3);
        ajaxOfPost("http://m.app.example/api/AppTipList/GetRankingListModels", params, false);
    }

    /**
     * Click handler that starts a refresh of the own-list layout; its listener resets to page 1
     * and re-sends the current request through chooseMeth.
     */
    public void reloadData(View view){
        mPullToRefreshView.autoRefresh();
    }

    /**
     * Re-issues whichever request is current. With titleChoose still -1, as before the self
     * summary has loaded, the self summary is requested again instead.
     */
    private void chooseMeth(){
        if(titleChoose==-1){
            getDataSelf();
            return;
        }
        // For the rankings, chooseType picks the tab method. Because each tab method resets the
        // page only on a type change, calling it again for the same type sends curpage exactly as
        // the listener left it.
        if(titleChoose==0){
            gotoMyRecommend(null);
        }else if(titleChoose==1){
            if(chooseType==1){
                gotoRecommendRanklistWeek(null);
            }else if(chooseType==2){
                gotoRecommendRanklistMonth(null);
            }else if(chooseType==3){
                gotoRecommendRanklistTotal(null);
            }
        }
    }

    /**
     * Routes each response by its URL. Each list branch ends both the refresh and the load-more
     * indicator on its own layout, since the response does not say which gesture started it. The
     * summary URL is matched by prefix.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        if("http://m.app.example/api/AppTipList/GetTipListModels".equals(url)){
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parseData(datas);
        }else if("http://m.app.example/api/AppTipList/GetRankingListModels".equals(url)){
            mPullRefreshView_gift.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshView_gift.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parseRankList(datas);
        }else if(url.startsWith("http://m.app.example/api/AppTipList/Page_TipList") && !StringUtil.empty(datas)){
            aq.id(R.id.rl_recommend_self).visible();
            JSONObject jsonObject = JSON.parseObject(datas);
            // watercount is passed to image(), so it is loaded as an image address into that view
            // rather than shown as text.
            aq.id(R.id.tv_recommend_water).image(jsonObject.getString("watercount"));
            aq.id(R.id.riv_recommend_self_avatar).image(jsonObject.getString("HeadImg"));
            aq.id(R.id.tv_recommend_self_name).text(jsonObject.getString("NickName"));
            aq.id(R.id.tv_recommend_self_name).text(jsonObject.getString("NickName"));
            // fastjson's getIntValue gives 0 for a missing or null key, so absent counts show as
            // "0".
            aq.id(R.id.tv_recommend_posen).text(String.valueOf(jsonObject.getIntValue("Perposecount")));
            aq.id(R.id.tv_recommend_love_bean).text(String.valueOf(jsonObject.getIntValue("beancount")));
            aq.id(R.id.tv_recommend_flower).text(String.valueOf(jsonObject.getIntValue("flowercount")));
            aq.id(R.id.tv_recommend_heart).text(String.valueOf(jsonObject.getIntValue("heartcount")));
            // The list load starts only after the summary has been shown, which moves titleChoose
            // off -1.
            getData();
        }
    }

    @Override
    protected void processError(String url, String error) {
        GlobalApplication.getInstance().showToast(error);
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_gift.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_gift.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Undoes the page advance of a failed load-more. For example, a failed request for page 3
        // leaves curpage at 2, and the next pull-up asks for page 3 again. Refreshes and the
        // summary request leave curpage alone.
        if (flag == 1 && ("http://m.app.example/api/AppTipList/GetTipListModels".equals(url) || "http://m.app.example/api/AppTipList/GetRankingListModels".equals(url)) && curpage > 1) {
            curpage--;
        }
        // The no-data view is shown after any failed request, including the summary request.
        aq.id(R.id.ll_loading).gone();
        aq.id(R.id.rl_no_data).visible();
    }

    /**
     * An empty body only shows a toast and leaves the current rows in place.
     */
    private void parseRankList(String datas){
        if(StringUtil.empty(datas)){
            GlobalApplication.getInstance().showToast("暂无数据！");
        }else{
            List<RecommendListEntity> temp = JSON.parseArray(datas, RecommendListEntity.class);
            // In replace mode the parsed list becomes the backing list. In append mode an empty
            // page shows the end-of-list toast and returns without notifying. For example, with 10
            // rows a full second page brings the total to 20.
            if (flag==0){
                mList_recommend_list_total=temp;
            }else{
                if(temp==null || temp.isEmpty()){
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                mList_recommend_list_total.addAll(temp);
            }
            rankListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Follows the same empty, replace and append rules as parseRankList, but for the own list and
     * RecommendAdapter.
     */
    private void parseData(String datas){
        if(StringUtil.empty(datas)){
            GlobalApplication.getInstance().showToast("暂无数据！");
        }else{
            List<RecommendListEntity> temp = JSON.parseArray(datas, RecommendListEntity.class);
            if (flag==0){
                mList_recommend_list=temp;
            }else{
                if(temp==null || temp.isEmpty()){
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                mList_recommend_list.addAll(temp);
            }
            mAdapter_TA.notifyDataSetChanged();
        }
    }


    /**
     * Binds the own-list rows: nickname, heart count and registration time, plus a cached avatar.
     */
    class RecommendAdapter extends BaseAdapter {
        /**
         * Decoded once for each adapter instance and shown as the placeholder while each avatar
         * loads.
         */
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        public int getCount() {
            return CollectionUtils.isEmpty(mList_recommend_list)?0:mList_recommend_list.size();
        }

        public Object getItem(int position) {
            return mList_recommend_list.get(position);
        }

        /**
         * Every row reports id 0, so item ids cannot tell rows apart.
         */
        public long getItemId(int i) {
            return 0;
        }

        /**
         * A recycled row is reused as is; only its field values are rewritten below, so each row
         * shows the entry at its position.
         */
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(RecommendListActivity.this, R.layout.item_recommend_list, null);
            }
            RecommendListEntity info = mList_recommend_list.get(i);
            TextView name=(TextView)AbViewHolder.get(view,R.id.tv_recommend_list_name);
            TextView tv_item_recommend_heart=(TextView)AbViewHolder.get(view,R.id.tv_item_recommend_heart);
            TextView time=(TextView)AbViewHolder.get(view,R.id.tv_recommend_list_time);
            RoundImageView avatar= (RoundImageView) AbViewHolder.get(view,R.id.riv_recommend_list_avatar);
            aq.id(name).text(info.NickName);
            aq.id(tv_item_recommend_heart).text(String.valueOf(info.HeartRef));
            aq.id(time).text(info.RegisterTime);
            // AQuery loads the avatar using both its memory and file caches, with no target width.
            // It shows image_error if loading fails, uses preset as the placeholder and plays no
            // animation.
            aq.id(avatar).image(info.HeadImg,true,true,0,R.drawable.image_error,preset, 0);
            avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
            return view;
        }
    }
    /**
     * Binds ranking rows from mList_recommend_list_total: rank badge, rank number, nickname, heart
     * count and people count.
     */
    class RankListAdapter extends BaseAdapter {
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        public int getCount() {
            return CollectionUtils.isEmpty(mList_recommend_list_total)?0:mList_recommend_list_total.size();
        }

        public Object getItem(int position) {
            return mList_recommend_list_total.get(position);
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(RecommendListActivity.this, R.layout.item_recommend_ranklist, null);
            }

            RecommendListEntity info = mList_recommend_list_total.get(i);
            TextView name=(TextView)AbViewHolder.get(view,R.id.tv_recommend_list_name);
            TextView tv_item_recommend_love_bean=(TextView)AbViewHolder.get(view,R.id.tv_item_recommend_love_bean);
            TextView tv_item_recommend_flower=(TextView)AbViewHolder.get(view,R.id.tv_item_recommend_flower);
            TextView tv_item_recommend_heart=(TextView)AbViewHolder.get(view,R.id.tv_item_recommend_heart);
            TextView tv_recommend_self_people=(TextView)AbViewHolder.get(view,R.id.tv_recommend_self_people);
            TextView tv_recommend_position=(TextView)AbViewHolder.get(view,R.id.tv_recommend_position);
            ImageView iv_recommend_position=(ImageView)AbViewHolder.get(view,R.id.iv_recommend_position);
            TextView tv_recommend_water=(TextView)AbViewHolder.get(view,R.id.tv_recommend_water);
            RoundImageView avatar= (RoundImageView) AbViewHolder.get(view,R.id.riv_recommend_list_avatar);
            // Positions 0 to 2 get the red badge and every later position gets the blue one, so
            // the top three stand out.
            switch (i){
                case 0:
                    iv_recommend_position.setImageResource(R.drawable.recommend_red_bg);
                    break;
                case 1:
                    iv_recommend_position.setImageResource(R.drawable.recommend_red_bg);
                    break;
                case 2:
                    iv_recommend_position.setImageResource(R.drawable.recommend_red_bg);
                    break;
                default:
                    iv_recommend_position.setImageResource(R.drawable.recommend_blue_bg);
                    break;
            }
            // The rank shown is one-based. For example, position 0 shows "1" and position 10, the
            // first row of page two, shows "11".
            tv_recommend_position.setText(String.valueOf(i+1));
            aq.id(name).text(info.NickName);
            aq.id(tv_item_recommend_heart).text(String.valueOf(info.HeartRefCount));
            aq.id(tv_recommend_self_people).text(String.valueOf(info.PerposeCount));
            aq.id(avatar).image(info.HeadImg,true,true,0,R.drawable.image_error,preset, 0);
            avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
            return view;
        }
    }


}

/*
 * Lets the user repost an existing item, passed in as the serialized "commentdata" extra, with
 * their own text plus chosen series, person and type labels. onCreate reads that item and splits
 * its image paths, then initView shows an image grid, a video player or a voice player depending
 * on ContentType. The person and type rows each request a list from the server. processSuccess
 * parses the list into memberText and calls showPerson, which opens a dialog where a tag cloud and
 * PersonAdapter's grid both edit the shared personList. gotoPost checks the required fields before
 * gotoSubmit posts everything; a successful post sets MyEntertainmentSeriesActivity.notfirst and
 * closes the screen.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.MoveSeriesEntity;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.MyGridView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView1;
import com.tallario.entertainment.widgets.tag.TagView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ReprintCommentActivity extends EventBusActivity {

    /**
     * Last created instance, set at the end of onCreate and returned by getInstance; it stays null
     * until the first onCreate finishes.
     */
    private static ReprintCommentActivity instance;

    private MyGridView myGridView;
    String filePath = "01.jpg";
    private EditText et_title, etContent;

    /**
     * Holds whichever list the server returned last: member names for the person dialog or mark
     * names for the type dialog.
     */
    private List<SeriesEntity> memberText = new ArrayList<>();

    private TextView tv_series, tv_person, tv_type;

    private LinearLayout layout_gridview, layout_record_voice, layout_select
            , layout_series, layout_person, layout_type, layout_content;
    /**
     * Image URLs split from the item's comma-separated MultiplePaths; SearchAdapter reads this
     * list.
     */
    private ArrayList<String> imagesbigs = new ArrayList<>();

    private EvaluationOfGodEntity commentdata;
    private Context context;
    private Bitmap temp;
    private JCVoicePlayerStandard voice_player;
    private RelativeLayout rl_play_voice, rl_video;
    private JCVideoPlayerStandard jcVideoPlayer;
    private long currentTime, rightTime;
    private InputMethodManager manager;
    public Dialog dialog;
    private View view;
    private List<Tag> mTags_live = new ArrayList<>();
    /**
     * Tag views currently shown as checked, so that removing an entry from the grid can find and
     * uncheck its matching tag.
     */
    private List<TagView> tagViews = new ArrayList<>();
    private TagListView1 mTagListView_live;
    /**
     * Chooses the dialog mode: true fills tv_person from member names, false fills tv_type from
     * mark names. processSuccess sets it before showPerson runs.
     */
    private boolean isperson;
    /**
     * Working selection for the open dialog. The last entry is always the "add" slot that
     * PersonAdapter draws as a button. Entries before it are chosen names, and an empty editable
     * entry can sit at size-2. The list starts as a single empty entry.
     */
    private List<String> personList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity was started by the launcher intent but is not the root of its task, the
        // task already exists, so it finishes at once instead of stacking a second copy.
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
        setContentView(R.layout.activity_reprint_comment);
        commentdata = (EvaluationOfGodEntity) getIntent().getSerializableExtra("commentdata");
        if (commentdata != null) {
            String[] images;
            // An empty MultiplePaths gives an empty array, so the image grid simply has no rows.
            if (StringUtil.notEmpty(commentdata.VideoPictureInfo.MultiplePaths)) {
                images = commentdata.VideoPictureInfo.MultiplePaths.split(",");
            } else {
                images = new String[0];
            }
            for (int i = 0; i < images.length; i++) {
                imagesbigs.add(images[i]);
            }
        }
        initView();
        context = this;
        instance = this;
    }

    protected void initView() {
        voice_player = (JCVoicePlayerStandard) findViewById(R.id.voice_player);
        rl_play_voice = (RelativeLayout) findViewById(R.id.rl_play_voice);
        jcVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer);
        myGridView = (MyGridView) findViewById(R.id.grid_zone_hot_tag);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layout_select = (LinearLayout) findViewById(R.id.layout_select);
        layout_record_voice = (LinearLayout) findViewById(R.id.layout_record_voice);
        layout_gridview = (LinearLayout) findViewById(R.id.layout_gridview);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        et_title = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        layout_series = (LinearLayout) findViewById(R.id.layout_series);
        layout_person = (LinearLayout) findViewById(R.id.layout_person);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        layout_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ChooseEntertainmentSeriesActivity.class);
            }
        });
        layout_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                ajaxOfPost("http://api.example/api/AppVideoShow/VideoMemberList", params, true);
            }
        });
        layout_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                ajaxOfPost("http://api.example/api/AppVideoShow/VideoMarkList", params, true);
            }
        });
        tv_series = (TextView) findViewById(R.id.tv_series);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_type = (TextView) findViewById(R.id.tv_type);


        // Reads commentdata without a check, so this screen must be opened with the "commentdata"
        // extra set.
        etContent.setText(commentdata.Content);
        // ContentType 0 shows the image grid, 1 the video player, 3 the voice player; 2 adds no
        // media view.
        if (commentdata.ContentType == 0) {
            layout_gridview.setVisibility(View.VISIBLE);
            myGridView.setAdapter(new SearchAdapter());
        } else if (commentdata.ContentType == 1) {
            rl_video.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
            int[] screen = Utils.getScreenSize(ReprintCommentActivity.this);
            // With no VideoSize the height is screen[0] - 100. Otherwise VideoSize is read as
            // "WxH" and the height is scaled to (screen[0] - 40) * H / W, capped at screen[1] -
            // 500. Example with screen {1080, 1920}: "1280x720" gives 1040*720/1280 = 585, which
            // is under 1420 and is kept; "720x1280" gives 1848, which is capped to 1420.
            if (StringUtil.empty(commentdata.VideoSize)) {
                para.height = screen[0] - 100;
                jcVideoPlayer.setLayoutParams(para);
            } else {
                String[] size = commentdata.VideoSize.split("x");
                int imageWidth = Integer.parseInt(size[0]);
                int imageHeight = Integer.parseInt(size[1]);
                int height = (screen[0] - 40) * imageHeight / imageWidth;
                if (height > screen[1] - 500) {
                    para.height = screen[1] - 500;
                    jcVideoPlayer.setLayoutParams(para);
                } else {
                    para.height = height;
                    jcVideoPlayer.setLayoutParams(para);
                }
            }
            Glide.with(ReprintCommentActivity.this).load(commentdata.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default)
                    .error(R.drawable.poly_said_default).dontAnimate().into(jcVideoPlayer.thumbImageView);
            jcVideoPlayer.setUp(commentdata.VideoAudioUrl, "");
            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {

                }
            });
            jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {
                @Override
                public void onNoShowCount() {

                }
            });
            jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {
                @Override
                public void onShowCount() {

                }
            });
        } else if (commentdata.ContentType == 2) {
        } else if (commentdata.ContentType == 3) {
            rl_play_voice.setVisibility(View.VISIBLE);
            voice_player.setUp(commentdata.VideoAudioUrl, "");
            voice_player.totalTimeTextView.setText(commentdata.VideoAudioLength);
        }

    }


    /**
     * Read-only grid of the item's images. Each cell loads its URL with Glide, center-cropped, and
     * falls back to the default drawable on load or error.
     */
    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(imagesbigs) ? 0 : imagesbigs.size();
        }

        @Override
        public Object getItem(int position) {
            return imagesbigs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : View.inflate(ReprintCommentActivity.this, R.layout.item_comment_window_picture, null);
            String info = imagesbigs.get(position);
            ImageView iv_myself_img = AbViewHolder.get(view, R.id.iv_myself_img);
            TextView tv_delete = AbViewHolder.get(view, R.id.tv_delete);
            // The delete control in the shared item layout is hidden, so images cannot be removed
            // here.
            tv_delete.setVisibility(View.GONE);
            Glide.with(ReprintCommentActivity.this).load(info).centerCrop().placeholder(R.drawable.poly_said_default)
                    .error(R.drawable.poly_said_default).dontAnimate().into(iv_myself_img);
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * EventBus calls this on the main thread whenever a MoveSeriesEntity is posted; its series
     * name becomes the value that gotoPost requires.
     */
    public void onEventMainThread(MoveSeriesEntity data) {
        tv_series.setText(data.SerieName);
    }


    /**
     * Builds the person or type picker from memberText and isperson. It reuses the dialog object
     * but inflates a fresh view each time. It clears the tag lists so earlier selections do not
     * carry over. The window is sized to the full screen[0] wide and 80% of screen[1] tall, e.g.
     * 1536 for a height of 1920.
     */
    private void showPerson() {
        mTags_live.clear();
        tagViews.clear();
        view = View.inflate(this, R.layout.dialog_to_person, null);
        if (dialog == null) {
            dialog = new Dialog(this, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(this);
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.8);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        mTagListView_live = (TagListView1) view.findViewById(R.id.tagview_live);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        GridView myGridView = (GridView) view.findViewById(R.id.grid_zone_hot_tag);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

        // Adds the trailing "add" slot; processSuccess has just cleared personList, so the list is
        // now [""].
        personList.add("");
        PersonAdapter adapter = new PersonAdapter();
        myGridView.setAdapter(adapter);

        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of 1 or less means only the trailing slot exists, so nothing has been
                // chosen. Otherwise the joined names are written to the person or type label
                // depending on isperson.
                if (isperson) {
                    if (personList.size() <= 1) {
                        showToast("请选择人物");
                    } else {
                        tv_person.setText(getCheckData());
                        dialog.dismiss();
                    }
                } else {
                    if (personList.size() <= 1) {
                        showToast("请选择类型");
                    } else {
                        tv_type.setText(getCheckData());
                        dialog.dismiss();
                    }
                }

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTagListView_live.setOnTagClickListener(new TagListView1.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                int color = getResources().getColor(R.color.black_title_color);
                int mTagViewBackgroundResId = R.drawable.tag_bg;
                // Clicking a checked tag unchecks it, restores the plain background and removes
                // its title from personList.
                if (tag.isChecked()) {
                    personList.remove(tag.getTitle());
                    tag.setChecked(!tag.isChecked());
                    tagView.setTextColor(color);
                    tagView.setBackgroundResource(mTagViewBackgroundResId);
                    tagViews.remove(tagView);
                } else {
                    // At size 6 the list holds five entries plus the trailing slot. A new tag is
                    // then accepted only if the size-2 entry is empty, and it replaces that entry;
                    // otherwise the click does nothing.
                    if (personList.size() == 6) {
                        if (StringUtil.empty(personList.get(personList.size() - 2))) {
                            personList.set(personList.size() - 2, tag.getTitle());
                            color = getResources().getColor(R.color.black_title_color);
                            mTagViewBackgroundResId = R.drawable.tag_bg_down;
                            tag.setChecked(!tag.isChecked() ? true : false);
                            tagView.setTextColor(color);
                            tagView.setBackgroundResource(mTagViewBackgroundResId);
                            tagViews.add(tagView);
                        }
                    } else {
                        color = getResources().getColor(R.color.black_title_color);
                        mTagViewBackgroundResId = R.drawable.tag_bg_down;
                        tag.setChecked(!tag.isChecked() ? true : false);
                        tagView.setTextColor(color);
                        tagView.setBackgroundResource(mTagViewBackgroundResId);
                        tagViews.add(tagView);
                        // Below the limit, the tag fills an empty size-2 entry or is inserted just
                        // before the trailing slot. Example: [""] becomes ["A",""], and then
                        // ["A","B",""].
                        if (personList.size() > 1) {
                            if (StringUtil.empty(personList.get(personList.size() - 2))) {
                                personList.set(personList.size() - 2, tag.getTitle());
                            } else {
                                personList.add(personList.size() - 1, tag.getTitle());
                            }
                        } else {
                            personList.add(personList.size() - 1, tag.getTitle());
                        }
                    }
                }
                // The grid is redrawn after every tag click so its rows match personList.
                adapter.notifyDataSetChanged();
            }
        });
        if (isperson) {
            tv_title.setText("选择人物");
            tv_content.setText("历史人物");
            setUpData();
        } else {
            tv_title.setText("选择类型");
            tv_content.setText("热门标签");
            setUpData1();
        }
        dialog.show();

    }

    /**
     * Makes one unchecked tag for each member whose trimmed MemberName is not empty. The tag id is
     * the member's index in memberText, so ids may skip numbers.
     */
    private void setUpData() {
        Tag mTag_live;
        for (int i = 0; i < memberText.size(); i++) {
            if (StringUtil.notEmpty(memberText.get(i).MemberName.trim())) {
                mTag_live = new Tag();
                mTag_live.setId(i);
                mTag_live.setChecked(false);
                mTag_live.setTitle(memberText.get(i).MemberName);
                mTags_live.add(mTag_live);
            }
        }
        mTagListView_live.setTags(mTags_live, this);
    }

    /**
     * Same as setUpData but uses MarkName, for the type dialog.
     */
    private void setUpData1() {
        Tag mTag_live;
        for (int i = 0; i < memberText.size(); i++) {
            if (StringUtil.notEmpty(memberText.get(i).MarkName.trim())) {
                mTag_live = new Tag();
                mTag_live.setId(i);
                mTag_live.setChecked(false);
                mTag_live.setTitle(memberText.get(i).MarkName);
                mTags_live.add(mTag_live);
            }
        }
        mTagListView_live.setTags(mTags_live, this);
    }

    /**
     * Joins the non-empty personList entries with commas and drops the final comma. Example:
     * ["A","","B",""] gives "A,B". If every entry is empty, the result is "".
     */
    private String getCheckData() {
        String str = "";
        for (int i = 0; i < personList.size(); i++) {
            if (!StringUtil.empty(personList.get(i))) {
                str += personList.get(i) + ",";
            }
        }
        if (StringUtil.notEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Grid of personList rows. Each row is either hidden, the add button, an editable empty slot,
     * or a fixed chosen name.
     */
    class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(personList) ? 0 : personList.size();
        }

        @Override
        public Object getItem(int position) {
            return personList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : View.inflate(context, R.layout.item_entertainment_choose, null);
            final RelativeLayout rl_add = AbViewHolder.get(view, R.id.rl_add);
            final EditText et_add = AbViewHolder.get(view, R.id.et_add);
            ImageView iv_add = AbViewHolder.get(view, R.id.iv_add);
            TextView tv_add = AbViewHolder.get(view, R.id.tv_add);

            // Rows from position 5 on are hidden and disabled. With six entries this hides the
            // trailing add button, which keeps the limit at five names.
            if (position >= 5) {
                rl_add.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
                et_add.setEnabled(false);
                et_add.setText("");
            } else if (position == personList.size() - 1) {
                rl_add.setVisibility(View.GONE);
                tv_add.setVisibility(View.VISIBLE);
                et_add.setEnabled(false);
                et_add.setText("");
            } else {
                // An empty entry becomes an editable field that takes focus. A filled entry is
                // shown as disabled text with its remove icon visible.
                if (StringUtil.empty(personList.get(position))) {
                    rl_add.setVisibility(View.VISIBLE);
                    tv_add.setVisibility(View.GONE);
                    et_add.setEnabled(true);
                    et_add.setText("");
                } else {
                    rl_add.setVisibility(View.VISIBLE);
                    tv_add.setVisibility(View.GONE);
                    et_add.setEnabled(false);
                    et_add.setText(personList.get(position));
                }
            }
            if (et_add.isEnabled()) {
                et_add.setFocusable(true);
                et_add.setFocusableInTouchMode(true);
                et_add.requestFocus();
                et_add.findFocus();
            } else {
                et_add.setFocusable(false);
                et_add.setFocusableInTouchMode(false);
            }
            // Runs on each edit of an enabled row. It strips characters through stringFilter and
            // writes the corrected text back, moving the cursor to the end. It then stores the
            // trimmed text at size-2, where the editable slot is expected to be.
            et_add.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (et_add.isEnabled()) {
                        String str = stringFilter(s.toString());
                        if (!s.toString().equals(str)) {
                            et_add.setText(str);
                            //设置新的光标所在位置
                            et_add.setSelection(str.length());
                        }
                        personList.set(personList.size() - 2, et_add.getText().toString().trim());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Removes this row's entry. If a checked tag view has the same text, that tag is also
            // unchecked and its view reset to them_color with tag_bg, and it is dropped from
            // tagViews.
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < tagViews.size(); i++) {
                        if (personList.get(position).equals(tagViews.get(i).getText())) {
                            int color = getResources().getColor(R.color.them_color);
                            int mTagViewBackgroundResId = R.drawable.tag_bg;

                            Tag tag = (Tag) tagViews.get(i).getTag();
                            tag.setChecked(false);
                            tagViews.get(i).setTextColor(color);
                            tagViews.get(i).setBackgroundResource(mTagViewBackgroundResId);
                            tagViews.remove(i);
                            break;
                        }
                    }
                    personList.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Appends a new trailing empty entry only when the entry before the slot is filled, or
            // when only the slot exists. The old trailing slot then becomes the editable row at
            // size-2. After that the keyboard is toggled so the user can type.
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personList.size() > 1) {
                        if (!StringUtil.empty(personList.get(personList.size() - 2))) {
                            personList.add("");
                            notifyDataSetChanged();
                            showKeyboard();
                        }
                    } else {
                        personList.add("");
                        notifyDataSetChanged();
                        showKeyboard();
                    }

                }
            });
            return view;
        }
    }

    //只保留字母、数字和汉字
    public static String stringFilter(String str) throws PatternSyntaxException {

        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern pattern = Pattern.compile(regEx);
        return pattern.matcher(str).replaceAll("").trim();
    }

    /**
     * Runs its checks in order: content, then series, then type; the first empty one shows its
     * toast. The person field and the title are optional.
     */
    public void gotoPost(View view) {
        if (StringUtil.empty(etContent.getText().toString().trim())) {
            showToast("请输入内容");
        } else if (StringUtil.empty(tv_series.getText().toString().trim())) {
            showToast("请选择系列");
        } else if (StringUtil.empty(tv_type.getText().toString().trim())) {
            showToast("请选择类型");
        } else {
            gotoSubmit();
        }
    }

    public void gotoSubmit() {
        Map<String, Object> params = new HashMap<>();
        // VideoTitle gets the content field and VideoName gets the title field. ShowID and
        // ContentType come from the item being reposted.
        params.put("VideoTitle", etContent.getText().toString().trim());
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("VideoName", et_title.getText().toString().trim());
        params.put("MemberText", tv_person.getText().toString().trim());
        params.put("SerieName", tv_series.getText().toString().trim());
        params.put("MarkText", tv_type.getText().toString().trim());
        params.put("ContentType", commentdata.ContentType);
        params.put("ShowID", commentdata.Id);
        ajaxOfPost("http://api.example/api/AppVideoShow/ReprintComment", params, false);
        // The blocking progress dialog is shown after the request is sent. processError dismisses
        // it on failure; on success the activity finishes.
        showProgressDialog();
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Responses are routed by comparing the request URL. The member and mark lists are handled
        // alike apart from isperson, and an empty response does not open the dialog.
        if (url.equals("http://api.example/api/AppVideoShow/ReprintComment")) {
            MyEntertainmentSeriesActivity.notfirst = true;
            finish();
        } else if (url.equals("http://api.example/api/AppVideoShow/VideoMemberList")) {
            if (!StringUtil.empty(datas)) {
                // personList is cleared before showPerson, which then adds the single trailing
                // slot.
                personList.clear();
                isperson = true;
                memberText = JSON.parseArray(datas, SeriesEntity.class);
                showPerson();
            }
        } else if (url.equals("http://api.example/api/AppVideoShow/VideoMarkList")) {
            if (!StringUtil.empty(datas)) {
                personList.clear();
                isperson = false;
                memberText = JSON.parseArray(datas, SeriesEntity.class);
                showPerson();
            }
        }
    }

    /**
     * Builds a centered confirm dialog with the given title, content and confirm label. Confirm
     * dismisses it and opens AccountBlanceActivity; cancel only dismisses it.
     */
    private void showDialog(String title, String content, String sure, final Class<?> pclass) {
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openActivity(AccountBlanceActivity.class);
            }
        });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void processError(String url, String error) {
        // The error text is shown as a toast. The progress dialog exists only after gotoSubmit,
        // hence the null check.
        showToast(error);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //显示键盘
    private void showKeyboard() {
        //调用系统输入法
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns the last instance set in onCreate, or null if none has been created.
     */
    public static ReprintCommentActivity getInstance() {
        return instance;
    }

    ProgressDialog progressDialog = null;

    @Override
    public void showProgressDialog() {
        // A new non-cancelable, indeterminate dialog is created on each call and stored in
        // progressDialog, so that processError can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once and consumes the key; any other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All video players are released when the screen leaves the foreground, so the video does
        // not keep playing in the background.
        JCVideoPlayer.releaseAllVideos();
    }
}

/*
 * Shows a grid of gifts the user can send to one other user, tracks the user's coin balance, and
 * sends the chosen gift or sends the user off to buy coins. The gift list loads once in onCreate
 * and the balance reloads in every onResume; both replies come back through processSuccess, which
 * fills the adapter and the flowerSum field. A tap on a grid cell either selects a fixed-price
 * gift or, for cell 0, opens a custom-amount dialog. gotoSubmit and the custom dialog compare the
 * chosen amount with flowerSum and then either post the send request or open a purchase flow. The
 * fields chooseFloerSum, chooseflowerid and choosePosition carry the current choice between these
 * steps.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChatSendGiftEntity;
import com.tallario.entertainment.entity.GoodFeelingGiftEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.MyGifView;
import com.tallario.entertainment.widgets.MyGridView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好感礼页面
 */
public class GoodFeelingGiftActivity extends BaseActivity {
    private MyGridView mListView;
    private SearchAdapter mAdapter;
    /**
     * Gift list as parsed from the server; parseData replaces the whole list, and entry 0 always
     * stands for the custom-amount gift.
     */
    private List<GoodFeelingGiftEntity> feelingGiftEntities = new ArrayList<>();
    private String imagePath;
    private String nickName;
    /**
     * Recipient id, sent as "ToUserID" with every send request.
     */
    private int ToUserID;
    /**
     * Placeholder bitmap, decoded once in init and reused for every image load while it is in
     * flight.
     */
    private Bitmap preset;
    /**
     * Balance parsed from the account reply's "HeartCount"; it stays 0 until that reply arrives,
     * so early checks treat the user as having no coins.
     */
    private double flowerSum = 0;// 拥有的真诚币数量
    /**
     * Amount tied to the current choice: a gift's Price, the custom amount, or a purchase option.
     * 0 means nothing is chosen, and gotoSubmit refuses to go on while it is 0.
     */
    private int chooseFloerSum = 0;// 选择的真诚币数量
    private int chooseflowerid = 0;// 选择的礼物id
    private String from;
    /**
     * Read by showDialog's confirm button: 0 sends the gift, 1 starts a coin purchase, -1 only
     * shows a toast. Callers must set it before they call showDialog.
     */
    private int type = -1;// 提示框内容的类型
    /**
     * The six amount buttons of the purchase dialog. They are filled by chooseSum and addressed by
     * index in changeState and processService.
     */
    private RadioButton[] rbs = new RadioButton[6];
    private int radioCheckPosition = 0;
    /**
     * Index of the selected grid cell. It names the gift in the confirm dialog and in the chat
     * message built after a send succeeds.
     */
    private int choosePosition;
    /**
     * Money value of the chosen purchase option; buyFlower resets it to 0, so its confirm button
     * needs a fresh choice each time the dialog opens.
     */
    float popChooseSum;
    private int chekItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent that reaches this activity while it is not the root of its task
        // is dropped by finishing at once. Returning right away skips the layout and the network
        // load.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_good_feeling_gift);
        init();
        getData();
    }

    /**
     * 数据初始化
     */
    private void getData() {
        ajaxOfGet("http://m.app.example/api/AppUserInfo/GetPresentListJson", null, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balance every time the screen becomes visible, so the count shown is current
        // after coming back from a purchase screen.
        Map<String, Object> params = new HashMap<>();
        params.put("UserID",
                GlobalApplication.spUtil.getLong("UserID", 0));// userID
        ajaxOfGet("http://m.app.example/api/AppUserInfo/GetUserAccount", params, false);
    }

    /**
     * 初始化
     */
    private void init() {
        preset = BitmapFactory.decodeResource(getResources(),
                R.drawable.image_loading);
        // Extras from the caller: the avatar URL, the display name, the origin tag under the key
        // "form" (compared with "chat" after a send), and the recipient id, which defaults to 0.
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imagePath");
        nickName = intent.getStringExtra("nickName");
        from = intent.getStringExtra("form");
        ToUserID = intent.getIntExtra("ToUserID", 0);

        aq.id(R.id.riv_myself).image(imagePath, true, true, 0,
                R.drawable.image_error, preset, 0);
        aq.id(R.id.tv_to_user).text(nickName);
        aq.id(R.id.tv_topbar_title).text("好感礼");
        mListView = (MyGridView) findViewById(R.id.grid_gift_list);
        mAdapter = new SearchAdapter();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long l) {
                // Cell 0 opens the custom-amount dialog and records its id and position, but
                // leaves the check flags alone. Any other cell re-runs the selection only when it
                // differs from the current one, so tapping the same gift twice does nothing.
                if (position == 0) {
                    gotoUserDefined(null);
                    chooseflowerid = feelingGiftEntities.get(position).Id;
                    choosePosition = position;
                } else {
                    if (choosePosition != position) {
                        changeIsCheck(position);
                    }
                }
            }
        });
        mListView.setAdapter(mAdapter);

    }

    /**
     * Marks only the tapped entry as checked and copies its Price and Id into the choice fields.
     * The adapter refresh then redraws the checked cell as an animated image. Example: tapping a
     * cell priced 20 sets chooseFloerSum to 20.
     */
    private void changeIsCheck(int position) {
        for (int i = 0; i < feelingGiftEntities.size(); i++) {
            if (i == position) {
                feelingGiftEntities.get(i).IsChecked = true;
            } else {
                feelingGiftEntities.get(i).IsChecked = false;

            }
        }
        chooseFloerSum = feelingGiftEntities.get(position).Price;
        chooseflowerid = feelingGiftEntities.get(position).Id;
        choosePosition = position;
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void processSuccess(String url, String datas) {
        // The list request is matched with startsWith and the other requests with equals, so the
        // list reply is still recognised if its URL carries extra text.
        if (url.startsWith("http://m.app.example/api/AppUserInfo/GetPresentListJson")) {
            if (StringUtil.empty(datas)) {
                showToast("数据获取失败！");
            } else {
                parseData(datas);
            }
        } else if (url.startsWith("http://m.app.example/api/AppUserInfo/GetUserAccount")) {
            JSONObject object = JSON.parseObject(datas);
            aq.id(R.id.tv_flower_sum).text(object.getString("HeartCount"));
            // The same string is shown as text and parsed as a double; a balance of "30" gives
            // flowerSum 30.0.
            flowerSum = Double.parseDouble(object.getString("HeartCount"));

        } else if ("http://m.app.example/api/AppUserInfo/SendPresent".equals(url)) {
            showToast("赠送成功！");
            finish();
            // After a send that was started from chat, posts an HTML snippet and the count on the
            // EventBus. Every value inserted into it passes through htmlText, so names and paths
            // cannot add markup. finish() has already been called, but this method still runs to
            // the end.
            if ("chat".equals(from)) {
                ChatSendGiftEntity entity = new ChatSendGiftEntity();
                String str = "<span class='cont'>"
                        + htmlText(GlobalApplication.spUtil.getString("NickName", ""))
                        + "送给"
                        + htmlText(nickName)
                        + "<em>"
                        + htmlText(feelingGiftEntities.get(choosePosition).PresentName)
                        + "<img src='../Content/images/public/flower.png'><i>X"
                        + chooseFloerSum
                        + " </i></em></span>"
                        + "<img class='imgs' src='"
                        + htmlText(feelingGiftEntities.get(choosePosition).PresentPath)
                        + "'>";
                entity.content = str;
                entity.count = chooseFloerSum;
                EventBus.getDefault().post(entity);
            }
        } else if ("http://m.app.example/api/AppHeart/Page_BuyHeart".equals(url)) {
            // Opens the purchase screen with the reply's Balance and Price, and passes on the
            // "beanCount" extra that this activity itself was started with under the key "heart".
            Intent intent = new Intent(GoodFeelingGiftActivity.this,
                    BuyHeartActivity.class);
            intent.putExtra("beanCount", JSON.parseObject(datas)
                    .getString("Balance"));
            intent.putExtra("price", "" + JSON.parseObject(datas)
                    .getDouble("Price"));
            intent.putExtra("heart", getIntent().getStringExtra("beanCount"));

            startActivity(intent);
        }
    }

    /**
     * HTML-escapes a value for the chat snippet and turns null into an empty string, so a missing
     * nickname gives an empty span and not the text "null".
     */
    private static String htmlText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    @Override
    protected void processError(String url, String error) {
        // Only the list and send requests report errors; failures of the balance or buy-coins
        // requests show nothing.
        if (url.startsWith("http://m.app.example/api/AppUserInfo/GetPresentListJson")) {
            showToast(error);
        } else if ("http://m.app.example/api/AppUserInfo/SendPresent".equals(url)) {
            showToast(error);
        }
    }

    /**
     * 提交点击事件
     */
    public void gotoSubmit(View view) {
        if (CollectionUtils.isEmpty(feelingGiftEntities)) {
            showToast("数据加载失败！");
            return;
        }
        // A 0 here means no priced gift has been chosen. Selecting cell 0 alone never sets this
        // field; only the custom dialog does.
        if (chooseFloerSum == 0) {
            showToast("请重新选择真诚币！");
            return;
        }
        // Example: with a balance of 30, a gift priced 20 sets type 0 and asks for confirmation,
        // while one priced 50 sets type 1 and offers a purchase.
        if (flowerSum >= chooseFloerSum) {
            type = 0;
            // 够
            showDialog("赠送真诚币",
                    "亲，确定要赠送" + feelingGiftEntities.get(choosePosition).PresentName
                            + "吗？", "赠送", "取消");

        } else {
            type = 1;

            showDialog("赠送真诚币", "亲，您的真诚币不足，需要购买？", "确定", "取消");
        }
    }

    /*
     * 支付密码
     */
    public void payPassWord(int count) {
        // Posts the send request for the current chooseflowerid with the given count. The reply is
        // handled by the SendPresent branches of processSuccess and processError.
        Map<String, Object> params = new HashMap<>();
        params.put("UserID",
                GlobalApplication.spUtil.getLong("UserID", 0));// userID
        params.put("ToUserID", ToUserID);
        params.put("PresentID", chooseflowerid);
        params.put("Count", count);
        ajaxOfPost("http://m.app.example/api/AppUserInfo/SendPresent", params, true);
    }

    /*
     * 购买真诚币数量
     */
    public void buyFlower(final Double needFloerCount) {
        // Shows the six-option purchase dialog together with the shortfall passed in. Confirming
        // opens BuyFlowerActivity with the chosen amount and its money value, amount divided by
        // 10, so 100 coins become 10.0.
        popChooseSum = 0;
        View view = View.inflate(this,
                R.layout.layout_dialog_good_feeling_give_gift_choose_sum, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view,
                Gravity.CENTER, false, 2);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_pay_money = (TextView) view.findViewById(R.id.tv_pay_money);
        TextView tv_need_flower_sum = (TextView) view
                .findViewById(R.id.tv_need_flower_sum);
        aq.id(tv_need_flower_sum).text(needFloerCount + "");
        chooseSum(view, tv_pay_money);

        rbs[radioCheckPosition].getText().toString()
                .trim();
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // 确定
                        if (popChooseSum == 0) {
                            showToast("请选择购买真诚币数量！");
                            return;
                        }
                        // chooseFloerSum now holds the purchase option set by processService, not
                        // the gift price chosen earlier.
                        dialog.dismiss();
                        Intent intent = new Intent(context,
                                BuyFlowerActivity.class);
                        intent.putExtra("flower_sum", chooseFloerSum);
                        intent.putExtra("flower_money", StringUtil.formatCurrency(chooseFloerSum  /10f));
                        startActivity(intent);
                    }
                });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 取消
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Plays the click sound when sound is on, then posts the buy-coins request; the Page_BuyHeart
     * branch of processSuccess opens the purchase screen from the reply.
     */
    public void gotoBuyFlowerSum(View v) {
        if (sound != null && GlobalApplication.getInstance().isSound)
            sound.playSoundEffect();

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));// userID
        ajaxOfPost("http://m.app.example/api/AppHeart/Page_BuyHeart", params, true);
    }

    /**
     * 自定义数量
     */
    public void gotoUserDefined(View view) {
        final EditText et_flower_sum; // 自定义真诚币数量
        TextView tv_dialog_sure;
        chekItem = 0;
        View view1 = View.inflate(this,
                R.layout.layout_dialog_good_feeling_gift_count_edit_text, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view1,
                Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view1
                .findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText("赠送真诚币");
        tv_dialog_sure = (TextView) view1.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText("赠送");
        et_flower_sum = (EditText) view1.findViewById(R.id.et_flower_sum);
        et_flower_sum.setHint("请输入赠送真诚币数量");
        final TextView tv_flower_money = (TextView) view1
                .findViewById(R.id.tv_flower_money);
        // Updates the money preview on each keystroke, at one tenth of the typed amount: "35"
        // previews 3.5. Clearing the field shows "0.00".
        et_flower_sum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (s.length() > 0) {
                    aq
                            .id(tv_flower_money)
                            .text(StringUtil.formatCurrency(Integer.parseInt(s.toString()) / 10f));
                } else {
                    aq.id(tv_flower_money).text("0.00");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 赠送

                feelingGiftEntities.get(0).IsChecked = false;
                mAdapter.notifyDataSetChanged();
                if (StringUtil.empty(et_flower_sum.getText().toString().trim())) {
                    showToast("请输入真诚币数量！");
                    return;
                }
                dialog.dismiss();
                // 赠送的数量小于持有的数量，则再支付密码，赠送，
                if (flowerSum >= Integer.parseInt(et_flower_sum.getText()
                        .toString().trim())) {
                    chooseFloerSum = Integer.parseInt(et_flower_sum.getText()
                            .toString().trim());
                    payPassWord(Integer.parseInt(et_flower_sum.getText()
                            .toString().trim()));
                } else {
                    buyFlower(Integer.parseInt(et_flower_sum.getText()
                            .toString().trim()) - flowerSum);
                }

            }
        });
        view1.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 取消
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 选择数量
     */
    private void chooseSum(View view, final TextView tv_pay_money) {
        // Each button's listener checks only its own index, stores that index in
        // radioCheckPosition and recomputes the price. rbs is filled at the end of this method,
        // which is before any click can fire.
        final RadioButton tv_sum1 = (RadioButton) view
                .findViewById(R.id.tv_sum1);
        tv_sum1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeState(0);
                radioCheckPosition = 0;
                processService(tv_pay_money);
            }
        });
        final RadioButton tv_sum2 = (RadioButton) view
                .findViewById(R.id.tv_sum2);
        tv_sum2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeState(1);
                radioCheckPosition = 1;
                processService(tv_pay_money);

            }
        });
        final RadioButton tv_sum3 = (RadioButton) view
                .findViewById(R.id.tv_sum3);
        tv_sum3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeState(2);
                radioCheckPosition = 2;
                processService(tv_pay_money);

            }
        });
        final RadioButton tv_sum4 = (RadioButton) view
                .findViewById(R.id.tv_sum4);
        tv_sum4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeState(3);
                radioCheckPosition = 3;
                processService(tv_pay_money);

            }
        });
        final RadioButton tv_sum5 = (RadioButton) view
                .findViewById(R.id.tv_sum5);
        tv_sum5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeState(4);
                radioCheckPosition = 4;
                processService(tv_pay_money);

            }
        });
        final RadioButton tv_sum6 = (RadioButton) view
                .findViewById(R.id.tv_sum6);
        tv_sum6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeState(5);
                radioCheckPosition = 5;
                processService(tv_pay_money);

            }
        });
        rbs[0] = tv_sum1;
        rbs[1] = tv_sum2;
        rbs[2] = tv_sum3;
        rbs[3] = tv_sum4;
        rbs[4] = tv_sum5;
        rbs[5] = tv_sum6;

    }

    /**
     * Reads the amount from the chosen button's label and shows a tenth of it as money: a label
     * "60" sets chooseFloerSum to 60 and shows 6.0. popChooseSum is parsed back from that
     * formatted text.
     */
    private void processService(TextView tv_pay_money) {
        String count = rbs[radioCheckPosition].getText().toString().trim();
        String flower_money = StringUtil.formatCurrency(Integer.parseInt(count) / 10f);
        aq.id(tv_pay_money).text(flower_money);
        chooseFloerSum = Integer.parseInt(count);
        popChooseSum = Float.parseFloat(flower_money);

    }

    /**
     * Checks the button at index i and unchecks the other five, so exactly one amount stays
     * selected.
     */
    private void changeState(int i) {
        for (int j = 0; j < rbs.length; j++) {
            if (i == j) {
                rbs[j].setChecked(true);
            } else {
                rbs[j].setChecked(false);

            }
        }

    }

    private void parseData(String datas) {
        // Replaces the list object; the adapter reads the field on every call, so notifying it is
        // enough to show the new list.
        feelingGiftEntities = JSON.parseArray(datas, GoodFeelingGiftEntity.class);
        if (CollectionUtils.isEmpty(feelingGiftEntities)) {
            showToast("数据获取失败！");
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter over feelingGiftEntities. A checked cell shows the gift's animated image from
     * the shared cache or from a download; an unchecked cell shows a static image loaded through
     * AQuery.
     */
    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(feelingGiftEntities) ? 0
                    : feelingGiftEntities.size();
        }

        @Override
        public Object getItem(int i) {
            return feelingGiftEntities.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0; nothing in this class reads item ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup group) {
            View view;
            // Recycled cells are reused as they are; every view below is reset on each call, so no
            // state leaks from the entry the cell held before.
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(GoodFeelingGiftActivity.this,
                        R.layout.item_good_feeling_gift, null);
            }
            final GoodFeelingGiftEntity info = feelingGiftEntities.get(position);
            final MyGifView myGifView = AbViewHolder.get(view, R.id.mygif_show);
            final ImageView iv_show = AbViewHolder.get(view, R.id.iv_show);
            // A checked entry swaps the static image for the animated view. It plays the cached
            // bytes when they exist; when the key is missing, or present but with no bytes, it
            // downloads through getImage.
            if (info.IsChecked) {
                aq.id(iv_show).invisible();
                aq.id(myGifView).visible();
                final byte[] gif = GlobalApplication.mCache
                        .getAsBinary(info.PresentPath);
                if (GlobalApplication.mCache.isContainsKey(info.PresentPath)) {
                    if (gif == null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    getImage(myGifView, info.PresentPath,
                                            info.IsChecked);
                                } catch (NullPointerException e) {
                                    showToast(e.toString());
                                }

                            }
                        });

                    } else {

                        try {
                            myGifView.setMovieResource(gif);

                        } catch (NullPointerException e) {
                            showToast(e.toString());
                        }

                    }

                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                getImage(myGifView, info.PresentPath,
                                        info.IsChecked);
                            } catch (NullPointerException e) {
                                showToast(e.toString());
                            }
                        }
                    });

                }

            } else {
                aq.id(iv_show).visible();
                aq.id(myGifView).gone();
                aq.id(iv_show).image(info.PresentPath, true, true, 0,
                        R.drawable.image_error, preset, 0);
            }

            RelativeLayout rl_gift = AbViewHolder.get(view, R.id.rl_gift);
            TextView tv_charm = AbViewHolder.get(view, R.id.tv_charm);
            TextView poster_nameTv = AbViewHolder.get(view, R.id.poster_nameTv);
            aq.id(poster_nameTv).text(info.PresentName);
            TextView tv_contribution = AbViewHolder.get(view,
                    R.id.tv_contribution);
            // Cell 0 is the custom-amount entry: it shows fixed labels and a flower background
            // instead of a price.
            if (position == 0) {
                aq.id(tv_charm).text("对方魅力增加");
                aq.id(tv_contribution).text("自定义数量");
                myGifView.setBackgroundResource(R.drawable.flower);

            } else {
                aq.id(tv_charm).text("对方魅力+" + info.Price);
                aq.id(tv_contribution).text("" + info.Price);

            }

            if (info.IsChecked) {
                rl_gift.setBackgroundResource(R.drawable.selector_charm_bottom_bg);
                tv_charm.setBackgroundResource(R.drawable.selector_charm_top_bg);

            } else {
                rl_gift.setBackgroundColor(getResources().getColor(
                        R.color.white));
                tv_charm.setBackgroundColor(getResources().getColor(
                        R.color.white));

            }
            return view;
        }


        /** get image when is uncached */
        private void getImage(final MyGifView imageView,
                              final String IMAGE_URL, final boolean isCheek) {
            // Downloads the whole response in 1024-byte chunks on a background thread. A non-200
            // status, a bad URL or an I/O error gives null, and the connection is closed in every
            // case.
            new AsyncTask<Void, Void, byte[]>() {
                @Override
                protected byte[] doInBackground(Void... params) {
                    HttpURLConnection conn = null;
                    byte[] gifbyte = null;

                    try {

                        URL url = new URL(IMAGE_URL);
                        conn = (HttpURLConnection) url.openConnection();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        InputStream in = conn.getInputStream();
                        if (conn.getResponseCode() == 200) {
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = in.read(buffer)) > 0) {
                                out.write(buffer, 0, len);
                            }
                            // 获得图片的二进制流
                            gifbyte = out.toByteArray();
                            out.flush();
                            out.close();
                            in.close();
                        } else {
                            return null;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return gifbyte;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return gifbyte;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    return gifbyte;
                }

                @Override
                protected void onPostExecute(byte[] gifbyte) {
                    // Runs on the UI thread. Successful bytes are cached under the image URL so
                    // the next redraw of that gift plays them without a new download; null shows
                    // the error drawable.
                    if (gifbyte != null) {
                        GlobalApplication.mCache.put(IMAGE_URL, gifbyte);
                        imageView.setMovieResource(gifbyte);
                    } else {
                        aq.id(imageView).background(R.drawable.image_error);

                    }
                }
            }.execute();
        }
    }

    /**
     * Generic two-button dialog. The confirm action depends on the type field at the moment of the
     * click, and the dialog is dismissed after that action runs.
     */
    private void showDialog(String title, String content, String sure,
                            String cancle) {
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view,
                Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view
                .findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view
                .findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view
                .findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        final TextView tv_dialog_content = (TextView) view
                .findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 确定
                if (type == 0) {
                    // A confirmed send always sends a count of 1 of the selected gift.
                    payPassWord(1);
                } else if (1 == type) {
                    gotoBuyFlowerSum(null);
                } else if (-1 == type) {
                    showToast("请重新选择数量！");
                }
                dialog.dismiss();
            }
        });
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 取消
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}

/*
 * Lets the user choose how many flowers to buy, either from fixed counts or by typing one into a
 * dialog, then opens BuyFlowerActivity with that count and a price of one tenth of it. The current
 * flower total arrives as the flower_sum extra and is only displayed. Every path ends in openBuy,
 * the single place where the count-to-price rule is applied, while the dialog's live preview
 * repeats the same division.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;

public class BuyFlowerSumActivity extends BaseActivity {
    private TextView tv_my_flower_sum;
    private int floerSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same launcher guard as in BuyFlowerActivity: a launcher MAIN start into a task that
        // already has a root finishes immediately.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }

        }
        setContentView(R.layout.activity_buy_flower_sum);
        init();
    }

    private void init() {
        aq.id(R.id.tv_topbar_title).text("购买鲜花");
        tv_my_flower_sum = (TextView) findViewById(R.id.tv_my_flower_sum);
        floerSum = getIntent().getIntExtra("flower_sum", 0);
        aq.id(tv_my_flower_sum).text(floerSum + "");
    }

    /**
     * Each fixed-count button passes its count straight to openBuy; 34 flowers, for example, is
     * priced at 3.4.
     */
    public void goto34(View view) {
        openBuy(34);
    }

    public void goto210(View view) {
        openBuy(210);
    }

    public void goto521(View view) {
        openBuy(521);
    }

    public void goto820(View view) {
        openBuy(820);
    }

    public void goto2406(View view) {
        openBuy(2406);
    }

    /**
     * The dialog previews the price while the user types, and it opens the purchase only for a
     * non-empty, non-zero count.
     */
    public void gotoChooseSum(View view) {
        View view1 = View.inflate(BuyFlowerSumActivity.this, R.layout.layout_dialog_good_feeling_gift_count_edit_text, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view1, Gravity.CENTER, false, 3);

        TextView tv_topbar_title = (TextView) view1.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText("请输入购买数量");

        TextView tv_dialog_sure = (TextView) view1.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText("购买鲜花");

        final EditText et_flower_sum = (EditText) view1.findViewById(R.id.et_flower_sum);
        final TextView tv_flower_money = (TextView) view1.findViewById(R.id.tv_flower_money);
        et_flower_sum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An entry that parses to 0, such as "0" or "00", is cleared, so the count can
                // never start at zero, and the preview shows 0.00.
                if (StringUtil.notEmpty(s.toString()) && Integer.parseInt(s.toString().trim()) == 0) {
                    et_flower_sum.setText("");
                    aq.id(tv_flower_money).text("0.00");
                }
                if (s.length() > 0) {
                    // The preview price is count / 10: "25" gives 2.5 before formatCurrency
                    // formats it.
                    aq.id(tv_flower_money).text(StringUtil.formatCurrency(Float.parseFloat((Integer.parseInt(s.toString()) / 10f) + "")));
                } else {
                    aq.id(tv_flower_money).text("0.00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Blocks the selection action mode, so the copy and paste menu never opens on the count
        // field.
        et_flower_sum.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }
        });
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty and zero entries both only show a toast, and the dialog stays open for
                // correction.
                if (StringUtil.empty(et_flower_sum.getText().toString().trim())) {
                    showToast("请输入花朵数量！");
                } else if (Integer.parseInt(et_flower_sum.getText().toString().trim()) == 0) {
                    showToast("请输入花朵数量！");
                } else {
                    dialog.dismiss();
                    openBuy(Integer.parseInt(et_flower_sum.getText().toString().trim()));
                }
            }
        });

        view1.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void openBuy(int sum) {
        Intent intent = new Intent(context, BuyFlowerActivity.class);
        intent.putExtra("flower_sum", sum);
        // The price is the count divided by 10 as a float, turned into a string and reparsed
        // before formatting; 2406 gives 240.6 and 521 gives 52.1. BuyFlowerActivity displays this
        // formatted string, compares it with the balance and sends it to the server.
        intent.putExtra("flower_money", StringUtil.formatCurrency(Float.parseFloat((sum / 10f) + "")));
        startActivity(intent);
    }
}

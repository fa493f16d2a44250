/*
 * Quantity picker built from a minus button, a count and a plus button. Every change goes through
 * setNum, which clamps the value and enables or disables the buttons. A click first checks that
 * every attribute has been chosen.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.AttKey;

import java.util.List;
import java.util.Map;

/**
 * 购买数量选择：减号、数量、加号。数量限制在 1 到 maxNum（库存）之间；规格没有选全时不能改数量。
 * selectedAttrMap 和 attrKeys 是调用方持有的同一对象，选择变化时这里看到的是最新的选择。
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {

    private int num;
    private int maxNum;
    private final Map<String, String> selectedAttrMap;
    private final List<AttKey> attrKeys;
    private final Button subButton;
    private final Button addButton;
    private final TextView numText;

    public AddAndSubView(Context context, int num, int maxNum, Map<String, String> selectedAttrMap, List<AttKey> attrKeys) {
        super(context);
        this.selectedAttrMap = selectedAttrMap;
        this.attrKeys = attrKeys;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        subButton = new Button(context);
        subButton.setText("-");
        numText = new TextView(context);
        numText.setGravity(Gravity.CENTER);
        numText.setMinWidth(getResources().getDimensionPixelSize(R.dimen.product_num_width));
        numText.setTextColor(getResources().getColor(R.color.black_444444));
        addButton = new Button(context);
        addButton.setText("+");
        addView(subButton);
        addView(numText);
        addView(addButton);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // maxNum must be set before setNum: if it were still 0, setNum(5) would give max(1, min(5,
        // 0)) = 1.
        this.maxNum = maxNum;
        setNum(num);
    }

    public int getNum() {
        return num;
    }

    /** sets the quantity, kept within 1..maxNum */
    public void setNum(int num) {
        // With maxNum 10, asking for 0 gives 1 and asking for 12 gives 10. With maxNum 0 the
        // result is still 1, and both buttons end up disabled.
        this.num = Math.max(1, Math.min(num, maxNum));
        numText.setText(String.valueOf(this.num));
        subButton.setEnabled(this.num > 1);
        addButton.setEnabled(this.num < maxNum);
    }

    /** sets the stock limit; a quantity above it comes down to it */
    public void setMaxNum(int maxNum) {
        // A later stock change, from 10 down to 3 for instance, brings a count of 5 down to 3
        // through setNum.
        this.maxNum = maxNum;
        setNum(num);
    }

    @Override
    public void onClick(View v) {
        // Only the counts are compared, not which keys are chosen. With null for either value the
        // check is skipped and the count can change freely.
        if (attrKeys != null && selectedAttrMap != null && selectedAttrMap.size() < attrKeys.size()) {
            Toast.makeText(getContext(), "请先选择商品规格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v == addButton) {
            if (num >= maxNum) {
                Toast.makeText(getContext(), "库存不足", Toast.LENGTH_SHORT).show();
            } else {
                setNum(num + 1);
            }
        } else if (v == subButton) {
            // At 1 the minus button is disabled, and setNum would keep the value at 1 anyway.
            setNum(num - 1);
        }
    }
}

/*
 * Shows a completion dialog for a finished task: the name goes into a fixed heading inside title
 * brackets, the money string and MApplication.unit fill the amount row, and the one button
 * dismisses it.
 */
package com.aldalor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldalor.MApplication;
import com.aldalor.R;

public class FinishDialog extends Dialog
{
    private Button button;
    private TextView text, tv_money, tv_unit;
    private String name, money;

    /**
     * Name and money are only stored here; they reach the views in onCreate, which runs when the
     * dialog is first shown.
     */
    public FinishDialog(Context context, int theme, String name, String money)
    {
        super(context, theme);
        this.name = name;
        this.money = money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_dialog);

        text = (TextView) findViewById(R.id.text);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        button = (Button) findViewById(R.id.button);
        text.setText("完成任务 《" + name + "》");
        tv_money.setText(money);
        tv_unit.setText(MApplication.unit);
        button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                FinishDialog.this.dismiss();
            }
        });
    }

}

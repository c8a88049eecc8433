/*
 * Shows a task-completion notice built from a Push: its name in the heading, its point value with
 * MApplication.unit as the amount, and one button that dismisses it.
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
import com.aldalor.entity.Push;

public class PushDialog extends Dialog
{
    private TextView tv_text, tv_unit, tv_money;
    private Push push;
    private Button button;

    /**
     * The Push is read only in onCreate, so it must be non-null by the time the dialog is first
     * shown.
     */
    public PushDialog(Context context, int theme, Push push)
    {
        super(context, theme);
        this.push = push;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.push_dialog);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_unit = (TextView) findViewById(R.id.tv_unit);

        tv_text.setText("完成任务" + "《" + push.getGname() + "》");
        tv_money.setText(push.getPoint());
        tv_unit.setText(MApplication.unit);

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PushDialog.this.dismiss();

            }
        });

    }
}

/*
 * Reuses NoticeDialog's layout and text. After the parent's onCreate it relabels the button and
 * replaces the parent's close-only listener with one that also finishes every activity registered
 * with ExitApplication.
 */
package com.aldalor.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.aldalor.R;
import com.aldalor.tool.ExitApplication;

/**
 * A notice whose button leaves the app.
 */
public class ExitDialog extends NoticeDialog
{
    public ExitDialog(Context context, int theme, String text)
    {
        super(context, theme, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come first: the parent's onCreate sets the content view, and the button exists only
        // after that.
        super.onCreate(savedInstanceState);
        Button button = (Button) findViewById(R.id.button);
        button.setText("退出");
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before its owning activities are finished.
                ExitDialog.this.dismiss();
                ExitApplication.getInstance().exit();
            }
        });
    }
}

/*
 * Keeps the text passed at construction and puts it on screen only in onCreate, when notice_dialog
 * is inflated. Subclasses call this onCreate first and then change the button.
 */
package com.aldalor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldalor.R;

/**
 * Shows a notice; its button closes it.
 */
public class NoticeDialog extends Dialog
{
    private String text;

    public NoticeDialog(Context context, int theme, String text)
    {
        super(context, theme);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog);
        ((TextView) findViewById(R.id.text)).setText(text);
        // The default listener only dismisses; ExitDialog replaces it.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NoticeDialog.this.dismiss();
            }
        });
    }
}

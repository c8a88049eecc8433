/*
 * Shows a text message with two buttons, both wired to one caller-supplied click listener. The
 * caller tells them apart by view id, R.id.quit or R.id.cancel, and decides what each does.
 */
package com.aldalor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldalor.R;

public class PNDialog extends Dialog
{

    private Context context;
    private Button quit, cancel;
    private TextView text;
    private String string;
    /**
     * Kept from the constructor; the dialog adds no click handling of its own, so the buttons
     * close it only if this listener does.
     */
    private View.OnClickListener listener;

    public PNDialog(Context context, int theme, String string,
                    View.OnClickListener listener)
    {
        super(context, theme);
        this.string = string;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pn_dialog);
        text = (TextView) findViewById(R.id.text);
        quit = (Button) findViewById(R.id.quit);
        cancel = (Button) findViewById(R.id.cancel);

        text.setText(string);
        quit.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

    }

}

/*
 * Confirmation dialog showing a message with confirm and cancel buttons. Each button tells the
 * optional DialogClickListener and then dismisses the dialog. Only the three-argument constructor
 * inflates the layout and wires the buttons; the one-argument form leaves the dialog empty.
 */
package com.zalnelin.baicaogarden.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnelin.baicaogarden.R;

public class MyDialog extends Dialog {
    private Context context;
    private TextView contentText;
    private Button sureBtn;
    private Button cancleBtn;
    private String content;
    private DialogClickListener listener;


    /**
     * The click handlers read this field when clicked, so the listener can be set after
     * construction. With no listener, the buttons only dismiss.
     */
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Activity context, int theme, String content) {
        super(context, theme);
        // content must be set before init, because init copies it into the text view.
        this.content = content;

        init(context);
    }



    private void init(Activity context) {
        this.context = context;
        setContentView(R.layout.dialog_normal);
        contentText = (TextView) findViewById(R.id.content_text);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        cancleBtn = (Button) findViewById(R.id.cancle_btn);
        contentText.setText(content);
        initActions();
    }

    private void initActions() {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so it still sees the dialog showing.
                    listener.positive();
                }
                dismiss();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.negative();
                }
                dismiss();
            }
        });
    }
    public interface DialogClickListener {
        void positive();

        void negative();
    }
}

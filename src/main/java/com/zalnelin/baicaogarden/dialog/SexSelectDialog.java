/*
 * Reuses the picture chooser layout as a sex picker. Its two option rows are relabelled 男 and 女,
 * and a tap passes that same string to OnSexSelect.sexSelect before the dialog closes. Cancel
 * closes without a callback.
 */
package com.zalnelin.baicaogarden.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnelin.baicaogarden.R;

import java.io.File;

public class SexSelectDialog extends Dialog {
    private Context context;
    private Button cancleBtn;
    private TextView maleText;
    private TextView femaleText;
    private OnSexSelect onSexSelect;
    private String sex;
    private File mTempDir;

    public OnSexSelect getOnSexSelect() {
        return onSexSelect;
    }

    /**
     * Must be set before either option is tapped, because the handlers call it without a null
     * check.
     */
    public void setOnSexSelect(OnSexSelect onSexSelect) {
        this.onSexSelect = onSexSelect;
    }

    public SexSelectDialog(Context context) {
        super(context);
        init(context);
    }

    public SexSelectDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Uses the same layout and ids as PicSelectDialog, with the take_photos row showing 男 and
        // local_photos showing 女. Layout changes therefore affect both dialogs.
        setContentView(R.layout.dialog_select);
        cancleBtn = (Button) findViewById(R.id.cancle_btn);
        maleText = (TextView) findViewById(R.id.take_photos);
        femaleText = (TextView) findViewById(R.id.local_photos);
        maleText.setText("男");
        femaleText.setText("女");
        initActions();
    }

    private void initActions() {
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        maleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback gets the shown label itself, so callers must compare against "男" or
                // "女" rather than a code.
                onSexSelect.sexSelect("男");
                dismiss();
            }
        });
        femaleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSexSelect.sexSelect("女");
                dismiss();
            }
        });
    }


    public interface OnSexSelect{
        void sexSelect(String s);
    }

}

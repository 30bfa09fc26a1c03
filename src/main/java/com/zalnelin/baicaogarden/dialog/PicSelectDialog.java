/*
 * Chooser dialog with a take-photo option and a local-pictures option. The choice goes to
 * OnSelecter.getPhotos as 1 for taking a photo or 0 for local pictures, then the dialog closes.
 * Both constructors inflate the same layout and wire the buttons.
 */
package com.zalnelin.baicaogarden.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnelin.baicaogarden.R;

public class PicSelectDialog extends Dialog {
    private Activity context;
    private Button cancleBtn;
    private TextView takePhotos;
    private TextView localPhotos;
    protected static Uri tempUri;
    private OnSelecter onSelecter;

    public OnSelecter getOnSelecter() {
        return onSelecter;
    }

    /**
     * Must be called before the user taps an option, because the option handlers call onSelecter
     * without a null check.
     */
    public void setOnSelecter(OnSelecter onSelecter) {
        this.onSelecter = onSelecter;
    }

    public PicSelectDialog(Activity context) {
        super(context);
        init(context);
    }

    public PicSelectDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Activity context) {
        this.context = context;
        setContentView(R.layout.dialog_select);
        cancleBtn = (Button) findViewById(R.id.cancle_btn);
        takePhotos = (TextView) findViewById(R.id.take_photos);
        localPhotos = (TextView) findViewById(R.id.local_photos);
        initActions();
    }

    private void initActions() {
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without any callback, so the selecter never hears of it.
                dismiss();
            }
        });

        takePhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1 is passed for the take_photos row.
                onSelecter.getPhotos(1);
                dismiss();
            }
        });
        localPhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 is passed for the local_photos row.
                onSelecter.getPhotos(0);
                dismiss();
            }
        });
    }


    public interface OnSelecter{
        void getPhotos(int i);
    }

}

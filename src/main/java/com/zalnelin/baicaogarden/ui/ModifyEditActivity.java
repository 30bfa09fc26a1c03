/*
 * Edits one text value passed in as modifyContent and returns the edited text with RESULT_OK. The
 * extra key is name when the incoming type is 0, the default, and description otherwise. The back
 * button finishes without setting a result, so the caller gets the cancelled outcome.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnelin.baicaogarden.R;

public class ModifyEditActivity extends BaseActivity {

    private Button backBtn, finishBtn;
    private EditText contentEdit;
    private String content;
    private int type;

    @Override
    protected void initData() {
        super.initData();
        content = getIntent().getStringExtra("modifyContent");
        type = getIntent().getIntExtra("type",0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_modify_edit);
        backBtn = (Button) findViewById(R.id.back_btn);
        finishBtn = (Button) findViewById(R.id.finish_btn);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        // Null or empty content leaves the field blank.
        if (content != null && !content.equals("")){
            contentEdit.setText(content);
        }
        // Puts the cursor at the end of any prefilled text; the length is 0 when the field is
        // empty.
        contentEdit.setSelection(contentEdit.getText().length());
        expandViewTouchDelegate(backBtn, 10, 10, 15, 15);
    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Any type other than 0, for example 1, returns the text under description.
                if (type == 0){
                    intent.putExtra("name",contentEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                } else {
                    intent.putExtra("description",contentEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

}

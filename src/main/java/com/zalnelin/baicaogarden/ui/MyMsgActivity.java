/*
 * Shows the message screen: it only inflates its layout and sets up no actions.
 */
package com.zalnelin.baicaogarden.ui;

import com.zalnelin.baicaogarden.R;

public class MyMsgActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_msg);
    }

    @Override
    protected void initActions() {

    }
}

/*
 * Shows the about layout. It needs no data and sets no listeners.
 */
package com.zalnelin.baicaogarden.ui;

import com.zalnelin.baicaogarden.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initActions() {

    }
}

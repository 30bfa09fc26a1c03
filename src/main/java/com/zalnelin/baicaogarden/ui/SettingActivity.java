/*
 * Shows the settings layout only; it registers no listeners and loads no data.
 */
package com.zalnelin.baicaogarden.ui;

import com.zalnelin.baicaogarden.R;

public class SettingActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initActions() {

    }
}

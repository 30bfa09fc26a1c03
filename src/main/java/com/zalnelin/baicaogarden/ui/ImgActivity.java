/*
 * Loads the image URL from extra "url" into the layout's image with Glide and shows the default
 * picture if the load fails.
 */
package com.zalnelin.baicaogarden.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;

/**
 * Shows the picture at extra "url".
 */
public class ImgActivity extends BaseActivity {
    private ImageView imageView;

    @Override
    protected void initViews() {
        setContentView(R.layout.item_pic);
        imageView = (ImageView) findViewById(R.id.image);
        // Glide.with(this) ties the load to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("url")).apply(new RequestOptions().error(R.mipmap.pic_defalut)).into(imageView);
    }

    @Override
    protected void initActions() {

    }
}

/*
 * Shows a list of image URLs, one item_pic row each, with the ImageView filled by Glide. Tapping a
 * picture opens ImgActivity with that URL under the "url" extra. setList replaces the backing
 * list, which starts empty.
 */
package com.zalnelin.baicaogarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.ui.ImgActivity;

import java.util.ArrayList;
import java.util.List;

public class DiseaseSharePicAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;
    public DiseaseSharePicAdapter(Context context){
        this.mContext=context;
        list=new ArrayList<>();
    }
    public void setList(List<String> list){
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so no holder or
        // tag is needed.
        View innerView= LayoutInflater.from(mContext).inflate(R.layout.item_pic,null);
        ImageView imageView=(ImageView)innerView.findViewById(R.id.image);
        // The same my_head mipmap serves as placeholder and as error image, so a slow or failing
        // URL still shows a picture.
        Glide.with(mContext).load(list.get(i)).apply(new RequestOptions().placeholder(R.mipmap.my_head).error(R.mipmap.my_head)).into(imageView);
        innerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent innerIntent=new Intent(mContext,ImgActivity.class);
                // The URL is read from the list when the click happens, so it comes from whichever
                // list setList has installed by then, at index i.
                innerIntent.putExtra("url",list.get(i));
                mContext.startActivity(innerIntent);
            }
        });
        return innerView;
    }
}

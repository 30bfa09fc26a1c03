/*
 * Binds SmallClassModel video courses to small_class_item rows, each showing a cover image, title,
 * description and lecturer line. A recycled row is reused through the holder in its tag. A new row
 * is inflated with the inflater made once in the constructor and wired up by initViews. Tapping a
 * row starts SmallClassDetailActivity with the course id under the "courseId" key. setList
 * replaces the backing list, which starts empty.
 */
package com.zalnelin.baicaogarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.SmallClassModel;
import com.zalnelin.baicaogarden.ui.SmallClassDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SmallClassAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SmallClassModel> list;
    public void setList(List<SmallClassModel> list){
        this.list=list;
    }
    public SmallClassAdapter(Context context){
        this.context=context;
        inflater= LayoutInflater.from(context);
        list=new ArrayList<>();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Declared final so the row's click listener can capture this course.
        final SmallClassModel model=list.get(i);
        SmallClassAdapterHolder holder;
        if(view==null){
            view=inflater.inflate(R.layout.small_class_item,null);
            holder=new SmallClassAdapterHolder();
            initViews(view,holder);
            view.setTag(holder);
        }else{
            holder=(SmallClassAdapterHolder)view.getTag();
        }
        // pic_bg is shown while loading and on failure, so a recycled row shows pic_bg, not the
        // previous cover, until the new image arrives.
        Glide.with(context).load(model.video_img).apply(new RequestOptions().placeholder(R.mipmap.pic_bg).error(R.mipmap.pic_bg)).into(holder.picImg);
        holder.titleText.setText(model.video_title);
        holder.contentText.setText(model.video_desc);
        holder.lecturerText.setText("主讲："+model.video_lecturer);
        // The listener is set again on every bind, so a reused row opens the course now at its
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, SmallClassDetailActivity.class);
                intent.putExtra("courseId",model.id);
                context.startActivity(intent);
            }
        });
        return view;
    }
    public class SmallClassAdapterHolder{
        public TextView titleText;
        public TextView contentText;
        public TextView lecturerText;
        public ImageView picImg;
    }
    /**
     * Each id must exist in small_class_item; if one is missing, its holder field is null and the
     * binding in getView throws.
     */
    private void initViews(View view,SmallClassAdapterHolder holder){
        holder.picImg=(ImageView) view.findViewById(R.id.course_img);
        holder.titleText=(TextView)view.findViewById(R.id.title_text);
        holder.contentText=(TextView)view.findViewById(R.id.content_text);
        holder.lecturerText=(TextView)view.findViewById(R.id.lecturer_text);
    }
}

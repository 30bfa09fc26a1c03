/*
 * Feeds a ListView of course rows: each row shows a course image loaded through Glide, its title,
 * introduction and lecturer, and tapping it opens CourseDetailActivity with that course's id and
 * class. Rows are recycled through a holder stored as the view's tag, so findViewById runs only
 * when a row is first inflated. The caller supplies or extends the backing list with setList or
 * addList and must refresh the list itself afterwards, since neither call notifies.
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
import com.zalnelin.baicaogarden.model.CourseModel;
import com.zalnelin.baicaogarden.ui.CourseDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {

    private List<CourseModel> list;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Keeps the caller's list object itself, not a copy, so later changes the caller makes to it
     * show up on the next refresh.
     */
    public void setList(List<CourseModel> list) {
        this.list = list;
    }

    /**
     * Adds list after the rows already held, without notifying.
     */
    public void addList(List<CourseModel> list) {
        // Appends into whatever list setList last handed in, so that caller's list grows as well.
        this.list.addAll(list);
    }

    public CourseAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);

        list = new ArrayList<CourseModel>();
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
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final CourseModel model = list.get(i);

        final CourseAdapterHolder holder;

        // A null view means no recycled row is offered, so a fresh row is inflated and its child
        // views cached in a holder; otherwise the holder saved in the tag is reused.
        if(view == null){

            view = inflater.inflate(R.layout.course_item, null);

            holder = new CourseAdapterHolder();

            initViews(view, holder);

            view.setTag(holder);

        }else{
            holder = (CourseAdapterHolder) view.getTag();
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_defalut)
                .error(R.mipmap.pic_defalut);

        // The placeholder shows while the image loads and the same default picture replaces it on
        // failure; loading into a reused ImageView replaces the request left from the row it
        // showed before.
        Glide.with(context)
                .load(model.course_img)
                .apply(requestOptions)
                .into(holder.picImg);

        holder.titleText.setText(model.course_title);

        holder.contentText.setText(model.course_introduction);

        holder.lecturerText.setText("主讲：" + model.course_lecturer);


        // The listener is set anew on every bind so it captures this row's model; without that, a
        // recycled view would still open the course it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("courseId", model.course_id);
                intent.putExtra("course_class", model.course_class);
                context.startActivity(intent);
            }
        });

        return view;
    }

    private void initViews(View view, CourseAdapterHolder holder) {

        holder.picImg = view.findViewById(R.id.course_img);
        holder.titleText = view.findViewById(R.id.title_text);
        holder.contentText = view.findViewById(R.id.content_text);
        holder.lecturerText = view.findViewById(R.id.lecturer_text);
    }


    public class CourseAdapterHolder{

        public ImageView picImg;

        public TextView titleText;

        public TextView contentText;

        public TextView lecturerText;
    }


}

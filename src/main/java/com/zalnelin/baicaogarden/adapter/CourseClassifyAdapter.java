/*
 * Binds course rows into a RecyclerView using the course_item layout: each holder finds its image
 * and three text views once when created, and onBindViewHolder fills them from the course at that
 * position, loading the image through Glide. Taps are not handled here but forwarded as the tapped
 * row view to the listener set with setmItemClickListener, which must work out which course was
 * chosen. setmData swaps the backing list without notifying, so the caller refreshes the view
 * afterwards.
 */
package com.zalnelin.baicaogarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseClassifyAdapter extends RecyclerView.Adapter<CourseClassifyAdapter.ViewHolder> {

    private List<CourseModel> mData;

    private Context context;

    private OnItemClickListener mItemClickListener;

    public void setmItemClickListener(OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }
    /**
     * Clears the previously held list unless the same list is handed in again, then keeps the
     * caller's list itself. Does not notify.
     */
    public void setmData(List<CourseModel> mData) {

        // Clearing acts on the old list object itself, so any other code still holding that list
        // sees it emptied; handing the same list in again skips the clear so its rows survive.
        if (this.mData != mData) {
            this.mData.clear();
        }
        this.mData = mData;
    }

    public CourseClassifyAdapter(Context context) {

        this.context = context;
        mData = new ArrayList<CourseModel>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 创建一个View

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item, parent, false);

        // 创建一个ViewHolder

        ViewHolder viewHolder = new ViewHolder(v);
        // Set once per holder rather than per bind, so it carries no position or model; a listener
        // must be set before any row is tapped, as it is called without a null check.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v);
            }
        });
        return viewHolder;

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final CourseModel model = mData.get(position);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_defalut)
                .error(R.mipmap.pic_defalut);

        Glide.with(context)
                .load(model.course_img)
                .apply(requestOptions)
                .into(holder.picImg);

        holder.titleText.setText(model.course_title);

        holder.contentText.setText(model.course_introduction);

        holder.lecturerText.setText("主讲：" + model.course_lecturer);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when setmData was given null, instead of failing on size().
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // 每个ViewHolder对应一个View

        TextView titleText;

        ImageView picImg;

        TextView contentText;

        TextView lecturerText;

        /**
         * The lookups run once per holder; each later bind only sets data on these cached views.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            // ViewHolder通过findViewById获取对应View的元素

            titleText = (TextView) itemView.findViewById(R.id.title_text);
            picImg = (ImageView) itemView.findViewById(R.id.course_img);
            contentText = (TextView) itemView.findViewById(R.id.content_text);
            lecturerText = (TextView) itemView.findViewById(R.id.lecturer_text);
        }
    }

    public interface  OnItemClickListener{
        void  onItemClick(View view);
    }
}

/*
 * Feeds a ListView of article rows: each row shows the article image loaded through Glide, the
 * title, the lecturer and the article_see count, and tapping a row opens PaperDetailActivity with
 * that article's id. Views are cached in a holder stored as the row's tag and reused when the
 * ListView recycles a row. setList replaces the backing list without notifying, so the caller
 * refreshes the list afterwards.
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
import com.zalnelin.baicaogarden.model.ArticleModel;
import com.zalnelin.baicaogarden.ui.PaperDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PaperAdapter extends BaseAdapter {

    private List<ArticleModel> list;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Keeps the caller's list object itself rather than a copy.
     */
    public void setList(List<ArticleModel> list) {
        this.list = list;
    }

    public PaperAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);

        list = new ArrayList<ArticleModel>();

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

        final ArticleModel model = list.get(i);

        final PaperAdapterHolder holder;

        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // holder in the tag.
        if(view == null){

            view = inflater.inflate(R.layout.paper_item, null);

            holder = new PaperAdapterHolder();

            initViews(view, holder);

            view.setTag(holder);

        }else{
            holder = (PaperAdapterHolder) view.getTag();
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_defalut)
                .error(R.mipmap.pic_defalut);

        // The placeholder shows while loading and the same default picture on failure; loading
        // into the reused ImageView replaces any earlier request for it.
        Glide.with(context)
                .load(model.article_img)
                .apply(requestOptions)
                .into(holder.picImg);


        holder.titleText.setText(model.article_title);

        holder.lecturerText.setText("主讲：" + model.article_lecturer);

        // The + "" turns the value into a String so it is shown as text; an int passed straight to
        // setText would be read as a string resource id.
        holder.replyCountText.setText(model.article_see + "");


        // Replaced on every bind so the tap opens the article this row currently shows, not the
        // one it showed before recycling.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, PaperDetailActivity.class);
                intent.putExtra("articleId", model.article_id);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private void initViews(View view, PaperAdapterHolder holder) {

        holder.picImg = view.findViewById(R.id.course_img);
        holder.titleText = view.findViewById(R.id.title_text);
        holder.replyCountText = view.findViewById(R.id.reply_count_text);
        holder.lecturerText = view.findViewById(R.id.lecturer_text);
    }


    public class PaperAdapterHolder{

        public ImageView picImg;

        public TextView titleText;

        public TextView replyCountText;

        public TextView lecturerText;
    }


}

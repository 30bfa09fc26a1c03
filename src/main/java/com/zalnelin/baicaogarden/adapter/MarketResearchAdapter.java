/*
 * Shows MarketResearchModel entries as market_research_item rows, each with a title, a head image
 * loaded by Glide and a time range. Rows are recycled through a holder in the view tag. A tap
 * checks can_use. When it equals 1, the research opens in WebviewActivity with its id, picture,
 * title and a boolean flag. Otherwise a short toast says the time is outside the participation
 * window. setList replaces the backing list, which starts empty.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.MarketResearchModel;
import com.zalnelin.baicaogarden.ui.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

public class MarketResearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<MarketResearchModel> list;

    public MarketResearchAdapter(Context context){
        this.mContext=context;
        this.list=new ArrayList<>();
    }
    public void setList(List<MarketResearchModel> list){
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

    /**
     * i is final because the click listener calls list.get(i) at click time rather than keeping
     * the model bound now.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MarketResearchHolder holder;
        if(view==null){
            view= LayoutInflater.from(mContext).inflate(R.layout.market_research_item,null);
            holder=new MarketResearchHolder();
            initViews(view,holder);
            view.setTag(holder);
        }else{
            holder=(MarketResearchHolder)view.getTag();
        }
        holder.titleText.setText(list.get(i).name);
        Glide.with(mContext).load(list.get(i).head).apply(new RequestOptions().error(R.color.albumback)).into(holder.picImg);
        // The two times are joined by a hyphen after the label: create_time A and finish_time B
        // display as "A-B".
        holder.timeText.setText("参与时间:"+list.get(i).create_time+"-"+list.get(i).finish_time);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any value other than 1, including 0, counts as closed and shows the toast
                // instead of opening the page.
                if(list.get(i).can_use==1) {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("id", list.get(i).id);
                    intent.putExtra("pic",list.get(i).head);
                    // The receiving activity has to read this exact key, "markeResearch", for the
                    // flag to take effect.
                    intent.putExtra("markeResearch", true);
                    intent.putExtra("title", list.get(i).name);
                    mContext.startActivity(intent);
                }else{
                    Toast.makeText(mContext,"不在参与时间内",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
    public class MarketResearchHolder{
        public ImageView picImg;
        public TextView titleText;
        public TextView timeText;
    }
    private void initViews(View view,MarketResearchHolder holder){
        holder.picImg=(ImageView)view.findViewById(R.id.pic_img);
        holder.titleText=(TextView)view.findViewById(R.id.title_text);
        holder.timeText=(TextView)view.findViewById(R.id.time_text);
    }
}

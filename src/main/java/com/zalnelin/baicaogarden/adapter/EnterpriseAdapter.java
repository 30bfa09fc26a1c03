/*
 * Binds EnterpriseModel entries to enterprise_item rows: a banner image and a logo loaded with
 * Glide, plus the name and the introduction. Rows are recycled through a holder in the view tag,
 * which initViews fills only when a row is first inflated. Only the enter button reacts to taps,
 * launching EnterpriseInformationActivity with the enterprise id. setList replaces the backing
 * list, which starts empty.
 */
package com.zalnelin.baicaogarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.EnterpriseModel;
import com.zalnelin.baicaogarden.ui.EnterpriseInformationActivity;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAdapter extends BaseAdapter {

    private Context mContext;
    private List<EnterpriseModel> list;

    public EnterpriseAdapter(Context context){
        this.mContext=context;
        list=new ArrayList<>();
    }
    public void setList(List<EnterpriseModel> list){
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Declared final so the button's click listener can capture this entry.
        final EnterpriseModel model=list.get(i);
        EnterpriseAdapterHolder holder;
        if(view==null){
            view= LayoutInflater.from(mContext).inflate(R.layout.enterprise_item,null);
            holder=new EnterpriseAdapterHolder();
            initViews(view,holder);
            view.setTag(holder);
        }else{
            holder=(EnterpriseAdapterHolder)view.getTag();
        }
        // Both images fall back to the albumback color when loading fails; no placeholder is
        // given.
        Glide.with(mContext).load(model.img).apply(new RequestOptions().error(R.color.albumback)).into(holder.picImg);
        Glide.with(mContext).load(model.head).apply(new RequestOptions().error(R.color.albumback)).into(holder.logoImg);
        holder.titleText.setText(model.name);

        holder.descText.setText(model.introduction);
        // The listener is set again on each bind, so a reused button opens the enterprise now
        // bound to its row.
        holder.enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,EnterpriseInformationActivity.class);
                intent.putExtra("id",model.id);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    public class EnterpriseAdapterHolder{
        public ImageView picImg;
        public TextView titleText;
        public ImageView logoImg;
        public TextView descText;
        public Button enterBtn;

    }
    /**
     * The enter_btn id is cast to Button, so in enterprise_item it must name a Button or a
     * subclass, or a ClassCastException follows.
     */
    private void initViews(View view,EnterpriseAdapterHolder holder){
        holder.picImg=(ImageView)view.findViewById(R.id.pic_img);
        holder.titleText=(TextView)view.findViewById(R.id.title_text);
        holder.logoImg=(ImageView)view.findViewById(R.id.logo_img);
        holder.descText=(TextView)view.findViewById(R.id.desc_text);
        holder.enterBtn=(Button)view.findViewById(R.id.enter_btn);
    }
}

/*
 * Lists DrugModel entries in enterprise_info_item rows, each with a head image loaded by Glide,
 * the name, the introduction, a factory line and a view count. Rows are recycled through a holder
 * in the view tag, which initViews fills only when a row is freshly inflated. Tapping a row opens
 * DrugDetailActivity with the drug id. setList swaps the backing list, which begins empty, so
 * nothing shows until data is set.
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
import com.zalnelin.baicaogarden.model.DrugModel;
import com.zalnelin.baicaogarden.ui.DrugDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseInformationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DrugModel> list;
    public void setList(List<DrugModel> list){
        this.list=list;
    }
    public EnterpriseInformationAdapter(Context context){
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
        final DrugModel model=list.get(i);
        EnterpriseInformationAdapterHolder holder;
        if(view==null){
            view=inflater.inflate(R.layout.enterprise_info_item,null);
            holder=new EnterpriseInformationAdapterHolder();
            initViews(view,holder);
            view.setTag(holder);
        }else{
            holder=(EnterpriseInformationAdapterHolder)view.getTag();
        }
        // The pic_bg mipmap replaces an image that fails to load.
        Glide.with(context).load(model.head).apply(new RequestOptions().error(R.mipmap.pic_bg)).into(holder.picImg);
        holder.titleText.setText(model.name);
        holder.contentText.setText(model.introduction);
        // Both colors are applied on every bind, so each row, recycled or new, uses these colors
        // whatever the layout sets.
        holder.contentText.setTextColor(context.getResources().getColorStateList(R.color.text_color3));
        holder.lecturerText.setTextColor(context.getResources().getColorStateList(R.color.text_color2));
        holder.lecturerText.setText("厂家："+model.factory);
        // The count is joined directly to the suffix, so a pv of 25 shows as "25人浏览".
        holder.pvText.setText(model.pv+"人浏览");
        // The listener is set again on each bind, so a recycled row opens the drug now at its
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,DrugDetailActivity.class);
                intent.putExtra("id",model.id);
                context.startActivity(intent);
            }
        });
        return view;
    }
    public class EnterpriseInformationAdapterHolder{
        public TextView titleText;
        public TextView contentText;
        public TextView lecturerText;
        public TextView pvText;
        public ImageView picImg;
    }
    /**
     * Each id must exist in enterprise_info_item, or the matching holder field stays null and
     * getView throws on it.
     */
    private void initViews(View view,EnterpriseInformationAdapterHolder holder){
        holder.picImg=(ImageView) view.findViewById(R.id.course_img);
        holder.titleText=(TextView)view.findViewById(R.id.title_text);
        holder.contentText=(TextView)view.findViewById(R.id.content_text);
        holder.lecturerText=(TextView)view.findViewById(R.id.lecturer_text);
        holder.pvText=(TextView)view.findViewById(R.id.pv_text);
    }
}

/*
 * Supplies list rows for CaseShareModel entries, each one an inflated case_share_item. getView
 * reuses a recycled row when the list offers one and reaches its text views through a holder kept
 * in the view's tag. It then fills in the title, doctor, view-count and hospital lines. It also
 * sets a click listener that opens DiseaseShareDetailActivity with the item's id. setList swaps
 * the whole backing list, and the constructor starts with an empty list, so getCount returns 0
 * until data is set.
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

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.CaseShareModel;
import com.zalnelin.baicaogarden.ui.DiseaseShareDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CaseShareAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CaseShareModel> list;
    /**
     * Keeps the caller's list reference without copying it, so the caller's later edits show on
     * the next redraw.
     */
    public void setList(List<CaseShareModel> list){
        this.list=list;
    }
    public CaseShareAdapter(Context context){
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
        // The position serves as the id, so an id follows the slot, not the entry, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CaseShareModel model=list.get(i);
        CaseShareAdapterHolder holder;
        // A null view means there is no row to recycle: the code inflates one, looks up its
        // children once and stores the holder in the tag, which the else branch reads back.
        if(view==null){
            view=inflater.inflate(R.layout.case_share_item,null);
            holder=new CaseShareAdapterHolder();
            initViews(view,holder);
            view.setTag(holder);
        }else{
            holder=(CaseShareAdapterHolder)view.getTag();
        }

        holder.titleText.setText(model.title);
        // The doctor's name, department and title are joined with two spaces between each part,
        // after the fixed label.
        holder.lecturerText.setText("医生："+model.doc_name+"  "+model.department+"  "+model.doc_title);
        holder.seeText.setText(model.pv+"人浏览");
        holder.hospitalText.setText("医院："+model.hospital);
        // The listener is set again on every bind, so a recycled row opens the entry now at its
        // position, captured through the final model.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, DiseaseShareDetailActivity.class);
                intent.putExtra("id",model.id);
                context.startActivity(intent);
            }
        });

        return view;
    }
    public class CaseShareAdapterHolder{
        public TextView titleText;
        public TextView lecturerText;
        public TextView seeText;
        public TextView hospitalText;
        public ImageView picImg;
    }
    /**
     * Each id must exist in case_share_item; if one is missing, its holder field stays null and
     * the matching setText in getView throws.
     */
    private void initViews(View view,CaseShareAdapterHolder holder){
       holder.picImg=(ImageView) view.findViewById(R.id.course_img);
        holder.titleText=(TextView)view.findViewById(R.id.title_text);
        holder.seeText=(TextView)view.findViewById(R.id.see_text);
        holder.lecturerText=(TextView)view.findViewById(R.id.lecturer_text);
        holder.hospitalText=(TextView)view.findViewById(R.id.hospital_text);

    }
}

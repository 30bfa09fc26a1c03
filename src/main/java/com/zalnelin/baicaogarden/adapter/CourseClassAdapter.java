/*
 * Lists course class names for a ListView and marks one row as selected. The selected position
 * lives in clickTemp, set from outside with setClickTemp; getView compares each row's position to
 * it and picks the highlighted or plain background and text colour. Rows reuse a holder kept in
 * the view tag.
 */
package com.zalnelin.baicaogarden.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.CourseClassModel;

import java.util.ArrayList;
import java.util.List;

public class CourseClassAdapter extends BaseAdapter {

    private List<CourseClassModel> list;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Position of the highlighted row; the starting -1 matches no position, so no row is
     * highlighted until setClickTemp is called.
     */
    private int clickTemp = -1;

    public void setList(List<CourseClassModel> list) {
        this.list = list;
    }

    public CourseClassAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);

        list = new ArrayList<CourseClassModel>();
    }

    /**
     * Only records the position; the list must be refreshed for the highlight to move, e.g. after
     * setClickTemp(2) and a refresh, row 2 takes bg1 and the current-page colour while rows 0, 1
     * and 3 take bg and text_color2.
     */
    public void setClickTemp(int clickTemp) {
        this.clickTemp = clickTemp;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseClassAdapterHolder holder;

        if(convertView == null){

            convertView = inflater.inflate(R.layout.course_class_item, null);

            holder = new CourseClassAdapterHolder();

            initViews(convertView, holder);

            convertView.setTag(holder);

        }else{
            holder = (CourseClassAdapterHolder) convertView.getTag();
        }

        holder.titleText.setText(list.get(position).class_name);

        // Both branches set the background and the colour, since a recycled row may still carry
        // the highlight from the position it showed before.
        if(clickTemp == position) {
            holder.titleText.setBackgroundResource(R.drawable.bg1);
            holder.titleText.setTextColor(context.getResources().getColorStateList(R.color.loopswitch_page_current));
        }else{
            holder.titleText.setTextColor(context.getResources().getColorStateList(R.color.text_color2));
            holder.titleText.setBackgroundResource(R.drawable.bg);
        }


        // Sets the row's own background transparent on every bind, leaving the title view's
        // drawable as the only marking of the row.
        convertView.setBackgroundColor(Color.TRANSPARENT);

        return convertView;
    }

    private void initViews(View convertView, CourseClassAdapterHolder holder) {

        holder.titleText = convertView.findViewById(R.id.course_class_name_text);
    }

    public class CourseClassAdapterHolder{

        public TextView titleText;
    }
}

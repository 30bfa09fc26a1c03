/*
 * Binds a list of CourseDetail videos to catalogue_item rows that show the title and the lecturer.
 * Tapping a row opens CourseDetailActivity with the whole CourseDetail and its course_id. The
 * download button looks up video_url in FileDownloader. For a URL it does not know, the button
 * saves the video as a draft through CatalogueDBUtil, marks the icon as selected and starts the
 * download. That draft is where DownloadFileListAdapter later finds the title for the URL. The
 * list starts empty and changes only through setList, after which the caller must notify.
 */
package com.zalnelin.baicaogarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.db.CatalogueDBUtil;
import com.zalnelin.baicaogarden.model.CourseDetail;
import com.zalnelin.baicaogarden.ui.CourseDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

/**
 * Lists a course's videos. Each row opens the course detail, and its download button's icon shows
 * whether FileDownloader already knows the video's URL.
 */
public class CatalogueAdapter extends BaseAdapter {

    /**
     * Must not be null: getCount and getView read it directly.
     */
    private List<CourseDetail> list;

    /**
     * Built from the constructor's context. setContext does not change it, so rows are always
     * inflated with the original context.
     */
    private LayoutInflater inflater;

    private Context context;

    /**
     * Replaces the list without notifying. Call notifyDataSetChanged afterwards for the rows to
     * redraw.
     */
    public void setList(List<CourseDetail> list) {
        this.list = list;
    }

    /**
     * Only the click handlers use this context, to start activities, show toasts and open the
     * draft database.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public CatalogueAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);

        list = new ArrayList<CourseDetail>();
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final CourseDetail model = list.get(i);

        final CatalogueAdapterHolder holder;

        // Rows are recycled. A new row stores its holder in the tag, and a reused row reads it
        // back.
        if(view == null){

            // The row is inflated with a null parent, so the list does not apply the layout params
            // of the row's root.
            view = inflater.inflate(R.layout.catalogue_item, null);

            holder = new CatalogueAdapterHolder();

            initViews(view, holder);

            view.setTag(holder);

        }else{
            holder = (CatalogueAdapterHolder) view.getTag();
        }

        holder.titleText.setText(model.video_title);

        holder.lecturerText.setText("本期主讲：" + model.video_lecturer);

        // Set on every bind because a recycled row must open the item now at this position, not
        // the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // CourseDetail travels as an extra, so it must be Serializable or Parcelable. The
                // course id is sent alongside it.
                intent.putExtra("model", model);
                intent.putExtra("courseId", model.course_id);
                context.startActivity(intent);
            }
        });


        // Both branches set the icon, so a recycled row never keeps the previous item's download
        // state.
        if(FileDownloader.getDownloadFile(model.video_url) != null){

            holder.downloaderBtn.setBackgroundResource(R.mipmap.downloader_select);
        }else{

            holder.downloaderBtn.setBackgroundResource(R.mipmap.downloader_n);
        }

        holder.downloaderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toast appears on every tap, whether the download is new or already known.
                Toast.makeText(context, "该资源已在缓存列表中，请到我的下载中查看。", Toast.LENGTH_SHORT).show();
                // Only a URL unknown to FileDownloader is saved as a draft and started. A second
                // tap on a queued video starts nothing.
                if(FileDownloader.getDownloadFile(model.video_url) == null){
                    boolean isDownloadConfigurationTest = false;
                    // save draft data
                    CatalogueDBUtil.getInstance(context).saveDraftModel(model);

                    // The icon changes at once, without waiting for the list to rebind this row.
                    holder.downloaderBtn.setBackgroundResource(R.mipmap.downloader_select);
                    // start downloading

                    if(!isDownloadConfigurationTest) {
                        FileDownloader.start(model.video_url);
                    } else {
                        // download config
                        DownloadConfiguration.Builder builder = new DownloadConfiguration.Builder();
                        builder.addHeader("Accept", "*/*");

                        FileDownloader.start(model.video_url, builder.build());
                    }

                }

            }
        });

        return view;
    }

    /**
     * Looks up the three row widgets once for each inflated row. Recycled rows reuse these
     * references through the tag.
     */
    private void initViews(View view, CatalogueAdapterHolder holder) {

        holder.titleText = view.findViewById(R.id.content_text);
        holder.lecturerText = view.findViewById(R.id.lecturer_text);
        holder.downloaderBtn = view.findViewById(R.id.downloader_btn);
    }


    /**
     * Keeps a row's widgets so that a recycled row does not call findViewById again.
     */
    public class CatalogueAdapterHolder{

        public TextView titleText;

        public Button downloaderBtn;

        public TextView lecturerText;

    }


}

/*
 * Shows a read-only list of course videos that arrives in the intent under "CatalogueList", as
 * CourseDetailActivity sends it, with a back button that closes the screen. initData fetches the
 * list and builds the adapter so that initViews can attach both.
 */
package com.zalnelin.baicaogarden.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.CatalogueAdapter;
import com.zalnelin.baicaogarden.model.CourseDetail;

import java.util.ArrayList;
import java.util.List;

public class CatalogueActivity extends BaseActivity {
    private Button backBtn;
    private ListView listView;
    private CatalogueAdapter adapter;
    private List<CourseDetail> list;

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<>();
        // The extra can be null, for example when the sender's list was null. The null check in
        // initViews then leaves the adapter without items.
        list = (List<CourseDetail>) getIntent().getSerializableExtra("CatalogueList");
        adapter = new CatalogueAdapter(this);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_catalogue);
        backBtn = (Button) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        if(list!=null){
            adapter.setList(list);
        }
    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

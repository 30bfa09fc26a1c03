/*
 * Screen that loads one medical case by the id passed in its intent and shows it. initData reads
 * the id, and initViews binds every view, attaches a picture adapter to each of the three grids
 * and then starts the asynchronous POST. initActions makes the back button close the screen. When
 * a non-null case arrives, updateView fills the labelled text views, swaps the three picture lists
 * into their adapters and finally returns the scroll view to the top.
 */
package com.zalnelin.baicaogarden.ui;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.DiseaseSharePicAdapter;
import com.zalnelin.baicaogarden.model.BaseSimpleModel;
import com.zalnelin.baicaogarden.model.CaseShareModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class DiseaseShareDetailActivity extends BaseActivity {

    private TextView titleText;
    private TextView contentText;
    private TextView docNameText;
    private TextView docSexText;
    private TextView docTitleText;
    private TextView docDeparText;
    private TextView docHosText;
    private Button backBtn;
    private TextView topTitleText;
    private TextView docTelText;
    private TextView areaText;
    private TextView patientSexText;
    private TextView patientAgeText;
    private TextView zhusuText;
    /**
     * Three grid and adapter pairs for the before, after and examination pictures, matched by
     * number to pictures_before, pictures_after and examination_pictures in updateView.
     */
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    private DiseaseSharePicAdapter adapter1;
    private DiseaseSharePicAdapter adapter2;
    private DiseaseSharePicAdapter adapter3;
    private TextView xianbingshiText;
    private TextView jiwangshiText;
    private TextView gerenshiText;
    private TextView jiazushiText;
    private TextView guominshiText;
    private TextView fuzhuText;
    private TextView teshuText;
    private TextView zhiliaofanganText;
    private TextView picDescText;
    private TextView zhiliaohouText;
    private TextView tipsText;

    /**
     * Case id from the launching intent, sent as the request's id parameter; it must be set before
     * getCaseDetail runs.
     */
    private String id;

    @Override
    protected void initData() {
        super.initData();
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_disease_share_detail);

        titleText = (TextView) findViewById(R.id.title_text);
        docNameText = (TextView) findViewById(R.id.doc_name_text);
        docSexText = (TextView) findViewById(R.id.doc_sex_text);
        docTitleText = (TextView) findViewById(R.id.doc_zhicheng_text);
        docDeparText = (TextView) findViewById(R.id.doc_keshi_text);
        docHosText = (TextView) findViewById(R.id.doc_hosp_text);
        contentText = (TextView) findViewById(R.id.content_text);
        backBtn = (Button) findViewById(R.id.back_btn);
        topTitleText = (TextView) findViewById(R.id.top_title_text);
        docTelText = (TextView) findViewById(R.id.doc_tel_text);
        areaText = (TextView) findViewById(R.id.area_text);
        patientSexText = (TextView) findViewById(R.id.patient_sex_text);
        patientAgeText = (TextView) findViewById(R.id.patient_age_text);
        zhusuText = (TextView) findViewById(R.id.doc_zhusu_text);
        xianbingshiText = (TextView) findViewById(R.id.doc_xianbingshi_text);
        jiwangshiText = (TextView) findViewById(R.id.doc_jiwangshi_text);
        gerenshiText = (TextView) findViewById(R.id.doc_gerenshi_text);
        jiazushiText = (TextView) findViewById(R.id.doc_jiazu_text);
        guominshiText = (TextView) findViewById(R.id.doc_guomin_text);
        fuzhuText = (TextView) findViewById(R.id.doc_fuzhu_text);
        teshuText = (TextView) findViewById(R.id.doc_teshu_text);
        zhiliaofanganText = (TextView) findViewById(R.id.doc_zhiliao_text);
        picDescText = (TextView) findViewById(R.id.pic_desc_text);
        zhiliaohouText = (TextView) findViewById(R.id.zhiliao_text);
        gridView1 = (GridView) findViewById(R.id.grid_view1);
        gridView2 = (GridView) findViewById(R.id.grid_view2);
        gridView3 = (GridView) findViewById(R.id.grid_view3);
        tipsText = (TextView) findViewById(R.id.tips_text);

        // Adapters are built on the application context and attached before any data exists, so
        // updateView only has to replace their lists and notify.
        adapter1 = new DiseaseSharePicAdapter(getApplicationContext());
        adapter2 = new DiseaseSharePicAdapter(getApplicationContext());
        adapter3 = new DiseaseSharePicAdapter(getApplicationContext());

        gridView1.setAdapter(adapter1);
        gridView2.setAdapter(adapter2);
        gridView3.setAdapter(adapter3);

        // Started only after every view field above is assigned, since the response callback
        // writes straight into them.
        getCaseDetail();

        expandViewTouchDelegate(backBtn,8,8,8,8);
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

    /**
     * 查看医案详情
     */
    private void getCaseDetail() {
        // Posts the id to the diseaseShare path under requestUrl and expects a BaseSimpleModel
        // wrapping one CaseShareModel; id + "" sends the text null when the intent had no id
        // extra.
        OkHttpClientManager.postAsyn(requestUrl + "/diseaseShare", new OkHttpClientManager.ResultCallback<BaseSimpleModel<CaseShareModel>>() {

            @Override
            public void onError(Request request, Exception e) {
                // A failure reported here only shows a long toast, and the views stay as initViews
                // left them.
                Toast.makeText(DiseaseShareDetailActivity.this,"系统错误",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(BaseSimpleModel<CaseShareModel> response) {
                // A null response or null obj is ignored without any message, leaving the screen
                // unfilled.
                if(response != null && response.obj != null) {
                    updateView(response.obj);
                }
            }
        }, new OkHttpClientManager.Param("id", id + ""));
    }

    /**
     * Each text view gets a fixed label prefix followed by the field; string concatenation turns a
     * null field into the word null, so a case without doc_tel shows the phone label followed by
     * null.
     */
    private void updateView(CaseShareModel bean) {
        docNameText.setText("姓名：  " + bean.doc_name);
        docSexText.setText("性别：  " + bean.doc_sex);
        areaText.setText("地区：  " + bean.area);
        docTitleText.setText("职称：  " + bean.doc_title);
        docDeparText.setText("科室：  " + bean.department);
        docHosText.setText("医院：  " + bean.hospital);
        docTelText.setText("手机号：  " + bean.doc_tel);

        // Only the title is set without a label; the history fields put their text on a new line
        // after the label.
        titleText.setText(bean.title);
        contentText.setText("诊断：\n" + bean.diagnosis);
        patientSexText.setText("性别：  " + bean.sex);
        patientAgeText.setText("年龄：  " + bean.age);
        zhusuText.setText("主诉： \n " + bean.chief_complaint);
        xianbingshiText.setText("现病史： \n " + bean.history_of_present_illness);
        jiwangshiText.setText("既往史： \n " + bean.past_history);
        gerenshiText.setText("个人史： \n " + bean.personal_history);
        jiazushiText.setText("家族史： \n " + bean.family_history);
        guominshiText.setText("过敏史： \n " + bean.allergy_history);
        fuzhuText.setText("辅助检查： \n " + bean.supplementary_examination);
        teshuText.setText("特殊检查： \n " + bean.special_examination);
        zhiliaofanganText.setText("治疗方案： \n " + bean.treatment_plan);
        picDescText.setText("图片描述：\n" + bean.description_examination_pictures);
        zhiliaohouText.setText("治疗后描述：\n" + bean.description_after_treatment);
        tipsText.setText("提示：\n" + bean.tips);

        // Each list is swapped in and notifyDataSetChanged is called so the grid re-reads its
        // items; without the notify the grid is not told its data changed.
        adapter1.setList(bean.pictures_before);
        adapter1.notifyDataSetChanged();

        adapter2.setList(bean.pictures_after);
        adapter2.notifyDataSetChanged();

        adapter3.setList(bean.examination_pictures);
        adapter3.notifyDataSetChanged();

        // Scrolling to 0,0 is queued through mHandler rather than done inline, so it runs after
        // updateView has returned and the new text and pictures have been applied.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The scroll view is looked up each time the task runs instead of being kept in a
                // field.
                ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                scrollView.scrollTo(0,0);
            }
        };

        mHandler.post(run);
    }
}

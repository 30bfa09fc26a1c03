/*
 * Screen that loads one drug by the id from its intent and shows it. initViews binds the switching
 * banner view and ten text views, then starts the asynchronous POST; initActions makes the back
 * button close the screen. The response callback builds the banner adapter from the drug's banner
 * list and writes each descriptive field into its own TextView.
 */
package com.zalnelin.baicaogarden.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.AutoSwitchAdapter;
import com.zalnelin.baicaogarden.model.BaseSimpleModel;
import com.zalnelin.baicaogarden.model.DrugModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.view.AutoSwitchView;
import com.squareup.okhttp.Request;

public class DrugDetailActivity extends BaseActivity {

    private AutoSwitchView mAutoSwitchView;
    private AutoSwitchAdapter mAdapter;
    private Button backBtn;
    private TextView nameText;
    private TextView descText;
    private TextView guigeText;
    private TextView changjiaText;
    private TextView qudaoText;
    private TextView leixingText;
    private TextView jixingText;
    private TextView keshiText;
    private TextView zihaoText;
    private TextView detailText;

    /**
     * Drug id from the launching intent, passed as-is as the request's id parameter, unlike the
     * case screen, which appends an empty string.
     */
    private String id;

    @Override
    protected void initData() {
        super.initData();
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_drug_detail);

        backBtn = (Button) findViewById(R.id.back_btn);
        mAutoSwitchView = (AutoSwitchView) findViewById(R.id.loopswitch);
        nameText = (TextView) findViewById(R.id.name_text);
        descText = (TextView) findViewById(R.id.desc_text);
        guigeText = (TextView) findViewById(R.id.guige_text);
        changjiaText = (TextView) findViewById(R.id.changjia_text);
        qudaoText = (TextView) findViewById(R.id.qudao_text);
        leixingText = (TextView) findViewById(R.id.leixing_text);
        jixingText = (TextView) findViewById(R.id.jixing_text);
        keshiText = (TextView) findViewById(R.id.keshi_text);
        zihaoText = (TextView) findViewById(R.id.zihao_text);
        detailText = (TextView) findViewById(R.id.detail_text);

        // Called only after every view field is assigned, because the callback writes into them
        // directly.
        getData();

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
     * Posts the id to the med path under requestUrl and expects a BaseSimpleModel wrapping one
     * DrugModel; on failure only a long toast appears.
     */
    private void getData() {
        OkHttpClientManager.postAsyn(requestUrl + "/med", new OkHttpClientManager.ResultCallback<BaseSimpleModel<DrugModel>>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(getApplicationContext(),"系统错误",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(BaseSimpleModel<DrugModel> response) {
                // Nothing is updated when the response or its obj is null, so the screen keeps its
                // initial contents.
                if(response != null && response.obj != null) {
                    // A new adapter is built from the banner list on every response and set on the
                    // view before notifyDataSetChanged, so a later response replaces the banners
                    // rather than adding to them.
                    mAdapter = new AutoSwitchAdapter(getApplicationContext(), response.obj.banner);
                    mAutoSwitchView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Text fields are set directly with no labels; a null field leaves that
                    // TextView empty, since setText treats a null CharSequence as empty text.
                    nameText.setText(response.obj.name);
                    descText.setText(response.obj.introduction);
                    guigeText.setText(response.obj.spec);
                    changjiaText.setText(response.obj.factory);
                    qudaoText.setText(response.obj.channel);
                    leixingText.setText(response.obj.type);
                    jixingText.setText(response.obj.dosage_form);
                    keshiText.setText(response.obj.department);
                    zihaoText.setText(response.obj.approval_number);
                    detailText.setText(response.obj.detail);
                }
            }
        }, new OkHttpClientManager.Param("id", id));
    }
}

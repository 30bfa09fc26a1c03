/*
 * Builds the personal screen: initViews inflates the layout, caches its views, wires click
 * handlers through initActions, then branches on the stored user id, where only a positive id
 * counts as logged in. When logged in, getPersonalInfo posts to "/personal", and updateView fills
 * the name, account and round avatar and keeps the profile in model, which sendService later
 * reads. Entry clicks go through startIntent, which opens the login screen instead while no user
 * is stored. Each network callback returns early once the fragment is no longer added, so no Toast
 * or view update runs after detaching.
 */
package com.zalnelin.baicaogarden.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.model.BaseLoginModel;
import com.zalnelin.baicaogarden.model.BaseModel;
import com.zalnelin.baicaogarden.model.UserModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.ui.AboutActivity;
import com.zalnelin.baicaogarden.ui.DownloaderActivity;
import com.zalnelin.baicaogarden.ui.LoginActivity;
import com.zalnelin.baicaogarden.ui.PersonalInfoActivity;
import com.zalnelin.baicaogarden.ui.SettingActivity;
import com.zalnelin.baicaogarden.utils.GlideCircleTransform;
import com.squareup.okhttp.Request;

public class PersonalFragment extends BaseFragment {
    private ImageView headNextimg;
    private ImageView headImg;
    private RelativeLayout personalInfoBox;
    private RelativeLayout downloaderBox;
    private RelativeLayout settingBox;
    private RelativeLayout aboutBox;
    private RelativeLayout serviceBox;
    private TextView nameText;
    private TextView accountText;
    private Button logoutBtn;
    private SharedPreferencesDB sharedPreferencesDB;
    /**
     * Stays null until a "/personal" reply reaches updateView; the service click checks it before
     * sendService reads nickname and username from it.
     */
    private UserModel model;

    @Override
    protected View initViews(LayoutInflater inflater) {
        // Inflated without a parent; root is what initViews returns to its caller.
        View root = inflater.inflate(R.layout.fragment_personal, null);
        headNextimg = root.findViewById(R.id.head_next_img);
        headImg = root.findViewById(R.id.head_img);
        personalInfoBox = root.findViewById(R.id.personal_info_box);
        downloaderBox = root.findViewById(R.id.downloader_box);
        settingBox = root.findViewById(R.id.setting_box);
        aboutBox = root.findViewById(R.id.about_box);
        serviceBox = root.findViewById(R.id.service_box);
        nameText = root.findViewById(R.id.doctor_name_post_text);
        accountText = root.findViewById(R.id.hospital_office_text);
        logoutBtn = root.findViewById(R.id.logout_btn);
        expandViewTouchDelegate(headNextimg, 10, 10, 15, 15);

        sharedPreferencesDB = SharedPreferencesDB.getInstance(getActivity());

        // Listeners are attached before the login branch so they exist in both states; only
        // nameText's login listener depends on the branch.
        initActions();
        // Zero or below means no user; logout in showNormalDialog stores 0 to reach this state.
        if (sharedPreferencesDB.getUserId() <= 0) {
            nameText.setText("未登录");
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
            // This branch runs once per initViews, so the name text and logout button show the
            // login state as it was when the view was built.
            logoutBtn.setVisibility(View.GONE);
        } else {
            getPersonalInfo();
            logoutBtn.setVisibility(View.VISIBLE);
        }
        return root;
    }

    /**
     * Re-reads the user id on every click, so a login or logout after the view was built still
     * counts; with id 0, a tap on settings opens LoginActivity rather than SettingActivity.
     */
    private void startIntent(Intent intent) {
        if (sharedPreferencesDB.getUserId() > 0) {
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * The personal-info, downloader, setting and about boxes and the arrow image all route through
     * startIntent, while the service box and logout button check login themselves and answer with
     * a Toast instead of opening the login screen.
     */
    private void initActions() {
        personalInfoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(new Intent(getActivity(), PersonalInfoActivity.class));
            }
        });
        // Same target as personalInfoBox, so the arrow and the box behave alike.
        headNextimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(new Intent(getActivity(), PersonalInfoActivity.class));
            }
        });
        downloaderBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(new Intent(getActivity(), DownloaderActivity.class));
            }
        });
        settingBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(new Intent(getActivity(), SettingActivity.class));
            }
        });
        aboutBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(new Intent(getActivity(), AboutActivity.class));
            }
        });
        serviceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferencesDB.getUserId() > 0) {
                    // The name and phone sent come from the profile, so it must have loaded.
                    if (model != null) {
                        sendService();
                    } else {
                        Toast.makeText(getActivity(), "系统错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Unlike the entry boxes, a logged-out tap here only shows a prompt and opens
                    // no screen.
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again even though the button is hidden when logged out at creation,
                // because the stored id can change while the view lives.
                if (sharedPreferencesDB.getUserId() > 0) {
                    showNormalDialog();
                } else {
                    Toast.makeText(getActivity(), "您处于未登录状态！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * "Yes" clears the stored id and opens LoginActivity; "No" has an empty handler, so the dialog
     * just closes with nothing changed.
     */
    private void showNormalDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(getActivity());
        normalDialog.setMessage("是否要注销当前账号？");
        normalDialog.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing 0 makes each getUserId() > 0 check in this class treat the user
                        // as logged out from the next click on.
                        SharedPreferencesDB.getInstance(getActivity()).setUserId(0);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
        normalDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    private void getPersonalInfo() {
        // user_id is sent as a decimal string; for example, id 42 goes out as "42". Any reply with
        // a user reaches updateView, and its code is not checked.
        OkHttpClientManager.postAsyn(requestUrl + "/personal", new OkHttpClientManager.ResultCallback<BaseLoginModel>() {
            @Override
            public void onError(Request request, Exception e) {
                // The reply can arrive after the fragment has left its activity, when
                // getActivity() returns null and a Toast cannot be built.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseLoginModel response) {
                if (!isAdded()) {
                    return;
                }
                // A reply without obj is dropped silently, and the views keep their layout
                // defaults.
                if (response != null && response.obj != null) {
                    updateView(response.obj);
                }
            }
        }, new OkHttpClientManager.Param("user_id", "" + SharedPreferencesDB.getInstance(getActivity()).getUserId()));
    }

    private void updateView(UserModel response) {
        // Setting model here is what lets a later service tap call sendService.
        model = response;
        nameText.setText(response.nickname);
        accountText.setText("账号:" + response.username);
        // Bound to this fragment through Glide.with(this); the circle transform crops the avatar,
        // and my_head shows both while loading and if the load fails.
        Glide.with(this).load(response.head).apply(new RequestOptions().transform(new GlideCircleTransform(getActivity())).placeholder(R.mipmap.my_head).error(R.mipmap.my_head)).into(headImg);
    }

    /**
     * Sends nickname as "name" and username as "tel" to "/service"; a reply with code 1 shows the
     * confirmation, any other reply shows its own message, and a null reply shows the generic
     * error.
     */
    private void sendService() {
        OkHttpClientManager.postAsyn(requestUrl + "/service", new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseModel response) {
                if (!isAdded()) {
                    return;
                }
                if (response != null && response.code == 1) {
                    Toast.makeText(getActivity(), "已收到您的建议，客服在两个小时内回电，请保持手机畅通。", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), response != null ? response.message : "系统错误", Toast.LENGTH_LONG).show();
                }
            }
        }, new OkHttpClientManager.Param("name", model.nickname), new OkHttpClientManager.Param("tel", model.username));
    }
}

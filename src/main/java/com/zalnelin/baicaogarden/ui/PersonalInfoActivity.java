/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday and a round head image. On
 * start it asynchronously fetches the profile for the stored user id and fills the views. Taps
 * open a sex dialog, a date picker, a nickname editor or a gallery/camera chooser. Gallery and
 * camera results go through the system crop action, and onActivityResult routes each step by
 * request code. The cropped bitmap is turned into a string in imgUrl, and nothing is sent until
 * the save button posts the whole form.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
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
import com.zalnelin.baicaogarden.dialog.PicSelectDialog;
import com.zalnelin.baicaogarden.dialog.SexSelectDialog;
import com.zalnelin.baicaogarden.model.BaseLoginModel;
import com.zalnelin.baicaogarden.model.BaseModel;
import com.zalnelin.baicaogarden.model.UserModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.utils.GlideCircleTransform;
import com.zalnelin.baicaogarden.utils.ImageUtils;
import com.zalnelin.baicaogarden.utils.Utils;
import com.zalnelin.baicaogarden.view.CustomDatePicker;
import com.squareup.okhttp.Request;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersonalInfoActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so these values
     * and MODIFY_NAME (0, 1, 2 and 3) must stay distinct.
     */
    public static final int CHOOSE_PICTURE = 0;
    public static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    /**
     * Static, so every instance shares it. While a capture is pending it holds the camera output
     * file, then whichever image is being cropped, and setImageToView passes it on to
     * Utils.toRoundBitmap.
     */
    private static Uri tempUri;
    public static final int MODIFY_NAME = 3;

    private Button backBtn;
    private RelativeLayout sexBox;
    private TextView sexText;
    private TextView nameText;
    private ImageView headImg;
    private TextView birthText;
    private Button saveBtn;

    private CustomDatePicker datePicker;
    /**
     * 0 when "女" is shown and 1 otherwise. It is filled from the server profile and by the sex
     * dialog, and sent as the "sex" parameter on save.
     */
    private int sex;
    /**
     * Today's date part of time, set once in initPicker and never updated. The birthday picker
     * therefore always opens on today, not on the birthday being shown.
     */
    private String date;
    private String time;

    /**
     * Sent as the "head" parameter on save. It stays empty unless a cropped picture has been
     * converted by uploadPic.
     */
    private String imgUrl="";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_personal_info);
        backBtn = (Button) findViewById(R.id.back_btn);
        sexBox = (RelativeLayout) findViewById(R.id.sex_box);
        sexText = (TextView) findViewById(R.id.sex_text);
        nameText = (TextView) findViewById(R.id.name_text);
        headImg = (ImageView) findViewById(R.id.head_img);
        birthText = (TextView) findViewById(R.id.birthday_text);
        saveBtn = (Button) findViewById(R.id.save_btn);
        expandViewTouchDelegate(backBtn, 10, 10, 15, 15);
        // The profile request is asynchronous. initPicker fills birthText with today's date right
        // away, and updateView replaces it with the stored birthday when the response arrives.
        getPersonalInfo();
        initPicker();
    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sexBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexSelectDialog selectDialog = new SexSelectDialog(PersonalInfoActivity.this, R.style.mc_share_dialog_style);
                selectDialog.getWindow().setGravity(Gravity.BOTTOM);
                selectDialog.setOnSexSelect(new SexSelectDialog.OnSexSelect() {
                    @Override
                    public void sexSelect(String sexStr) {
                        sexText.setText(sexStr);
                        // Only the exact string "女" maps to 0; any other choice the dialog returns
                        // maps to 1.
                        if (sexStr.equals("女")) {
                            sex = 0;
                        } else {
                            sex = 1;
                        }
                    }
                });
                selectDialog.show();
            }
        });

        birthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show(date);
            }
        });

        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicSelectDialog selectDialog = new PicSelectDialog(PersonalInfoActivity.this, R.style.mc_share_dialog_style);
                selectDialog.getWindow().setGravity(Gravity.BOTTOM);
                selectDialog.setOnSelecter(new PicSelectDialog.OnSelecter() {
                    @Override
                    public void getPhotos(int type) {
                        // Type 0 opens the gallery; any other type launches the camera.
                        if (type == 0) {
                            Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            openAlbumIntent.setType("image/*");
                            startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        } else {
                            Intent openCameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes its photo into image.jpg in the external storage
                            // root instead of returning it. That is why the TAKE_PICTURE result
                            // crops tempUri and not the result intent.
                            tempUri = Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), "image.jpg"));
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                            startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        }
                    }
                });
                selectDialog.show();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });
    }

    private void initPicker() {
        // The current time is formatted as "yyyy-MM-dd HH:mm", and splitting at the space keeps
        // only the "yyyy-MM-dd" part in date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        time = sdf.format(new Date());
        date = time.split(" ")[0];
        birthText.setText(date);
        // The handler gets the picked value in the same format and writes only the part before the
        // space, so birthText always holds just a date. The range runs from the fixed lower bound
        // passed below up to the current minute.
        datePicker = new CustomDatePicker(this, "选择日期", new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                birthText.setText(time.split(" ")[0]);
            }
        }, "1949-01-01 00:00", time);
        datePicker.showSpecificTime(false);
        datePicker.setIsLoop(false);
        datePicker.setDayIsLoop(true);
        datePicker.setMonIsLoop(true);
    }

    private void getPersonalInfo() {
        // Fetches the profile for the stored user id. A null response leaves the screen untouched,
        // and a failed request only shows a toast.
        OkHttpClientManager.postAsyn(requestUrl + "/personal", new OkHttpClientManager.ResultCallback<BaseLoginModel>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PersonalInfoActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseLoginModel response) {
                if (response != null) {
                    updateView(response.obj);
                }
            }
        }, new OkHttpClientManager.Param("user_id", SharedPreferencesDB.getInstance(context).getUserId() + ""));
    }

    private void saveInfo() {
        // Sends the whole form in one request: user id, image string, nickname, sex code and the
        // birthday text exactly as displayed. Code 1 counts as success and closes the screen; any
        // other code keeps it open with a failure toast.
        OkHttpClientManager.postAsyn(requestUrl + "/personalModify", new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PersonalInfoActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseModel response) {
                if (response.code==1){
                    Toast.makeText(PersonalInfoActivity.this,"修改成功",Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    Toast.makeText(PersonalInfoActivity.this,"修改失败",Toast.LENGTH_LONG).show();
                }
            }
        }, new OkHttpClientManager.Param("user_id", SharedPreferencesDB.getInstance(context).getUserId() + ""),new OkHttpClientManager.Param("head", imgUrl),
                new OkHttpClientManager.Param("nickname", nameText.getText().toString()),new OkHttpClientManager.Param("sex", sex + ""),
                new OkHttpClientManager.Param("birth", birthText.getText().toString()));
    }

    private void updateView(UserModel response) {
        nameText.setText(response.nickname);
        // Stored so that a save without using the dialog resends the server's value. 0 shows "女",
        // and any other value shows "男".
        sex = response.sex;
        if (response.sex == 0) {
            sexText.setText("女");
        } else {
            sexText.setText("男");
        }
        birthText.setText(response.birth);
        // Loads the head address through Glide, transformed to a circle, with my_head shown while
        // loading and on failure.
        Glide.with(getApplicationContext()).load(response.head)
                .apply(new RequestOptions()
                        .transform(new GlideCircleTransform(context))
                        .placeholder(R.mipmap.my_head)
                        .error(R.mipmap.my_head)
                )
                .into(headImg);

        // This listener is attached only here, so the nickname becomes editable only after a
        // non-null profile response.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfoActivity.this, ModifyEditActivity.class);
                intent.putExtra("modifyContent", nameText.getText().toString());
                intent.putExtra("type", 0);
                startActivityForResult(intent, MODIFY_NAME);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving every field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MODIFY_NAME:
                    // Reads the edited nickname back from the "name" extra returned by
                    // ModifyEditActivity.
                    String name = data.getStringExtra("name");
                    nameText.setText(name);
                    break;
                case CHOOSE_PICTURE:
                    // The gallery returns the picked image's URI in the result intent.
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    // The photo is in the file tempUri pointed to when the capture started.
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void startPhotoZoom(Uri uri) {
        // Remembered so that setImageToView can pass the source image along after cropping.
        tempUri = uri;
        // Asks the system crop action for a 1:1 square scaled to 150 by 150 pixels. With
        // return-data true, the bitmap itself comes back under the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    protected void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The bitmap the crop activity put under "data" is rounded, shown at once and handed
            // to uploadPic.
            Bitmap photo = extras.getParcelable("data");
            photo = Utils.toRoundBitmap(photo, tempUri);
            headImg.setImageBitmap(photo);
            uploadPic(photo);
        }
    }

    private void uploadPic(Bitmap bitmap) {
        if (bitmap != null) {
            // Only converts and keeps the string; a null bitmap leaves the earlier value in
            // imgUrl.
            imgUrl = ImageUtils.bitmapToString2(bitmap);
        }
    }

}

/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, phone,
 * third-party binding, password and logout. initUI fills the views from the user held by commDBDAO
 * and wires the rows; the name, sex and birthday dialogs write into the TextViews, and
 * loadInitData reads all three back and posts them to the intent's ActionDomain, tagged 103. An
 * avatar change goes gallery or camera, then crop (request 14), then upload (HTTP_UPLOAD_IMAGE),
 * and the upload reply stores the new image id and starts the same save. handleHttpResult persists
 * the user locally and raises CommUtil.IS_REFRESH_PROFILE_BY_LOGIN on a successful save or logout,
 * and onRestart uses that flag to rebuild the screen.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.app.sdk.domain.UploadFileDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.business.share.ShareTool;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.tool.PhotoTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.base.FullDateDomain;
import com.weldara.o2o.domain.http.base.HttpResultBaseUploadFileDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.dialog.DialogHelper;
import com.weldara.o2o.ui.dialog.OnSelectCompletedSingleLineListener;
import com.weldara.o2o.ui.dialog.OnSelectCompletedThirdListener;
import com.weldara.o2o.ui.dialog.ShipTimeSingleLineDialog;
import com.weldara.o2o.ui.dialog.ShipTimeThirdDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileActivity extends BaseFragmentActivity {
    public static final String EXTRA_USER_INFO = "extra_user_info";
    @ViewInject(R.id.ll_head)
    View ll_head;
    @ViewInject(R.id.ll_name)
    View ll_name;
    @ViewInject(R.id.ll_sex)
    View ll_sex;
    @ViewInject(R.id.ll_phone_number)
    View ll_phone_number;
    @ViewInject(R.id.ll_birthday)
    View ll_birthday;
    @ViewInject(R.id.ll_third_binding)
    View ll_third_binding;
    @ViewInject(R.id.ll_password)
    View ll_password;
    @ViewInject(R.id.iv_round_head)
    CircleImageView iv_round_head;
    @ViewInject(R.id.tv_phone_number)
    TextView tv_phone_number;
    @ViewInject(R.id.tv_third_binding)
    TextView tv_third_binding;
    @ViewInject(R.id.tv_birthday)
    TextView tv_birthday;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_logout)
    TextView tv_logout;
    /**
     * Endpoint from the intent; the profile save in loadInitData posts here.
     */
    private ActionDomain actionDomain;
    /**
     * Local copy of the user, loaded in initUI; loadInitData overwrites its name, sex, birthday
     * and avatar before sending, and a successful 103 reply writes it to the local store.
     */
    private UserDomain userDomain;
    private HttpResultDomain logoutDomain;
    private int width;
    /**
     * Request tags passed to Http2Service2 and matched in handleHttpResult; the profile save uses
     * the literal 103 and the crop step uses request code 14, so new tags must avoid those values.
     */
    public static final int HANDLER_HTTP_LOGINOUT = 12;
    public static final int HTTP_UPLOAD_IMAGE = 13;//头像

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case HANDLER_HTTP_LOGINOUT://成功
                    logoutDomain = (HttpResultDomain) data;
                    if (logoutDomain.api_status == 1) {
                        // On logout success the local user is deleted and both login flags updated
                        // before RESULT_OK and finish, so the caller sees the signed-out state
                        // when it resumes.
                        commDBDAO.delUserDomain();
                        CommUtil.IS_LOGIN = false;
                        CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = true;
                        setResult(RESULT_OK);
                        finish();
                    }
                    showTost(logoutDomain.info);
                    break;
                case HTTP_UPLOAD_IMAGE:
                    HttpResultBaseUploadFileDomain uploadDomain = (HttpResultBaseUploadFileDomain) data;
                    if (uploadDomain.api_status == 1 && uploadDomain.data != null) {
                        List<UploadFileDomain> files = uploadDomain.data.file_list;
                        // Only the first returned file is read, since each upload sends the single
                        // cropped image.
                        UploadFileDomain file = files.get(0);
                        // head_id and head_url stay in fields, so this save and every later one
                        // include the new avatar.
                        head_id = file.file_id +"";
                        head_url = file.url;
                        finalBitmap.display(iv_round_head,file.url);
                        // Saving right after the upload sends head_id along with the current name,
                        // sex and birthday.
                        loadInitData();
                    }
                    showTost(uploadDomain.info);
                    break;
                case 103:
                    HttpResultDomain resultDomain = (HttpResultDomain) data;
                    // On success the already updated userDomain is written to the local store and
                    // the refresh flag raised; on failure the store is left as it was, although
                    // loadInitData has already changed the in-memory copy.
                    if (resultDomain.api_status == 1){
                        CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = true;
                        commDBDAO.setUser(userDomain);
                    }
                    showTost(resultDomain.info);
                    break;
            }
        } else {//访问接口错误
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    /**
     * Item Layout View的ID
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_detail);
    }

    /**
     * 初始化数据并检验初始化数据
     */
    @Override
    protected boolean intentData() {
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void setUI() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is raised by logout and by a successful save; nothing in this activity clears
        // it, so once set, every restart rebuilds the views and listeners.
        if (CommUtil.IS_REFRESH_PROFILE_BY_LOGIN) {
            initUI();
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initUI() {
        initTitle();
        // Re-read from the local store each time, so a rebuild shows what was last persisted.
        userDomain = commDBDAO.getUserDomain();
        if (userDomain.head_img!=null) {
            finalBitmap.display(iv_round_head, userDomain.head_img.src);
        }
        tv_name.setText(userDomain.name);
        if (!TextUtils.isEmpty(userDomain.mobile)) {
            tv_phone_number.setText(MyViewTool.mobileHidePart(userDomain.mobile));
        }else{
            tv_phone_number.setText("还未绑定手机号,去绑定");
        }
        tv_birthday.setText(userDomain.birthday);
        String sex = "";
        // Codes 1 and 2 map to 男 and 女; any other code, including 0, shows 保密, which loadInitData
        // later sends back as 3.
        if (userDomain.sex==1){
            sex = "男";
        }else if(userDomain.sex==2){
            sex = "女";
        }else {
            sex = "保密";
        }
        tv_sex.setText(""+sex);
        String bind = "";
        // bindingAccount is a bit set; the checks run QQ, then WeChat, then Weibo and stop at the
        // first set bit, e.g. with both QQ and WeChat bits set only 已绑定QQ is shown, and with no
        // bit set 立即绑定 is shown.
        if ((userDomain.bindingAccount& ShareTool.BINDING_QQ)>0){//QQ
            bind = "已绑定QQ";
        }else if ((userDomain.bindingAccount&ShareTool.BINDING_WEIXIN)>0){//微信
            bind = "已绑定微信";
        }else if ((userDomain.bindingAccount & ShareTool.BINDING_SINA) > 0) {//微博
            bind = "已绑定微博";
        }
        if (TextUtils.isEmpty(bind)) {
            bind = "立即绑定";
        }
        tv_third_binding.setText("" + bind);

        width = ViewTool.getWidth(this);
        initClick();

    }

    private void initClick() {
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//退出当前账号
                // Logout asks for confirmation first; the endpoint is looked up by rel in the
                // local store, and when none is found a message is shown and no request is sent.
                DialogHelper.getDialogWithBtnDialog(ct, "退出", "是否退出当前帐号?", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_LOGOUT);
                        if (actionDomain == null) {
                            showTost("未找到服务接口");
                        } else {
                            showDialog();
                            HashMap<String, String> params = new HashMap<String, String>();
                            Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, ProfileActivity.this, HANDLER_HTTP_LOGINOUT);
                        }
                    }
                });
            }
        });
        ll_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPicture();
            }

        });
        ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getEditProfileDialog(ct, tv_name.getText() + "", "编辑昵称", "昵称不能为空", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog hands the entered name back as the clicked view's tag; it
                        // goes into tv_name first because loadInitData reads the name from that
                        // view.
                        String name = (String) v.getTag();
                        tv_name.setText(name);
                        loadInitData();
                    }
                }, null);
            }
        });
        ll_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//绑定手机号
                ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_SETMOBILE);
                MyViewTool.goActivityByAction(ProfileActivity.this, action);
            }
        });
        ll_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置密码
                ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_SETNEWPWD);
                MyViewTool.goActivityByAction(ProfileActivity.this, action);
            }
        });
        ll_third_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//第三方帐号绑定
                ActionDomain action = RelUtil.getLinkDomian(userDomain.actions, RelUtil.APP_U_EDITUSER);
                IntentTool.startActivity(ProfileActivity.this, SettingThirdAccountActivity.class, action);
            }
        });
        ll_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//生日
                // Builds the month list for the date picker: months 1 to 7 get 31 days when odd
                // and 30 when even, months 8 to 12 get 31 when even and 30 when odd, and February
                // gets 29. Labels are two digits, e.g. 9 becomes "09" and 10 stays "10".
                List<FullDateDomain> list = new ArrayList<>();
                for (int i = 1; i <= 12; i++) {
                    FullDateDomain item = null;
                    if (i <= 7) {
                        if (i % 2 == 0) {//双数
                            if (i == 2) {
                                item = new FullDateDomain("0" + i, 29);
                            } else {
                                item = new FullDateDomain("0" + i, 30);
                            }
                        } else {//单数
                            item = new FullDateDomain("0" + i, 31);
                        }
                    } else if (i > 7) {
                        if (i % 2 == 0) {//双数
                            item = new FullDateDomain((i + "").length() == 1 ? "0" + i : i + "", 31);
                        } else {//单数
                            item = new FullDateDomain((i + "").length() == 1 ? "0" + i : i + "", 30);
                        }
                    }
                    list.add(item);
                }
                new ShipTimeThirdDialog(ct, list, new OnSelectCompletedThirdListener() {
                    @Override
                    public void selectComplete(String first_str, String second_str, String third_str, int first, int second, int third) {
                        // The three picked parts are joined with dashes into tv_birthday, which
                        // loadInitData then reads and sends.
                        tv_birthday.setText(first_str + "-" + second_str+"-"+third_str);
                        loadInitData();
                    }
                }, 0, 0).show();

            }
        });
        ll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//性别
                List<String> sex_list = new ArrayList<>();
                // The order 男, 女, 保密 matches the codes 1, 2, 3 that loadInitData derives from the
                // chosen text.
                sex_list.add("男");sex_list.add("女");sex_list.add("保密");
                new ShipTimeSingleLineDialog(ct, (ArrayList<String>) sex_list, new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String str, int first) {
                        tv_sex.setText(str+"");
                        loadInitData();
                    }
                },0).setDialogtitle("选择性别");
            }
        });

    }

    PhotoInfo photoInfo;

    private void addPicture() {
        // The first listener picks from the gallery and the second opens the camera; both results
        // come back through onActivityResult.
        DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoTool.doPickPhotoFromGallery(ProfileActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoTool.doCameraPhoto(ProfileActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and super is called only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoTool.REQUEST_CAMERA: // 如果是直接从相机获取
                    // The camera path crops from PhotoTool.imageUri and needs mAvatarFile already
                    // set; without it the method returns before reaching super.
                    if (PhotoTool.mAvatarFile != null) {
                        Intent intent = PhotoTool.getCropImageIntent(PhotoTool.imageUri, ViewTool.getWidth(this));
                        startActivityForResult(intent, 14);
                        break;
                    }
                    return;
                case PhotoTool.REQUEST_GALLERY: // 从相册中选择
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        // A timestamped name gives each pick its own temp file; imageUri must
                        // point at it before cropping, because the crop result case reads the
                        // image from imageUri.
                        String fileName = "head_temp_" + System.currentTimeMillis() + ".jpg";
                        PhotoTool.mAvatarFile = new File(PathUtil.PHOTOCACHEPIC, fileName);
                        PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);
                        Intent intent = PhotoTool.getCropImageIntent(selectedImage, ViewTool.getWidth(this));
                        startActivityForResult(intent, 14);
                    }
                    break;
                case 14: // 取得裁剪后的图片
                    if (PhotoTool.imageUri != null) {
                        // The cropped image's path is resolved from imageUri and sent as a
                        // one-item upload list; the reply arrives tagged HTTP_UPLOAD_IMAGE.
                        String picturePath = PhotoTool.getImageAbsolutePath(this, PhotoTool.imageUri);
                        photoInfo = new PhotoInfo();
                        photoInfo.path_absolute = picturePath;
                        photoInfo.path_file = picturePath;
                        ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.SYS_UPLOADFILE);
                        if (action == null) {
                            showTost("未找到服务器接口");
                            return;
                        }
                        showDialog();
                        List<String> path = new ArrayList<>();
                        path.add(photoInfo.path_absolute);
                        Http2Service2.uploadImage(HttpResultBaseUploadFileDomain.class, action, path, this, HTTP_UPLOAD_IMAGE);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "个人信息", null);

    }

    private boolean isChanged = false;
    private String head_id = null;
    private String head_url = null;
    /**
     * //加载初始化数据,更改用户的个人信息
     */
    @Override
    protected void loadInitData() {
        // Values are read back from the TextViews, which initUI and the edit dialogs keep current;
        // e.g. tv_sex showing "女" gives sex_type 2.
        String name = tv_name.getText().toString();
        String birthday= tv_birthday.getText().toString();
        String sex= tv_sex.getText().toString();
        // sex_type stays 0 only when the sex text is empty, and then no sex parameter is sent; any
        // other text besides 男 or 女 becomes 3.
        int sex_type = 0;
        if (!TextUtils.isEmpty(sex)){
            if ("男".equals(sex)){
                sex_type = 1;
            }else if("女".equals(sex)){
                sex_type = 2;
            }else{
                sex_type = 3;
            }
        }

        userDomain.name = name;
        userDomain.sex = sex_type;
        userDomain.birthday = birthday;

        HashMap<String, String> params = new HashMap<String, String>();
        // head_id is set only after an avatar upload; the local head image is created if missing
        // so the stored user carries the new URL.
        if (head_id!=null) {
            params.put("head_id", head_id);
            if (userDomain.head_img==null) {
                userDomain.head_img = new ImageDomain();
            }
            userDomain.head_img.src=head_url;
        }
        params.put("name", name);
        params.put("birthday", birthday);
        if (sex_type!=0) {
            params.put("sex", sex_type+"");
        }

        showDialog();
        // Tagged 103 so handleHttpResult writes userDomain to the local store only after the
        // server reports success.
        Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, ProfileActivity.this, 103);
    }
}

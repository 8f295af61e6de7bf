/*
 * Collects a customer's review of one order and submits it to the server: free text under a
 * 500-character counter, three 1-to-5 star ratings and up to four photos. The order and the submit
 * action arrive as serializable intent extras, and the screen closes at once if either is missing.
 * Photos come from a picker screen or the camera and are held in hasPhotos, which drives both the
 * thumbnail row and the upload. On submit, any photos are compressed and uploaded first, and the
 * upload reply's file ids replace each photo's image_id. Only then does loadInitData post the
 * review, and its reply in handleHttpResult either closes the screen or re-enables the submit
 * button.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.business.photo.BitmapUtil;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.TimeTool;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.base.HttpResultBaseUploadFileDomain;
import com.weldara.o2o.domain.http.service.order.HttpResultOpinionSuccessDomain;
import com.weldara.o2o.domain.order.OrderDomain;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.domain.shop.TechDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.photo.SelectPhotoActivity;
import com.weldara.o2o.ui.acitivty.profile.fragment.ProfileFragment;
import com.weldara.o2o.ui.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：订单评价
 */
public class OrderEditOpinionActivity extends BaseFragmentActivity {

    /*
     * 常量
     */
    public static final String EXTRA_ORDER_DOMAIN = "extra_order_domain";
    /**
     * Extra key under which a returned TechDomain is read in onActivityResult for
     * REQUESTCODE_GET_TECH.
     */
    public static final String EXTRA_GET_TECH = "extra_get_tech"; // 获取技师

    /*
     * intent传递过来的对象
     */
    private OrderDomain orderDomain;

    /**
     * Server action for the review post itself; loadInitData sends the form through it, while the
     * photo upload looks up its own action by RelUtil.SYS_UPLOADFILE.
     */
    ActionDomain actionDomain;

    /**
     * Photos picked for this review, in display and upload order, created empty in intentData.
     * Each entry's image_id is a local value until the upload reply overwrites it with the
     * server's file id, and loadInitData joins those ids into the imgs field.
     */
    List<PhotoInfo> hasPhotos;// 已经选择的图片


    /**
     * Codes passed to Http2Service2 and switched on in handleHttpResult: 10 marks the reply to the
     * review post, 11 the reply to the photo upload.
     */
    public static final int HANDLER_HTTP_UPLOAD = 10;
    public static final int HANDLER_HTTP_UPLOAD_RESULT = 11;

    /**
     * Request codes matched in onActivityResult for the picker screen, the camera capture and a
     * technician choice.
     */
    public static final int REQUESTCODE_IMAGE = 0x0C;
    public static final int REQUESTCODE_PHOTOCAMRA = 0x0D;
    public static final int REQUESTCODE_GET_TECH = 0x0E; // 选择技师

    /*
     * UI控件
     */
    @ViewInject(R.id.iv_right)
    TextView iv_right;

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_service_type)
    TextView tv_service_type;

    @ViewInject(R.id.tv_tech)
    TextView tv_tech;

    @ViewInject(R.id.et_content)
    EditText et_content;

    @ViewInject(R.id.tv_overplus)
    TextView tv_overplus;

    /**
     * Holds one tile per chosen photo plus, while one to three are chosen, a trailing add tile;
     * setParamsImageView rebuilds it and delImageView trims it.
     */
    @ViewInject(R.id.ll_image_list)
    LinearLayout ll_image_list;// 加载图片的布局

    /**
     * Separate add button wired in initOnclick; it opens the photo dialog only while fewer than
     * four photos are held.
     */
    @ViewInject(R.id.iv_add_image)
    ImageView iv_add_image;//添加图片

    @ViewInject(R.id.cb_shop_first)
    CheckBox cb_shop_first; //商铺服务环境星星。
    @ViewInject(R.id.cb_shop_second)
    CheckBox cb_shop_second;
    @ViewInject(R.id.cb_shop_third)
    CheckBox cb_shop_third;
    @ViewInject(R.id.cb_shop_fourth)
    CheckBox cb_shop_fourth;
    @ViewInject(R.id.cb_shop_fifth)
    CheckBox cb_shop_fifth;

    @ViewInject(R.id.cb_skill_first)
    CheckBox cb_skill_first; //技师服务技能星星
    @ViewInject(R.id.cb_skill_second)
    CheckBox cb_skill_second;
    @ViewInject(R.id.cb_skill_third)
    CheckBox cb_skill_third;
    @ViewInject(R.id.cb_skill_fourth)
    CheckBox cb_skill_fourth;
    @ViewInject(R.id.cb_skill_fifth)
    CheckBox cb_skill_fifth;

    @ViewInject(R.id.cb_atitude_first)
    CheckBox cb_atitude_first; //技师服务态度星星
    @ViewInject(R.id.cb_atitude_second)
    CheckBox cb_atitude_second;
    @ViewInject(R.id.cb_atitude_third)
    CheckBox cb_atitude_third;
    @ViewInject(R.id.cb_atitude_fourth)
    CheckBox cb_atitude_fourth;
    @ViewInject(R.id.cb_atitude_fifth)
    CheckBox cb_atitude_fifth;

    /*files*/
    File mTempFile;
    /**
     * Absolute path of the file the camera is told to write to, set just before the camera starts
     * and read back in onActivityResult, because the camera's result intent is not read for a
     * path.
     */
    String picFileFullName = "";
    /**
     * Each of the three ratings starts at 5 and is sent unchanged if its stars are never tapped;
     * only the star listeners change them, always to a value from 1 to 5.
     */
    int skill_starlevel = 5; //服务技能 初始5星
    int atitude_starlevel = 5; //服务态度
    int shop_starlevel = 5;

    /**
     * Latest replies for the photo upload and the review post, stored by handleHttpResult.
     */
    HttpResultBaseUploadFileDomain baseUploadFileDomain;
    HttpResultOpinionSuccessDomain uploadDomain = null;

    /*Tools*/
    private LinearLayout.LayoutParams params;
    /**
     * Default title; intentData overwrites it with the EXTRA_TITLE extra, which gives null when
     * the extra is absent.
     */
    String title = "评价";
    /**
     * Stays null unless a technician result arrives, in which case loadInitData sends "" + null,
     * the text "null", as techId.
     */
    String techId = null; // 技师id

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_edit_opinion);

    }

    // 获取Intent的值
    @Override
    protected boolean intentData() {
        hasPhotos = new ArrayList<PhotoInfo>();
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        orderDomain = (OrderDomain) getIntent().getSerializableExtra(EXTRA_ORDER_DOMAIN);
        // Replaces the default title even when the extra is absent.
        title = getIntent().getStringExtra(CommUtil.EXTRA_TITLE);

        // Both extras are required because initUI reads orderDomain fields directly and
        // loadInitData posts through actionDomain; a missing one closes the screen and returns
        // false.
        if (orderDomain != null && actionDomain != null) {
            return true;
        }
        finish();
        return false;
    }

    @Override
    protected void initUI() {
        // UI组件初始化和事件绑定
        initTitle();
        // 文本
        tv_name.setText("" + orderDomain.shop_name);
        // The service line shows the "服务:" prefix with the order name, or stays blank when the
        // name is null or empty.
        if (TextUtils.isEmpty(orderDomain.name)) {
            tv_service_type.setText("");
        } else {
            tv_service_type.setText("服务:" + orderDomain.name);
        }
        // The order may carry no tech object, so both it and its name are checked before display.
        if (orderDomain.tech != null && !TextUtils.isEmpty(orderDomain.tech.name)) {
            tv_tech.setText("" + orderDomain.tech.name);
        } else {
            tv_tech.setText("");
        }
        initOnclick();
        initLayoutParams();
    }


    private void initLayoutParams() {
        int width = ViewTool.getWidth(this);
        int paddingtxt = ViewTool.dip2px(ct, 10);

        int image_width = width;
        // The four tiles and their right margins share the screen width. With a 1080 px screen and
        // 10 dp equal to 30 px, (1080 - 30) / 4 - 30 = 262 - 30 = 232 px per side, so four tiles
        // take 4 × (232 + 30) = 1048 px.
        image_width = (image_width - paddingtxt) / 4 - paddingtxt;

        params = new LinearLayout.LayoutParams(image_width, image_width);
        // Only a right margin is set, so tiles sit flush left with the gap after each; this one
        // params object is reused for every tile added later.
        params.setMargins(0, 0, paddingtxt, 0);

        // Gives the separate add button the same size as the photo tiles.
        iv_add_image.setLayoutParams(params);
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, title, null);
        iv_right.setText("提交");
    }


    private void initOnclick() {
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Whitespace-only text trims to empty and is rejected like no text.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showTost("评论内容不能为空");
                } else {
                    // With photos, each is compressed to screen width into PHOTOCACHEPIC and its
                    // path_absolute is replaced by the compressed file. All are then uploaded in
                    // one call whose reply returns as HANDLER_HTTP_UPLOAD_RESULT. Without photos
                    // the review is posted directly.
                    if (hasPhotos.size() != 0) {
                        showDialog(false);
                        ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_UPLOADFILE);
                        List<String> paths = new ArrayList<String>();
                        for (PhotoInfo tempInfo : hasPhotos) {
                            String new_filePath = ViewTool.imageCompressForBytes(tempInfo.path_absolute, PathUtil.PHOTOCACHEPIC, ViewTool.getWidth(OrderEditOpinionActivity.this));
                            tempInfo.path_absolute = new_filePath;
                            paths.add(tempInfo.path_absolute);
                        }
                        Http2Service2.uploadImage(HttpResultBaseUploadFileDomain.class, tempActionDomain, paths, OrderEditOpinionActivity.this, HANDLER_HTTP_UPLOAD_RESULT);
                    } else {
                        loadInitData();
                    }
                    // Disabled so a second submission cannot start while a request is out;
                    // handleHttpResult re-enables it on each failure path and closes the screen on
                    // success.
                    iv_right.setEnabled(false);
                }
            }
        });

        iv_add_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Caps the set at four photos; taps beyond that do nothing.
                if (hasPhotos.size() < 4)
                    addPicture();
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String str = et_content.getText().toString().trim();
                int overplus = 500;
                // Counts trimmed characters against 500.
                if (!"".equals(str)) {
                    // Example: "  hello " trims to five characters and shows 495; at 520
                    // characters the label shows -20.
                    overplus = overplus - str.length();
                }
                tv_overplus.setText("您还可以输入" + overplus + "字");
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_tech.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the technician line only opens the coming-soon screen.
                MyViewTool.goComingsoon(OrderEditOpinionActivity.this);
            }
        });
        initCheckBoxOnClick();
    }

    /**
     * 评分星星点击
     */

    private void initCheckBoxOnClick() {
        // Each star sets its row's level to its own position and redraws the whole row, so tapping
        // a lower star after a higher one lowers the rating. A CheckBox toggles itself before its
        // click listener runs, and setOpinionStartLevel then overrides that, so tapping an already
        // checked star keeps it checked.
        cb_shop_first.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shop_starlevel = 1;
                setOpinionStartLevel(shop_starlevel, cb_shop_first, cb_shop_second, cb_shop_third, cb_shop_fourth, cb_shop_fifth);

            }
        });

        cb_shop_second.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shop_starlevel = 2;
                setOpinionStartLevel(shop_starlevel, cb_shop_first, cb_shop_second, cb_shop_third, cb_shop_fourth, cb_shop_fifth);


            }
        });

        cb_shop_third.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shop_starlevel = 3;
                setOpinionStartLevel(shop_starlevel, cb_shop_first, cb_shop_second, cb_shop_third, cb_shop_fourth, cb_shop_fifth);


            }
        });

        cb_shop_fourth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shop_starlevel = 4;
                setOpinionStartLevel(shop_starlevel, cb_shop_first, cb_shop_second, cb_shop_third, cb_shop_fourth, cb_shop_fifth);

            }
        });
        cb_shop_fifth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shop_starlevel = 5;
                setOpinionStartLevel(shop_starlevel, cb_shop_first, cb_shop_second, cb_shop_third, cb_shop_fourth, cb_shop_fifth);

            }
        });

        // This row sets skill_starlevel, which loadInitData sends as tech_skill_star.
        cb_skill_first.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                skill_starlevel = 1;
                setOpinionStartLevel(skill_starlevel, cb_skill_first, cb_skill_second, cb_skill_third, cb_skill_fourth, cb_skill_fifth);

            }
        });

        cb_skill_second.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                skill_starlevel = 2;
                setOpinionStartLevel(skill_starlevel, cb_skill_first, cb_skill_second, cb_skill_third, cb_skill_fourth, cb_skill_fifth);


            }
        });

        cb_skill_third.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                skill_starlevel = 3;
                setOpinionStartLevel(skill_starlevel, cb_skill_first, cb_skill_second, cb_skill_third, cb_skill_fourth, cb_skill_fifth);


            }
        });

        cb_skill_fourth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                skill_starlevel = 4;
                setOpinionStartLevel(skill_starlevel, cb_skill_first, cb_skill_second, cb_skill_third, cb_skill_fourth, cb_skill_fifth);

            }
        });
        cb_skill_fifth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                skill_starlevel = 5;
                setOpinionStartLevel(skill_starlevel, cb_skill_first, cb_skill_second, cb_skill_third, cb_skill_fourth, cb_skill_fifth);

            }
        });


        // This row sets atitude_starlevel, which loadInitData sends as tech_serve_star.
        cb_atitude_first.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                atitude_starlevel = 1;
                setOpinionStartLevel(atitude_starlevel, cb_atitude_first, cb_atitude_second, cb_atitude_third, cb_atitude_fourth, cb_atitude_fifth);
            }
        });

        cb_atitude_second.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                atitude_starlevel = 2;
                setOpinionStartLevel(atitude_starlevel, cb_atitude_first, cb_atitude_second, cb_atitude_third, cb_atitude_fourth, cb_atitude_fifth);
            }
        });

        cb_atitude_third.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                atitude_starlevel = 3;
                setOpinionStartLevel(atitude_starlevel, cb_atitude_first, cb_atitude_second, cb_atitude_third, cb_atitude_fourth, cb_atitude_fifth);
            }
        });

        cb_atitude_fourth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                atitude_starlevel = 4;
                setOpinionStartLevel(atitude_starlevel, cb_atitude_first, cb_atitude_second, cb_atitude_third, cb_atitude_fourth, cb_atitude_fifth);
            }
        });

        cb_atitude_fifth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                atitude_starlevel = 5;
                setOpinionStartLevel(atitude_starlevel, cb_atitude_first, cb_atitude_second, cb_atitude_third, cb_atitude_fourth, cb_atitude_fifth);

            }
        });
    }

    /**
     * 设置评分星星
     *
     * @param star_level
     */

    protected void setOpinionStartLevel(int star_level, CheckBox cb_first, CheckBox cb_second, CheckBox cb_third, CheckBox cb_fourth, CheckBox cb_fifth) {

        //实现几、几星、选中的效果
        cb_first.setChecked(star_level > 0 ? true : false);
        // Star n is checked when the level exceeds n - 1. Level 3 checks the first three stars and
        // clears the fourth and fifth; a level of 0 or below would clear all five.
        cb_second.setChecked(star_level > 1 ? true : false);
        cb_third.setChecked(star_level > 2 ? true : false);
        cb_fourth.setChecked(star_level > 3 ? true : false);
        cb_fifth.setChecked(star_level > 4 ? true : false);
    }

    // 添加图片
    private void setParamsImageView() {
        // The row is rebuilt from scratch each time hasPhotos grows, so tile tags again run from 0
        // to size - 1 in list order.
        ll_image_list.removeAllViews();
        int size = hasPhotos.size();
        for (int i = 0; i < size; i++) {
            // At most four tiles are drawn even if the picker returned more.
            if (i < 4)
                addImageView(i);
        }
        // 在末尾添加添加图片的按钮
        if (size > 0 && size < 4) {
            ImageView childView = new ImageView(ct);
            childView.setScaleType(ScaleType.CENTER_CROP);
            childView.setImageResource(R.drawable.btn_add_pic_xml);
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    addPicture();
                }
            });
            ll_image_list.addView(childView, params);
        }
    }

    private void addImageView(final int index) {
        final PhotoInfo photoInfo = hasPhotos.get(index);
        // Each tile is tagged with its index so delImageView can find it with findViewWithTag. The
        // delete listener removes the captured PhotoInfo object rather than the entry at that
        // index.
        View childView = inflater.inflate(R.layout.item_opinion_image, null);
        ImageView iv_opinion_image = (ImageView) childView.findViewById(R.id.iv_opinion_image);
        ImageView iv_delete = (ImageView) childView.findViewById(R.id.iv_delete);
        childView.setTag(index);
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPhotos.remove(photoInfo);
                delImageView(index);

            }
        });
        finalBitmap.display(iv_opinion_image, photoInfo.path_file);
        ll_image_list.addView(childView, params);
    }

    /*
     * 删除图片
     */
    private void delImageView(int index) {
        // Removes the tile carrying that tag, then compares the children left with the photos
        // left. With four photos and no add tile, a delete leaves 3 children and 3 photos, so an
        // add tile is appended. With two photos plus the add tile, a delete leaves 2 children and
        // 1 photo, so nothing is appended.
        View child = ll_image_list.findViewWithTag(index);
        ll_image_list.removeView(child);
        final int count = ll_image_list.getChildCount();
        if (count == hasPhotos.size()) {
            if (count != 4) {
                ImageView childView = new ImageView(ct);
                childView.setScaleType(ScaleType.CENTER_CROP);
                childView.setImageResource(R.drawable.btn_add_pic_xml);
                childView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        addPicture();
                    }
                });
                ll_image_list.addView(childView, params);
            }
        }
        // With one photo and its add tile, deleting the photo leaves only the add tile, so the
        // count is 1 and that tile switches to the take-photo drawable.
        if (count == 1) {
            ImageView childView = (ImageView) ll_image_list.getChildAt(0);
            childView.setImageResource(R.drawable.btn_take_photo_xml);
        }
    }

    private void addPicture() {
        // The dialog's first listener opens SelectPhotoActivity, passing the current photo count
        // as "count"; the second launches the camera.
        DialogHelper.getPhotoDialog(ct, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ct, SelectPhotoActivity.class);
                intent.putExtra("count", hasPhotos.size());
                IntentTool.startActivityForResult(OrderEditOpinionActivity.this, intent, REQUESTCODE_IMAGE);
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Creates the cache folder if needed before the camera writes into it.
                File temp = new File(PathUtil.PHOTOCACHEPIC);
                if (!temp.exists()) {
                    temp.mkdirs();
                }
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name comes from the current time, so each capture gets its own file;
                // the path is kept in both fields for onActivityResult.
                mTempFile = new File(temp, TimeTool.getTimeName(System.currentTimeMillis()) + ".jpg");
                picFileFullName = mTempFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 图像质量

                IntentTool.startActivityForResult(OrderEditOpinionActivity.this, intent, REQUESTCODE_PHOTOCAMRA);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_IMAGE) {
                if (data == null) {
                    return;
                }
                // The picker returns its selection as a serializable "photos" list, which is
                // appended after the existing photos before the row is rebuilt.
                ArrayList<PhotoInfo> tempData = (ArrayList<PhotoInfo>) data.getSerializableExtra("photos");
                if (tempData == null || tempData.size() <= 0) {
                    return;
                }
                hasPhotos.addAll(tempData);
                setParamsImageView();
            } else if (requestCode == REQUESTCODE_PHOTOCAMRA) {
                String mPhotePath = picFileFullName;
                // Falls back to mTempFile only when the path string is null; an empty path ends
                // handling here.
                if (mPhotePath == null && mTempFile != null) {
                    mPhotePath = mTempFile.getAbsolutePath();
                }
                if (TextUtils.isEmpty(mPhotePath))
                    return;

                // The capture goes through BitmapUtil.reviewPicRotate. When a bitmap comes back
                // and bitmapToFileName writes it to PHOTOCACHEPIC under a non-empty name, that new
                // file replaces the raw capture.
                Bitmap bitmap = BitmapUtil.reviewPicRotate(2, mPhotePath);
                if (bitmap != null) {
                    String fileName = BitmapUtil.bitmapToFileName(PathUtil.PHOTOCACHEPIC, bitmap);
                    if (!TextUtils.isEmpty(fileName))
                        mPhotePath = fileName;
                }
                PhotoInfo info = new PhotoInfo();
                // Temporary id taken from the clock, from 0 to 99999; a clock reading ending in
                // 1234567 gives 34567. On the photo path it is overwritten by the server file id
                // before the review is posted.
                info.image_id = Integer.parseInt("" + (System.currentTimeMillis() % 100000));
                info.path_file = "file://" + mPhotePath;
                info.path_absolute = mPhotePath;
                hasPhotos.add(info);
                setParamsImageView();
            } else if (requestCode == REQUESTCODE_GET_TECH) {
                if (data == null)
                    return;
                // A returned technician sets techId for loadInitData and updates the label.
                TechDomain tech = (TechDomain) data.getSerializableExtra(EXTRA_GET_TECH);
                if (tech != null) {
                    techId = tech.id;
                    tv_tech.setText(tech.name + "");
                }
            }
        }
    }

    /**
     * Posts the review form. Submit calls it directly when there are no photos, and
     * handleHttpResult calls it once the uploaded file ids are in place.
     */
    @Override
    protected void loadInitData() {
        // 提交订单评价
        showDialog(false);
        // The three ratings go as strings: shop_starlevel as shop_star, atitude_starlevel as
        // tech_serve_star and skill_starlevel as tech_skill_star.
        String str_info = et_content.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", str_info);
        params.put("shop_star", "" + shop_starlevel);
        params.put("tech_serve_star", "" + atitude_starlevel);
        params.put("tech_skill_star", "" + skill_starlevel);
        params.put("techId", "" + techId);
        params.put("order_no", "" + orderDomain.order_no);
        if (hasPhotos.size() > 0) {
            String str_img_id = "";
            for (PhotoInfo tempInfo : hasPhotos) {
                str_img_id = str_img_id + tempInfo.image_id + ",";
            }
            // The ids are joined with commas and the trailing comma is cut off: ids 812 and 813
            // build "812,813," and are sent as "812,813". With no photos the imgs key is left out.
            params.put("imgs", str_img_id.substring(0, str_img_id.length() - 1));
        }
        //订单评价
        Http2Service2.doHttp(HttpResultOpinionSuccessDomain.class, actionDomain, params, OrderEditOpinionActivity.this, HANDLER_HTTP_UPLOAD);


    }

    @Override
    protected void setUI() {
    }

    /*
     * 网络回调
     *
     * @param errCode
     *
     * @param what
     *
     * @param data
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Both progress indicators are dismissed for every reply, before the branch on error code
        // and request.
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case HANDLER_HTTP_UPLOAD: // 订单评价
                    uploadDomain = (HttpResultOpinionSuccessDomain) data;
                    // An api_status of 1 sets the static refresh flags for the order lists and
                    // profile and clears ProfileFragment.resultDomain before closing the screen.
                    // Any other status shows the server's info text and re-enables submit.
                    if (uploadDomain.api_status == 1) {
                        CommUtil.IS_REFRESH_MY_ORDER = true;
                        CommUtil.IS_REFRESH_MY_BUYORDER = true;
                        CommUtil.IS_REFRESH_PROFILE_FRAGMENT = true;
                        ProfileFragment.resultDomain = null;
                        finish();
                    } else {
                        iv_right.setEnabled(true);
                        showTost("" + uploadDomain.info);
                    }
                    break;
                case HANDLER_HTTP_UPLOAD_RESULT:
                    baseUploadFileDomain = (HttpResultBaseUploadFileDomain) data;
                    // A status other than 1 or a null data block shows the info text. Otherwise
                    // the file list is checked against the photo count.
                    if (baseUploadFileDomain.api_status == 1 && baseUploadFileDomain.data != null) {
                        // File ids are matched to photos by position, so the upload response has
                        // to list files in the same order as hasPhotos. Ids are copied and the
                        // review is submitted only when both counts agree; otherwise submit is
                        // enabled again.
                        if (baseUploadFileDomain.data.file_list.size() == hasPhotos.size()) {
                            for (int i = 0; i < hasPhotos.size(); i++) {
                                hasPhotos.get(i).image_id = baseUploadFileDomain.data.file_list.get(i).file_id;
                            }
                            loadInitData();
                        } else {
                            // On a count mismatch submit is re-enabled without a message.
                            iv_right.setEnabled(true);
                        }
                    } else {
                        iv_right.setEnabled(true);
                        showTost(baseUploadFileDomain.info);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // For a transport or server error code, submit is re-enabled and
            // MyViewTool.checkCentreError shows a message for that code.
            iv_right.setEnabled(true);
            MyViewTool.checkCentreError(ct, errCode, data); // 根据错误状态码，弹出提示信息
        }
    }

}

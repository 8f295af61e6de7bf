/*
 * Settings hub that opens the feedback, message, share and about screens, checks for an app update
 * and clears two image cache folders. intentData measures the combined size of
 * PathUtil.XUTILS_CACHE and PathUtil.PHOTOCACHEPIC, and initUI shows that size before it wires the
 * row listeners. Feedback and about targets are looked up by rel in commDBDAO, and a tap does
 * nothing when no match is found. After confirmation, clearing runs on a background thread and
 * posts HANDLER_DEL_FILE to mHandler, which measures both folders again on the main thread and
 * refreshes the label.
 */
package com.weldara.o2o.ui.acitivty.profile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.FileTool;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.akpupdate.ApkUpdate;
import com.weldara.o2o.comm.tool.DeviceInfoTool;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.domain.base.UpdateAPPDomain;
import com.weldara.o2o.domain.http.service.profile.HttpResultSettingDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;
import com.weldara.o2o.ui.dialog.DialogHelper;

import java.io.File;
import java.util.List;

/**
 *  设置界面
 */
public class SettingsActivity extends BaseFragmentActivity {
    @ViewInject(R.id.ll_about) View ll_about;
    @ViewInject(R.id.ll_msg_set) View ll_msg_set;
    @ViewInject(R.id.ll_feedback) View ll_feedback;
    @ViewInject(R.id.ll_clear) View ll_clear;
    @ViewInject(R.id.ll_update) View ll_update;

    @ViewInject(R.id.ll_share_setting) View ll_share_setting;

    @ViewInject(R.id.tv_cache) TextView tv_cache;

    private List<ActionDomain> actions;
    private ActionDomain buyNoticeAction;
    private ActionDomain weightDesAction;
    private ActionDomain helpCenterAction;

    ActionDomain actionDomain;
    HttpResultSettingDomain resultDomain;

    public static final int REQUESTCODE_MSG_PUSH = 21;
    public static final int HANDLER_DEL_FILE = 11;

    /**
     * Combined byte size of both cache folders. It is set in intentData and again after each
     * clear, and the clear row reads it to decide whether there is anything to remove.
     */
    long fileSize;
    String image_path1;
    String image_path2;

    /**
     * The no-argument Handler binds to the thread that builds the activity, so handleMessage runs
     * there and can update tv_cache once the worker thread is done.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Closes the progress dialog that was opened before the clear thread started.
            DismissDialog();
            switch (msg.what) {
                case HANDLER_DEL_FILE:
                    // The folders are measured again rather than the size being set to zero, so
                    // any files that remain are still counted in the label.
                    fileSize = FileTool.getFileFolderSize(image_path1) + FileTool.getFileFolderSize(image_path2);
                    tv_cache.setText(Formatter.formatFileSize(ct, fileSize));
                    break;
            }
        }
    };


    @Override
    protected boolean intentData() {
        Intent intent = getIntent();
        // The extra may be absent; this screen does not finish when it is null.
        actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        image_path1 = PathUtil.XUTILS_CACHE;
        image_path2 = PathUtil.PHOTOCACHEPIC;
        // The sizes are taken here so that initUI can display them as soon as the views exist.
        fileSize = FileTool.getFileFolderSize(image_path1) + FileTool.getFileFolderSize(image_path2);
        return true;
    }

    private void initTitle() {
        ViewTool.setTitileInfo(this, "设置", null, R.id.tv_title_info, R.id.iv_left);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_settings);
    }


    @Override
    protected void initUI() {
        initTitle();
        tv_cache.setText(Formatter.formatFileSize(ct, fileSize));
        initListener();
        loadInitData();
    }


    @Override
    protected void setUI() {

    }
    /**
     *  设置监听
     */
    private void initListener() {
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // The feedback action comes from locally stored actions by rel; when none is
                  // stored the tap is ignored, so FeedbackActivity never receives a null extra and
                  // closes at once.
                  ActionDomain action = commDBDAO.getActionDomainByRel("app.u.feedback");
                  if (action != null) {
                        IntentTool.startActivity(ct, FeedbackActivity.class, action);
                  }
            }
        });

        ll_msg_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct, MsgSettingActivity.class);
            }
        });

        // 分享设置
        ll_share_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct,ShareSettingActivity.class);
            }
        });

        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about page is an HTML action opened in WebDetailActivity and passed under
                // the same EXTRA_ACTIONDOMAIN key.
                ActionDomain action = commDBDAO.getActionDomainByRel("html5.u.about");
                if (action != null) {
                    Intent intent = new Intent(ct,WebDetailActivity.class);
                    intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,action);
                    IntentTool.startActivity(ct,intent);
                }
            }
        });

        ll_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An update starts only when stored update info exists and its ver is greater than
                // the installed version. For example, ver 12 against an installed 11 starts
                // ApkUpdate, while ver 11 shows the up-to-date toast.
                if (CommUtil.UPDATE_ACTION_APP != null){
                    if (CommUtil.UPDATE_ACTION_APP.ver > DeviceInfoTool.getVersion(ct)){
                        UpdateAPPDomain mDomain = CommUtil.UPDATE_ACTION_APP;
                        ApkUpdate apk = new ApkUpdate(ct);
                        apk.UpdateApk(mDomain);
                    }else {
                        showTost("已是最新版本");
                    }
                }else {
                    showTost("未检测到更新");
                }

            }
        });

        ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除文件缓存
                if (fileSize <= 0) {
                    // Reached when both folders measured zero bytes, so no confirmation dialog is
                    // shown.
                    showTost("没有缓存...");
                    return;
                }
                DialogHelper.getDialogWithBtnDialog(ct, "提示", "确定要清除所有缓存数据吗?", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        // The folders are cleared off the main thread, and the result goes back
                        // through mHandler because the worker thread may not touch views.
                        new Thread() {
                            @Override
                            public void run() {
                                FileTool.clearFolder(new File(image_path1));
                                FileTool.clearFolder(new File(image_path2));
                                mHandler.sendEmptyMessage(HANDLER_DEL_FILE);
                            }

                        }.start();
                    }
                });
            }
        });
    }

    @Override
    protected void loadInitData() {
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                // Code 100 is treated as an HttpResultSettingDomain reply: success calls setUI,
                // and any other status shows the server's info.
                case 100:
                    resultDomain = (HttpResultSettingDomain) data;
                    if (resultDomain.api_status == 1) {
                        setUI();
                    } else {
                        showTost(resultDomain.info);
                    }
                    break;
            }
        } else {
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }
}

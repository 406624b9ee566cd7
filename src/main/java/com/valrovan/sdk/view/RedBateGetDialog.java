/*
 * Shows a rebate claim dialog with a message, a claim button, and close and acknowledge buttons,
 * and sends a claim request to the server. The constructor stores the text, the tk and type
 * request values, and a RebateFloatView. onCreate inflates the layout, and initView binds the
 * views, prepares a custom toast view and wires the clicks. Each path where a button or a
 * successful claim dismisses the dialog also calls setIsCanClick(true) on the float view. A static
 * list lets callers register dialogs that are shown and later dismiss all of them at once.
 */
package com.valrovan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.RedBateGetResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class RedBateGetDialog extends AlertDialog {
    /**
     * Shared by all instances and changed only by the two static methods. Entries stay referenced
     * until disRedBateDialogs clears them.
     */
    private static List<RedBateGetDialog> redBateGetDialogs = new ArrayList<RedBateGetDialog>();
    private Context mContext;
    private String getTk;
    private String getType;

    private Button close_btn, get_btn,know_btn;
    private TextView dialog_content,toast_content;

    private String content;
    private Toast toast;
    private View view;
    private RebateFloatView mRebateFloatView;

    public RedBateGetDialog(Context context,  String dialog_content,RebateFloatView rebateFloatView ,String tk, String type,int themeResId) {
        super(context,themeResId);
        mContext = context;
        content = dialog_content;
        getTk = tk;
        getType = type;
        mRebateFloatView=rebateFloatView;
    }

    /**
     * Appends without checking for duplicates, so registering the same dialog twice means it is
     * dismissed twice later.
     */
    public static void redBateGetDialogList(RedBateGetDialog redBateGetDialogList){
        redBateGetDialogs.add(redBateGetDialogList);
        Log.e("lnsdk","新增显示实例"+redBateGetDialogList);
    }
    public static void disRedBateDialogs() {
        if(redBateGetDialogs!=null){
            // Dismisses in insertion order, then clears the list. Dismissing a dialog that is no
            // longer showing has no effect, so entries already closed do no harm.
            for (int i=0;i<redBateGetDialogs.size();i++){
                redBateGetDialogs.get(i).dismiss();
                Log.e("lnsdk","关闭已显示的弹窗-"+i+String.valueOf(redBateGetDialogs.get(i)));
            }
        }
        Log.e("lnsdk","红包弹窗关闭完毕，清空红包数组");
        redBateGetDialogs.clear();
    }

    protected RedBateGetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.get().getLayout("ln_fusion_rebate_get_dialog"));
        initView();
    }

    private void initView() {
        close_btn = (Button) findViewById(ResourcesUtil.get().getId("redBate_get_close"));
        dialog_content = (TextView) findViewById(ResourcesUtil.get().getId("dialog_content"));
        get_btn = (Button) findViewById(ResourcesUtil.get().getId("get_redBate_btn"));
        know_btn=(Button)findViewById(ResourcesUtil.get().getId("get_redBate_know_btn"));
        // The toast layout is inflated once here and reused for every message from the claim
        // request.
        view = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln_fusion_redbate_toast"), null);
        toast = new Toast(mContext);
        toast_content=(TextView)view.findViewById(ResourcesUtil.get().getId("toast_content"));
        setClickAndDate();
    }

    private void setClickAndDate() {
        dialog_content.setText(content);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedBateGetDialog.this.dismiss();
                // Re-enables the float view once the dialog closes. The acknowledge button below
                // does exactly the same.
                mRebateFloatView.setIsCanClick(true);
            }
        });
        know_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedBateGetDialog.this.dismiss();
                mRebateFloatView.setIsCanClick(true);
            }
        });
        get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new task. The response decides whether the dialog stays open
                // with the next target or closes.
                OkHttpAsyncTask okHttpAsyncTask=new OkHttpAsyncTask<RedBateGetResponse>(new IResponse<RedBateGetResponse>() {
                    @Override
                    public void onStart() {
                        Log.e("lnsdk","onStart");
                    }

                    @Override
                    public void onComplete(RedBateGetResponse t) {
                        Log.e("lnsdk",t.data.getMsg());
                        // Code "0" counts as a successful claim. The message is shown, then the
                        // dialog either shows the next target or closes.
                        if (t.data.getCode().equals("0")) {
                            toast.setView(view);
                            toast_content.setText(t.data.getMsg());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(view);
                            toast.show();
                            // A non-empty next target keeps the dialog open with new text and
                            // swaps the claim button for the acknowledge button, so the next tap
                            // only closes it. A null or empty next target dismisses the dialog
                            // instead.
                            if (t.data.getNext_target() != null && !t.data.getNext_target().equals("") && !t.data.getNext_target().isEmpty()){
                                Log.e("lnsdk","领取-getNext_target-no-null"+t.data.getNext_target());
                                RedBateGetDialog.this.dialog_content.setText(t.data.getNext_target());
                                RedBateGetDialog.this.get_btn.setVisibility(View.GONE);
                                RedBateGetDialog.this.know_btn.setVisibility(View.VISIBLE);
                            }else {
                                Log.e("lnsdk","领取-getNext_target-null"+t.data.getNext_target());
                                RedBateGetDialog.this.dismiss();
                                mRebateFloatView.setIsCanClick(true);
                            }
                        }else {
                            // Any other code only shows the server's message. The dialog stays
                            // open, so the claim can be tapped again.
                            toast.setView(view);
                            toast_content.setText(t.data.getMsg());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(view);
                            toast.show();
                        }
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        // Request errors appear in the same toast and leave the dialog open.
                        Log.e("lnsdk",e.getMessage());
                        toast.setView(view);
                        toast_content.setText(e.getMessage());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view);
                        toast.show();
                    }
                },RedBateGetResponse.class,mContext,false);
                okHttpAsyncTask.setCancelAble(false);
                // The request is built from the tk and type given to the constructor.
                okHttpAsyncTask.execute(NetMsgHandler.createRedBateGetRequest(getTk,getType));
            }
        });

    }
}

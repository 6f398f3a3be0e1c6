/*
 * Builds the "more" page, which shows the external cache size and the app version and opens custom
 * dialogs for calling customer service or clearing the cache. initView measures the cache and
 * routes the row clicks to onClick, which builds a new dialog that can't be cancelled on each tap.
 * The call dialog removes separators from the displayed phone number and places the call only when
 * the CALL_PHONE permission is granted. The clear dialog wipes the external cache and sets the
 * size label to zero.
 */
package com.i1515.yike.pager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i1515.yike.base.Basepager;
import com.i1515.yike.utils.DataCleanManager;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * @description 更多页面
 */
public class Morepager extends Basepager implements View.OnClickListener {

    private LinearLayout ll_lianxikefu;
    private LinearLayout ll_pingjia;
    private LinearLayout ll_qingchuhuancun;
    private TextView tv_version;
    private TextView tv_huancun,tv_kefudianhua;//客服电话
    /**
     * Byte count measured once in initView and not measured again after clearing.
     */
    private long totalCacheSize;

    public Morepager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.more_pager, null);

        ll_lianxikefu = (LinearLayout) view.findViewById(R.id.ll_lianxikefu);
        ll_pingjia = (LinearLayout) view.findViewById(R.id.ll_pingjia);
        ll_qingchuhuancun = (LinearLayout) view.findViewById(R.id.ll_qingchuhuancun);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_huancun = (TextView) view.findViewById(R.id.tv_huancun);
        tv_kefudianhua= (TextView) view.findViewById(R.id.tv_kefudianhua);

        try {
            // Measures the app's external cache folder, which getExternalCacheDir reports as null
            // when external storage is unavailable; any exception is printed and the label is left
            // as laid out.
            totalCacheSize = DataCleanManager.getFolderSize(context.getExternalCacheDir());
            String formatSize = DataCleanManager.getFormatSize(totalCacheSize);
            tv_huancun.setText(formatSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ll_lianxikefu.setOnClickListener(this);
        ll_pingjia.setOnClickListener(this);
        ll_qingchuhuancun.setOnClickListener(this);

        tv_version.setText(WelcomeActivity.versionName);//设置版本号
        return view;
    }
    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_lianxikefu:
                // Each tap builds a new dialog; the content layout is set on the window only after
                // show(), as the comment below notes, and the buttons are then found in that
                // layout.
                final      AlertDialog  dialog = new AlertDialog.Builder(context).create();
                LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayout= (LinearLayout) inflater.inflate(R.layout.lianxikefu,null);
                dialog.setView(linearLayout);
                //先调用dialog.show()，再setContentView()，否则显示不出来
                dialog.show();
                dialog.setCancelable(false);//不能通过返回键取消，只能调用dismiss()
                dialog.getWindow().setContentView(R.layout.lianxikefu);
                // findViewById on the dialog searches its window, which now holds the lianxikefu
                // layout set just above.
                Button btn_cancel= (Button) dialog.findViewById(R.id.btn_cancel);
                Button btn_call= (Button) dialog.findViewById(R.id.btn_call);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilds a dialable number by keeping characters 0-2, 4-6 and 8 onward,
                        // dropping the ones at index 3 and 7; text of three digits, a dash, three
                        // digits, a dash and four digits gives ten digits. The label must be at
                        // least 8 characters long for these substrings.
                        String number=tv_kefudianhua.getText().toString();
                        String str1=number.substring(0,3);
                        String str2=number.substring(4,7);
                        String str3=number.substring(8);
                        String  num=str1+str2+str3;
                        Log.e("TAG","客服电话+++++"+num);
                        // ACTION_CALL dials directly, unlike ACTION_DIAL, which is why the
                        // CALL_PHONE check below is needed.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                        int callPhone= ActivityCompat.
                                checkSelfPermission(context,android.Manifest.permission.CALL_PHONE);
                        // Without the CALL_PHONE permission it is requested and the dialog stays
                        // open, so the call can be tapped again once it is granted.
                        if (callPhone== PackageManager.PERMISSION_GRANTED){
                            context.startActivity(intent);
                            dialog.dismiss();
                        }else{
                            // Request code 1 reaches the hosting activity's permission-result
                            // callback; the cast requires the context to be an Activity.
                            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        }
                    }
                });

                break;
            case R.id.ll_qingchuhuancun:
                // Same show-then-setContentView sequence as the service dialog, here with the
                // qingchuhuancun layout.
                final AlertDialog  dialog2 = new AlertDialog.Builder(context).create();
                LayoutInflater inflater2= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayout2= (LinearLayout) inflater2.inflate(R.layout.qingchuhuancun,null);
                dialog2.setView(linearLayout2);
                //先调用dialog.show()，再setContentView()，否则显示不出来
                dialog2.show();
                dialog2.setCancelable(false);//不能通过返回键取消，只能调用dismiss()
                dialog2.getWindow().setContentView(R.layout.qingchuhuancun);
                // Both dialog layouts use the id btn_cancel, but each lookup only searches its own
                // dialog, so the two do not clash.
                Button btn_cancel2= (Button) dialog2.findViewById(R.id.btn_cancel);
                Button btn_sure= (Button) dialog2.findViewById(R.id.btn_sure);
                btn_cancel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the external cache, then shows the formatted size of 0 instead of
                        // measuring the folder again; totalCacheSize keeps its old value.
                        DataCleanManager.cleanExternalCache(context);
                        tv_huancun.setText(DataCleanManager.getFormatSize(0));
                        dialog2.dismiss();
                        Toast.makeText(context,"缓存已清理",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}

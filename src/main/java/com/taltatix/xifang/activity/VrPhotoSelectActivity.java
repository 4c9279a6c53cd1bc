/*
 * Lets the user pick one cached VR image for a room, or delete cached images. init lists image
 * files in CommonParameter.BASE_IMAGE_CACHE whose path contains the "title" extra, and hands them
 * to VrPhotoAdapter1. The title-bar right button swaps between confirm and delete modes, clearing
 * the selection on each swap. Confirm returns exactly one selected path with result code 1, which
 * VrLoadActivity treats as a finished upload. Delete removes selected files from disk and their
 * entries from the adapter's data.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.VrPhotoAdapter1;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class VrPhotoSelectActivity extends BaseActivity {

    private ListView mShowPathLv;
    /**
     * Substring filter for cached file paths; also passed to the adapter.
     */
    private String title;
    private VrPhotoAdapter1 adapter;
    /**
     * Used only for the empty check; the adapter receives a separate scan.
     */
    private List<String> list;
    private CustomDialog.Builder builder;
    @ViewInject(R.id.confirm)
    private TextView confirm;
    @ViewInject(R.id.delete)
    private TextView delete;
    private boolean isEdit=false;

    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showvr);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选取照片");
        // right comes from BaseActivity; its text, "编辑" or "取消", records which mode is active.
        right.setVisibility(View.VISIBLE);
        right.setText("编辑");

        title=getIntent().getStringExtra("title");
        name=getIntent().getStringExtra("name");

        mShowPathLv = (ListView) findViewById(R.id.lv_show_path);

        list=getImagePathFromSD();
        // The alert is informational only; the adapter is still set, with an empty list.
        if(list==null||list.size()==0){
            showAlernDialog("没有该房间的vr图片");
        }

        adapter=new VrPhotoAdapter1(this, getImagePathFromSD(),title,name);
        mShowPathLv.setAdapter(adapter);
    }

    /**
     * One-button, non-cancelable notice that only dismisses itself.
     */
    private void showAlernDialog(String title){
        builder=new CustomDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(title)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog customDialog=builder.create();
        customDialog.show();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mShowPathLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i("zhangsan","enter111");
                // Selection is toggled and tracked inside the adapter.
                adapter.updateUI(position);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode swap clears the selection, so picks made in one mode don't carry into
                // the other.
                if("编辑".equals(right.getText().toString().trim())){
                    delete.setVisibility(View.VISIBLE);
                    confirm.setVisibility(View.GONE);
                    adapter.setEdit(true);
                    adapter.clearSelect();
                    right.setText("取消");
                }else if("取消".equals(right.getText().toString().trim())){
                    delete.setVisibility(View.GONE);
                    confirm.setVisibility(View.VISIBLE);
                    adapter.setEdit(false);
                    adapter.clearSelect();
                    right.setText("编辑");
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one selection is required; more or none shows a toast and returns.
                List<String> path=adapter.getSelectedDatas();
                if(path!=null){
                    if(path.size()>1){
                        AlertToast("只能选择一张图片");
                        return;
                    }else if(path.size()==0){
                        AlertToast("请选择图片");
                        return;
                    }

                }

                String path1=path.get(0);

                Intent data=new Intent();
                data.putExtra("path", path1);
                // Result code 1 is what VrLoadActivity checks before starting the image download
                // and polling.
                setResult(1,data);
                finish();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry is removed from the list getDatas returns only if its file was deleted,
                // so a failed delete leaves it shown.
                List<String> paths=adapter.getSelectedDatas();
                List<String> datas=adapter.getDatas();
                for(String path:paths){
                    File file=new File(path);
                    if(file!=null&&file.exists()){
                        if(file.delete()){
                            datas.remove(path);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 从SD卡获取图片资源
     */
    private List<String> getImagePathFromSD() {
        // 图片列表
        List<String> imagePathList = new ArrayList<String>();
        // 图片缓存文件夹的路径
        String filePath = CommonParameter.BASE_IMAGE_CACHE;
        Log.i("zhangsan","22="+filePath);
        // 得到该路径文件夹下所有的文件
        File fileAll = new File(filePath);
        // listFiles returns null when the path is not a directory or can't be read, giving an
        // empty list.
        File[] files = fileAll.listFiles();
        if (files == null) {
            return imagePathList;
        }

        // 将所有的文件存入ArrayList中,并过滤所有图片格式的文件
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (checkIsImageFile(file.getPath())) {
                // Plain substring match on the whole path, so the title may match folder names as
                // well as file names.
                if(file.getPath().contains(title)){
                    imagePathList.add(file.getPath());
                }
            }
        }
        // 返回得到的图片列表
        return imagePathList;
    }

    /**
     * 检查扩展名，得到图片格式的文件
     *
     * @param fName
     *            文件名
     */
    private boolean checkIsImageFile(String fName) {
        // Compares the lowercased text after the last dot. Example: "a.JPG" gives "jpg" and
        // passes; "a.jpeg.tmp" gives "tmp" and fails; with no dot the whole name is compared.
        boolean isImageFile = false;
        // 获取扩展名
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif")
                || FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }
}

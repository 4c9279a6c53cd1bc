/*
 * Shows a full-width dialog at the bottom of the screen that lists loan terms from 1 to 30 years,
 * highlighting the entry that matches the caller's current term. Callers pass the current label
 * with setSelectYear and a listener with setgListener before showing it. Tapping an entry parses
 * its number, sends it as setCanshu(1, years) and closes the dialog, while the cancel text only
 * closes it.
 */
package com.taltatix.xifang.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltatix.xifang.R;

import java.util.ArrayList;
import java.util.List;

public class LoanYearFragment extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    private ListView listView;
    /**
     * Cleared before it is refilled in onCreateDialog, so a recreated dialog does not collect
     * duplicate labels.
     */
    private List<String> lists= new ArrayList<>();
    View view;
    LinearLayout linearLayout;

    /**
     * Matched by equals against list labels, so it must have the same form, such as "10年".
     */
    private String mSelcetYear;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);


            /* 去掉Dialog默认的标题 */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            /* 设置Dialog的View */

        dialog.setContentView(R.layout.fagment_sfbl);
        dialog.setCanceledOnTouchOutside(true);
        Log.d("LoanCalc","onCreateDialog");

            /* 设置Dialog出现的位置 */
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度和窗口一样
        window.setAttributes(wlp);

            /* 获得显示的内容和控件 */
        listView = (ListView) dialog.findViewById(R.id.list_sfbl);
        lists.clear();
        // Builds labels "1年" through "30年"; i+1 makes the list start at one.
        for (int i =0;i<30;i++){
            lists.add(i+1+"年") ;
        }



        DongtaiAdapter dongtaiAdapter = new DongtaiAdapter(getActivity(),lists);
        listView.setAdapter(dongtaiAdapter);
        TextView tv_ok =(TextView) dialog.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(this);



        return dialog;
    }

    public void setSelectYear(String selectYear) {
        mSelcetYear =selectYear;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.tv_cancel:
                dialog.dismiss();
                break;

        }

    }
    GListener gListener;

    public void setgListener(GListener gListener) {
        this.gListener = gListener;
    }

    /**
     * The first argument tags the kind of value; this dialog always sends 1, which GjjFragment
     * treats as a year.
     */
    interface GListener {
       public void setCanshu(int i,int s);
    }

    public class DongtaiAdapter extends BaseAdapter {
        Context context;
        private List<String> dongtais = new ArrayList<>();;
        private LayoutInflater mInflater;
        public DongtaiAdapter(Context context,List dongtais) {
            this.dongtais = dongtais;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return dongtais.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first inflation stores the TextView in a holder on the view's tag, and recycled
            // rows read it back instead of searching again.
            DongtaiAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_year,null);
                viewHolder = new ViewHolder();
                viewHolder.text =(TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (DongtaiAdapter.ViewHolder)convertView.getTag();
            }
            String dongtai = dongtais.get(position);

            viewHolder.text.setText(dongtai);
            Log.d("LoanCalc", "mSelcetYear="+mSelcetYear+"dongtai="+dongtai);
            // With no selection set, no text colour is applied here.
            if (mSelcetYear!=null) {


                if (mSelcetYear.equals(dongtai)) {
                    viewHolder.text.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    viewHolder.text.setTextColor(getResources().getColor(R.color.black));
                }
            }
            viewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView text =(TextView)v;
                    String str =text.getText().toString();
                    // strip the trailing year character to get the number
                    if (str.length()==3) {

                        // A two-digit label such as "10年" has length 3 and keeps two characters; a
                        // one-digit label such as "9年" keeps one.
                        str = str.substring(0, 2);
                    }else {
                        str = str.substring(0, 1);

                    }

                    int i = Integer.parseInt(str);

                        // A dialog the system recreated has no listener; the tap then only closes it.
                        if (gListener != null) {
                            gListener.setCanshu(1, i);
                        }



                    // The dialog closes after the listener has been called, so the caller's fields
                    // are already updated when it disappears.
                    dialog.dismiss();

                }
            });

            return convertView;
        }
        private class ViewHolder {
            TextView text;
        }
    }
}

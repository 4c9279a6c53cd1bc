/*
 * Lists call records, one row per CallInfo, each with a contact name, a source number that can be
 * copied by long press, a start time, a dial button and a play button. Each row's data is read
 * inside getView and captured by its click listeners, so a listener always acts on the record that
 * row showed when it was bound. Playing opens a popup that shares one MediaPlayer and the flags
 * isprepare and flag across every row. A Handler loop reads those flags to drive the seek bar.
 * Dismissing the popup, whether by the user or on completion, runs poponDismissListener, which
 * releases the player and clears the flags, so only one recording can be live at a time.
 */
package com.taltatix.xifang.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.CallInfo;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CallRecordAdapter extends BaseListAdapter {
    private Context mContext;
    private List<CallInfo> mDatas;

    /**
     * One player shared by all rows; created when a play popup opens and stopped, released and set
     * to null in poponDismissListener.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Last formatted duration and playback position, kept as mm:ss strings.
     */
    private String total;
    private String curent;
    private boolean isplaying = false;
    /**
     * Becomes true once prepareAsync completes; until then the progress loop and the seek bar
     * leave the player alone.
     */
    private boolean isprepare = false;
    /**
     * Keeps the one-second progress loop rescheduling itself; cleared on popup dismiss so the loop
     * stops.
     */
    private boolean flag = false;

    /**
     * Formats milliseconds as minutes and seconds; UTC keeps the local zone offset out, so 95000
     * ms shows 01:35 and any hour part is not shown.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    private CallRequest callRequest;

    public CallRecordAdapter(Context context, List<CallInfo> datas) {
        mContext = context;
        mDatas = datas;
        // Built from the same context; no method shown here calls it.
        callRequest = new CallRequest(mContext);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the holder in the view tag, so every field and listener below
        // is set again on each bind to overwrite the previous record's values.
        CallRecordAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_callrecord, null);
            holder = new CallRecordAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CallRecordAdapter.ViewHolder) convertView.getTag();
        }
        CallInfo dataBean = mDatas.get(position);
        LogUtil.d("CallRecord", dataBean.link);
        // When the record may not show the client name, the name is masked as three asterisks
        // rather than left blank.
        if (!dataBean.if_view_client_name) {
            holder.name.setText("***");
        } else {
            holder.name.setText(TextUtils.isEmpty(dataBean.toable.title) ? "" : dataBean.toable.title);
        }

        // The type label chosen here is also placed into the copy menu text below, and it stays
        // empty for types other than sources and clients.
        String comeFrom = "";
        LogUtil.d("CallRecord", TextUtils.isEmpty(dataBean.toable_type) ? "dataBean.toable_type==null" : "dataBean.toable_type:  " + dataBean.toable_type);
        if ("sources".equals(dataBean.toable_type)) {
            comeFrom = "房源";
            // Empty uuid shows nothing; otherwise the type label is prefixed, and unknown types
            // show the bare uuid.
            holder.comefrom.setText(TextUtils.isEmpty(dataBean.toable.uuid) ? "" : "房源: " + dataBean.toable.uuid);
        } else if ("clients".equals(dataBean.toable_type)) {
            comeFrom = "客源";
            holder.comefrom.setText(TextUtils.isEmpty(dataBean.toable.uuid) ? "" : "客源: " + dataBean.toable.uuid);
        } else {
            holder.comefrom.setText(TextUtils.isEmpty(dataBean.toable.uuid) ? "" : dataBean.toable.uuid);
        }

        // The long-press menu has a single entry, so any tap on it copies.
        final String[] items = new String[]{"复制" + comeFrom + "编号"};
        holder.comefrom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);//获取系统服务
                        // The uuid is used as both the clip label and the copied text.
                        cmb.setPrimaryClip(ClipData.newPlainText(dataBean.toable.uuid, dataBean.toable.uuid));
                        // Only the two known types get a confirming toast; other types copy
                        // without feedback.
                        if ("sources".equals(dataBean.toable_type)){
                            AlertToast("已复制房源编号");
                            return;
                        }
                        if ("clients".equals(dataBean.toable_type)){
                            AlertToast("已复制客源编号");
                            return;
                        }

                    }
                }).create().show();
                return false;
            }
        });
        // DateUtil formats the start time for display; an empty start time leaves the field blank
        // instead of calling it.
        holder.data.setText(TextUtils.isEmpty(dataBean.start_at) ? "" : DateUtil.isTodayCallRecord(dataBean.start_at));

        if (!dataBean.if_mobile) {
            // Shows a gray dial icon when the record may not be dialed. setBounds is required
            // because setCompoundDrawables draws only within bounds already set on the drawable.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_tocallgray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tocall.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_tocall);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tocall.setCompoundDrawables(drawable, null, null, null);
        }

        holder.tocall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked record shows the server's message in a one-button dialog; null
                // negative text and listener ask for no second button.
                if (!dataBean.if_mobile) {
                    showDialog("提示", dataBean.if_mobile_message, "确定", null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                            , null);
                    return;
                }

                // A missing number is reported with a toast and no dialog opens.
                if (TextUtils.isEmpty(dataBean.to_mobile)) {
                    AlertToast("该电话号码为空");
                    return;
                }
                // The number itself is the dialog title; confirming fires ACTION_DIAL, which opens
                // the dialer prefilled and leaves the actual call to the user.
                showDialog(dataBean.to_mobile, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + dataBean.to_mobile);
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        holder.toplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is gated the same way as dialing: first the permission flag, then a
                // non-empty link.
                if (!dataBean.if_play) {
                    showDialog("提示", dataBean.if_play_message, "确定", null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                            , null);
                    return;
                }
                if (TextUtils.isEmpty(dataBean.link)) {
                    AlertToast("录音为空");
                    return;
                }
                // Closing any open popup first runs its dismiss listener, releasing the previous
                // player before the field is reassigned below.
                dissmissPopWindow();
                View popView = View.inflate(mContext, R.layout.pop_sounder, null);
                // Full-width focusable popup; the transparent background lets it dismiss on
                // outside touch and back press.
                popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                popWindow.setFocusable(true);
                // Dims the host activity while the popup shows; the dismiss listener restores
                // alpha 1.0. The context must be an Activity for this cast and the one below.
                DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.5f);
                popWindow.setAnimationStyle(R.style.select_avatar_anim);
                popWindow.setOnDismissListener(new poponDismissListener());
                popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                // The data source is not set yet; the player only loads the link when start is
                // tapped.
                mediaPlayer = new MediaPlayer();
                flag = true;

                final TextView currenttime = (TextView) popView.findViewById(R.id.currenttime);
                final TextView totaltime = (TextView) popView.findViewById(R.id.totaltime);
                final SeekBar seekBar = (SeekBar) popView.findViewById(R.id.seekbar);
                // Both clocks start at 00:00 until preparation reports a duration.
                currenttime.setText("00:00");
                totaltime.setText("00:00");

                final ImageView start = (ImageView) popView.findViewById(R.id.start);
                final ImageView resume = (ImageView) popView.findViewById(R.id.resume);
                final ImageView pause = (ImageView) popView.findViewById(R.id.pause);

                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Loading is asynchronous; the start, pause and resume icons switch
                            // only in onPrepared, and any exception is logged and swallowed.
                            mediaPlayer.setDataSource(dataBean.link);
                            mediaPlayer.prepareAsync();
                            LogUtil.d("CallRecord", "mediaPlayer.prepareAsync()");
                            AlertToast("正在准备...");
                            LogUtil.d("CallRecord", "正在准备...");
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    LogUtil.d("CallRecord", "准备完毕");
                                    mp.start();
                                    AlertToast("开始播放");
                                    start.setVisibility(View.GONE);
                                    pause.setVisibility(View.VISIBLE);
                                    resume.setVisibility(View.GONE);
                                    isprepare = true;
                                    // The seek bar max is the duration in milliseconds, so a
                                    // progress value can be passed straight to seekTo.
                                    seekBar.setMax(mp.getDuration());
                                    total = sdf.format(new Date(mp.getDuration()));
                                    totaltime.setText(total);
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.d("CallRecord", "出错了： " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
                pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pause and resume only swap which control is visible; they do not check
                        // isprepare.
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            start.setVisibility(View.GONE);
                            pause.setVisibility(View.GONE);
                            resume.setVisibility(View.VISIBLE);
                        }

                    }
                });
                resume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            start.setVisibility(View.GONE);
                            resume.setVisibility(View.GONE);
                            pause.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The Handler posts to the thread that built it, the UI thread here, and polls
                // once per second. Each run reschedules itself only while the player is non-null
                // and flag is set, so dismissal ends the loop.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            if (isprepare) {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                curent = sdf.format(new Date(mediaPlayer.getCurrentPosition()));
                                currenttime.setText(curent);
                            }
                            if (flag) {
                                handler.postDelayed(this, 1000);
                            }
                        }

                    }
                }, 1000);

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser filters out the loop's own setProgress calls, which would
                        // otherwise seek on every tick.
                        if (fromUser && isprepare && mediaPlayer != null) {
                            mediaPlayer.seekTo(progress);
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                MediaPlayer.OnCompletionListener completionListener;
                // On finish the controls reset to start and the popup closes, which through the
                // dismiss listener releases the player.
                mediaPlayer.setOnCompletionListener(completionListener = new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        start.setVisibility(View.VISIBLE);
                        resume.setVisibility(View.GONE);
                        pause.setVisibility(View.GONE);
                        seekBar.setProgress(0);
                        currenttime.setText("00:00");
                        dissmissPopWindow();
                    }
                });
            }
        });

        return convertView;
    }

    private PopupWindow popWindow;

    /**
     * Dismissing triggers poponDismissListener; the field is nulled only if the popup was actually
     * showing.
     */
    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undoes the dimming applied when the popup opened.
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1.0f);

            // Stop then release frees the player; nulling it makes the progress loop and the pause
            // and resume handlers skip their work.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isplaying = false;
            isprepare = false;
            flag = false;
        }
    }

    /**
     * Shared by the dial and play prompts; callers pass null text and listener to get a
     * single-button dialog.
     */
    public void showDialog(String title, String msg, String positiveTxt, String negativeTxt,
                           DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setTitle(title);

        builder.setPositiveButton(positiveTxt, positiveListener);
        builder.setNegativeButton(negativeTxt, negativeListener);
        builder.create().show();
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView name;
        public TextView comefrom;
        public TextView data;
        public TextView tocall;
        public TextView toplay;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.comefrom = (TextView) rootView.findViewById(R.id.comefrom);
            this.data = (TextView) rootView.findViewById(R.id.data);
            this.tocall = (TextView) rootView.findViewById(R.id.tocall);
            this.toplay = (TextView) rootView.findViewById(R.id.toplay);
        }

    }

}

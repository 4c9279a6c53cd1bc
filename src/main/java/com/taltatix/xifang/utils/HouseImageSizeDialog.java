package com.taltatix.xifang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;

public class HouseImageSizeDialog extends Dialog {

	public HouseImageSizeDialog(Context context) {
		super(context);
	}

	public HouseImageSizeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private String title;
		private ClickListener clickListener;
		private int mCount;
		private Context context;
		private boolean cancelable = true;
		private View contentView;
		private String summary;
		private String length;
		private String width;
		private String height;

		public Builder(Context context) {
			this.context = context;
		}

		public void setClickListener(ClickListener clickListener) {
			this.clickListener = clickListener;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public void setCount(int count) {
			this.mCount = count;
		}

		public void setImage(String length, String width, String height, String summary) {
			this.length = length;
			this.width = width;
			this.height = height;
			this.summary = summary;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public HouseImageSizeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final HouseImageSizeDialog dialog = new HouseImageSizeDialog(context,
					R.style.Dialog);
			final View layout = inflater.inflate(R.layout.house_image_size_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			EditText edt_comment = (EditText) layout.findViewById(R.id.edt_content);

			((TextView) layout.findViewById(R.id.title)).setText(title);

			((TextView) layout.findViewById(R.id.txt_count)).setText("已选择" + mCount + "张图片");

			// set the confirm button
			((Button) layout.findViewById(R.id.btn_submit))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (clickListener != null) {
								String length = ((EditText) layout.findViewById(R.id.edt_length))
										.getText().toString().replaceAll("\\s*", "");
								String width = ((EditText) layout.findViewById(R.id.edt_width))
										.getText().toString().replaceAll("\\s*", "");
								String height = ((EditText) layout.findViewById(R.id.edt_height))
										.getText().toString().replaceAll("\\s*", "");
								String summary = ((EditText) layout.findViewById(R.id.edt_content))
										.getText().toString().replaceAll("\\s*", "");
								clickListener.onClick(dialog, R.id.btn_submit, length, width,
										height, summary);
							}else {
								dialog.dismiss();
							}
						}
					});
			((ImageView) layout.findViewById(R.id.img_close))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							if (clickListener != null) {
								String length = ((EditText) layout.findViewById(R.id.edt_length))
										.getText().toString().replaceAll("\\s*", "");
								String width = ((EditText) layout.findViewById(R.id.edt_width))
										.getText().toString().replaceAll("\\s*", "");
								String height = ((EditText) layout.findViewById(R.id.edt_height))
										.getText().toString().replaceAll("\\s*", "");
								String summary = ((EditText) layout.findViewById(R.id.edt_content))
										.getText().toString().replaceAll("\\s*", "");
								clickListener.onClick(dialog, R.id.img_close, length, width,
										height, summary);
							}
						}
					});

			edt_comment.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String summary = s.toString();
					((TextView) layout.findViewById(R.id.txt_word_num)).setText(summary.length()
							+ "/10");
				}
			});

			if ("户型图".equals(title)) {
				layout.findViewById(R.id.layout_size).setVisibility(View.GONE);
			}

			((EditText) layout.findViewById(R.id.edt_length)).setText(length);
			((EditText) layout.findViewById(R.id.edt_width)).setText(width);
			((EditText) layout.findViewById(R.id.edt_height)).setText(height);
			((EditText) layout.findViewById(R.id.edt_content)).setText(summary);

			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
			int padding = DisplayUtil.dip2px(context, 20);
			dialog.getWindow().getDecorView().setPadding(padding, 0, padding, padding);
			
			return dialog;
		}
	}

	public interface ClickListener {
		public void onClick(DialogInterface dialog, int which, String length, String width,
				String height, String summary);
	}
}

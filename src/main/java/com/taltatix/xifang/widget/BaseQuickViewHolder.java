/*
 * Extends the adapter library's view holder with chained setters: each one looks up a child view
 * by id, then loads an image into it through Glide or Picasso, or sets text style, padding,
 * rating-bar mode, checked state or a text watcher. Every setter returns the same holder, so an
 * adapter can bind several views in one expression. Image loads run asynchronously in the image
 * library and show a placeholder drawable until the picture arrives. The nested target class can
 * also resize an ImageView to a bitmap's aspect ratio.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltatix.xifang.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class BaseQuickViewHolder extends BaseViewHolder {
    private ChildImageClick childImageClick;
    public BaseQuickViewHolder(View view) {
        super(view);
    }

    /**
     * Loads a path or URL string with Glide and shows the placeholder while loading; returns this
     * for chaining.
     */
    public BaseQuickViewHolder setGlideImage(Context context, int viewId, String filePath) {
        ImageView imageView = getView(viewId);
        Glide.with(context)
                .load(filePath)
                .placeholder(R.mipmap.icon_placeholder)
                .into(imageView);
        return this;
    }
    /**
     * Wraps the path in a File so Glide reads it from local storage instead of treating the string
     * as a URI.
     */
    public  BaseQuickViewHolder setGlideFile(Context context,int viewId,String filePath){
        ImageView imageView = getView(viewId);
        Glide.with(context)
                .load(new File(filePath))
                .placeholder(R.mipmap.icon_placeholder)
                .into(imageView);
        return this;
    }

    /**
     * Loads with Picasso; for radius 0, 1 or any other value the request is identical: the string,
     * the placeholder, then the target view.
     */
    public BaseQuickViewHolder setPlaceGlideImage(Context context, int viewId, String filePath,int radius) {
        ImageView imageView = getView(viewId);
        if (radius == 0){
            Picasso.with(context).load(filePath)
                    .placeholder(R.mipmap.icon_placeholder)
                    .into(imageView);
        }else if (radius == 1){
            Picasso.with(context).load(filePath)
                    .placeholder(R.mipmap.icon_placeholder)
                    .into(imageView);
        }else{
            Picasso.with(context).load(filePath)
                    .placeholder(R.mipmap.icon_placeholder)
                    .into(imageView);
        }
        return this;
    }

    /**
     * Glide decodes a still from the video at frame time 1,000,000 microseconds, one second in,
     * centre-crops it, and shows the placeholder both while loading and on error.
     */
    public BaseQuickViewHolder setPlaceGlideVideoImage(Context context, int viewId, String filePath) {
        ImageView imageView = getView(viewId);
            Glide.with(context).load(filePath).apply(new RequestOptions().frame(1000000).centerCrop().error(R.mipmap.icon_placeholder).placeholder(R.mipmap.icon_placeholder))
                    .into(imageView);
        return this;
    }
    /**
     * Plays the bundled GIF resource scaled to 130 by 130 pixels; DiskCacheStrategy.RESOURCE keeps
     * the decoded, resized result in the disk cache so later binds skip decoding.
     */
    public BaseQuickViewHolder setPlaceVrImage(Context context, int viewId){
        ImageView imageView = getView(viewId);
        Glide.with(context).asGif().override(130,130).load(R.drawable.vr).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        return this;
    }
    /**
     * The view with this id must be a CircleImageView, or the assignment from getView throws
     * ClassCastException; circleCrop crops the bitmap itself to a circle, and no placeholder is
     * set.
     */
    public BaseQuickViewHolder setGlideCirlceImage(Context context, int viewId, String filePath) {
        CircleImageView imageView = getView(viewId);
        Glide.with(context).load(filePath)
                .circleCrop()
                .into(imageView);
        return this;
    }

    /**
     * override makes Glide decode at width by height pixels, so a large source is downsampled
     * before display; the three radius branches issue the same request.
     */
    public BaseQuickViewHolder setFitImage(Context context, int viewId, String filePath,int width,int height,int radius){
        ImageView imageView = getView(viewId);
        if (radius == 0){
           Glide.with(context).load(filePath)
                    .placeholder(R.mipmap.icon_placeholder)
                    .override(width,height)
                    .into(imageView);

        }else if (radius == 1){
            Glide.with(context).load(filePath)
                    .placeholder(R.mipmap.icon_placeholder)
                    .override(width,height)
                    .into(imageView);

        }else{
            Glide.with(context).load(filePath)
                    .placeholder(R.mipmap.icon_placeholder)
                    .override(width,height)
                   .into(imageView);
        }
        return this;
    }

    /**
     * Glide target that sets the bitmap and then changes the view's height so the image keeps its
     * aspect ratio at the view's current width.
     */
    public class TransformationUtils extends ImageViewTarget<Bitmap> {
        private ImageView target;

        public TransformationUtils(ImageView view) {
            super(view);
            target = view;
        }

        @Override
        protected void setResource(Bitmap resource) {
            // view is the field inherited from the target base class, the same ImageView stored in
            // target.
            view.setImageBitmap(resource);

            //根据bitmap原始尺寸进行缩放
            int width = resource.getWidth();
            int height = resource.getHeight();
            // If the view has not been laid out yet its width is 0, which makes scale and the new
            // height 0.
            int maxWidth = target.getWidth();
            // The two 0.1 factors cancel, so scale is viewWidth / bitmapWidth; e.g. a 200 x 100
            // bitmap in a 400-pixel-wide view gives scale 2.0 and height 200.
            float scale = (float) (maxWidth * 0.1) / (float) (width * 0.1);
            int maxHeight = (int) (height * scale);

            //动态修改ImageView的layout params
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            layoutParams.height = maxHeight;

            // Setting the params again makes the view request a new layout with the new height.
            target.setLayoutParams(layoutParams);
        }
    }

    /**
     * true turns the rating bar into a read-only indicator; false lets the user change the rating.
     */
    public BaseQuickViewHolder setIsIndicate(int viewId, boolean ischeck) {
        RatingBar ratingBar = getView(viewId);
        ratingBar.setIsIndicator(ischeck);
        return this;
    }
    /**
     * Applies the same padding, in pixels, to all four sides.
     */
    public BaseQuickViewHolder setImagePadding(int viewId, int snum) {
        ImageView roundText = getView(viewId);
        roundText.setPadding(snum, snum, snum, snum);
        return this;
    }

    /**
     * true gives 18sp bold text, false 14sp regular; setTextSize with one argument uses
     * scaled-pixel units.
     */
    public BaseQuickViewHolder setTextBOLD(int viewId, boolean ischecked) {
        TextView textView = getView(viewId);
        if (ischecked) {
            textView.setTextSize(18);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setTextSize(14);
            textView.setTypeface(Typeface.DEFAULT);
        }
        return this;
    }

    /**
     * Same call as setIsIndicate: passing true makes the bar indicator-only, so the user cannot
     * edit it.
     */
    public BaseQuickViewHolder setRateBarEnable(int viewId, boolean ischecked) {
        RatingBar ratingBar = getView(viewId);
        ratingBar.setIsIndicator(ischecked);
        return this;
    }

    /**
     * The view is cast to RadioButton, so the id must name a RadioButton or a subclass.
     */
    public BaseQuickViewHolder setCheckbox(int viewId, boolean ischecked) {
        RadioButton checkBox = getView(viewId);
        checkBox.setChecked(ischecked);
        return this;
    }

    /**
     * addTextChangedListener adds rather than replaces, so calling this again on a recycled holder
     * leaves earlier watchers attached as well.
     */
    public BaseQuickViewHolder setEdittextLisnter(int viewId, final TextWatcher listener) {
        EditText editText = getView(viewId);
        editText.addTextChangedListener(listener);
        return this;
    }

    public void setChildImageClick(ChildImageClick listener) {
        childImageClick = listener;
    }

    /**
     * Callback type for a child image click, reporting the item position.
     */
    public interface ChildImageClick {
        void onChildImageClick(int position);
    }
}

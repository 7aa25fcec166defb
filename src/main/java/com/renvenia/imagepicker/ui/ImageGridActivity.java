/*
 * Lists the device's external images in a grid, newest first, and returns the one tapped.
 * loadImages fills images from the media store before the adapter is set, so the list is complete
 * when the grid first draws. A tap wraps that single item in a list and finishes with
 * RESULT_CODE_ITEMS.
 */
package com.renvenia.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvenia.copy.R;
import com.renvenia.imagepicker.bean.ImageItem;

import java.util.ArrayList;

import app.core.common.base.BaseActivity;
import app.course.common.AppServices;

/**
 * Picks an image from the device's media store and returns it as result 1004 with
 * "extra_result_items".
 */
public class ImageGridActivity extends BaseActivity {

    /**
     * Used as the result code instead of RESULT_OK; callers must compare against this value before
     * reading the picked items.
     */
    public static final int RESULT_CODE_ITEMS = 1004;

    public ArrayList<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_grid);
        setTitleText(R.id.tv_title, "选择图片");
        setBackButton(R.id.iv_back);
        loadImages();
        GridView gridView = findViewById(R.id.gridview);
        // The empty view is chosen once, after loading, and is not updated later.
        findViewById(R.id.tv_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(ImageGridActivity.this) : (ImageView) convertView;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell's height is a third of the grid's current width, for example 360 px
                // rows in a 1080 px grid, so cells are square only when three columns span the
                // width.
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                AppServices.getInstance().getImageLoader().displayImage(ImageGridActivity.this, images.get(position).path, imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<ImageItem> picked = new ArrayList<>();
            picked.add(images.get(position));
            // The result holds a one-element ArrayList under extra_result_items, so a caller that
            // expects several images still gets one.
            setResult(RESULT_CODE_ITEMS, new Intent().putExtra("extra_result_items", picked));
            finish();
        });
    }

    public final void loadImages() {
        // Only the DATA column, the file path, is queried, newest DATE_ADDED first; a null cursor
        // leaves images empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            images.add(item);
        }
        cursor.close();
    }
}

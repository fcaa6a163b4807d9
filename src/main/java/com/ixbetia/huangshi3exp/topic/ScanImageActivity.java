/*
 * Multi-select image picker. loadImagePaths fills imagePaths once in onCreate from MediaStore, the
 * grid shows them through the inner ImageAdapter, and tapping a cell toggles its path in
 * selectedPaths. The confirm button shows the selection count and returns selectedPaths as "urls"
 * with RESULT_OK. Back finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.ixbetia.huangshi3exp.topic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 从本机图片（MediaStore）中多选，按“确定”把选中的文件路径放在 "urls" 里返回
 */
public class ScanImageActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** 本机所有图片的路径，新的在前 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/** 已选图片的路径，按选择的先后 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private ImageAdapter adapter;
	private Button bt_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scan_image);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		// Paths must be loaded before the adapter is set, because the adapter reads imagePaths
		// directly and is never notified of a later load.
		loadImagePaths();
		GridView gv_scan_image = (GridView) findViewById(R.id.gv_scan_image);
		adapter = new ImageAdapter();
		gv_scan_image.setAdapter(adapter);
		gv_scan_image.setOnItemClickListener(this);
		// imagePaths does not change after onCreate, so the empty hint is only set here.
		if (imagePaths.isEmpty()) {
			findViewById(R.id.tv_scan_empty).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查询外部存储上的全部图片
	 */
	private void loadImagePaths() {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Sorting by DATE_MODIFIED descending puts the newest images first. A null cursor leaves
		// the list empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			String path = cursor.getString(column);
			// Rows with a null DATA column are skipped.
			if (path != null) {
				imagePaths.add(path);
			}
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = imagePaths.get(position);
		// A second tap on the same cell removes its path. The button then reads "确定(3)" for three
		// picks, or plain "确定" when none remain.
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else {
			selectedPaths.add(path);
		}
		bt_right.setText(selectedPaths.isEmpty() ? "确定" : "确定(" + selectedPaths.size() + ")");
		// Redraws the grid so each cell's checkbox matches selectedPaths.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_right:
			Intent data = new Intent();
			// An empty selection still returns RESULT_OK with an empty list.
			data.putStringArrayListExtra("urls", selectedPaths);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ScanImageActivity.this).inflate(R.layout.scan_image_item, parent, false);
			}
			ImageView iv_scan_item = (ImageView) convertView.findViewById(R.id.iv_scan_item);
			CheckBox cb_scan_item = (CheckBox) convertView.findViewById(R.id.cb_scan_item);
			String path = imagePaths.get(position);
			BitmapUtil.display(ScanImageActivity.this, iv_scan_item, "file://" + path);
			// The check state is recomputed on every bind, so a recycled cell never keeps another
			// image's tick.
			cb_scan_item.setChecked(selectedPaths.contains(path));
			return convertView;
		}
	}
}

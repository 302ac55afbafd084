/*
 * A dialog that shows each file found in the ScreenCapture folder of external storage as one page
 * of a swipeable ViewFlow, with a circle indicator under it; both buttons just dismiss it. Each
 * page reads its whole file into memory, decodes it and scales it to the pager's current size.
 */
package vn.com.welvorio.reader.tip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.adapter.CircleFlowIndicator;
import vn.com.welvorio.reader.ui.adapter.ViewFlow;

public class TipActivity extends Dialog{
	Button ok;
	Button cancle;
	CheckBox isload;
	ViewFlow view;
	File [] listfile;
	public TipActivity(Context context) {
		super(context,R.style.Theme_CustomDialog);
		File screenCaptureDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ScreenCapture/");
		// Listed once at construction, so files added later are not shown; the result is null when
		// the folder is missing, and the order is whatever listFiles gives.
		listfile = screenCaptureDir.listFiles();
		this.setContentView(R.layout.tip_activity);
		view = (ViewFlow)findViewById(R.id.tip_viewflow);
		view.setSideBuffer(3);
		view.setAdapter(new TipAdapter(context));
		ok = (Button)findViewById(R.id.ok_button);
		cancle = (Button)findViewById(R.id.cancel_button);
		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		};
		ok.setOnClickListener(close);
		cancle.setOnClickListener(close);
		isload = (CheckBox)findViewById(R.id.tip_checkbox);
		CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.tip_viewflow_indic);
		indic.setFillColor(context.getResources().getColor(R.color.text_color_green));
		view.setFlowIndicator(indic);
	}
	/**
	 * Copies the file in 4096-byte chunks: a 10000-byte file takes reads of 4096, 4096 and 1808,
	 * then -1. Errors from opening or reading still propagate after both streams are closed; close
	 * errors are ignored.
	 */
	public static byte[] getFileBytes(File file) throws IOException {
		ByteArrayOutputStream ous = null;
		InputStream ios = null;
		try {
			byte[] buffer = new byte[4096];
			ous = new ByteArrayOutputStream();
			ios = new FileInputStream(file);
			int read = 0;
			while ((read = ios.read(buffer)) != -1) {
				ous.write(buffer, 0, read);
			}
		} finally {
			try {
				if (ous != null)
					ous.close();
			} catch (IOException e) {
			}

			try {
				if (ios != null)
					ios.close();
			} catch (IOException e) {
			}
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes remain readable here.
		return ous.toByteArray();
	}
	private class TipAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public TipAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// listFiles() returns null when the folder does not exist
			return listfile == null ? 0 : listfile.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are looked up only by position inside getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a row the ViewFlow offers; otherwise inflates tip_item without attaching it
			// to a parent.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tip_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_tip_image);
			TextView title = (TextView) convertView.findViewById(R.id.item_tip_title);
			File file = listfile[position];
			try {
				byte[] arrayB = getFileBytes(file);
				Bitmap bitmap = BitmapFactory.decodeByteArray(arrayB, 0, arrayB.length);
				// A file that is not an image decodes to null, and a pager not yet laid out has
				// zero size; either makes this call throw, which lands in the catch below.
				Bitmap bm = Bitmap.createScaledBitmap(bitmap, parent.getWidth(), parent.getHeight(), true); 
				image.setImageBitmap(bm);
				bitmap.recycle();
			} catch (Exception e) {
				// no image rather than a recycled row's
				image.setImageBitmap(null);
			}
			return convertView;
		}
		
	}
}

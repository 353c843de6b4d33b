/*
 * Base for screens that show one image at a time from the names given by getImageNames, captioned
 * with the name itself. loadData fetches the names on BaseActivity's worker thread. loadUI then
 * sets a CatalogueLayout and shows index 0, and showNextImage steps forward and wraps.
 */
package com.valvara.base.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.layout.CatalogueLayout;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;

public abstract class BaseCatalogueActivity extends BaseActivity {
	/**
	 * displayImage writes to imageView and textView, so both must be set before loadUI shows the
	 * first image.
	 */
	public ImageView imageView;
	public TextView textView;
	private ArrayList<String> imageNames;
	private int currentImageIndex;
	public TextView tapTextView;

	@Override
	protected void loadUI(Bundle savedInstance) throws ValvaraException {
		this.setLayout(new CatalogueLayout());
		currentImageIndex = 0;
		displayImage(currentImageIndex);
	}

	@Override
	protected void loadData() throws ValvaraException {
		imageNames = getImageNames();
	}

	protected abstract ArrayList<String> getImageNames();

	private void displayImage(int index) {
		// Out-of-range indexes are ignored, so an empty list shows nothing.
		if (index >= 0 && index < imageNames.size()) {
			String imageName = imageNames.get(index);
			Bitmap bitmap = null;
			try {
				bitmap = UIUtils.getDataGraphics(this, imageName,
						ApplicationDetails.getCarouselItemsDirPath());
				imageView.setImageBitmap(bitmap);
				textView.setText(imageName);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			} catch (ValvaraException e) {
				e.handleMe(this);
			}

		}
	}

	public void showNextImage() {
		currentImageIndex++;
		// Wraps to the start: with three names, index 2 becomes 3 and then 0. With no names, index
		// 0 is skipped by displayImage.
		if (currentImageIndex >= imageNames.size()) {
			currentImageIndex = 0;
		}
		displayImage(currentImageIndex);
	}

	@Override
	protected void updateUI() {

	}

}

/*
 * Applies a picker's result Intent to an EventDraft and derives display colours from the chosen
 * image. loadSwatch checks the extras for a file, a URL with its source, or a pack ImageSpec, in
 * that order, and hands the first one present to the draft. When the draft accepts it,
 * createSwatch loads a thumbnail bitmap, stores it on the draft and runs Palette over it
 * synchronously.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image.palette;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.ThreadUtils;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.yalantis.ucrop.util.FileUtils;

import e.c.a.i.events.draft.EventDraft;
import app.countdown.util.ImageLoader;

import java.util.List;

public final class PaletteLoader {

	public static Swatch loadSwatch(Activity activity, EventDraft draft, Intent data) throws Exception {
		// Bitmap loading and palette generation block, so a main-thread call is refused before the
		// draft is touched.
		if (ThreadUtils.isMainThread()) {
			throw new IllegalArgumentException("Load bitmap sync should be invoked from a background thread");
		}

		Swatch newSwatch = null;

		// File
		if (data.hasExtra("result_file_data")) {
			FileData fileData = (FileData) data.getSerializableExtra("result_file_data");

			// The picked file is copied over the draft's own image file before setLocalImage, so
			// the draft reads the image from its own path.
			String dest = draft.getImageFile().getPath();
			FileUtils.copyFile(fileData.getFile().getPath(), dest);
			if (draft.setLocalImage()) {
				newSwatch = createSwatch(activity, draft);
			}

			// URI
		} else if (data.hasExtra("result_url")) {
			String url = data.getStringExtra("result_url");
			int source = data.getIntExtra("source", 2);

			if (draft.setImageSource(url, source)) {
				newSwatch = createSwatch(activity, draft);
			}

			// Pack image
		} else if (data.hasExtra("result_image_spec")) {
			ImagePacks.ImageSpec imageSpec = (ImagePacks.ImageSpec) data.getParcelableExtra("result_image_spec");
			if (imageSpec == null) {
				return null;
			}

			if (draft.setPackImage(imageSpec)) {
				newSwatch = createSwatch(activity, draft);
			}
		}
		// Null when no known extra is present, when the draft rejects the image, or when no bitmap
		// can be loaded.
		return newSwatch;
	}

	/**
	 * Preference order is vibrant, then dominant, then the first swatch in the list; null for a
	 * null palette or one with no swatches.
	 */
	private static Palette.Swatch pickSwatch(Palette palette) {
		if (palette == null) {
			return null;
		}

		// Try the preferred swatch first
		Palette.Swatch swatch = palette.getVibrantSwatch();
		if (swatch != null) {
			return swatch;
		}

		// Then the fallback swatch
		swatch = palette.getDominantSwatch();
		if (swatch != null) {
			return swatch;
		}

		// Otherwise use the first of all swatches
		List<Palette.Swatch> swatches = palette.getSwatches();
		if (CollectionUtils.isEmpty(swatches)) {
			return null;
		}

		return swatches.get(0);
	}

	private static Swatch createSwatch(Activity activity, EventDraft draft) {
		Bitmap bmp = ImageLoader.loadBitmap(activity, draft,
				App.from(activity).getThumbDimensions(),
				5000L);
		// A missing or recycled bitmap yields no swatch and leaves the draft's bitmap unchanged.
		if (bmp == null || bmp.isRecycled()) {
			return null;
		}
		draft.setBitmap(bmp);

		// Sync calculation, to be called from a background thread
		Palette.Swatch swatch = pickSwatch(Palette.from(bmp)
				.generate());

		Swatch newSwatch = null;
		if (swatch == null) {
			timber.log.Timber.w("Couldn't find a swatch for the bitmap. Use default colors");
			// With no swatch both colours are 0, which in ARGB is fully transparent black.
			newSwatch = new Swatch(bmp, 0, 0);
		} else {
			// The colour is forced opaque and the text colour to alpha 0xAA; for example body text
			// 0xFF000000 becomes 0xAA000000.
			newSwatch = new Swatch(bmp,
					ColorUtils.setAlphaComponent(swatch.getRgb(), 0xFF),
					ColorUtils.setAlphaComponent(swatch.getBodyTextColor(), 0xAA));
		}

		return newSwatch;
	}


	public static final class Swatch {

		public final int color;
		public final int textColor;

		public Swatch(Bitmap bitmap, int color, int textColor) {
			this.color = color;
			this.textColor = textColor;
		}
	}
}

/*
 * A FlexibleAdapter row that shows one image-pack image. The row is identified by its ImageSpec,
 * which drives both equality and hashing. On bind it asks the DataRepository for that spec's image
 * source, and when one arrives Glide loads its URI into the holder's ImageView. The nested
 * ViewHolder gets its views through ButterKnife.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image.model;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.images.GlideApp;
import com.brivetor.countdownplus.lite.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lib.optional.ObjectUtils;
import lib.optional.PreferenceValue;
import lib.rx.NoOpConsumer;
import app.data.DataRepository;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class ImagePackImageHolder extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<ImagePackImageHolder.ViewHolder> {

	private final App app;
	private final DataRepository imageProvider;

	private final ImagePacks.ImageSpec spec;

	public ImagePackImageHolder(App app, DataRepository imageProvider, ImagePacks.ImageSpec spec){
		this.app = app;
		this.imageProvider = imageProvider;
		this.spec = spec;

		PreferenceValue.check();
	}

	@Override
	public boolean equals(Object o) {
		// Two holders are equal when their specs are equal, which keeps equals consistent with
		// hashCode, since that hashes the spec alone.
		return o instanceof ImagePackImageHolder && ObjectUtils.equal(((ImagePackImageHolder) o).spec, spec);
	}

	@Override
	public int hashCode() {
		return spec.hashCode();
	}

	@Override
	public int getLayoutRes() {
		return R.layout.row_image_pack_image;
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

		ImagePacks.ImageSpec spec = getSpec();

		// Errors go to a no-op consumer, so a failed lookup leaves the ImageView without a new
		// image and nothing is reported.
		imageProvider.getImageSource(spec)
				.subscribe(image -> loadImage(holder, image), NoOpConsumer.create());

		// The download indicator is hidden on every bind, whatever the image source returns.
		holder.downloadIndicator.setVisibility(View.GONE);
	}

	@Override
	public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ViewHolder(view, adapter);
	}

	private void loadImage(ViewHolder holder, DataRepository.ImageSource image) throws Exception{
		// Loads through the application context rather than an activity; Glide chooses the disk
		// cache mode automatically and the memory cache stays on.
		GlideApp.with(app)
				.load(image.uri)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.skipMemoryCache(false)
				.into(holder.imageView);
	}

	public ImagePacks.ImageSpec getSpec() {
		return spec;
	}

	static class ViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {

		@BindView(R.id.image)
		ImageView imageView;

		@BindView(R.id.download_indicator)
		View downloadIndicator;

		public ViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);

			ButterKnife.bind(this, view);
		}
	}

}

/*
 * Declares six injection methods for the image pickers. They cover the album and image pickers,
 * made up of two fragments and an activity, and the image-pack, asset-mode and asset pickers, also
 * two fragments and an activity. Each method fills the instance passed to it and returns nothing.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookAlbumFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookImageActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookImageFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetModeFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImagePackFragment;

public interface SelectImageInjector {

    void injectSelectFacebookImageFragment(SelectFacebookImageFragment selectFacebookImageFragment);
    void injectSelectFacebookImageActivity(SelectFacebookImageActivity selectFacebookImageActivity);
    void injectSelectImagePackFragment(SelectImagePackFragment selectImagePackFragment);
    void injectSelectImageAssetModeFragment(SelectImageAssetModeFragment selectImageAssetModeFragment);
    void injectSelectImageAssetActivity(SelectImageAssetActivity selectImageAssetActivity);
    void injectSelectFacebookAlbumFragment(SelectFacebookAlbumFragment selectFacebookAlbumFragment);

}

/*
 * Runs the Facebook image pick flow: it logs in to Facebook, signs in to the app's account backend
 * with that token, shows the album list and then one album's images, and returns the chosen image.
 * onStart starts loginFlow and onActivityResult forwards the SDK result once. onLoginEvent fetches
 * the profile or cancels, and onGraphResponse passes the profile fields to fetchGraphData, whose
 * success, or failure with a live Facebook session, opens SelectFacebookAlbumFragment. The
 * fragments answer over the shared EventBus: FacebookAlbumHolder opens
 * SelectFacebookImageFragment, FacebookAlbumImageHolder finishes with RESULT_OK, and CardAction
 * updates the toolbar.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbum;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.joanzapata.iconify.IconDrawable;
import com.wang.avi.AVLoadingIndicatorView;

import com.annimon.stream.Optional;
import app.support.JsonUtils;
import app.account.auth.AccountManager;
import app.ads.banner.BannerAdController;
import app.di.AppComponent;
import app.di.components.PickerInjector;
import app.di.modules.screens.reports.export.ExportModule;
import app.facebook.FacebookService;
import ui.base.BaseActivity;
import ui.dialog.action.CardAction;
import app.countdown.util.IconUtils;
import app.countdown.util.MenuActions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SelectFacebookImageActivity extends BaseActivity {

    @Inject FacebookService facebookLogin;
    /**
     * Account backend; its loginWithProvider call exchanges the Facebook token and profile map for
     * an app sign-in.
     */
    @Inject AccountManager graphApi;
    @Inject EventBus eventBus;

    @BindView(R.id.container) ViewGroup mContainer;
    @BindView(R.id.loading_indicator) AVLoadingIndicatorView mLoadingIndicatorView;
    @BindView(R.id.ads) BannerAdViewGroup mBannerAdViewGroup;

    private BannerAdController adLoader;
    /**
     * Set in onStart and cleared after its first onActivityResult, so the login result is
     * delivered only once.
     */
    private FacebookService.CallbackFlow<LoginResult> loginCallbacks = null;
    /**
     * Non-null and not disposed while a login is in flight. It is disposed and nulled once a
     * profile response or error arrives, which lets onStart start a new login.
     */
    private Disposable loginSubscription = null;
    /**
     * Set when either picker is shown and never reset, so a later onStart does not start the login
     * again.
     */
    private boolean pickerOpened = false;
    private ToolbarTitle toolbarTitle;
    private IconDrawable backIcon;
    private IconDrawable closeIcon;

    public SelectFacebookImageActivity() {
    }

    @Override
    protected EventBus createEventBus() {
        // Returns the injected bus, the one the fragments post to, so the base class works with
        // the same instance.
        return eventBus;
    }

    @Override
    protected void inject(@NonNull AppComponent component) {
        PickerInjector.builder()
                .setApplicationComponent(component)
                .setModule(new ExportModule(this))
                .build()
                .injectSelectFacebookImageActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the flow started in onStart consumes results. It is dropped after the first one, so
        // later results are not sent to it.
        if (loginCallbacks != null) {
            loginCallbacks.onActivityResult(requestCode, resultCode, data);
            loginCallbacks = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With entries on the back stack, Back pops the top one and refreshes the up icon. With
        // none, the activity finishes as cancelled with an empty Intent.
        if (getBackStackCount() > 0) {
            getSupportFragmentManager().popBackStack();
            updateUpIconDelayed();
        } else {
            setResult(Activity.RESULT_CANCELED, new Intent());
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_loading_indicator);
        ButterKnife.bind(this);

        // Created after binding because it needs the bound ad container; it is destroyed in
        // onDestroy.
        adLoader = BannerAdController.create(this, mBannerAdViewGroup);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adLoader.destroy();
        // Stops a login still in flight, so its callbacks do not run on a destroyed activity.
        if (loginSubscription != null && !loginSubscription.isDisposed()) {
            loginSubscription.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onFacebookAlbumSelectedEvent(FacebookAlbumHolder event) {
        FacebookAlbum album = event.album;

        // An album with a count of 0 shows an info dialog, titled with the current toolbar text,
        // instead of an empty grid. A count of 5 opens the image picker.
        if (album.getCount() > 0) {
            openImagePicker(album);
        } else {
            String message = getString(R.string.error_album_has_no_images_fmt, album.getName());
            AppDialogFragment.showSimpleInfoDialog(this, toolbarTitle.getText(), message, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onFacebookImageSelectedEvent(FacebookAlbumImageHolder event) {
        Intent intent = new Intent();
        // Callers read the picked image from the "result_facebook_image" extra of the RESULT_OK
        // intent.
        intent.putExtra("result_facebook_image", event.image);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Shared menu actions are handled first. Home then does what Back does, but calls finish
        // directly when the back stack is empty.
        if (MenuActions.handleMenuItemClick(this, id)) {
            return true;
        }

        if (id == android.R.id.home) {
            if (getBackStackCount() > 0) {
                getSupportFragmentManager().popBackStack();
                updateUpIconDelayed();
            } else {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start the Facebook login unless one is running or a picker is already shown
        boolean authInProgress = loginSubscription != null && !loginSubscription.isDisposed();
        if (!authInProgress && !pickerOpened) {
            // loginFlow returns callbacks plus a results stream. flatMap turns a successful login
            // into the profile request, so onGraphResponse gets a GraphResponse.
            loginCallbacks = facebookLogin.loginFlow(this);
            loginSubscription = loginCallbacks.results
                    .flatMap(this::onLoginEvent)
                    .subscribe(this::onGraphResponse, this::onAuthError);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUpdateTitleEvent(CardAction event) {
        // Ignores CardAction events that do not match this activity.
        if (!event.matches(this)) {
            return;
        }

        toolbarTitle.setImage(event.icon);
        toolbarTitle.setText(event.title);
        toolbarTitle.setIconText(event.message);
    }

    private void fetchGraphData(Map<String, Object> params) {
        // The spinner stays on while the backend login runs. The current Facebook access token and
        // the profile map are sent under the provider name "facebook", and the subscription is
        // passed to track.
        mLoadingIndicatorView.smoothToShow();
        track(graphApi.loginWithProvider(
                "facebook",
                AccessToken.getCurrentAccessToken().getToken(),
                params,
                false
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGraphFetched, this::onFacebookAuthFailed));
    }

    private void initViews() {
        mContainer.setBackgroundColor(Color.WHITE);
        // setupToolbar returns the toolbar; its toolbar_title child must be a ToolbarTitle. The
        // close and back icons are made once and chosen by updateUpIcon.
        toolbarTitle = (ToolbarTitle) setupToolbar(R.id.toolbar).findViewById(R.id.toolbar_title);
        closeIcon = IconUtils.closeIcon(this);
        backIcon = IconUtils.actionBarBackIcon(this);

        // Sets the first up icon from the back stack, which is empty at this point, so the close
        // icon is shown.
        updateUpIconDelayed();
        mLoadingIndicatorView.smoothToShow();
    }

    private void onGraphFetched(Boolean result) throws Exception {
        // The Boolean from the backend is not inspected; any success opens the album picker.
        onAuthSucceeded();
    }

    private io.reactivex.ObservableSource<? extends GraphResponse> onLoginEvent(Optional result) throws Exception {
        // An empty Optional means the Facebook login was cancelled: the activity finishes as
        // cancelled and returns an empty Observable, so onGraphResponse is never called.
        if (result.isPresent()) {
            Timber.d("Facebook auth success");
            return facebookLogin.fetchProfile();
        } else {
            Timber.d("Facebook auth cancelled");
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return io.reactivex.Observable.empty();
        }
    }

    private void onGraphResponse(GraphResponse response) throws Exception {
        // With no Graph error, the profile JSON is turned into a map and sent to the backend.
        // Otherwise an error dialog is shown. In both cases the login subscription is then
        // disposed and nulled.
        FacebookRequestError error = response.getError();
        if (error == null) {
            Map<String, Object> params = JsonUtils.toMap(response.getJSONObject());
            fetchGraphData(params);
        } else {
            AppDialogFragment.showUiErrorDialog(this, getString(R.string.facebook_error),
                    FacebookService.toUiException(this, error), null);
        }
        if (loginSubscription != null && !loginSubscription.isDisposed()) {
            loginSubscription.dispose();
            loginSubscription = null;
        }
    }

    private void onAuthError(Throwable cause) throws Exception {
        // Hides the spinner and shows the failure. It clears the login subscription in the same
        // way as onGraphResponse, so a later onStart can start the login again.
        mLoadingIndicatorView.smoothToHide();
        String message = getString(R.string.error_auth_failed);
        AppDialogFragment.showThrowableDialog(this, getString(R.string.facebook_error), message, cause, null);
        if (loginSubscription != null && !loginSubscription.isDisposed()) {
            loginSubscription.dispose();
            loginSubscription = null;
        }
    }

    private void updateUpIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the back arrow when fragments are stacked and the close icon otherwise.
            IconDrawable icon = getBackStackCount() > 0 ? backIcon : closeIcon;
            actionBar.setHomeAsUpIndicator(icon);
        }
    }

    @NonNull
    public static Intent createIntent(Activity activity) {
        return new Intent(activity, SelectFacebookImageActivity.class);
    }

    private void onFacebookAuthFailed(Throwable cause) {
        // An existing Facebook session is enough to open the picker
        boolean hasValidToken = facebookLogin.isLoggedIn();
        if (hasValidToken) {
            Timber.d("Facebook auth failed with error. Already logged in to facebook");
            openAlbumPicker();
        } else {
            mLoadingIndicatorView.smoothToHide();
            String message = getString(R.string.error_auth_failed);
            AppDialogFragment.showThrowableDialog(this, getString(R.string.facebook_error), message, cause, null);
        }
    }

    private void onAuthSucceeded() {
        Timber.d("Facebook auth succeeded");
        openAlbumPicker();
    }

    private void openAlbumPicker() {
        Timber.d("Launching Facebook album picker");
        // Setting pickerOpened stops onStart from starting the login again.
        pickerOpened = true;
        mLoadingIndicatorView.smoothToHide();
        replaceFragment(SelectFacebookAlbumFragment.newInstance(), SelectFacebookAlbumFragment.class.getSimpleName(), true);
    }

    private void openImagePicker(FacebookAlbum album) {
        Timber.d("Launching Facebook image picker");
        pickerOpened = true;
        mLoadingIndicatorView.smoothToHide();
        // Replaces the album list with the album's image grid, then refreshes the up icon after a
        // delay.
        replaceFragmentWithAnimation(SelectFacebookImageFragment.newInstance(album),
                SelectFacebookImageFragment.class.getSimpleName(), false, 2);
        updateUpIconDelayed();
    }

    private void updateUpIconDelayed() {
        // Waits 500 ms because popBackStack and fragment transactions run asynchronously. Reading
        // the back stack count right away could give the old count and the wrong icon.
        toolbarTitle.postDelayed(this::updateUpIcon, 500L);
    }

}

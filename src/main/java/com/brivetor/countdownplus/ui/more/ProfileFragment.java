/*
 * Lets the user edit their account profile: first and last name, date of birth, who may see the
 * date of birth, and the avatar and cover images. When the view is created, loadProfileState takes
 * a snapshot of the saved values from the account manager and copies the stored images into temp
 * files. The header view shows those temp files, and the image pickers overwrite them. Edits are
 * recorded in pendingChanges only while they differ from the snapshot. saveProfile copies changed
 * images back, validates the input, hands the changed values to the account manager and finishes
 * the activity. When logged out, a login button starts the login screen and reloads the state once
 * login succeeds.
 */
package com.brivetor.countdownplus.ui.more;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.auth.LoginActivity;
import com.brivetor.countdownplus.ui.more.views.EditProfilePickerView;
import com.brivetor.countdownplus.ui.shared.dialogs.AnchoredPopup;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivity;
import com.brivetor.countdownplus.views.ProfileHeaderView;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.brivetor.lib.utils.FileUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;

import app.account.auth.AccountManager;
import lib.app.core.account.AccountProfileUpdatedEvent;
import app.di.AppComponent;
import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import ui.base.DisposingFragment;
import app.countdown.util.DateUtils2;
import app.countdown.util.ImageLoader;
import app.countdown.util.ValidationUtils;
import androidx.core.util.Pair;
import com.jakewharton.rxbinding2.widget.RxAdapterView;
import com.jakewharton.rxbinding2.view.RxView;
import androidx.core.view.MenuItemCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx_activity_result2.RxActivityResult;
import rx_activity_result2.Result;

/**
 * Implements the picker view's listener so that a row chosen in the image popup arrives in
 * onItemPicked.
 */
public class ProfileFragment extends DisposingFragment implements EditProfilePickerView.Listener {

    /**
     * Keys into pendingChanges: the DOB maps to a DateTime, the visibility and the names map to
     * Strings, and avatar and cover map to Boolean.TRUE as a changed flag.
     */
    private static final String KEY_DOB = "dob";

    private static final String KEY_DOB_VISIBILITY = "dob_visibility";

    private static final String KEY_FIRST_NAME = "first_name";

    private static final String KEY_LAST_NAME = "last_name";

    private static final String KEY_AVATAR = "avatar";

    private static final String KEY_COVER = "cover";

    private Unbinder unbinder;

    @Inject
    ConfigManager configManager;

    @Inject
    AccountManager accountManager;

    @Inject
    EventBus eventBus;

    @Inject
    App app;


    /**
     * Held so that an open popup can be dismissed before a new one is shown and after a row is
     * picked.
     */
    private AnchoredPopup imagePickerPopup;

    /**
     * Medium date format for the device locale, set in onCreate and used for the DOB field text.
     */
    private DateFormat dateFormat;

    @BindView(R.id.edit_images)
    TextView mEditImages;

    @BindView(R.id.profile_header)
    ProfileHeaderView mProfileHeader;

    @BindView(R.id.dob_layout)
    TextInputLayout mDobLayout;

    @BindView(R.id.dob)
    EditText mDob;

    /**
     * Shown when the account manager reports a login; otherwise mNotLoggedInGroup is shown instead
     * (see refreshDobDisplay).
     */
    @BindView(R.id.logged_in_group)
    ViewGroup mLoggedInGroup;

    @BindView(R.id.first_name_layout)
    TextInputLayout mFirstNameLayout;

    @BindView(R.id.first_name)
    EditText mFirstName;

    @BindView(R.id.last_name_layout)
    TextInputLayout mLastNameLayout;

    @BindView(R.id.last_name)
    EditText mLastName;

    @BindView(R.id.dob_visibility)
    Spinner mDobVisibilitySpinner;

    @BindView(R.id.not_logged_in_group)
    ViewGroup mNotLoggedInGroup;

    @BindView(R.id.login_button)
    View mLoginButton;

    // not injected
    private Birthday profile;

    /**
     * The saved* fields are the account manager's values, taken in loadProfileState; each edit is
     * compared with them to decide whether its key belongs in pendingChanges.
     */
    private String savedFirstName;

    private String savedLastName;

    private DateTime savedDob;

    private String savedDobVisibility;

    /**
     * Working copies of the stored images: pickers write here and the header reads from here, and
     * they reach the stored files only in saveProfile.
     */
    private File avatarFile;

    private File coverFile;

    /**
     * Holds only values that differ from the saved ones, so a DOB or visibility set back to its
     * saved value removes its key; six keys exist, hence the capacity of 6.
     */
    private final Map<String, Object> pendingChanges = new HashMap<>(6);

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    protected void inject(AppComponent activityComponent) {
        MainMoreComponent.MainMoreBuilder builder = MainMoreComponent.builder();
        builder.appComponent(activityComponent);
        builder.moreModule(new ShareModule(getActivity()));
        builder.build().injectProfileFragment(this);
    }

    @Override
    protected void initSubscriptions(CompositeDisposable disposables) {
        // The subscriber lambdas reach the fragment through this weak reference and stop early if
        // it has been collected.
        final WeakReference<ProfileFragment> ref = new WeakReference<>(this);

        disposables.addAll(
                RxView.clicks(mEditImages)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onEditImagesClicked),

                RxView.clicks(mLoginButton)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(this::startLoginForResult)
                    .filter(r -> r.resultCode() == Activity.RESULT_OK)
                    .subscribe(r -> onLoginResult(ref, r)),

                RxView.focusChanges(mDob)
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .filter(hasFocus -> hasFocus)
                    .subscribe(hasFocus -> showDobPicker(ref, hasFocus)),

                RxView.focusChanges(mFirstName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateFirstNameHint),

                RxView.focusChanges(mLastName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateLastNameHint),

                RxAdapterView.itemSelections(mDobVisibilitySpinner)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(dobVisibilityIndex -> {
                        // The fragment may be gone by the time a selection arrives.
                        ProfileFragment f = ref.get();
                        if (f == null) return;

                        // Turns the spinner index into the stored value, e.g. index 2 becomes
                        // "restricted". A value equal to the saved one drops the key, so the
                        // spinner's current selection, set from the saved value, records no
                        // change.
                        String value = DobVisibilityAdapter.valueAt(dobVisibilityIndex);
                        if (TextUtils.equals(f.savedDobVisibility, value)) {
                            f.pendingChanges.remove(KEY_DOB_VISIBILITY);
                        } else {
                            f.pendingChanges.put(KEY_DOB_VISIBILITY, value);
                        }
                    })
        );
    }

    /**
     * Delivered on the main thread in posting order, and only between onStart and onStop, while
     * registered; it refreshes the DOB text and the logged-in or logged-out groups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onAccountProfileUpdatedEvent(AccountProfileUpdatedEvent m) {
        refreshDobDisplay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called to add the save action.
        setHasOptionsMenu(true);
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings_menu, menu);
        // The save item uses an action view, so its clicks go to this listener rather than through
        // onOptionsItemSelected.
        MenuItemCompat.getActionView(menu.findItem(R.id.save))
                .setOnClickListener(this::onSaveClicked);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        unbinder = ButterKnife.bind(this, v);

        final Activity activity = getActivity();
        // Spinner positions 0 to 2 map to visibility values through positionOf and valueAt.
        mDobVisibilitySpinner.setAdapter(new DobVisibilityAdapter(activity));
        // Draws a white 32dp edit icon at the end of the edit-images label.
        mEditImages.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                new IconDrawable(activity, IoniconsIcons.ion_edit)
                        .sizeDp(32)
                        .color(0xFFFFFFFF),
                null
        );

        // Must follow binding, because it writes into the bound name fields and the spinner.
        loadProfileState(activity);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, so no view may be touched after this point.
        unbinder.unbind();
        // The working image copies are thrown away with the view, so image picks that were never
        // saved are lost.
        if (avatarFile.exists()) avatarFile.delete();
        if (coverFile.exists()) coverFile.delete();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The header reads the temp files, so image picks show before they are saved.
        mProfileHeader.setProfile(profile, avatarFile, coverFile);
        refreshDobDisplay();
        // Registered here and unregistered in onStop, so profile events only arrive while the
        // fragment is started.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onItemPicked(EditProfilePickerView view, int action) {
        Activity activity = getActivity();

        if (action != 0) {
            if (action == 1) {
                pickCoverImage(activity);
            }
        } else {
            pickAvatarImage(activity);
        }

        dismissImagePickerPopup();
    }

    private void pickAvatarImage(Activity activity) {
        // The picker is asked for the full image size; only RESULT_OK results go on, and the
        // subscription joins the fragment's disposables.
        addDisposables(
                RxActivityResult
                    .on(this)
                    .startIntent(SelectImageAssetActivity.createIntent(activity, configManager.getFullImageSize()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(r -> r.resultCode() == Activity.RESULT_OK)
                    .subscribe(this::onAvatarPicked)
        );
        // The slide-up transition must be set right after the picker activity is started to take
        // effect.
        activity.overridePendingTransition(R.anim.slide_up_enter, R.anim.hold);
    }

    private void pickCoverImage(Activity activity) {
        addDisposables(
                RxActivityResult
                    .on(this)
                    .startIntent(SelectImageAssetActivity.createIntent(activity, configManager.getMediumImageSize()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(r -> r.resultCode() == Activity.RESULT_OK)
                    .subscribe(this::onCoverPicked)
        );
        activity.overridePendingTransition(R.anim.slide_up_enter, R.anim.hold);
    }

    private void onAvatarPicked(Result<ProfileFragment> result) throws Exception {
        handleImageResult(result, true);
    }

    private void onCoverPicked(Result<ProfileFragment> result) throws Exception {
        handleImageResult(result, false);
    }

    /**
     * Handles the three result shapes the picker can return: a picked file, which is copied; a
     * URL, which is downloaded and saved as JPEG at quality 100; or an image-pack spec, whose file
     * is copied. Whichever branch runs, the copy overwrites the avatar or cover working file.
     */
    private void handleImageResult(Result<ProfileFragment> result, boolean isAvatar) throws IOException {
        final FragmentActivity activity = getActivity();

        final Intent data = result.data();

        if (data.hasExtra("result_file_data")) {
            FileData fileData = (FileData) data.getSerializableExtra("result_file_data");
            FileUtils.copyFile(fileData.getFile(), isAvatar ? avatarFile : coverFile);
            // The header reads the working files, so it reloads them once the copy is done.
            mProfileHeader.reloadImages();
        } else if (data.hasExtra("result_url")) {
            String url = data.getStringExtra("result_url");
            // The download runs asynchronously; on success the header reloads its images, and on
            // failure an error dialog wraps the cause.
            ImageLoader.saveImageToFile(
                    activity,
                    url,
                    isAvatar ? avatarFile : coverFile,
                    isAvatar ? configManager.getFullImageSize() : configManager.getMediumImageSize(),
                    Bitmap.CompressFormat.JPEG,
                    100,
                    false
            )
                .subscribe(
                        this::onAvatarUpdated,
                        e -> AppDialogFragment.showUiErrorDialog(
                                activity,
                                activity.getString(R.string.error_title_generic),
                                UiException.fromResWithCause(activity, R.string.error_picking_image, e),
                                null
                        )
                );
        } else if (data.hasExtra("result_image_spec")) {
            ImagePacks.ImageSpec imageSpec = data.getParcelableExtra("result_image_spec");
            // A missing spec returns before the key below is set, so nothing is recorded as
            // changed.
            if (imageSpec == null) return;
            FileUtils.copyFile(imageSpec.getFile(activity), isAvatar ? avatarFile : coverFile);
            mProfileHeader.reloadImages();
        }

        // Set once any branch above has run without returning, including the URL branch before its
        // download has finished, and also when no known extra is present.
        pendingChanges.put(isAvatar ? KEY_AVATAR : KEY_COVER, Boolean.TRUE);
    }

    /*
     * Event handlers
     */

    private void onEditImagesClicked(Object o) throws Exception {
        showImagePickerPopup();
    }

    private ObservableSource<Result<ProfileFragment>> startLoginForResult(Object o) throws Exception {
        // Called through flatMap for each click of the login button, and emits the login
        // activity's result.
        return RxActivityResult.on(this).startIntent(LoginActivity.createIntent(getActivity()));
    }

    private void onLoginResult(WeakReference<ProfileFragment> ref, Result<ProfileFragment> r) throws Exception {
        // Reloads the snapshot, the working images and the fields after a successful login, then
        // points the header at the reloaded profile.
        ProfileFragment f = ref.get();
        if (f == null) return;
        loadProfileState(f.getActivity());
        f.mProfileHeader.setProfile(profile, avatarFile, coverFile);
    }

    private void showDobPicker(WeakReference<ProfileFragment> ref, Boolean hasFocus) throws Exception {
        ProfileFragment f = ref.get();
        if (f == null) return;

        // The date to show is picked in order: the pending edit, then the saved DOB, then 1
        // January 1990.
        DateTime dob = (DateTime) f.pendingChanges.get(KEY_DOB);
        if (dob == null) {
            dob = f.accountManager.getDob();
        }
        if (dob == null) {
            dob = new DateTime(1990, 1, 1, 0, 0);
        }

        // Moving focus off the DOB field means the next tap gains focus again, which passes the
        // distinctUntilChanged and gain-only filters. The keyboard is hidden because the field
        // only opens the picker.
        f.mDob.clearFocus();
        f.mProfileHeader.requestFocus();
        DisplayUtils.hideKeyboard(f);

        // The callback receives a 1-based month, because DatePickerFragment.onDateSet adds 1.
        DatePickerFragment.show2(
                getActivity().getSupportFragmentManager(),
                dob,
                (view, year, monthOfYear, dayOfMonth) -> onDobSelected(f, view, year, monthOfYear, dayOfMonth)
        );
    }

    private void updateFirstNameHint(Boolean hasFocus) throws Exception {
        mFirstNameLayout.setHint(getString(
                hasFocus ? R.string.first_name_hint_full : R.string.first_name_hint
        ));
    }

    private void updateLastNameHint(Boolean hasFocus) throws Exception {
        mLastNameLayout.setHint(getString(
                hasFocus ? R.string.last_name_hint_full : R.string.last_name_hint
        ));
    }

    private void onAvatarUpdated(Boolean b) throws Exception {
        mProfileHeader.reloadImages();
    }

    private void onDobSelected(ProfileFragment f, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month is already 1-based here, as in Joda; picking 15 March 2000 gives (2000, 3,
        // 15).
        final DateTime date = new DateTime(year, monthOfYear, dayOfMonth, 0, 0);

        // Dates before DateUtils2.minDate only show a toast; neither the field, the profile nor
        // pendingChanges changes.
        if (date.isBefore(DateUtils2.minDate())) {
            ToastUtils.makeErrorToastRes(getActivity(), R.string.error_invalid_dob, true).show();
            return;
        }

        f.mDob.setText(dateFormat.format(date.toDate()));

        // The in-memory profile is updated so the header shows the new date before it is saved.
        f.profile.setBirthDay(dayOfMonth);
        f.profile.setBirthMonth(monthOfYear);
        f.profile.setBirthYear((long) year);
        f.mProfileHeader.updateProfileInfo();

        // Picking the saved date again drops the pending DOB.
        if (date.isEqual(f.savedDob)) {
            f.pendingChanges.remove(KEY_DOB);
        } else {
            f.pendingChanges.put(KEY_DOB, date);
        }
    }

    private void onSaveClicked(View view) {
        saveProfile();
    }

    /*
     * Implementation
     */

    private void showImagePickerPopup() {
        // Any open popup is closed first, so at most one is held in imagePickerPopup.
        dismissImagePickerPopup();
        final FragmentActivity activity = getActivity();
        EditProfilePickerView view = new EditProfilePickerView(activity);
        view.setListener(this);

        Dimensions screenDimensions = DisplayUtils.getScreenDimensions(activity);
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.simple_row_height);
        // The popup is 80% of the screen width and is shifted 10% right of the anchor, so a 1080px
        // screen gives 864px width at an x offset of 108. Its height is the row height times the
        // number of WidgetType values.
        imagePickerPopup = AnchoredPopup.create(
                activity,
                view,
                (int)(0.8 * screenDimensions.getWidth()),
                rowHeight * WidgetType.values().length
        );
        imagePickerPopup.showAtAnchor(
                mEditImages,
                false,
                (int)(0.1 * screenDimensions.getWidth()),
                0
        );
    }

    private void showLoggedInState() {
        mNotLoggedInGroup.setVisibility(View.GONE);
        mLoggedInGroup.setVisibility(View.VISIBLE);
    }

    private void showLoggedOutState() {
        mLoggedInGroup.setVisibility(View.GONE);
        mNotLoggedInGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the snapshot from the account manager and resets the working image files from the
     * stored ones. It does not set the DOB text, which refreshDobDisplay does.
     */
    private void loadProfileState(Activity activity) {
        profile = accountManager.getLocalProfile();

        savedFirstName = accountManager.getFirstName();
        savedLastName = accountManager.getLastName();

        savedDob = accountManager.getDob();
        savedDobVisibility = accountManager.getDobVisibility();

        avatarFile = AppFiles.getAvatarTempFile(activity);
        coverFile = AppFiles.getCoverTempFile(activity);

        // Copy failures are ignored, for example when no stored image exists yet.
        try {
            FileUtils.copyFile(AppFiles.getAvatarFile(activity), avatarFile);
        } catch (Exception e) {
            // noop
        }
        try {
            FileUtils.copyFile(AppFiles.getCoverFile(activity), coverFile);
        } catch (Exception e) {
            // noop
        }

        mFirstName.setText(savedFirstName);
        mLastName.setText(savedLastName);
        // A null or unknown saved visibility selects position 1.
        mDobVisibilitySpinner.setSelection(DobVisibilityAdapter.positionOf(savedDobVisibility));
    }

    private void dismissImagePickerPopup() {
        if (imagePickerPopup != null) {
            imagePickerPopup.dismiss();
            imagePickerPopup = null;
        }
    }

    private void saveProfile() {
        final FragmentActivity activity = getActivity();

        // Saving is refused only when logged in and offline; a logged-out user can still save
        // while offline.
        if (!app.isNetworkAvailable() && accountManager.isLoggedIn()) {
            AppDialogFragment.showNoInternetDialog(
                    activity, activity.getString(R.string.save_settings_prohibited), null
            );
            return;
        }

        // Both image keys are read before validation, and the images are copied to the stored
        // files before it, so a later validation error does not undo them.
        final boolean haveAvatar = pendingChanges.containsKey(KEY_AVATAR);
        final boolean haveCover = pendingChanges.containsKey(KEY_COVER);

        if (haveAvatar) {
            try {
                FileUtils.copyFile(avatarFile, AppFiles.getAvatarFile(activity));
            } catch (Exception e) {
                // noop
            }
        }

        if (haveCover) {
            try {
                FileUtils.copyFile(coverFile, AppFiles.getCoverFile(activity));
            } catch (Exception e) {
                // noop
            }
        }

        // Names are compared only here, by content, since TextUtils.equals accepts the
        // CharSequence from the field.
        if (!TextUtils.equals(savedFirstName, mFirstName.getText())) {
            pendingChanges.put(KEY_FIRST_NAME, mFirstName.getText().toString());
        }
        if (!TextUtils.equals(savedLastName, mLastName.getText())) {
            pendingChanges.put(KEY_LAST_NAME, mLastName.getText().toString());
        }

        final List<String> errors = validateInput();
        if (CollectionUtils.isEmpty(errors)) {
            // Keys missing from pendingChanges are passed as null; the image flags say whether the
            // stored files were replaced.
            accountManager.updateProfile(
                    (String) pendingChanges.get(KEY_FIRST_NAME),
                    (String) pendingChanges.get(KEY_LAST_NAME),
                    (DateTime) pendingChanges.get(KEY_DOB),
                    (String) pendingChanges.get(KEY_DOB_VISIBILITY),
                    haveAvatar,
                    haveCover
            );
        } else {
            AppDialogFragment.showErrorDialog(
                    activity,
                    activity.getString(R.string.error_title_generic),
                    TextUtils.join("\n", errors),
                    null
            );
            return;
        }
        // The activity closes only after updateProfile has been called; a validation error returns
        // earlier and keeps the screen open.
        activity.finish();
    }

    /**
     * Shows the saved DOB, not a pending one, or "not specified" when there is none, and switches
     * between the logged-in and logged-out groups.
     */
    private void refreshDobDisplay() {
        DateTime dob = accountManager.getDob();
        if (dob == null) {
            mDob.setText(R.string.not_specified);
        } else {
            mDob.setText(dateFormat.format(dob.toDate()));
        }

        if (accountManager.isLoggedIn()) {
            showLoggedInState();
        } else {
            showLoggedOutState();
        }
    }

    /**
     * Checks only changed values. One name message covers either name or both, and a DOB is
     * rejected unless it lies at least five years back; for example, today minus four years fails.
     */
    private List<String> validateInput() {
        List<String> errors = new ArrayList<>(2);

        // input validation
        String firstName = (String) pendingChanges.get(KEY_FIRST_NAME);
        String lastName = (String) pendingChanges.get(KEY_LAST_NAME);
        DateTime dob = (DateTime) pendingChanges.get(KEY_DOB);

        if (firstName != null && !ValidationUtils.isValidName(firstName)
                || lastName != null && !ValidationUtils.isValidName(lastName)) {
            errors.add(getString(R.string.error_invalid_name));
        }
        if (dob != null && dob.isAfter(DateTime.now().minusYears(5))) {
            errors.add(getString(R.string.error_invalid_dob));
        }

        return errors;
    }

    /**
     * Converts between Joda's 1-based months and the platform picker's 0-based months: show2
     * stores March (3) as 2, and onDateSet adds 1 back.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        private DatePickerDialog.OnDateSetListener dateSetListener = null;
        private Runnable dismissCallback = null;

        static DatePickerFragment show2(
                FragmentManager fragmentManager,
                DateTime date,
                DatePickerDialog.OnDateSetListener dateSetListener
        ) {
            final DatePickerFragment f = new DatePickerFragment();

            Bundle args = new Bundle(3);
            args.putInt("year", date.getYear());
            args.putInt("month", date.getMonthOfYear() - 1);
            args.putInt("day", date.getDayOfMonth());
            f.setArguments(args);

            f.setDateSetListener(dateSetListener);
            f.show(fragmentManager, "DatePickerFragment");

            return f;
        }

        public void setDateSetListener(DatePickerDialog.OnDateSetListener listener) {
            this.dateSetListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            App.from(getContext());
            final DateTime today = DateTime.now();

            final Bundle args = getArguments();

            // Optional; show2 puts no title, so the dialog is left untitled unless the arguments
            // carry one.
            final String title = args.getString("title");

            final int year = args.getInt("year");
            final int month = args.getInt("month");
            final int day = args.getInt("day");

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The latest selectable date is five years before today, the same limit validateInput
            // enforces.
            dialog.getDatePicker().setMaxDate(today.minusYears(5).getMillis());
            if (!TextUtils.isEmpty(title)) dialog.setTitle(title);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (dateSetListener != null) {
                // The listener receives the month 1-based.
                dateSetListener.onDateSet(view, year, month + 1, day);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (dismissCallback != null) {
                dismissCallback.run();
            }
            dismissCallback = null;
            dateSetListener = null;
        }
    }

    /**
     * Each item pairs a label with a detail line. The closed spinner shows the label only, and the
     * drop-down shows both.
     */
    private static final class DobVisibilityAdapter
            extends ArrayAdapter<Pair<String, String>> {
        private final LayoutInflater inflater;

        public DobVisibilityAdapter(Context context) {
            super(context, android.R.layout.simple_spinner_item);
            inflater = LayoutInflater.from(context);
            addAll(Arrays.asList(
                    Pair.create(
                            context.getString(R.string.dob_visibility_full),
                            context.getString(R.string.dob_visibility_full_details)
                    ),
                    Pair.create(
                            context.getString(R.string.dob_visibility_birthday_only),
                            context.getString(R.string.dob_visibility_birthday_only_details)
                    ),
                    Pair.create(
                            context.getString(R.string.dob_visibility_not_visible),
                            context.getString(R.string.dob_visibility_not_visible_details)
                    )
            ));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view;

            // Reuses the recycled row when one is given; otherwise it inflates a two-line row.
            if (null == convertView) {
                view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);

            } else {
                view = convertView;
            }

            // Get item
            final Pair<String, String> item = getItem(position);

            ((TextView) view.findViewById(android.R.id.text1))
                    .setText(item.first);

            ((TextView) view.findViewById(android.R.id.text2))
                    .setText(item.second);

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            // Reuses the recycled view when one is given; otherwise it inflates a one-line spinner
            // row.
            if (null == convertView) {
                view = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);

            } else {
                view = convertView;
            }

            // Get item
            final Pair<String, String> item = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1))
                    .setText(item.first);

            return view;
        }

        /**
         * Maps "ageVisible" to 0 and "restricted" to 2; every other value, null included, maps to
         * 1.
         */
        public static int positionOf(String dobVisibility) {
            if ("ageVisible".equals(dobVisibility)) {
                return 0;
            } else if ("restricted".equals(dobVisibility)) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * The inverse of positionOf: any index other than 0 or 2 returns "birthdayVisible", so a
         * value always round-trips through position 1.
         */
        public static String valueAt(int dobVisibilityId) {
            switch (dobVisibilityId) {
                case 0:
                    return "ageVisible";

                case 2:
                    return "restricted";

                default:
                case 1:
                    return "birthdayVisible";
            }
        }
    }
}

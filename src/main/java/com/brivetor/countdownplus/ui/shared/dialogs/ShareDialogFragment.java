/*
 * Shows a share sheet for an optional image file and an optional saved occasion, and sends each
 * choice to SMS, the gallery, social apps, email or the system chooser. Callers go through
 * showShareDialogWithEntity, which packs the image path, the entity id and its simple class name
 * into arguments. onCreate injects dependencies, reloads the entity and resolves the file, and
 * onCreateDialog hands both to ShareDialog, whose listener callbacks land back here. Message text
 * is rebuilt on each share from the entity's label, date and key, or comes from one of four
 * randomly chosen generic string resources. Every share path reads the image file, the loaded
 * entity and one set of subscriptions; onDismiss deletes the file when asked and cancels the
 * subscriptions.
 */
package com.brivetor.countdownplus.ui.shared.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Event;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.data.db.models.Tagged;
import com.brivetor.countdownplus.data.db.models.Occasion;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.FileUtils;
import com.brivetor.lib.utils.PermissionUtils;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import app.permissions.CalendarPresenter;
import app.facebook.FacebookService;
import util.share.ShareIntents;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;

public class ShareDialogFragment extends DialogFragment implements ShareDialog.ShareListener {

    /**
     * Each holds the simple name of a model class; loadShareable compares the shareable_type
     * argument against these four to choose which manager loads the id.
     */
    private static final String countdownClassName = Countdown.class.getSimpleName();
    private static final String eventClassName = Event.class.getSimpleName();
    private static final String timerClassName = Holiday.class.getSimpleName();
    private static final String shareableClassName = Birthday.class.getSimpleName();

    /**
     * Package-visible so ShareDialogFragmentInjector can assign it; shareViaFacebook relies on it
     * being set before it calls shareFlow.
     */
    FacebookService shareManager;

    /**
     * Holds the permission and share subscriptions; onDismiss clears it so their callbacks stop
     * once the sheet is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created in onCreate for this fragment; used only by shareToGallery to request storage
     * access.
     */
    private CalendarPresenter rxPermissions;

    /**
     * Null unless the argument path named a file that existed during onCreate; every share method
     * checks it to choose between image and text-only sharing.
     */
    private File imageFile;
    private Occasion shareable;
    /**
     * When true, onDismiss deletes imageFile, so the caller gives up the file to this dialog.
     */
    private boolean deleteOnCompletion;

    // The result from the Facebook share activity, which we need an extra step to receive.
    private FacebookService.CallbackFlow<Sharer.Result> pendingShareResult = null;

    /**
     * Returns null when there is no entity or it has no key, and the dialog then gets no footer.
     * Otherwise the domain is drawn at 75% size and the key is tinted: key ab12 gives
     * countdownplusevents.com/ab12 with only ab12 in the tint colour.
     */
    private CharSequence buildFooterText() {
        if (shareable == null) {
            return null;
        }

        String shareId = shareable.getKey();
        if (TextUtils.isEmpty(shareId)) {
            return null;
        }

        Context context = getContext();

        String domainStr = "countdownplusevents.com/";
        SpannableStringBuilder sb = new SpannableStringBuilder(domainStr);
        sb.setSpan(new RelativeSizeSpan(0.75f), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Marks where the key will start, so the colour span covers only the appended key.
        int startIdx = sb.length();

        sb.append(shareId);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tint)),
                startIdx, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Puts a fixed hashtag line on the clipboard before a social app is opened; callers pair it
     * with a reminder toast so the user can paste it there.
     */
    private void copyHashtagsToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("hashtags", "#countdownplus #countdown #app");
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Formats the gap between now and time as days, hours and minutes around the title; a null
     * time returns the title alone. Example: now at 10:00 and time two days later at 13:15 gives 2
     * days, 3 hours and 15 minutes in the upcoming format.
     */
    private String describeRemainingTime(
            Context context, String title, DateTime time, DateTime now) {
        if (time == null) {
            return title;
        }

        PeriodType periodType = CountTimeValue.getPeriodType(
                CountTimeValue.Days.getMask() | CountTimeValue.Hours.getMask() | CountTimeValue.Minutes.getMask()
        );
        String desc;
        // The period is always built from the earlier instant to the later one, so its fields stay
        // non-negative; an equal time falls to the past branch.
        if (now.isBefore(time)) {
            Period period = new Period(now, time, periodType);
            desc = context.getString(R.string.share_day_time_upcoming_fmt,
                    period.getDays(), period.getHours(), period.getMinutes(), title);
        } else {
            Period period = new Period(time, now, periodType);
            desc = context.getString(R.string.share_day_time_past_fmt,
                    period.getDays(), period.getHours(), period.getMinutes(), title);
        }
        return desc;
    }

    /**
     * Puts the entity label into the subject format when there is one; a missing entity or an
     * empty label falls back to a generic subject.
     */
    private String buildEmailSubject() {
        Activity activity = getActivity();

        String emailSubject = "";
        if (shareable != null) {
            String title = shareable.getLabel(activity);
            if (!TextUtils.isEmpty(title)) {
                emailSubject = activity.getString(R.string.share_countdown_email_subject_fmt, title);
            }
        }

        if (TextUtils.isEmpty(emailSubject)) {
            int resId;
            Resources res;
            // nextInt(4) yields 0 to 3, so one of the resources share_generic_email_subject_0 to
            // _3 is looked up by name; getIdentifier returns 0 for a name that does not exist.
            int idSuffix = new Random().nextInt(4);
            String resIdName = "share_generic_email_subject_" + idSuffix;
            res = activity.getResources();
            resId = res.getIdentifier(resIdName, "string", activity.getPackageName());
            emailSubject = activity.getString(resId);
        }
        return emailSubject;
    }

    /**
     * Builds an HTML-style body: the relative description, the date in the app formatter when
     * there is one, and the short link, then the share code and profile lines joined with <br />
     * rather than the newlines used for SMS.
     */
    private String buildEmailBody() {
        String emailBody = "";
        Activity activity = getActivity();
        App app = App.from(activity);
        String userProfile = app.getDataManager().getUsername();

        if (shareable != null) {
            DateTime now = DateTime.now();
            String title = shareable.getLabel(activity);
            DateTime eventDate = shareable.getDate(activity);
            String shareId = shareable.getKey();

            String desc = describeRemainingTime(activity, title, eventDate, now);
            // desc already holds the relative time and title; the absolute date is added in
            // brackets only when the entity has one.
            if (eventDate == null) {
                emailBody = activity.getString(R.string.share_countdown_email_fmt, desc, app.getConfigManager().getShortLink());
            } else {
                emailBody = activity.getString(R.string.share_countdown_email_fmt,
                        desc + " (" + app.getDateTimeFormatter().print(eventDate) + ")", app.getConfigManager().getShortLink());
            }

            if (!TextUtils.isEmpty(shareId)) {
                emailBody += "<br />" + activity.getString(R.string.share_code_fmt, shareId);
            }
        }
        // Reached without an entity, or when the format yields an empty string; picks one of four
        // generic bodies, each formatted with the short link.
        if (TextUtils.isEmpty(emailBody)) {
            int resId;
            Resources res;
            int idSuffix = new Random().nextInt(4);
            String resIdName = "share_generic_email_fmt_" + idSuffix;
            res = app.getResources();
            resId = res.getIdentifier(resIdName, "string", activity.getPackageName());
            emailBody = app.getString(resId, app.getConfigManager().getShortLink());
        }

        // The profile line is appended in both the entity and generic cases whenever a username is
        // set.
        if (!TextUtils.isEmpty(userProfile)) {
            emailBody += "<br />";
            emailBody += activity.getString(R.string.share_profile_fmt, userProfile);
        }
        return emailBody;
    }

    /**
     * Returns a File only when the path is non-empty and the file exists at this moment, so a
     * missing image turns the dialog into text-only sharing.
     */
    private File findExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        return file;
    }

    /**
     * Called with the outcome of the storage request; saves on a grant, otherwise warns with a
     * toast and writes nothing.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (granted) {
            saveImageToGallery();
        } else {
            ToastUtils.makeWarningToastRes(getContext(), R.string.error_cannot_access_storage, true)
                    .show();
        }
    }

    /**
     * Copies imageFile, leaving the source in place, to a new timestamped file with the
     * countdownplus_ prefix and an extension taken from the source path, then has the media
     * scanner index it. A failure while naming or copying shows an error dialog carrying the
     * exception.
     */
    private void saveImageToGallery() {
        FragmentActivity activity = getActivity();

        try {
            DateTime now = DateTime.now();
            File outputFile = AppFiles.getTimestampedFile(activity, now.toDate(), "countdownplus_",
                    FileUtils.getFileExtension(imageFile.getAbsolutePath(), ".png"));
            FileUtils.copyFile(imageFile, outputFile);

            // Let other apps know about this new image.
            MediaScannerConnection.scanFile(activity, new String[]{outputFile.getAbsolutePath()}, null, null);

            ToastUtils.makeSuccessToastRes(activity, R.string.image_saved_to_photos, true).show();
        } catch (Exception ex) {
            AppDialogFragment.showThrowableDialog(activity, activity.getString(R.string.error_title_generic),
                    activity.getString(R.string.error_cannot_save_image), ex, null);
        }
    }

    /**
     * Sends an MMS intent with the image when there is one, else a plain SMS intent. Any exception
     * while building or starting the intent, such as having no messaging app, becomes a toast.
     */
    @Override
    public void shareViaSms() {
        try {
            if (imageFile != null) {
                getActivity().startActivity(ShareIntents.createMmsIntent(buildSmsText(), null, Uri.fromFile(imageFile)));
            } else {
                getActivity().startActivity(ShareIntents.createSmsIntentFor(buildSmsText()));
            }
        } catch (Exception ex) {
            ToastUtils.makeWarningToastRes(getContext(), R.string.error_sms_app_not_found, true).show();
        }
    }

    /**
     * Saves straight away when WRITE_EXTERNAL_STORAGE is already granted; otherwise requests it
     * and continues in onStoragePermissionResult, keeping the subscription in disposables so
     * dismissing the sheet drops it.
     */
    @Override
    public void shareToGallery() {
        if (ArrayUtils.isEmpty(PermissionUtils.getDeniedPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            saveImageToGallery();
        } else {
            disposables.add(rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(result -> ShareDialogFragment.this.onStoragePermissionResult(result)));
        }
    }

    @Override
    public void shareViaFacebook() {
        final FragmentActivity activity = getActivity();
        // The install check comes first, so a missing app leaves the clipboard untouched.
        if (!ShareIntents.isFacebookInstalled(activity)) {
            ToastUtils.makeWarningToastRes(activity, R.string.error_facebook_not_installed, false).show();
            return;
        }

        // With an image, a user-generated photo is posted through the Facebook SDK flow; without
        // one, the short social text goes to the Facebook app package.
        if (imageFile != null) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(Uri.fromFile(imageFile))
                    .setUserGenerated(true)
                    .build();
            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo).setShareHashtag(new ShareHashtag.Builder().setHashtag("#countdownplus").build())
                    .build();

            // The content carries one hashtag; the fuller set goes to the clipboard, with a toast
            // reminding the user to paste it.
            copyHashtagsToClipboard();
            ToastUtils.makeInfoToastRes(activity, R.string.share_hashtags_reminder, true).show();

            // The flow is kept because the SDK reports its outcome through this fragment's
            // onActivityResult, which forwards it once and then clears the field.
            pendingShareResult = shareManager.shareFlow(this, photoContent);
            // Errors from the flow open an error dialog; a successful result needs no more
            // handling here.
            disposables.add(pendingShareResult.results.subscribe((result) -> {
                result.isPresent();
            }, (error) -> {
                AppDialogFragment.showThrowableDialog(activity, activity.getString(R.string.facebook_error),
                        activity.getString(R.string.error_share_failed), error, null);
            }));
        } else {
            if (!ShareIntents.shareTextToApp(activity, "com.facebook.katana", buildTwitterText())) {
                ToastUtils.makeErrorToastRes(activity, R.string.error_facebook_not_installed, true).show();
            }
        }
    }

    /**
     * After the install check, copies the hashtags and sends the image with its MIME type plus the
     * short text, or the text alone; a false return from ShareIntents shows an error toast.
     */
    @Override
    public void shareViaTwitter() {
        Context context = getContext();
        if (!ShareIntents.isTwitterInstalled(context)) {
            ToastUtils.makeWarningToastRes(context, R.string.error_twitter_not_installed, false).show();
            return;
        }

        copyHashtagsToClipboard();
        ToastUtils.makeInfoToastRes(context, R.string.share_hashtags_reminder, true).show();

        if (imageFile != null) {
            Uri imageUri = Uri.fromFile(imageFile);
            String mimeType = FileUtils.getMimeTypeFromUrl(imageFile.getAbsolutePath());
            if (!ShareIntents.shareFileToApp(context, "com.twitter.android", imageUri,
                    mimeType, buildTwitterText())) {
                ToastUtils.makeErrorToastRes(context, R.string.error_twitter_not_installed, true).show();
            }
        } else {
            if (!ShareIntents.shareTextToApp(context, "com.twitter.android", buildTwitterText())) {
                ToastUtils.makeErrorToastRes(context, R.string.error_twitter_not_installed, true).show();
            }
        }
    }

    /**
     * Same steps as shareViaTwitter, aimed at the Instagram package and reusing buildTwitterText
     * for the caption.
     */
    @Override
    public void shareViaInstagram() {
        Context context = getContext();
        if (!ShareIntents.isInstagramInstalled(context)) {
            ToastUtils.makeWarningToastRes(context, R.string.error_instagram_not_installed, false).show();
            return;
        }

        copyHashtagsToClipboard();
        ToastUtils.makeInfoToastRes(context, R.string.share_hashtags_reminder, true).show();

        if (imageFile != null) {
            Uri imageUri = Uri.fromFile(imageFile);
            String mimeType = FileUtils.getMimeTypeFromUrl(imageFile.getAbsolutePath());
            if (!ShareIntents.shareFileToApp(context, "com.instagram.android", imageUri,
                    mimeType, buildTwitterText())) {
                ToastUtils.makeErrorToastRes(context, R.string.error_instagram_not_installed, true).show();
            }
        } else {
            if (!ShareIntents.shareTextToApp(context, "com.instagram.android", buildTwitterText())) {
                ToastUtils.makeErrorToastRes(context, R.string.error_instagram_not_installed, true).show();
            }
        }
    }

    /**
     * Builds the subject and body first, then starts an email intent that carries the image URI
     * when there is one; any exception, including having no email app, becomes a toast.
     */
    @Override
    public void shareViaEmail() {
        try {
            Activity activity = getActivity();
            String emailSubject = buildEmailSubject();
            String emailBody = buildEmailBody();

            Intent shareIntent = ShareIntents.createEmailIntentWithUris( null, null, null,
                    emailSubject, emailBody, new Uri[]{imageFile != null ? Uri.fromFile(imageFile) : null});
            activity.startActivity(shareIntent);
        } catch (Exception ex) {
            ToastUtils.makeWarningToastRes(getContext(), R.string.error_email_app_not_found, true).show();
        }
    }

    /**
     * Opens the system chooser with the SMS text, attaching the image with a MIME type resolved
     * through the activity when there is one.
     */
    @Override
    public void shareMore() {
        Activity activity = getActivity();
        String chooserTitle = activity.getString(R.string.share_picker_title);
        if (imageFile != null) {
            Uri imageUri = Uri.fromFile(imageFile);
            String mimeType = FileUtils.getMimeType(activity, imageUri);
            ShareIntents.shareFile(activity, imageUri, mimeType, chooserTitle,
                    buildSmsText());
        } else {
            ShareIntents.shareText(activity, buildSmsText(), chooserTitle);
        }
    }

    /**
     * Passes the first result after a Facebook share to the pending flow and then drops it, so
     * later activity results never reach a finished share.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingShareResult != null) {
            pendingShareResult.onActivityResult(requestCode, resultCode, data);
            pendingShareResult = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the arguments are read, so shareManager is set by the time any
        // share callback can run.
        rxPermissions = new CalendarPresenter(this);

        FragmentActivity activity = getActivity();

        MainMoreComponent.MainMoreBuilder builder = MainMoreComponent.builder();
        builder.appComponent(App.from(activity).getAppComponent());
        builder.moreModule(new ShareModule(activity));
        builder.build().injectSharedDialog(this);

        Bundle args = getArguments();
        // Without arguments the sheet offers plain generic sharing with nothing to delete.
        if (args == null) {
            imageFile = null;
            shareable = null;
            deleteOnCompletion = false;
        } else {
            String imagePath = args.getString("image_file", null);
            // Only a file that still exists is kept; a vanished path leaves imageFile null.
            imageFile = findExistingFile(imagePath);

            // getLong returns 0 when the key is absent, so entityId is never null here; it is the
            // missing shareable_type that makes loadShareable return null for calls without an
            // entity.
            Long entityId = args.getLong("shareable_id");
            String shareableType = args.getString("shareable_type");
            shareable = loadShareable(shareableType, entityId);

            deleteOnCompletion = args.getBoolean("delete_on_completion", false);
        }
    }

    /**
     * Looks the id up through the session manager that matches the type name; a null argument
     * returns null, and an unknown type is logged through Timber.wtf and also gives null.
     */
    private Occasion loadShareable(String shareableType, Long shareableId) {
        if (shareableType == null || shareableId == null) {
            return null;
        }

        Occasion result = null;
        if (countdownClassName.equals(shareableType)) {
            result = App.from(getContext()).getSessionManager().getCountdownManager().getById(shareableId);
        } else if (eventClassName.equals(shareableType)) {
            result = App.from(getContext()).getSessionManager().getCalendarManager().getById(shareableId);
        } else if (timerClassName.equals(shareableType)) {
            result = App.from(getContext()).getSessionManager().getHolidayManager().getById(shareableId);
        } else if (shareableClassName.equals(shareableType)) {
            result = App.from(getContext()).getSessionManager().getRegionManager().getById(shareableId);
        } else {
            timber.log.Timber.wtf("Unexpected shareable entity type: %s", shareableType);
        }
        return result;
    }

    /**
     * Same structure as buildEmailBody, but with the SMS formats and newline separators, so it
     * reads plainly in messages and in the chooser.
     */
    private String buildSmsText() {
        String emailBody = "";
        Activity activity = getActivity();
        App app = App.from(activity);
        String userProfile = app.getDataManager().getUsername();

        if (shareable != null) {
            DateTime now = DateTime.now();
            String title = shareable.getLabel(activity);
            DateTime eventDate = shareable.getDate(activity);
            String shareId = shareable.getKey();

            String desc = describeRemainingTime(activity, title, eventDate, now);
            if (eventDate == null) {
                emailBody = activity.getString(R.string.share_countdown_sms_fmt, desc, app.getConfigManager().getShortLink());
            } else {
                emailBody = activity.getString(R.string.share_countdown_sms_fmt, desc + " (" + app.getDateTimeFormatter().print(eventDate) + ")", app.getConfigManager().getShortLink());
            }

            if (!TextUtils.isEmpty(shareId)) {
                emailBody += "\n" + activity.getString(R.string.share_code_fmt, shareId);
            }
        }
        // Falls back to one of four generic SMS texts, share_generic_sms_fmt_0 to _3, each
        // formatted with the short link.
        if (TextUtils.isEmpty(emailBody)) {
            int resId;
            Resources res;
            int idSuffix = new Random().nextInt(4);
            String resIdName = "share_generic_sms_fmt_" + idSuffix;
            res = app.getResources();
            resId = res.getIdentifier(resIdName, "string", activity.getPackageName());
            emailBody = app.getString(resId,  app.getConfigManager().getShortLink());
        }

        if (!TextUtils.isEmpty(userProfile)) {
            emailBody += "\n";
            emailBody += activity.getString(R.string.share_profile_fmt, userProfile);
        }
        return emailBody;
    }

    /**
     * Builds the short social text: the relative description, then the date in the locale's short
     * Joda format plus #countdownplus only when there is a date, then the short share-code line
     * when the entity has a key.
     */
    private String buildTwitterText() {
        String tweet = "";
        Activity activity = getActivity();
        App app = App.from(activity);

        if (shareable != null) {
            DateTime now = DateTime.now();
            String title = shareable.getLabel(activity);
            DateTime eventDate = shareable.getDate(activity);
            String shareId = shareable.getKey();

            String desc = describeRemainingTime(activity, title, eventDate, now);
            if (eventDate != null) {
                tweet = desc + " (" + DateTimeFormat.shortDateTime().print(eventDate) + ") #countdownplus";
            } else {
                tweet = desc;
            }

            if (!TextUtils.isEmpty(shareId)) {
                tweet += "\n" + activity.getString(R.string.share_code_short_fmt, shareId);
            }
        }
        // Without entity text, uses one of four generic texts, share_generic_twitter_0 to _3, read
        // with no format arguments.
        if (TextUtils.isEmpty(tweet)) {
            int resId;
            Resources res;
            int idSuffix = new Random().nextInt(4);
            String resIdName = "share_generic_twitter_" + idSuffix;
            res = app.getResources();
            resId = res.getIdentifier(resIdName, "string", activity.getPackageName());
            tweet = app.getString(resId);
        }
        return tweet;
    }

    /**
     * Builds the sheet from the state onCreate prepared, passing this fragment as the listener for
     * each share choice.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ShareDialog(getContext(), imageFile, buildFooterText(), this);
    }

    /**
     * Runs on every dismissal, including after a share has handed the file URI to another app.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Remove the image file if the caller asked for it.
        if (deleteOnCompletion) {
            if (imageFile != null) {
                imageFile.delete();
            }
        }

        // Unsubscribes pending permission and share callbacks so none run against a dismissed
        // fragment.
        disposables.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the slide-in-from-top, fade-out window animation each time the dialog starts.
        getDialog().getWindow().setWindowAnimations(R.style.Animation_AppCompat_Dialog_SlideInTopFadeOut);
    }

    /**
     * Shares an image with no entity attached.
     */
    public static void showShareDialog(FragmentActivity activity, File imageFile, boolean deleteOnCompletion) {
        showShareDialogWithEntity(activity, imageFile, deleteOnCompletion, null);
    }

    /**
     * Stores the image path only if the file exists now, and stores an entity only when it is an
     * Occasion, as its Tagged id plus its simple class name, which loadShareable matches against
     * the four model names.
     */
    public static void showShareDialogWithEntity(FragmentActivity activity,
                                            File imageFile, boolean deleteOnCompletion, Object shareableEntity) {
        ShareDialogFragment dlg = new ShareDialogFragment();
        Bundle args = new Bundle(3);
        if (imageFile != null && imageFile.exists()) {
            args.putString("image_file", imageFile.getPath());
        }
        if (shareableEntity != null && shareableEntity instanceof Occasion) {
            args.putLong("shareable_id", ((Tagged) shareableEntity).getId());
            args.putString("shareable_type", shareableEntity.getClass().getSimpleName());
        }
        args.putBoolean("delete_on_completion", deleteOnCompletion);

        dlg.setArguments(args);
        // Shows the sheet in the activity's support fragment manager, tagged with this class's
        // simple name.
        dlg.show(activity.getSupportFragmentManager(), ShareDialogFragment.class.getSimpleName());
    }
}

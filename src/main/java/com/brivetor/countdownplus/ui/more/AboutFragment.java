package com.brivetor.countdownplus.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.joanzapata.iconify.widget.IconTextView;

import util.share.ShareIntents;
import app.di.AppComponent;
import ui.base.LazyLoadFragment;
import app.countdown.util.HtmlUtils;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import com.jakewharton.rxbinding2.view.RxView;
import timber.log.Timber;

import org.joda.time.DateTime;

public class AboutFragment extends LazyLoadFragment {

    private Unbinder unbinder;

    @BindView(R.id.app_info)
    TextView mAppInfo;
    @BindView(R.id.company_name)
    TextView mCompanyName;
    @BindView(R.id.facebook_btn)
    View mFacebookBtn;
    @BindView(R.id.instagram_btn)
    View mInstagramBtn;
    @BindView(R.id.twitter_btn)
    View mTwitterBtn;
    @BindView(R.id.youtube_btn)
    View mYoutubeBtn;
    @BindView(R.id.rate_us)
    IconTextView mRateUs;
    @BindView(R.id.copyright)
    TextView mCopyright;

    /**
     * Each click handler receives RxView's click item, which carries no data, so the parameter is
     * ignored; throws Exception fits the Rx Consumer signature. The handlers use getActivity()
     * directly and so expect the fragment to be attached.
     */
    private void onFacebookClicked(
            Object o) throws Exception {

        final Activity activity = getActivity();
        ShareIntents.openFacebookPage(
                activity,
                activity.getString(R.string.facebook_community_page_id));
    }

    private void onInstagramClicked(
            Object o) throws Exception {
        ShareIntents.openInstagramProfile(getActivity(), "exampleapp");
    }

    private void onTwitterClicked(
            Object o) throws Exception {
        ShareIntents.openTwitterProfile(getActivity(), "exampleapp");
    }

    private void onYoutubeClicked(
            Object o) throws Exception {
        Activity activity = getActivity();
        // The URL comes from the app's config manager rather than from resources, and ACTION_VIEW
        // lets whichever app handles that URI open it.
        String url = App.from(activity)
                .getConfigManager()
                .getVideosLink();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    private void onRateUsClicked(
            Object o) throws Exception {
        AppDialogFragment.showRateDialog(getActivity());
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    /**
     * Logs at warning level together with the throwable.
     */
    private void logError(Throwable e) {
        Timber.w(e, "Error performing action in About us screen");
    }

    @Override
    protected void initSubscriptions(
            CompositeDisposable disposables) {
        // An exception thrown inside a handler is delivered to logError instead of crashing the
        // app; observeOn keeps handlers on the main thread.
        disposables.addAll(
                RxView.clicks(mFacebookBtn)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onFacebookClicked,
                                this::logError),
                RxView.clicks(mInstagramBtn)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onInstagramClicked,
                                this::logError),
                RxView.clicks(mTwitterBtn)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onTwitterClicked,
                                this::logError),
                RxView.clicks(mYoutubeBtn)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onYoutubeClicked,
                                this::logError),
                RxView.clicks(mRateUs)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onRateUsClicked,
                                this::logError)
        );
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        unbinder = ButterKnife.bind(this, view);

        final Activity activity = getActivity();

        // The styled app name plus a fixed version suffix goes to HtmlUtils.applyBoldSpans with
        // two span factories, one built on Font.ALLER_BOLD and one on ALLER_REGULAR; they are
        // lambdas, so the typefaces load only when applyBoldSpans calls them.
        String countdown_bold = activity.getString(R.string.app_name_styled);
        String appName = countdown_bold + " 4.6.2";
        mAppInfo.setText(HtmlUtils.applyBoldSpans(appName,
                () -> HtmlUtils.SpanStyle.of(new CalligraphyTypefaceSpan(Font.ALLER_BOLD.loadTypeface(activity))),
                () -> HtmlUtils.SpanStyle.of(new CalligraphyTypefaceSpan(Font.ALLER_REGULAR.loadTypeface(activity))),
                null));

        // The year is read from the device clock when the view is created, so it changes only when
        // the view is rebuilt.
        mCopyright.setText(activity.getString(R.string.about_copyright_fmt, DateTime.now().year().get()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a second unbind throws, so each call must pair with one
        // onCreateView.
        unbinder.unbind();
    }

    @Override
    protected void inject(AppComponent appComponent) {

    }
}

/*
 * Wraps Facebook SDK login, the share dialog and Graph API reads in RxJava Observables that start
 * their SDK call only when subscribed. Album and photo listings each request one page of up to 100
 * items, parse the JSON "data" array into model objects and emit a single Page holding those items
 * and a cursor the caller passes back to fetch the following page. Login and share return a
 * CallbackFlow that pairs the result Observable with this service's one CallbackManager. The
 * hosting screen must forward activity results through that flow, or the registered SDK callbacks
 * never fire and the Observable never emits. Static helpers turn a profile map into an auth map
 * and a Graph error into a UiException.
 */
package app.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbum;
import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbumImage;
import com.brivetor.lib.utils.CollectionUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;

import com.annimon.stream.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class FacebookService {

  // Read permissions requested by logIn when a new login is needed.
  @SuppressWarnings("FieldCanBeLocal")
  private static final String[] readPermissions =
      new String[] { "public_profile", "email", "user_birthday", "user_photos" };

  private final LoginManager loginManager = LoginManager.getInstance();

  // A single manager per service instance, registered by both the login and share callbacks and
  // handed out in every CallbackFlow, so results for either flow arrive through it.
  private final CallbackManager callbackManager = CallbackManager.Factory.create();

  // The App argument is accepted but not kept.
  public FacebookService(App app) {}

  // Returns null when the profile map is empty, when no id is available, or when there is no
  // current access token. A missing "id" falls back to the token's user id, so a profile without
  // "id" still yields a uid if logged in.
  public static Map<String, Object> buildAuthMap(@Nullable Map<String, Object> profileMap) {
    if (CollectionUtils.isEmpty(profileMap)) return null;

    AccessToken accessToken = AccessToken.getCurrentAccessToken();

    // Values are cast to String, so a non-string value under any of these keys throws
    // ClassCastException.
    String id = (String) profileMap.get("id");
    if (TextUtils.isEmpty(id) && accessToken != null) id = accessToken.getUserId();
    if (TextUtils.isEmpty(id) || accessToken == null) return null;

    String firstName = (String) profileMap.get("first_name");
    String lastName  = (String) profileMap.get("last_name");
    String name      = (String) profileMap.get("name");
    String email     = (String) profileMap.get("email");
    String gender    = (String) profileMap.get("gender");
    String link      = (String) profileMap.get("link");
    // The picture URL is built from the resolved id with type=large, so it is never empty and
    // "image" is always placed in infoMap.
    String image     = String.format(Locale.US, "%s/%s/picture?type=large",
        "https://graph.facebook.com", id);

    // The whole profile map is kept untouched under extra.raw_info alongside the picked-out
    // fields.
    Map rawInfoMap = new HashMap<>(1);
    rawInfoMap.put("raw_info", profileMap);

    Map<String, Object> authMap = new HashMap<>(6);
    authMap.put("provider", "facebook");
    authMap.put("uid", id);
    authMap.put("extra", rawInfoMap);

    // Only non-empty profile fields are copied, under camelCase keys such as firstName.
    Map infoMap = new HashMap<>(10);
    if (!TextUtils.isEmpty(name)) infoMap.put("name", name);
    if (!TextUtils.isEmpty(firstName)) infoMap.put("firstName", firstName);
    if (!TextUtils.isEmpty(lastName)) infoMap.put("lastName", lastName);
    if (!TextUtils.isEmpty(email)) infoMap.put("email", email);
    if (!TextUtils.isEmpty(gender)) infoMap.put("gender", gender);
    if (!TextUtils.isEmpty(image)) infoMap.put("image", image);

    // The profile link, when present, is nested as urls.Facebook rather than stored flat.
    if (!TextUtils.isEmpty(link)) {
      Map urlsMap = new HashMap<>(1);
      urlsMap.put("Facebook", link);

      infoMap.put("urls", urlsMap);
    }

    Map credentialsMap = new HashMap<>(4);
    // The token entry is always added, so credentialsMap is never empty and "credentials" is
    // always set below.
    credentialsMap.put("token", accessToken.getToken());

    Date expires = accessToken.getExpires();

    if (expires != null) {
      credentialsMap.put("expires", true);
      // Converted from milliseconds to seconds, e.g. 1,700,000,000,000 ms becomes 1,700,000,000.
      credentialsMap.put("expires_at", expires.getTime() / 1000);
    }

    // infoMap always holds "image", so this condition always passes.
    if (infoMap.size() > 0) authMap.put("info", infoMap);
    if (credentialsMap.size() > 0) authMap.put("credentials", credentialsMap);

    return authMap;
  }

  // Looks for a String at paging.cursors.next.after and returns null otherwise. JSONObject.get
  // throws when "paging" is absent, so a response without paging is logged as a warning and yields
  // null.
  @Nullable
  private String nextPageToken(@Nullable JSONObject jsonObj) {
    if (jsonObj == null) return null;

    try {
      Object pagingChild = jsonObj.get("paging");

      if (pagingChild instanceof JSONObject) {
        JSONObject paging = (JSONObject) pagingChild;

        JSONObject cursors = paging.getJSONObject("cursors");

        Object next = cursors != null && cursors.has("next") ? cursors.get("next") : null;

        if (next instanceof JSONObject) {
          Object after = ((JSONObject) next).get("after");

          if (after instanceof String) {
            return (String) after;
          }
        }
      }
    }
    catch (Exception e) {
      Timber.w(e, "Error extracting next page token from facebook json results");
    }

    return null;
  }

  // Requests one page of the album's photos. The response is handled on the SDK callback by
  // emitAlbumImages, which tags each image with the captured album id.
  @SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored"})
  private void loadAlbumImagePage(
      @Nullable final String nextPageToken,
      final FacebookAlbum album,
      final Context context,
      final ObservableEmitter emitter) throws Exception {

    Bundle params = new Bundle();

    params.putString("fields", "picture,source,id,images");
    params.putInt("limit", 100);

    // A null or empty token omits "after", so the first page is fetched.
    if (!TextUtils.isEmpty(nextPageToken)) params.putString("after", nextPageToken);

    final String albumId = album.getId();

    new GraphRequest(
      AccessToken.getCurrentAccessToken(),
      album.getId() + "/photos",
      params,
      HttpMethod.GET,
      (GraphRequest.Callback) graphResponse -> emitAlbumImages(albumId, emitter, context, graphResponse)
    ).executeAsync();
  }

  // Same paging scheme as loadAlbumImagePage, but for the user's albums, parsed by emitAlbums.
  @SuppressWarnings("ResultOfMethodCallIgnored")
  private void loadAlbumPage(
      @Nullable final String nextPageToken,
      final Context context,
      final ObservableEmitter emitter) throws Exception {

    Bundle params = new Bundle();

    params.putString("fields", "id,name,count,cover_photo");
    params.putInt("limit", 100);

    if (!TextUtils.isEmpty(nextPageToken)) params.putString("after", nextPageToken);

    new GraphRequest(
        AccessToken.getCurrentAccessToken(),
        "me/albums",
        params,
        HttpMethod.GET,
        (GraphRequest.Callback) graphResponse -> emitAlbums(emitter, context, graphResponse)
    ).executeAsync();
  }

  // A present token that is neither expired nor data-access-expired skips the login UI. A
  // LoginResult is then built from that token with empty granted and denied sets and emitted at
  // once.
  private void logIn(
      final AppCompatActivity activity,
      final ObservableEmitter emitter) throws Exception {

    AccessToken accessToken = AccessToken.getCurrentAccessToken();

    if (accessToken == null || accessToken.isExpired() || accessToken.isDataAccessExpired()) {
      // The callback is registered just after starting login; the outcome only reaches it once an
      // activity result is passed to callbackManager.
      loginManager.logInWithReadPermissions(activity, Arrays.asList(readPermissions));
      loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
          emitter.onNext(Optional.of(result));
          emitter.onComplete();
        }

        @Override
        public void onCancel() {
          // Cancellation is emitted as an empty Optional followed by completion, not as an error.
          emitter.onNext(Optional.empty());
          emitter.onComplete();
        }

        @Override
        public void onError(FacebookException error) {
          // Errors are dropped once the subscriber has disposed, rather than sent to a disposed
          // emitter.
          if (!emitter.isDisposed()) emitter.onError(error);
        }
      });
    }
    else {
      emitter.onNext(Optional.of(
          new LoginResult(
              accessToken,
              Collections.<String>emptySet(),
              Collections.<String>emptySet()
          )
      ));
      emitter.onComplete();
    }
  }

  // Data that is not an array, or a null JSON body, gives an empty list. A body without a "data"
  // key throws inside get and reaches onError. Array entries that are not objects, or that
  // FacebookAlbum.fromJson rejects with null, are skipped.
  @SuppressWarnings("ConstantConditions")
  private void emitAlbums(final ObservableEmitter emitter, final Context context, final GraphResponse response) {
    FacebookRequestError error = response.getError();

    if (error == null) {
      try {
        JSONObject jsonObject = response.getJSONObject();
        Object dataChild = jsonObject == null ? null : jsonObject.get("data");

        final List<FacebookAlbum> albums;

        if (dataChild instanceof JSONArray) {
          JSONArray array = (JSONArray) dataChild;
          int len = array.length();
          albums = new ArrayList<>(len);

          for (int i = 0; i < len; i++) {
            Object albumJson = array.get(i);

            if (albumJson instanceof JSONObject) {
              @Nullable FacebookAlbum album = FacebookAlbum.fromJson((JSONObject) albumJson);
              if (album != null) albums.add(album);
            }
          }
        }
        else albums = Collections.emptyList();

        // Exactly one Page is emitted before completion, so each subscription yields one page of
        // results.
        emitter.onNext(new Page<>(albums, nextPageToken(jsonObject)));
        emitter.onComplete();
      }
      catch (Exception e) {
        Timber.w(e, "Error parsing facebook albums from response");
        if (!emitter.isDisposed()) emitter.onError(e);
      }
    }
    else {
      // Graph errors are turned into a UiException carrying the SDK's user-facing texts.
      if (!emitter.isDisposed()) emitter.onError(toUiException(context, error));
    }
  }

  // Mirrors emitAlbums for photo entries, passing albumId into each parsed image.
  @SuppressWarnings({"ConstantConditions", "unchecked"})
  private void emitAlbumImages(
      final String albumId,
      final ObservableEmitter emitter,
      final Context context,
      final GraphResponse response) {

    FacebookRequestError error = response.getError();

    if (error == null) {
      try {
        JSONObject jsonObject = response.getJSONObject();
        Object dataChild = jsonObject == null ? null : jsonObject.get("data");

        final List<FacebookAlbumImage> images;

        if (dataChild instanceof JSONArray) {
          JSONArray array = (JSONArray) dataChild;
          int len = array.length();
          images = new ArrayList<>(len);

          for (int i = 0; i < len; i++) {
            Object albumJson = array.get(i);

            if (albumJson instanceof JSONObject) {
              @Nullable FacebookAlbumImage image = FacebookAlbumImage.fromJson(albumId, (JSONObject) albumJson);
              if (image != null) images.add(image);
            }
          }
        }
        else images = Collections.emptyList();

        emitter.onNext(new Page<>(images, nextPageToken(jsonObject)));
        emitter.onComplete();
      }
      catch (Exception e) {
        Timber.w(e, "Error parsing facebook albums from response");
        if (!emitter.isDisposed()) emitter.onError(e);
      }
    }
    else {
      if (!emitter.isDisposed()) emitter.onError(toUiException(context, error));
    }
  }

  @SuppressWarnings("ConstantConditions")
  private void share(
      Fragment fragment,
      ShareContent shareContent,
      final ObservableEmitter emitter) throws Exception {

    // The dialog's callback shares callbackManager with login, so the same onActivityResult
    // forwarding delivers share results.
    ShareDialog dialog = new ShareDialog(fragment);

    dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
      @Override
      public void onSuccess(Sharer.Result result) {
        emitter.onNext(Optional.of(result));
        emitter.onComplete();
      }

      @Override
      public void onCancel() {
        emitter.onNext(Optional.empty());
        emitter.onComplete();
      }

      @Override
      public void onError(FacebookException error) {
        if (!emitter.isDisposed()) emitter.onError(error);
      }
    });

    // Shown only after the callback is registered, so the dialog's result has a handler.
    dialog.show(shareContent);
  }

  // Joins the non-empty title, user message and recovery message with newlines. For example, a
  // title and recovery text with no message give "title\nrecovery". The SDK's error message is
  // kept as the wrapped cause.
  public static UiException toUiException(
      final Context ctx,
      final FacebookRequestError error) {
    List<String> messages = new ArrayList<>(3);

    String title = error.getErrorUserTitle();
    String message = error.getErrorUserMessage();
    String action = error.getErrorRecoveryMessage();

    if (!TextUtils.isEmpty(title)) messages.add(title);
    if (!TextUtils.isEmpty(message)) messages.add(message);
    if (!TextUtils.isEmpty(action)) messages.add(action);

    return UiException.wrap(ctx, TextUtils.join("\n", messages), new Throwable(error.getErrorMessage()));
  }

  public Observable<Page<List<FacebookAlbumImage>>> albumImages(
      final Context context,
      final FacebookAlbum album,
      @Nullable final String nextPageToken) {

    // Each subscription issues a fresh Graph request for the given cursor.
    return Observable.create(
        emitter -> loadAlbumImagePage(nextPageToken, album, context, emitter));
  }

  public Observable<Page<List<FacebookAlbum>>> albums(
      final Context context,
      @Nullable final String nextPageToken) {

    return Observable.create(
        emitter -> loadAlbumPage(nextPageToken, context, emitter));
  }

  // Unlike logIn, this does not check data-access expiry. It can return true while loginFlow would
  // still open the login UI.
  public boolean isLoggedIn() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    return accessToken != null && !accessToken.isExpired();
  }

  public CallbackFlow<LoginResult> loginFlow(final AppCompatActivity activity) {
    return CallbackFlow.of(
        Observable.create(
            emitter -> logIn(activity, emitter)
        ),
        callbackManager
    );
  }

  // Emits the raw GraphResponse even when it carries an error, so callers must inspect getError
  // themselves.
  public Observable<GraphResponse> fetchProfile() {
    return Observable.create(emitter -> {
      GraphRequest request = GraphRequest.newMeRequest(
          AccessToken.getCurrentAccessToken(),
          (me, graphResponse) -> {
            emitter.onNext(graphResponse);
            emitter.onComplete();
          });

      Bundle params = new Bundle();

      // Profile fields read by buildAuthMap (name parts, email, gender, link) are among those
      // requested here.
      params.putString("fields", "email,birthday,first_name,last_name,gender,timezone,link,verified,locale,name");
      request.setParameters(params);

      request.executeAsync();
    });
  }

  public CallbackFlow<Sharer.Result> shareFlow(
      Fragment fragment,
      ShareContent shareContent) {

    return CallbackFlow.of(
        Observable.create(emitter -> share(fragment, shareContent, emitter)),
        callbackManager
    );
  }

  // Pairs a result stream with the CallbackManager its SDK callbacks were registered on. Results
  // are Optional, with empty meaning the user cancelled.
  public static final class CallbackFlow<T> {
    public final Observable<Optional<T>> results;
    public final CallbackManager callbackManager;

    private CallbackFlow(Observable<Optional<T>> results, CallbackManager callbackManager) {
      this.results = results;
      this.callbackManager = callbackManager;
    }

    public static <T> CallbackFlow<T> of(
        Observable<Optional<T>> o,
        CallbackManager callbackManager) {

      return new CallbackFlow<>(o, callbackManager);
    }

    /**
     * Must be called from the host's activity-result handling for login or share callbacks to run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  // One page of parsed items. nextCursor is null when nextPageToken finds no further-page cursor.
  public static final class Page<T> {
    public final T items;
    public final String nextCursor;

    public Page(T items, String nextCursor) {
      this.items = items;
      this.nextCursor = nextCursor;
    }
  }
}

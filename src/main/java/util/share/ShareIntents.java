/*
 * Builds and launches Android intents for sharing text, files, e-mail, SMS and MMS, and for
 * opening map locations, URLs and social profiles. The create methods only assemble intents. The
 * share and open methods start them, catching failures and either returning false or falling back
 * to a web address. findApp locates an installed package, with a prefix fallback, and wraps it in
 * InstalledApp, which lazily loads and caches the label and icon. startIntent adds the new-task
 * flag whenever the context is not an Activity.
 */
package util.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.brivetor.lib.utils.ArrayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ShareIntents {

	/**
	 * Plain-text ACTION_SEND with the text in EXTRA_TEXT; any app accepting text/plain can handle
	 * it.
	 */
	public static Intent createTextIntent(String text) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		return intent;
	}

	public static Intent createMapIntent(String address, Location location, String packageName) {
		String uri;
		// Without a location, the geo URI centres on 0,0 and relies on the query alone.
		if (location == null) {
			uri = "geo:0,0?q=";
		} else {
			// Locale.US keeps a dot as the decimal separator; latitude 51.5 and longitude -0.12
			// give geo:51.500000,-0.120000?q= because %f prints six decimals.
			uri = String.format(Locale.US, "geo:%f,%f?q=", location.getLatitude(),
					location.getLongitude());
		}

		// The address is percent-encoded so spaces and commas survive as the query value.
		uri += Uri.encode(address);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// An empty package name leaves the choice of map app to the system.
		if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);

		return intent;
	}

	public static Intent createEmailIntent(String[] mailto, String[] cc, String[] bcc,
			String subject, String body, ArrayList<Uri> attachments) {
		int mailSize;
		if (attachments == null) mailSize = 0;
		else mailSize = attachments.size();

		// The attachment count picks the action: none gives ACTION_SENDTO, one gives ACTION_SEND,
		// and two or more give ACTION_SEND_MULTIPLE.
		final String action = mailSize <= 0 ? Intent.ACTION_SENDTO : (mailSize > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		final Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("message/rfc822");

		if (!ArrayUtils.isEmpty(mailto)) intent.putExtra(Intent.EXTRA_EMAIL, mailto);
		if (!ArrayUtils.isEmpty(cc)) intent.putExtra(Intent.EXTRA_CC, cc);
		if (!ArrayUtils.isEmpty(bcc)) intent.putExtra(Intent.EXTRA_BCC, bcc);
		if (!TextUtils.isEmpty(subject)) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The body is parsed as HTML, so markup becomes styled text and plain line breaks collapse
		// unless written as tags.
		if (!TextUtils.isEmpty(body)) intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		// One attachment goes in as a single Uri and several as a parcelable list, matching the
		// action chosen above.
		if (mailSize == 1) intent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
		else if (mailSize > 1) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);

		return intent;
	}

	public static Intent createEmailIntentWithUris(String[] mailto, String[] cc, String[] bcc,
			String subject, String body, Uri... attachments) {
		// The varargs are copied into an ArrayList; passing none gives an empty list and so
		// ACTION_SENDTO.
		return createEmailIntent(mailto, cc, bcc, subject, body, new ArrayList<>(Arrays.asList(attachments)));
	}

	public static Intent createSmsIntent(String message, List<String> numbers) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("vnd.android-dir/mms-sms");
		// Recipients are joined with commas, so 555 and 666 give sms:555,666; a null list gives a
		// bare sms:.
		intent.setData(Uri.parse("sms:" + join(numbers)));

		if (!TextUtils.isEmpty(message)) intent.putExtra("sms_body", message);

		return intent;
	}

	/**
	 * Joins elements with commas and no spaces, using each element's string form, so a null
	 * element appears as null; a null or empty list gives an empty string. For example, [a, b, c]
	 * gives a,b,c.
	 */
	public static <T> String join(List<T> list) {
		if (list != null) {
			final int N = list.size();
			boolean first = true;
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < N; i++) {
				if (first) {
					sb.append(list.get(i));
					first = false;
				} else {
					sb.append(',').append(list.get(i));
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	public static Intent createSmsIntentFor(String message, String... numbers) {
		return createSmsIntent(message, Arrays.asList(numbers));
	}

	public static Intent createMmsIntent(String message, List<String> numbers, Uri photoUri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("vnd.android-dir/mms-sms");
		intent.setData(Uri.parse("mms:" + join(numbers)));

		if (!TextUtils.isEmpty(message)) intent.putExtra("sms_body", message);

		if (photoUri == null) intent.setType("text/plain");
		else {
			intent.putExtra(Intent.EXTRA_STREAM, photoUri);
			intent.setType("image/*");
		}

		return intent;
	}

	public static Intent createShareFileIntent(Uri fileUri, String fileType, String optionalText) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

		// Text is attached only when non-empty, so null and "" both leave EXTRA_TEXT out.
		if (!TextUtils.isEmpty(optionalText)) sendIntent.putExtra(Intent.EXTRA_TEXT, optionalText);

		sendIntent.setType(fileType);
		return sendIntent;
	}

	public static Intent createSimpleFileIntent(Uri fileUri, String fileType) {
		return createShareFileIntent(fileUri, fileType, null);
	}

	/**
	 * Shows a chooser titled title; returns false only when no activity can handle it.
	 */
	public static boolean shareText(Activity activity, String shareText, String title) {
		final Intent sendIntent = createTextIntent(shareText);

		try {
			activity.startActivity(Intent.createChooser(sendIntent, title));
			return true;
		} catch (android.content.ActivityNotFoundException ex) {
			return false;
		}
	}

	public static boolean shareFile(Activity activity, final Uri fileUri, String fileType, String title, String optionalText) {
		final Intent sendIntent;

		// Both branches yield the same intent for empty text, since createShareFileIntent skips
		// empty text anyway.
		if (TextUtils.isEmpty(optionalText))
			sendIntent = createSimpleFileIntent(fileUri, fileType);
		else
			sendIntent = createShareFileIntent(fileUri, fileType, optionalText);

		try {
			activity.startActivity(Intent.createChooser(sendIntent, title));
			return true;
		} catch (ActivityNotFoundException ex) {
			return false;
		}
	}

	/**
	 * appName is a package name looked up through findApp. Any failure ends in false rather than
	 * an exception, including no match, where findApp returns null and getPackageName then throws.
	 */
	public static boolean shareTextToApp(Context context, String appName, String text) {
		try {
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			final InstalledApp app = findApp(context, appName);
			sendIntent.setPackage(app.getPackageName());
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			if (!(context instanceof Activity))
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sendIntent);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean shareFileToApp(Context context, String appName, Uri fileUri, String fileType, String optionalText) {
		try {
			final Intent sendIntent = createShareFileIntent(fileUri, fileType, optionalText);
			final InstalledApp app = findApp(context, appName);
			sendIntent.setPackage(app.getPackageName());
			context.startActivity(sendIntent);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns null when there is no PackageManager, or when neither the exact package nor a
	 * package sharing its first two segments is installed.
	 */
	public static InstalledApp findApp(Context context, String appName) {
		final PackageManager pm = context.getPackageManager();
		if (pm == null)
			return null;
		ApplicationInfo info;
		try {
			info = pm.getApplicationInfo(appName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException exc) {
			final String pkgNamePrefix = packagePrefix(appName);
			if (pkgNamePrefix != null) {
				// Fallback: the first installed package whose name starts with the prefix wins, in
				// the order the PackageManager lists them; the match is a plain string prefix, so
				// com.example also matches com.examples.app.
				final List<ApplicationInfo> installedPackages = pm
						.getInstalledApplications(0);
				for (final ApplicationInfo pkg : installedPackages)
					if (pkg.packageName.startsWith(pkgNamePrefix))
						return new InstalledApp(context, pkg);
			}
			return null;
		}

		return new InstalledApp(context, info);
	}

	/**
	 * Cuts the name before its second dot, so com.example.app gives com.example; names with fewer
	 * than two dots, such as a.b, give null.
	 */
	private static String packagePrefix(String packageName) {
		int dot = packageName.indexOf('.');
		if (dot < 0)
			return null;
		dot = packageName.indexOf('.', dot + 1);
		if (dot < 0)
			return null;
		return packageName.substring(0, dot);
	}

	public static boolean isFacebookInstalled(Context context) {
		return findApp(context, "com.facebook.katana") != null;
	}

	public static void openFacebookPage(Context context, String pageName) {
		Intent intent;

		try {
			// When the app is installed, its own page scheme is used; otherwise, or if starting
			// that intent throws, the same page opens as a web URL.
			if (isFacebookInstalled(context)) {
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("fb://page/" + pageName));
				startIntent(context, intent);
			} else {
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/" + pageName));
				startIntent(context, intent);
			}
		} catch (Exception exc) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/" + pageName));
			startIntent(context, intent);
		}
	}

	public static boolean isInstagramInstalled(Context context) {
		return findApp(context, "com.instagram.android") != null;
	}

	public static void openInstagramProfile(Context context, String userName) {
		Intent intent;

		try {
			if (isInstagramInstalled(context)) {
				// setPackage limits resolution to the installed app; otherwise, or on any
				// exception, the web profile URL opens instead.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + userName));
				intent.setPackage("com.instagram.android");
				startIntent(context, intent);

			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + userName));
				startIntent(context, intent);
			}
		} catch (Exception exc) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + userName));
			startIntent(context, intent);
		}
	}

	/**
	 * Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
	 * activity from outside an activity; the flag is added to the caller's own intent.
	 */
	private static void startIntent(Context context, Intent intent) {
		if (context instanceof Activity)
			context.startActivity(intent);
		else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static boolean isTwitterInstalled(Context context) {
		return findApp(context, "com.twitter.android") != null;
	}

	public static void openTwitterProfile(Context context, String userName) {
		Intent intent;

		try {
			if (isTwitterInstalled(context)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + userName));
				startIntent(context, intent);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + userName));
				startIntent(context, intent);
			}

		} catch (Exception exc) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + userName));
			startIntent(context, intent);
		}
	}

	/**
	 * Returns false on any failure, such as no app handling the URL.
	 */
	public static boolean openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startIntent(context, intent);
			return true;
		} catch (Exception exc) {
			return false;
		}
	}

	/**
	 * Representation of an installed application.
	 */
	public static final class InstalledApp {
		private final Context context;
		private final PackageManager packageManager;
		private final ApplicationInfo appInfo;
		private final File sourceFile;
		private Drawable icon;
		private String label;
		/**
		 * Records whether the source file existed at the last check. It starts false, so getIcon
		 * rechecks the file once after its first load.
		 */
		private boolean sourceExists;

		/**
		 * Create installed app
		 */
		public InstalledApp(Context context, ApplicationInfo app) {
			this.context = context;
			packageManager = context.getPackageManager();
			appInfo = app;
			sourceFile = new File(app.sourceDir);
		}

		/**
		 * Falls back to the package name when the source file is gone or loadLabel returns null.
		 */
		private void resolveLabel(Context context) {
			if (label == null || !sourceExists) {
				if (!sourceFile.exists()) {
					sourceExists = false;
					label = appInfo.packageName;
				} else {
					sourceExists = true;
					CharSequence loadedLabel = appInfo.loadLabel(packageManager);
					label = loadedLabel != null ? loadedLabel.toString() : appInfo.packageName;
				}
			}

		}

		/**
		 * Get icon for app
		 *
		 * @return drawable
		 */
		public Drawable getIcon(Drawable defaultRes) {
			// With no cached icon, a missing source file returns defaultRes and leaves icon null,
			// so a later call tries again.
			if (icon == null) {
				if (sourceFile.exists())
					icon = appInfo.loadIcon(packageManager);
				else {
					sourceExists = false;
					return defaultRes;
				}

			} else if (!sourceExists) {
				// A cached icon with sourceExists false is reloaded once the file is present;
				// while the file is absent, the default is returned.
				if (sourceFile.exists()) {
					sourceExists = true;
					icon = appInfo.loadIcon(packageManager);
				} else {
					return defaultRes;
				}
			}
			return icon;
		}

		/**
		 * Get display label for app
		 *
		 * @return label
		 */
		public String getLabel() {
			// The label resolves only on the first call and stays cached afterwards, even if it
			// fell back to the package name.
			if (label == null) {
				resolveLabel(context);
			}
			return label;
		}

		public String getPackageName() {
			return appInfo.packageName;
		}

		@Override
		public String toString() {
			return getLabel();
		}
	}
}

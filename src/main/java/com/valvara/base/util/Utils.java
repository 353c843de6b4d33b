/*
 * Static helpers used across the app. They decide whether the full content is unlocked, based on
 * testing flags, in-app purchase support and stored purchase state, and pick the matching topics
 * plist. Asset text is prepared for web display by finding img and mathtype tags and replacing
 * each with an inline PNG data URI, sized by a zoom factor from ApplicationDetails. Other helpers
 * open and parse plist assets, write a crash report to app storage, measure internal storage,
 * count files, read text files, and ask for the notification permission on Android 13 and later.
 */
package com.valvara.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvara.base.provider.PListParser;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.widget.OnTouchGlowListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils implements Constants {

	static final String TAG = "Utils-ValvaraLog";

	public static boolean isNotNull(String data) {
		// Treats both null and the empty string as absent; a string of only spaces counts as
		// present.
		return (data != null && !"".equals(data));
	}

	public static String getPlistFilePath(Context context) {
		// Full builds read the full topics plist and others read the lite one, so the choice
		// follows every rule in isFullVersion.
		return isFullVersion(context) ? "Topics.plist" :
			"TopicsLite.plist";
	}

	/**
	 * Public and mutable; while the testing phase is active, this flag alone decides
	 * isFullVersion, so a test build can toggle the unlock.
	 */
	public static boolean dummyUnlock = false;
	/**
	 * Order matters: the testing flag wins over everything, builds without in-app purchase are
	 * always full, and only then is the stored purchase state checked.
	 */
	public static boolean isFullVersion(Context context) {
		if (ApplicationDetails.isTestingPhaseActive())
			return dummyUnlock;
		if (!ApplicationDetails.isInAppPurchaseSupported()) {
			return true;
		}
		return isFullVersionAsPerUserPreferences(context);
	}

	public static boolean wasOriginallyLiteVersionAndIsNowFullVersionAfterInAppPurchaseAsPerUserPreferences(Context context) {
		// Without in-app purchase support the app was never sold as lite, so this returns false
		// even though isFullVersion returns true in that case.
		if (!ApplicationDetails.isInAppPurchaseSupported())
			return false;
		return isFullVersionAsPerUserPreferences(context);
	}

	public static boolean isFullVersionAsPerUserPreferences(Context context) {
		InAppPurchaseType inAppPurchaseType = ApplicationDetails.getInAppPurchaseType();
		UserPreferencesManager manager = UserPreferencesManager.getInstance(context);
		// For one-off INAPP purchases only the lifetime flag counts; for every other purchase
		// type, a valid lifetime purchase or a valid subscription unlocks.
		if (inAppPurchaseType == InAppPurchaseType.INAPP) {
			boolean purchaseForLifeTime = manager.isPurchaseForLifeTimeStillValid();
			return purchaseForLifeTime;
		}
		boolean purchaseForLifeTimeStillValid = manager.isPurchaseForLifeTimeStillValid();
		boolean purchaseBysubscriptionStillValid = manager.getIsPurchaseBySubscriptionStillValid();
		return purchaseForLifeTimeStillValid || purchaseBysubscriptionStillValid;
	}

	public static String parseImageType(Context context, String content, String type, boolean isTopic)
			throws ValvaraException {
		// The matcher keeps scanning the original string, so reassigning content inside the loop
		// does not disturb the search. Example: <img src="fig1.png"> is matched and stripped to
		// fig1.png, then every identical tag is replaced by the inline image tag.
		Pattern pattern = Pattern.compile("<img src([^>]*)>");
		Matcher matcher = pattern.matcher(content);
		String groupName;
		String nameClean;
		while (matcher.find()) {
			try {
				groupName = matcher.group();
				nameClean = groupName.replace("<img src=\"", "");
				nameClean = nameClean.replace("\">", "");
				content = content.replace("<img src=\"" + nameClean +
						"\">", getHtmlImageTag(context, nameClean, type, false, isTopic));

			} catch (OutOfMemoryError oom) {
				// An out-of-memory error while decoding or encoding a bitmap becomes a checked
				// ValvaraException that carries the content and the free heap size.
				long freeSpace = Runtime.getRuntime().freeMemory();
				throw new ValvaraException(
						" Out of Memory for content " + content + ". Available memory = " + freeSpace, oom);
			}
		}
		return content;
	}

	public static String parseMathType(Context context, String content, String type, boolean isTopic) throws ValvaraException {
		// Example: <mathtype eq12> yields eq12, which is rendered with the math zoom factor
		// instead of the HTML one.
		Pattern pattern = Pattern.compile("<mathtype ([^>]*)>");
		Matcher matcher = pattern.matcher(content);
		String groupName;
		String nameClean;
		while (matcher.find()) {
			groupName = matcher.group();
			nameClean = groupName.replace("<mathtype ", "");
			nameClean = nameClean.replace(">", "");
			nameClean = nameClean.trim();
			content = content.replace("<mathtype " + nameClean +
					">", getHtmlImageTag(context, nameClean, type, true, isTopic));
		}
		return content;
	}

	/**
	 * Builds an img tag whose src holds the whole bitmap as a base64 PNG, so the returned HTML
	 * needs no file access to display.
	 */
	public static String getHtmlImageTag(Context context, String fileName,
			String type, boolean isMathTypeImage, boolean isTopic) throws ValvaraException {
			Bitmap bitmap = UIUtils.getOriginalBitmap(context, fileName, type);
			int imageHeight = bitmap.getHeight();
			int imageWidth = bitmap.getWidth();
			int screenHeight, screenWidth, dpi , orientation;
			orientation = context.getResources().getConfiguration().orientation;
			float scale;
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			dpi = context.getResources().getDisplayMetrics().densityDpi;
			// Math images and ordinary images use different zoom rules; both receive the
			// orientation, the screen size in pixels and the density.
			if (isMathTypeImage) {
				scale = ApplicationDetails.getZoomFactorOfMathTypeImage(orientation, screenWidth, screenHeight, dpi, isTopic);
			} else {
				scale = ApplicationDetails.getZoomFactorOfHtmlImage(orientation, screenWidth, screenHeight, dpi, context);
			}
			// Compound assignment casts back to int and truncates: a 200 by 150 image at scale 1.5
			// becomes 300 by 225, and at scale 1.33 a height of 150 becomes 199.
			imageHeight *= scale;

			imageWidth *= scale;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bA = baos.toByteArray();
			String encodeToString = Base64.encodeToString(bA, Base64.DEFAULT);
			String imgUri = "data:image/png;base64," + encodeToString;
			String imgHtml = "<img style=\"padding-bottom: 5px; " +
					"vertical-align: middle;\" src=\"" + imgUri +
					"\" align=\"absmiddle\" height=\"" + imageHeight +
					"\" width=\"" + imageWidth + "\">";
			return imgHtml;
	}

	/**
	 * Returns the root object that PListParser builds from the asset at type/fileName; the stream
	 * is closed in every case.
	 */
	public static Object parse(Context context, String fileName, String type) throws ValvaraException {
		InputStream inputStream = null;
		try {
			inputStream = getInputStream(context, fileName, type);
			PListParser plistParser = new PListParser(inputStream);
			return plistParser.root;
		} catch (ValvaraException wie) {
			// Adds the file name to the message kept by ValvaraException before rethrowing, so it
			// shows in handleMe output.
			wie.appendToMessage("Error while parsing " + fileName);
			throw wie;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// An exception thrown from finally replaces the returned value or any
					// exception already in flight.
					throw new ValvaraException("Error while closing inputStream " +
							"for file " + fileName);
				}
			}
		}
	}

	public static InputStream getInputStream(Context context, String fileName,
			String type) throws ValvaraException {
		try {
			// Assets are addressed as folder, slash, name: type images with fileName a.png opens
			// images/a.png. The caller must close the stream.
			return context.getAssets().open(type + "/" +
					fileName);
		} catch (IOException ioe) {
			throw new ValvaraException("Missing File " + type + "/" + fileName);
		}
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	static final long SIZE_KB = (long)1024;
	/**
	 * Equals 1,048,576 bytes and is used to turn byte totals into whole megabytes.
	 */
	static final long SIZE_MB = SIZE_KB * SIZE_KB;

	public static View.OnTouchListener getGlowListener(Context context)
	{
		// The anonymous subclass gives actionUp an empty body, so nothing extra runs here when a
		// touch ends.
		return new OnTouchGlowListener(context) {

			@Override
			public void actionUp(View v) {
			}
		};
	}

	public static void saveCrashFile(String data,
			Context context) throws ValvaraException {
		// Uses a fixed name in app-private storage; any old file is deleted first, so only the
		// latest report is kept.
		final String errorFile = "errorTrace.txt";
		File file = null;
		try {
			file = new File(context.getFilesDir(),
					errorFile);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos= new FileOutputStream(file);
			PrintStream ps= new PrintStream(fos);
			ps.println(data);
			ps.close();
			fos.close();
		} catch (final FileNotFoundException e) {
			throw new ValvaraException("Crash file not found", e);
		} catch (final IOException e) {
			throw new ValvaraException("Error while writing crash file", e);
		}
	}
	public static String getDataFolderDetails() {
		return "";
	}
	public static String getTotalInternalMemorySizeInMB() {
		File file = Environment.getDataDirectory();
		StatFs statFs = new StatFs(file.getPath());
		long blockSize = statFs.getBlockSizeLong();
		long totalBlocks = statFs.getBlockCountLong();
		// Worked example: 8,000,000 blocks of 4096 bytes is 32,768,000,000 bytes. Integer division
		// by SIZE_MB turns that into 31250, which is returned after the path and a colon.
		long totalSize = totalBlocks * blockSize;
		return file.getAbsolutePath() + " : " +  totalSize / SIZE_MB;
	}



	/**
	 * Counts regular files under folder recursively; a folder that does not exist gives 0.
	 */
	public static int getFileCountInFolder(File folder)
	{
		int i = 0;
		if(folder.exists())
		{
			File[] folderListing = folder.listFiles();
			for (File fileObj : folderListing)
			{
				// Any entry whose name contains .DS_Store is skipped, including a directory with
				// such a name, so its contents are not counted either.
				if(!fileObj.getName().contains(".DS_Store"))
				{
					if(fileObj.isFile())
					{
						i++;
					}
					if(fileObj.isDirectory())
					{
						i = i + getFileCountInFolder(fileObj);
					}
				}
			}

		}
		return i;
	}

	public static String readFile(File file) throws IOException {
	    BufferedReader reader = new BufferedReader(new FileReader(file));
	    String line = null;
	    StringBuilder stringBuilder = new StringBuilder();
	    try {
	        // readLine drops each line terminator and a newline is added back, so CRLF files come
	        // out with LF only, and any non-empty result ends with a newline.
	        while((line = reader.readLine()) != null) {
	            stringBuilder.append(line);
	            stringBuilder.append("\n");
	        }
	        return stringBuilder.toString();
	    } finally {
	        reader.close();
	    }
	}

	// Asks for the notification permission when exam reminders are enabled
	public static void notificationPermissions(Activity activity) {
		// Nothing happens unless the app uses exam date reminders.
		if (!ApplicationDetails.showExamDateReminder())
			return;
		boolean declared = false;
		try {
			// Returns early unless POST_NOTIFICATIONS is listed among the permissions the app's
			// manifest requests.
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions = packageInfo.requestedPermissions;
			if (requestedPermissions == null)
				return;
			for (String perm : requestedPermissions) {
				if (perm.equals("android.permission.POST_NOTIFICATIONS")) {
					declared = true;
					break;
				}
			}
			if (!declared)
				return;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the manifest check is skipped and the flow continues to
			// the runtime check.
			e.printStackTrace();
		}

		// Only proceed if the device runs Android 13+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			int permissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
			// Notifications are disabled
			if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
				// The user denied before, so explain why the permission is needed
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
					// Show a dialog explaining why the permission is needed
					new AlertDialog.Builder(activity)
						.setTitle("Notification Permission Needed")
						.setMessage("This app needs notification permission to remind you about exams.")
						.setPositiveButton("Grant", (dialog, which) -> {
							// 100 is the request code that the activity receives in its permission
							// result callback.
							ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
						})
						.setNegativeButton("Cancel", null)
						.show();
				} else if (!UserPreferencesManager.getInstance(activity).isNotificationPermissionRequested()) {
					// Never asked before, so the system prompt is shown
					UserPreferencesManager.getInstance(activity).saveNotificationPermissionRequested();
					// The flag is saved before the request, so a later call with no rationale
					// offered reaches the settings branch instead of asking again.
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
				} else {
					// Permission is permanently denied, guide user to settings
					if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
						// Show a dialog asking user to enable it from settings
						new AlertDialog.Builder(activity)
								.setTitle("Permission Required")
								.setMessage("Notifications are disabled. Please enable them in app settings.")
								.setPositiveButton("Settings", (dialog, which) -> {
									// Opens this app's system details screen, identified by a
									// package: URI, where the user can turn notifications on.
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.parse("package:" + activity.getPackageName());
									intent.setData(uri);
									activity.startActivity(intent);
								})
								.setNegativeButton("Cancel", null)
								.show();

						Log.d(TAG, "Permission denied permanently, guiding to settings");
					} else {
						// Should not reach here, but handle unexpected cases
						Log.d(TAG, "Unexpected permission state");
					}
				}
			} else {
				Log.d(TAG, "Notification permission already granted");
			}
		}
	}

}

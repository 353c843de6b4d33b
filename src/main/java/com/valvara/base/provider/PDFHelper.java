/*
 * Copies a PDF from the assets into the cache's lessons folder, then starts a viewer on it through
 * a content URI that carries read permission. The copy finishes before the intent is built, so the
 * viewer never gets a half-written file. If no viewer is installed, a toast is shown; if the copy
 * fails, ValvaraException.handleMe runs. In both cases the calling activity stays open.
 */
package com.valvara.base.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a lesson PDF of the assets in a PDF viewer app: the PDF is copied into the cache, whose
 * lessons folder the app's FileProvider shares, and handed on by a view intent.
 */
public final class PDFHelper {

    static final String LESSONS_FOLDER = "lessons";

    private PDFHelper() {
    }

    public static void showPDF(Activity activity, String assetFolder, String fileName, boolean finishActivity) {
        try {
            File folder = new File(activity.getCacheDir(), LESSONS_FOLDER);
            // An existing folder is fine here; a folder that cannot be made surfaces as an
            // IOException when the output file is opened.
            folder.mkdirs();
            File pdf = new File(folder, fileName);
            // FileOutputStream truncates, so an earlier copy with the same name is overwritten on
            // every call.
            try (InputStream in = activity.getAssets().open(assetFolder + "/" + fileName);
                 OutputStream out = new FileOutputStream(pdf)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                throw new ValvaraException("Missing File " + assetFolder + "/" + fileName, e);
            }
            // The authority must match the provider declared for this package, and the file must
            // lie under a path that provider shares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", pdf);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // Without this flag the viewer app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            // Reached only after startActivity returned, so a missing viewer never closes the
            // caller.
            if (finishActivity) {
                activity.finish();
            }
        } catch (ActivityNotFoundException e) {
            UIUtils.toast(activity, "No PDF viewer found");
        } catch (ValvaraException e) {
            e.handleMe(activity);
        }
    }
}

/*
 * Builds the app's alert dialogs and connects their buttons to actions: downloading an update
 * through ApkDownloadTask, playing, opening or deleting a downloaded video, closing the player,
 * and showing a server-configured message. The dialogs take their text and behaviour from
 * AppConfig fields filled by JsonParser.parseConfig, so that parse has to run before these
 * methods. The listeners capture the Activity that was passed in and run on the UI thread when a
 * button is pressed.
 */
package com.lanrotra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.config.AppConfig;
import com.data.FavoritesRepository;
import com.lanrotra.lib.MyPlayer;
import com.gardavel.model.Category;
import com.gardavel.view.FavoriteFragment;
import com.gearsteam.cartoonshare.R;

import java.io.File;

public final class DialogUtils {
    static String TAG = "DialogUtils";

    /**
     * Checks if the given string can be parsed as an integer.
     *
     * @param value the string to check
     * @return true if the string represents a valid integer
     */
    public static boolean isInteger(String value) {
        // Any input parseInt rejects gives false. "12" and "-7" are true, while "1.5", "", null
        // and "2147483648" (above Integer.MAX_VALUE) are false.
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Displays an update dialog when a newer app version is available.
     * OK downloads the APK from the provided link.
     *
     * @param activity the current activity context
     */
    public static void showUpdateDialog(final Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setIcon(R.drawable.warning);
        dialog.setTitle("New Version");
        // The text is the msg_newversion value stored by JsonParser.parseConfig.
        dialog.setMessage(AppConfig.newVersionMessage);

        // if require_newver = 0 -> dialog offers a cancel button
        // otherwise -> can't cancel dialog
        if (AppConfig.requireNewVersion.equals("0")) { // enable cancel button
            AppConfig.updateShown = true;
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A fresh task is made per click because an AsyncTask can run only once. The
                    // activity serves both as the dialog context and as the launcher of the
                    // installer.
                    ApkDownloadTask task = new ApkDownloadTask(activity, activity);
                    // Without a link, OK just closes the dialog.
                    if (AppConfig.linkNewVersion != null) {
                        task.execute(AppConfig.linkNewVersion);
                    }
                }
            });

            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else { // disable cancel button
            // The forced branch has no Cancel button and ignores back presses and outside touches,
            // so OK is the only way to close it.
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ApkDownloadTask task = new ApkDownloadTask(activity, activity);
                    if (AppConfig.linkNewVersion != null) {

                            task.execute(AppConfig.linkNewVersion);

                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Shows dialog with 3 options:
     * ** Delete: remove the clicked download's entry and its file.
     * ** Custom: open with other player.
     * ** Play: default player.
     *
     * @param activity the current activity context
     * @param category the download to play or delete
     */
    public static void showVideoOptionsDialog(final Activity activity, final Category category) {
        // destFile + fileName joins File.toString() with the name, so for category.path "a.mp4"
        // the full path ends in "/Download/a.mp4". All three buttons use that path.
        final String folderName = "/CartoonHD" + File.separator + "Download";
        final String fileName = "/" + category.path;
        final File destFile = new File(Environment.getExternalStorageDirectory().getPath() + folderName);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(category.title);

        // Delete removes the repository row by category.id before the file and then reloads the
        // list. The entry therefore disappears even when the file is already gone, because
        // File.delete just returns false for a missing file.
        dialog.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new FavoritesRepository(activity).removeFavorite(category.id);
                try {
                    new File(destFile + fileName).delete();
                } catch (Exception e) {
                }
                FavoriteFragment.reloadItems();
            }
        });
        dialog.setPositiveButton("Custom", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider", and the file must lie in a path that provider exposes, or
                // getUriForFile throws IllegalArgumentException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Other players get a content URI with read access, as a bare path resolves nowhere.
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(destFile + fileName)), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, "Choose Player"));
            }
        });

        dialog.setNeutralButton("Play", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Play starts MyPlayer with the file path in VIDEO, the fixed ID "-1" and the
                // title in NAME.
                Intent intent = new Intent(activity, MyPlayer.class);
                intent.putExtra("VIDEO", destFile + fileName);
                intent.putExtra("ID", "-1");
                intent.putExtra("NAME", category.title);
                activity.startActivity(intent);
            }
        });


        // The buttons sit as negative Delete, positive Custom and neutral Play. Touching outside
        // the dialog dismisses it without any action.
        AlertDialog d = dialog.create();
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    /**
     * Shows a confirmation dialog before closing the video player.
     * If confirmed, finishes the current activity.
     *
     * @param activity the current activity context
     */
    public static void showCloseConfirmDialog(final Activity activity) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setIcon(R.drawable.warning);
        dialog.setTitle("Do you want to close video?");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // listener for ok button
            public void onClick(DialogInterface dialog, int which) {
                // OK finishes the activity that was passed in, while Cancel and outside touches
                // leave it running.
                activity.finish();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // listener for cancel button
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog d = dialog.create();
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    /**
     * Shows a promotional message dialog based on the server-configured p-type:
     * ** p-type=1: simple OK message.
     * ** p-type=2: OK/Cancel for opening the given URL.
     * ** p-type=3: OK/Cancel for sharing the app link.
     *
     * @param activity the current activity context
     */
    public static void showMessageDialog(final Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setIcon(R.drawable.warning);
        dialog.setTitle("Message");
        dialog.setMessage(AppConfig.pMessage);
        // Only pType 1, 2 and 3 build a dialog, and any other value shows nothing. Each case sits
        // in braces so it can declare its own d.
        switch (AppConfig.pType) {
            case 1: {
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Every OK button calls AppUtils.savePid, while Cancel and outside touches
                        // never do.
                        AppUtils.savePid(activity);
                    }
                });
                AlertDialog d = dialog.create();
                d.setCanceledOnTouchOutside(true);
                d.show();
                break;
            }
            case 2: {
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.savePid(activity);
                        String pUrl = AppConfig.pUrl;
                        // A null or empty URL opens nothing, although the pid has already been
                        // saved.
                        if (pUrl != null && !pUrl.isEmpty()) {

                                if (pUrl.contains("facebook")) {
                                    try {
                                        int versionCode = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                                        if (versionCode >= 3002850) {
                                            Uri fbUri = Uri.parse("fb://facewebmodal/f?href=" + pUrl);
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, fbUri));
                                        }

                                        else
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));

                                    }
                                    catch (PackageManager.NameNotFoundException e) {
                                        // open browser
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
                                    }
                                }
                                else {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
                                }
                        }
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // listener for cancel button
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog d = dialog.create();
                d.setCanceledOnTouchOutside(true);
                d.show();
                break;
            }
            case 3: {
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { // ok button
                        // Shares a fixed subject and text through a chooser and then saves the
                        // pid; pUrl isn't used in this case.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                "videoportal.example");
                        String shareBody = "\n http://www.videoportal.example. Kids and Family Movies ";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        activity.startActivity(Intent.createChooser(shareIntent,
                                "Share via"));
                        AppUtils.savePid(activity);
                    }
                });

                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // listener for cancel button
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog d = dialog.create();
                d.setCanceledOnTouchOutside(true);
                d.show();
                break;
            }
        }
    }

}

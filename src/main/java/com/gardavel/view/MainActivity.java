/*
 * Hosts the navigation drawer and swaps one of seven fragments, each built once with the activity,
 * into the content frame when a drawer row is chosen. onCreate starts the ad SDK, applies the
 * keep-screen-on setting, binds the drawer list to the ApiConstants arrays and wires an
 * ActionBarDrawerToggle. selectItem then replaces the fragment, checks the row, sets the title
 * from the same titles array and closes the drawer. The back key is intercepted to show an exit
 * dialog with an optional share action.
 */
package com.gardavel.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.config.ApiConstants;
import com.config.AppConfig;
import com.gearsteam.cartoonshare.R;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends SherlockFragmentActivity {

    DrawerListAdapter drawerAdapter;
    private CharSequence originalTitle;
    DrawerLayout drawerLayout;
    ListView drawerList;
    private CharSequence currentTitle;
    ActionBarDrawerToggle drawerToggle;

    /**
     * The same fragment object is passed to replace every time its row is picked, rather than a
     * new one per selection.
     */
    Fragment moviesFragment = new MoviesListFragment();
    Fragment tvShowsFragment = new TvShowListFragment();
    Fragment newestFragment = new MainTabFragment();
    Fragment boxesFragment = new BoxFragment();
    Fragment favoritesFragment = new FavoritesFragment();
    Fragment downloadsFragment = new FavoriteFragment();
    Fragment settingsFragment = new SettingsFragment();

    @Override
    public void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true); //Please set YOUR DEVELOP PARTNER ID & APPLICATION ID
        setContentView(R.layout.drawer_main);

        // keepScreenOn is loaded from shared preferences when the application starts; only the
        // value 1 keeps the display awake.
        if (AppConfig.keepScreenOn == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Both titles start as the activity label; originalTitle is not changed afterwards, while
        // currentTitle follows setTitle.
        this.currentTitle = this.originalTitle = getTitle();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.listview_drawer);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The three arrays are indexed by drawer position, and selectItem reads drawerTitles by
        // the same position, so their order must match the switch cases below.
        drawerAdapter = new DrawerListAdapter(this, ApiConstants.drawerTitles,
                ApiConstants.drawerSubtitles,
                ApiConstants.drawerIcons);
        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Enabling home and home-as-up makes the home icon deliver android.R.id.home to
        // onOptionsItemSelected, which toggles the drawer.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toggle draws the drawer indicator on the home icon and, once registered as the
        // drawer listener, animates it as the drawer opens and closes; both overrides only call
        // the superclass.
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.drawable.ic_drawer,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        // On a fresh start the first entry is shown; when restoring from saved state the fragment
        // manager brings back the last committed fragment itself, so no selection is made.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    private final class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home toggles the drawer according to its current state; the item is still passed to the
        // superclass and that result returned.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Positions 0 through 6 each replace the content frame with their fragment; position must also
     * be a valid index into drawerTitles, because the title is read from it after the transaction
     * is committed.
     */
    private void selectItem(int position) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (position) {
            case 0:
                transaction.replace(R.id.content_frame, moviesFragment);
                break;
            case 1:
                transaction.replace(R.id.content_frame, tvShowsFragment);
                break;
            case 2:
                transaction.replace(R.id.content_frame, newestFragment);
                break;
            case 3:
                transaction.replace(R.id.content_frame, boxesFragment);
                break;
            case 4:
                transaction.replace(R.id.content_frame, favoritesFragment);
                break;
            case 5:
                transaction.replace(R.id.content_frame, downloadsFragment);
                break;

            case 6:
                transaction.replace(R.id.content_frame, settingsFragment);
                break;
        }

        // commit schedules the transaction on the main thread, so the new fragment is attached
        // after this method returns.
        transaction.commit();

        // Highlight the selected item, update the title, and close the
        // drawer

        drawerList.setItemChecked(position, true);
        // Goes through the overridden setTitle below, which writes to the support action bar.
        setTitle(ApiConstants.drawerTitles[position]);

        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state is restored so the indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the change on lets the toggle reload its resources for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so titles reach the support action bar; currentTitle keeps the last value
        // set.
        currentTitle = title;
        getSupportActionBar().setTitle(currentTitle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back builds and shows a dialog instead: OK ends the process, Cancel dismisses it, and a
        // tap outside also cancels.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(R.drawable.warning);

            alert.setTitle("Do you want to exit?");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.cancel();

                }
            });

            // The share button appears only when shareLink is non-empty; it opens a chooser for a
            // plain-text message containing the link.
            if (!AppConfig.shareLink.isEmpty()) {
                alert.setNeutralButton("Share It!",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Intent sharingIntent = new Intent(
                                        Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String shareBody = "\n Movies and Tvshows is free. Download app: " + AppConfig.shareLink + "";
                                String extraHtml = "Cartoon HD";
                                sharingIntent.putExtra(
                                        Intent.EXTRA_SUBJECT, extraHtml);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                                        shareBody);
                                startActivity(Intent.createChooser(
                                        sharingIntent, "Share via"));
                                // finish runs right after starting the chooser, so this activity
                                // closes while the chooser is shown.
                                MainActivity.this.finish();

                            }
                        });
            }
            AlertDialog dialog = alert.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The superclass is not called for back, so its default back handling in onKeyDown
            // does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}

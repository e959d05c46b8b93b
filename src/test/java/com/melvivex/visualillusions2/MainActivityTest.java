/*
 * Drives MainActivity under Robolectric through its loading phase, menu, category and illusion
 * lists, store link, back navigation, home-key watching and ad and statistics calls. Helpers
 * launch it from the launcher intent, then advance the paused main looper by fixed times so that
 * transitions and delayed posts finish. Outcomes are read from view visibility, the resource ids
 * drawables were made from, and counts of log lines under the SendStat tags. Most tests start from
 * menu(), and each click assumes the previous transition has already ended.
 */
package com.melvivex.visualillusions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Runs the app's jobs from MainActivity, started from the manifest's launcher intent, with each
 * screen transition run to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @SuppressWarnings("unchecked")
    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is taken by name from the launcher intent's component, so the test
        // starts whatever the manifest marks as launcher.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The unchecked cast holds only while the launcher component is MainActivity.
        controller = (ActivityController<MainActivity>) Robolectric.buildActivity(type, launcher);
        // setup() takes the activity through create, start and resume, so the views, receivers and
        // ad requests already exist when a test begins.
        activity = controller.setup().get();
    }

    /** The app started and its loading ended: the menu with Start and More. */
    private void menu() throws Exception {
        launch();
        // 5100 ms passes the end of the loading phase that the first test expects.
        idle(5100);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 600 ms lets a screen transition finish, so the next click lands on a settled screen.
        idle(600);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int shownResource(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Matching uses contains, so "request data" also counts the longer "request data for
     * <package>" line. Counts add up over the whole test, not from the last check.
     */
    private int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** From the menu, through Start, into category N's illusion list. */
    private void openCategory(int n) {
        click(R.id.button1_start);
        // The view id is looked up by its name, so category 3 needs a view with the id category_3.
        click(activity.getResources().getIdentifier("category_" + n, "id", activity.getPackageName()));
    }

    @Test
    public void startShowsTheMenuWhenTheLoadingEnds() throws Exception {
        launch();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, visibility(R.id.loading));
        assertEquals(View.INVISIBLE, visibility(R.id.button1_start));
        assertEquals(2, logged("Ads", "Starting ad request.")); // the interstitial and the banner
        assertEquals(1, logged("SendStat", "ad layout: inflate_layout"));
        assertEquals(1, logged("SendStat", "request data"));

        idle(5100);
        assertEquals(View.INVISIBLE, visibility(R.id.loading));
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        for (int id : new int[] {R.id.button1_start, R.id.button2_more}) {
            assertEquals(View.VISIBLE, visibility(id));
            ViewGroup.LayoutParams size = activity.findViewById(id).getLayoutParams();
            // The buttons are 40% of the screen width, truncated to an int; for example, a 320 px
            // screen gives 128 px wide and 128*96/240 = 51 px high after integer division.
            assertEquals((int) (screen.widthPixels * 0.40), size.width);
            assertEquals(size.width * 96 / 240, size.height); // the placeholders are 240x96
        }
    }

    @Test
    public void aLoadedInterstitialEndsTheLoadingEarly() throws Exception {
        launch();
        // The interstitial's listener is called directly with no idling, so loading must end at
        // once when the ad loads, not at the timer.
        activity.adV.interstitial.getAdListener().onAdLoaded();
        assertEquals(View.INVISIBLE, visibility(R.id.loading));
        assertEquals(View.VISIBLE, visibility(R.id.button2_more));
    }

    @Test
    public void startSlidesTheMenuAwayToTheCategories() throws Exception {
        menu();
        click(R.id.button1_start);
        assertEquals(View.INVISIBLE, visibility(R.id.menu));
        assertEquals(View.VISIBLE, visibility(R.id.choose_layout));
        assertEquals(View.VISIBLE, visibility(R.id.choose_cat));
    }

    @Test
    public void moreOpensThePublishersStorePage() throws Exception {
        menu();
        click(R.id.button2_more);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://search?q=pub:SampleStudio", started.getDataString());
    }

    @Test
    public void moreFallsBackToTheWebStoreWithoutAStoreApp() throws Exception {
        menu();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With this check on, starting an activity that nothing resolves fails. The market intent
        // then has no target, and only the registered web intent can succeed.
        shadowOf(activity.getApplication()).checkActivities(true);

        click(R.id.button2_more);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aCategoryFillsTheIllusionList() throws Exception {
        menu();
        openCategory(2);
        assertEquals(View.INVISIBLE, visibility(R.id.choose_cat));
        assertEquals(View.VISIBLE, visibility(R.id.choose_inner));
        // The header image shows the chosen category, and each list slot shows that category's
        // icon of the same number.
        assertEquals(R.mipmap.ics_2, shownResource(R.id.ics));
        assertEquals(R.mipmap.category_2_ic_1, shownResource(R.id.category_ic_1));
        assertEquals(R.mipmap.category_2_ic_5, shownResource(R.id.category_ic_5));
    }

    @Test
    public void anIllusionShowsItsPictureAndName() throws Exception {
        menu();
        openCategory(3);
        click(R.id.category_ic_2);
        assertEquals(View.VISIBLE, visibility(R.id.inner_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.choose_layout));
        assertEquals(R.mipmap.category_3_ic_2_big, shownResource(R.id.ics));
        assertEquals(View.VISIBLE, visibility(R.id.top_text));
        // The name array is zero-based, so icon 2 reads entry 1 of cat3.
        assertEquals(activity.getResources().getStringArray(R.array.cat3)[1],
                ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
    }

    @Test
    public void backLeadsFromAnIllusionToTheListsToTheMenuAndOut() throws Exception {
        menu();
        openCategory(1);
        click(R.id.category_ic_4);

        activity.onBackPressed();
        idle(600);
        assertEquals(View.INVISIBLE, visibility(R.id.inner_layout));
        assertEquals(View.VISIBLE, visibility(R.id.choose_cat));
        assertEquals(View.INVISIBLE, visibility(R.id.top_text));

        // The on-screen back handler is called with a null view, so it must not use its argument.
        activity.onBackClick(null);
        idle(600);
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertNull(((ImageView) activity.findViewById(R.id.ics)).getDrawable());
        assertFalse(activity.isFinishing());

        // Back on the menu is the only step that logs a back click and finishes the activity.
        activity.onBackPressed();
        assertEquals(1, logged("SendStatClick", "Back button"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHomeKeyIsCountedUntilTheActivityStops() throws Exception {
        menu();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        activity.sendBroadcast(home);
        // A short idle lets the main looper deliver the broadcast to the registered receiver.
        idle(10);
        assertEquals(1, logged("SendStatClick", "Home button"));

        controller.pause().stop();
        // The same broadcast after stop must leave the count at 1, which shows the watch ends on
        // stop.
        activity.sendBroadcast(home);
        idle(10);
        assertEquals(1, logged("SendStatClick", "Home button"));
        controller.restart().resume().pause().stop(); // a second stop after the watch starts again
    }

    @Test
    public void tapsDuringATransitionAreIgnored() throws Exception {
        menu();
        // With no idle between the two taps, the category tap lands during the slide and must be
        // dropped.
        activity.findViewById(R.id.button1_start).performClick();
        activity.findViewById(R.id.category_1).performClick();
        idle(600);
        assertEquals(View.VISIBLE, visibility(R.id.choose_cat));
        assertEquals(View.INVISIBLE, visibility(R.id.choose_inner));
    }

    @Test
    public void theSendStatAdIsShownOnTheSecondCategoryTapOnly() throws Exception {
        menu();
        for (int n = 1; n <= 4; n++) {
            openCategory(n);
            // 1600 ms gives a delayed showAD post time to run before the count is read.
            idle(1600);
            // The count is cumulative, so 0 after the first category and 1 after each later one
            // means exactly one ad over four openings.
            assertEquals(n < 2 ? 0 : 1, logged("SendStat", "show ad in inflate_layout"));
            // Back returns to the category list so that the next openCategory can start again from
            // Start.
            activity.onBackPressed();
            idle(600);
        }
    }
}

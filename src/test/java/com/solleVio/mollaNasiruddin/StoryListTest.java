/*
 * Drives the app under Robolectric from its launcher list through story pages, favourites,
 * bookmarks, settings, sharing, rating, the about dialog and the ad banner. Each test starts the
 * list in startApp with background tasks held on a paused executor, so load() must run before any
 * row exists. The helpers move between activities by hand: openStory pauses the list and builds
 * Story from the intent it started, backToList replays what a device does on return, and
 * openSettings builds PrefsActivity from Story's menu. Stored flags are read back through a new
 * DatabaseHelper, sounds through the shadow of SoundPlayer's pool, and images by their resource
 * ids.
 */
package com.solleVio.mollaNasiruddin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.DialogPreference;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlaRex.story.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app from its launcher activity, StoryList, through each of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class StoryListTest {

	/**
	 * Queued AsyncTask work waits here until load() runs it, which lets a test check the loading
	 * state first.
	 */
	private PausedExecutorService background = new PausedExecutorService();
	/**
	 * SoundPlayer keeps its pool in a static field, so it is reached by reflection and its shadow
	 * records which raw resources were played.
	 */
	private SoundPool soundPool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
	private ActivityController<StoryList> listController;
	private StoryList list;

	@Before
	public void startApp() {
		// This must come before setup, or the list's loading task would go to the real executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		listController = Robolectric.buildActivity(StoryList.class).setup();
		list = listController.get();
		// Drops whatever startup played, so a sound assertion sees only the test's own taps.
		shadowOf(soundPool).clearPlayed();
	}

	private void load() {
		// Background work runs first, then the main looper runs what that work posted back, such
		// as closing the dialog and filling the list.
		background.runAll();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int position) {
		ListView listView = list.findViewById(R.id.listView);
		// A new row view is built from the adapter, so it reflects the current cursor whether or
		// not the list has laid out its children.
		return listView.getAdapter().getView(position, null, listView);
	}

	private void tap(int position) {
		ListView listView = list.findViewById(R.id.listView);
		// The position goes in as both position and id; openStory(2) leaving the pager on item 2
		// shows the list passes it on as the page to open.
		listView.performItemClick(row(position), position, position);
	}

	private Story openStory(int position) {
		tap(position);
		// The list is paused and stopped as when the story covers it, so backToList can restart it
		// afterwards.
		listController.pause().stop();
		return Robolectric.buildActivity(Story.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private void backToList() {
		listController.restart();
		// A device requeries the managed cursors on restart; Robolectric's shadow only keeps them.
		for (Cursor cursor : shadowOf(list).getManagedCursors()) {
			cursor.requery();
		}
		// A cancelled result with request code 0 comes before resume, the same order Android uses
		// when a started activity finishes.
		list.onActivityResult(0, Activity.RESULT_CANCELED, null);
		listController.resume();
	}

	private static void select(Activity activity, int id) {
		Menu menu = new RoboMenu(activity);
		// The activity's own onCreateOptionsMenu fills the menu, so the item exists before it is
		// selected.
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	private static View page(Story story) {
		ViewPager pager = story.findViewById(R.id.storyPager);
		// The adapter is asked for the item at the current index and that fragment's view is
		// returned; the cast holds only if the adapter's items are support fragments.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	private static int drawableOf(View view) {
		// The shadow remembers the resource a drawable was created from, so images are compared by
		// R.drawable ids.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private long storyFlag(String column) {
		// A new helper opens the same stories.db; row _id 1 is the story at list row 0, which the
		// flag tests open.
		return DatabaseUtils.longForQuery(new DatabaseHelper(list).getReadableDatabase(),
				"select " + column + " from story_name where _id=?", new String[] { "1" });
	}

	private PrefsActivity openSettings(Story story) {
		select(story, R.id.action_setting);
		return Robolectric.buildActivity(PrefsActivity.class, shadowOf(story).getNextStartedActivity()).setup().get();
	}

	private static void clickPreference(PrefsActivity settings, int position) {
		ListView listView = settings.getListView();
		// Position 0 is the SOUNDS switch and 1 the STORY_FONT_SIZE slider; idling lets a dialog
		// show or a change take effect.
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		idle();
	}

	@Test
	public void startShowsLoadingThenListsStories() {
		Intent launch = list.getPackageManager().getLaunchIntentForPackage(list.getPackageName());
		assertEquals(StoryList.class.getName(), launch.getComponent().getClassName());
		// Orientation is locked while the dialog shows and released once loading ends.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, list.getRequestedOrientation());

		load();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, list.getRequestedOrientation());
		assertEquals(4, ((ListView) list.findViewById(R.id.listView)).getCount());
		TextView name = row(0).findViewById(R.id.storyname);
		assertEquals("বৃষ্টির ছাতা", name.getText().toString());
		assertEquals(Color.BLACK, name.getCurrentTextColor());
		assertEquals(R.drawable.nonbookmark, drawableOf(row(0).findViewById(R.id.bookmarkiv)));
	}

	@Test
	public void tapPlaysClickAndOpensStoryAtRow() {
		load();
		Story story = openStory(2);
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.btn));
		ViewPager pager = story.findViewById(R.id.storyPager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(4, pager.getAdapter().getCount());
	}

	@Test
	public void pageShowsItsStoryAndPagesOn() {
		load();
		Story story = openStory(1);
		TextView name = page(story).findViewById(R.id.storyName);
		TextView content = page(story).findViewById(R.id.storyContent);
		assertEquals("দর্জির মাপ", name.getText().toString());
		assertTrue(content.getText().toString().startsWith("মোল্লা জামা বানাতে"));
		assertEquals(20f, name.getTextSize(), 0f);
		assertEquals(17f, content.getTextSize(), 0f);
		assertEquals(R.drawable.story_underline, drawableOf(page(story).findViewById(R.id.imageView1)));

		ViewPager pager = story.findViewById(R.id.storyPager);
		// Padding scales from a 720 by 1200 layout with integer division: a 1440 wide pager gets
		// 1440 * 70 / 720 = 140 on the left.
		assertEquals(pager.getWidth() * 70 / 720, pager.getPaddingLeft());
		assertEquals(pager.getHeight() * 95 / 1200, pager.getPaddingTop());
		pager.setCurrentItem(2);
		idle();
		assertEquals("ভেড়া গোনা", ((TextView) page(story).findViewById(R.id.storyName)).getText().toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeLocksLoadingAndPadsPages() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, list.getRequestedOrientation());
		load();
		ViewPager pager = openStory(0).findViewById(R.id.storyPager);
		// In landscape the two ratios swap axes: 75/720 now sets the top padding from the height
		// and 95/1200 the left padding from the width.
		assertEquals(pager.getHeight() * 75 / 720, pager.getPaddingTop());
		assertEquals(pager.getWidth() * 95 / 1200, pager.getPaddingLeft());
	}

	@Test
	public void favouriteMarksStoryAndColoursItsName() {
		load();
		Story story = openStory(0);
		select(story, R.id.action_favorite);
		// The stored favorite value reads 0 after the first toggle and 1 after the second, while
		// the toast and underline show added, then removed.
		assertEquals(0, storyFlag("favorite"));
		assertEquals("This story has been added to your favorite list.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.fav_story_underline, drawableOf(page(story).findViewById(R.id.imageView1)));
		story.finish();
		// The story is finished before returning, so the requeried cursor shows the new name
		// colour.
		backToList();
		assertEquals(Color.parseColor("#108d39"), ((TextView) row(0).findViewById(R.id.storyname)).getCurrentTextColor());

		story = openStory(0);
		assertEquals(R.drawable.fav_story_underline, drawableOf(page(story).findViewById(R.id.imageView1)));
		select(story, R.id.action_favorite);
		assertEquals(1, storyFlag("favorite"));
		assertEquals("This story has been removed from your favorite list.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.story_underline, drawableOf(page(story).findViewById(R.id.imageView1)));
	}

	@Test
	public void bookmarkMarksStoryAndItsRow() {
		load();
		Story story = openStory(0);
		select(story, R.id.action_bookmark);
		// Bookmark toggles the stored value from 0 to 1 here and back to 0 below.
		assertEquals(1, storyFlag("bookmark"));
		assertEquals("You will find a sign along with the story name in story list", ShadowToast.getTextOfLatestToast());
		story.finish();
		backToList();
		assertEquals(R.drawable.bookmark, drawableOf(row(0).findViewById(R.id.bookmarkiv)));

		select(openStory(0), R.id.action_bookmark);
		assertEquals(0, storyFlag("bookmark"));
		assertEquals("Bookmark has been removed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fontSizeSettingRebuildsOpenStory() {
		load();
		Story story = openStory(1);
		PrefsActivity settings = openSettings(story);
		DialogPreference fontSize = (DialogPreference) settings.findPreference("STORY_FONT_SIZE");
		// The starting size 17 matches the content text size the pages used.
		assertEquals("Story text size: 17", fontSize.getSummary().toString());

		clickPreference(settings, 1);
		AlertDialog dialog = (AlertDialog) fontSize.getDialog();
		assertEquals("10", ((TextView) dialog.findViewById(R.id.min_value)).getText().toString());
		assertEquals("30", ((TextView) dialog.findViewById(R.id.max_value)).getText().toString());
		assertEquals("17", ((TextView) dialog.findViewById(R.id.current_value)).getText().toString());
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(11);
		// With the bar spanning 10 to 30, progress 11 means 10 + 11 = 21, and only the positive
		// button saves it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Story text size: 21", fontSize.getSummary().toString());

		clickPreference(settings, 1);
		dialog = (AlertDialog) fontSize.getDialog();
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(0);
		// Progress 0 would mean 10, but the negative button discards it, so the summary stays 21.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Story text size: 21", fontSize.getSummary().toString());

		// When the story gets its settings result back it rebuilds its pages, keeps item 1 and
		// uses the new size; the name stays 3 larger, 21 + 3 = 24.
		shadowOf(story).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(1, ((ViewPager) story.findViewById(R.id.storyPager)).getCurrentItem());
		assertEquals(21f, ((TextView) page(story).findViewById(R.id.storyContent)).getTextSize(), 0f);
		assertEquals(24f, ((TextView) page(story).findViewById(R.id.storyName)).getTextSize(), 0f);
	}

	@Test
	public void soundsOffSilencesTheListOnReturn() {
		load();
		// The first click on the SOUNDS switch turns sound off, since taps played the click sound
		// before it.
		clickPreference(openSettings(openStory(0)), 0);
		backToList();
		shadowOf(soundPool).clearPlayed();
		tap(1);
		assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.btn));
	}

	@Test
	public void upClosesStoryThroughBack() {
		load();
		Story story = openStory(0);
		// The home item finishes the story instead of starting the list again.
		story.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(story.isFinishing());
	}

	@Test
	public void shareSendsSubjectAndText() {
		// Menu items work before load(), since they do not need the stories.
		select(list, R.id.action_share);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.solleVio.mollaNasiruddin"));
	}

	@Test
	public void rateOpensMarketPage() {
		select(list, R.id.action_rating);
		Intent rate = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.solleVio.mollaNasiruddin", rate.getDataString());
	}

	@Test
	public void aboutDialogOpensAndCloses() {
		select(list, R.id.action_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About The Application", shadowOf(about).getTitle().toString());
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(about.isShowing());
	}

	@Test
	public void bannerStaysHiddenWithoutAnAd() {
		load();
		// The stub banner never reports a loaded ad, so the list keeps it GONE.
		assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
	}
}

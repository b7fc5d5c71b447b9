/*
 * Shows a swipeable pager of stories, opening at the list position passed in the launching intent,
 * with one page for each row the caller reports. onCreate loads an interstitial ad, copies the
 * saved font size into the static field the fragments read, and pads the pager in proportion to
 * its measured size after each layout. Menu items act on the fragment of the visible page or open
 * the settings screen. Returning from settings rereads the font size and resets the adapter, so
 * pages are rebuilt at that size on the same page.
 */
package com.norlaRex.story;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solleVio.mollaNasiruddin.R;

public class Story extends AppCompatActivity {

	private ViewPager pager;
	private StoryPagerAdapter pagerAdapter;
	private InterstitialAd interstitialAd = null;

	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int fontSize;
	private SharedPreferences prefs;
	static boolean adLoaded = false;

	/**
	 * For a page that already exists, instantiateItem hands back the existing fragment instead of
	 * building a new one, so toggles change the page on screen.
	 */
	private StoryFragment currentFragment() {
		return (StoryFragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
	}

	public void showInterstitial() {
		if (interstitialAd.isLoaded() && (interstitialAd != null)) {
			interstitialAd.show();
		}
	}

	/**
	 * Padding scales against a 720-wide, 1200-tall reference with truncating integer division; a
	 * 1080x1800 pager gets 1080*70/720 = 105 at the sides and 1800*95/1200 = 142 at top and
	 * bottom.
	 */
	void computePaddingPortrait() {

		paddingLeft = pager.getWidth() * 70 / 720;
		paddingRight = paddingLeft;

		paddingTop = pager.getHeight() * 95 / 1200;
		paddingBottom = paddingTop;
	}

	/**
	 * The reference axes swap for landscape; a 1800x1080 pager gets 1080*75/720 = 112 at top and
	 * bottom and 1800*95/1200 = 142 at the sides.
	 */
	void computePaddingLandscape() {

		paddingTop = pager.getHeight() * 75 / 720;
		paddingBottom = paddingTop;

		paddingLeft = pager.getWidth() * 95 / 1200;
		paddingRight = paddingLeft;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Runs for any returning request and defaults to 17 when no size is saved; setting the
		// adapter again rebuilds the pages so new fragments read the updated static size, and the
		// saved page index is then put back.
		fontSize = prefs.getInt("STORY_FONT_SIZE", 17);
		StoryFragment.fontSize = fontSize;
		int pos = pager.getCurrentItem();
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(pos);
	}

	@Override
	public void onBackPressed() {

		// The activity finishes first. The interstitial is shown only once adLoaded was set by the
		// ad listener.
		finish();
		if (adLoaded) {
			showInterstitial();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hadith);

		// The home button is handled in onOptionsItemSelected, which routes it to onBackPressed.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.AD_ID));
		AdListener adListener = new AdListener() {
			public void onAdLoaded() {
				adLoaded = true;
			};

			public void onAdFailedToLoad(int errorCode) {
			};
		};
		// adLoaded is static and is never reset in this class, so after one successful load it
		// stays true for later instances in the same process.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(adListener);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		fontSize = prefs.getInt("STORY_FONT_SIZE", 17);
		StoryFragment.fontSize = fontSize;

		pager = (ViewPager) findViewById(R.id.storyPager);

		// The listener stays registered, so padding is recomputed on every layout pass, including
		// after rotation; the pager's size is only known after layout, which is why it is not
		// computed directly in onCreate.
		ViewTreeObserver viewTreeObserver = pager.getViewTreeObserver();

		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					computePaddingLandscape();
				} else {
					computePaddingPortrait();
				}
				pager.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
		});

		// Both extras default to 1 when missing; the position is the zero-based list row, which
		// StoryFragment turns into a database id by adding 1.
		final int STORY_NUMBER = getIntent().getIntExtra("Position", 1);
		int rowCount = getIntent().getIntExtra("RowCount", 1);

		pagerAdapter = new StoryPagerAdapter(getSupportFragmentManager(), rowCount);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(STORY_NUMBER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.story, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Settings is started for a result so that onActivityResult can apply a new font size;
		// every case still falls through to the superclass, whose value is returned.
		switch (item.getItemId()) {
			case R.id.action_favorite:
				currentFragment().toggleFavorite();
				break;
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_bookmark:
				currentFragment().toggleBookmark();
				break;
			case R.id.action_setting:
				Intent intent = new Intent(this, com.solleVio.mollaNasiruddin.PrefsActivity.class);
				startActivityForResult(intent, 0);
				break;
		}

		return super.onOptionsItemSelected(item);
	}
}

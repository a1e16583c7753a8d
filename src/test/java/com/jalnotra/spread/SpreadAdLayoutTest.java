/*
 * Robolectric tests that build a SpreadAdLayout card into a fresh RelativeLayout and check its
 * views by id. They cover the size the card reports, the button label, where the title sits, which
 * view gets the touch listener, and how types -3 and 2 differ. Every show call binds the same
 * AdsBean and AdSizeBean, so a setter called before a show affects that card.
 */
package com.jalnotra.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalnotra.obj.AdSizeBean;
import com.jalnotra.obj.AdsBean;
import com.jalnotra.video.vast.VastAdController;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * w360dp-h640dp at xhdpi (density 2) gives a 720 by 1280 pixel screen, so the 720-pixel width
 * passed by show spans its full width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpreadAdLayoutTest {

	private Activity activity;
	private final AdsBean ad = new AdsBean();
	private final AdSizeBean size = new AdSizeBean();
	/**
	 * Returns true, so it consumes events. Tests compare it by identity with the listener a view
	 * holds.
	 */
	private final View.OnTouchListener touch = (v, e) -> true;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AVUnityActivity.class).setup().get();
		ad.setAdTitle("Angry Gran Run");
		ad.setAdText("Run, Gran, run!");
	}

	/**
	 * Width 720 and height 600 stay fixed. type, closeposition, actType and urlleft vary by test,
	 * and the other arguments are passed as shown.
	 */
	private RelativeLayout show(int type, int closeposition, int actType, String urlleft) {
		SpreadAdLayout layout = new SpreadAdLayout(activity);
		layout.bindAdData(ad, size, touch);
		RelativeLayout content = new RelativeLayout(activity);
		layout.createSpreadView(content, activity, type, 720, 600, closeposition, true, actType, null, urlleft, null, null);
		return content;
	}

	@Test
	public void cardReportsItsSizeAndLabelsItsButtonByAdAct() {
		ad.setAdAct(2);
		Button button = show(1, 0, 2, null).findViewById(20005);
		// The size bean gets back exactly the 720 by 600 passed in show.
		assertEquals(720, size.getAdWidth());
		assertEquals(600, size.getAdHeight());
		assertEquals("\u514d\u8d39\u4e0b\u8f7d", button.getText().toString());

		// The label follows ad.getAdAct, not the actType argument, which is 2 in both calls; the
		// label for 1 differs from the one for 2.
		ad.setAdAct(1);
		button = show(1, 0, 2, null).findViewById(20005);
		assertEquals("\u514d\u8d39\u67e5\u770b", button.getText().toString());
	}

	@Test
	public void imageAdOfTypeOnePutsTheTitleOverTheImageThatTakesTheTouch() {
		ad.setAdLink("https://example.com/game");
		RelativeLayout content = show(1, 1, 1, null);
		ViewGroup midPanel = content.findViewById(70003);
		View title = content.findViewById(70006);
		assertSame(midPanel, title.getParent());
		// getRules holds, at index ALIGN_BOTTOM, the id of the view the title's bottom is aligned
		// to, here 70001.
		assertEquals(70001, ((RelativeLayout.LayoutParams) title.getLayoutParams()).getRules()[RelativeLayout.ALIGN_BOTTOM]);
		assertSame(touch, shadowOf((View) content.findViewById(70001)).getOnTouchListener());
		// With closeposition 1, view 70008 is created but hidden.
		assertEquals(View.GONE, content.findViewById(70008).getVisibility());
	}

	@Test
	public void typeMinusThreeHasNoBottomPanelAndTakesSkipPanelAndOverlay() {
		RelativeLayout content = show(-3, 3, 1, "/assets/icon_web.png");
		// With type -3, no view 70004 is added, and 70009 exists but stays empty.
		assertNull(content.findViewById(70004));
		assertEquals(0, ((ViewGroup) content.findViewById(70009)).getChildCount());
		ViewGroup midPanel = content.findViewById(70003);
		// The middle panel holds two children, and 70001 gets no touch listener even though one
		// was bound.
		assertEquals(2, midPanel.getChildCount());
		assertNull(shadowOf((View) content.findViewById(70001)).getOnTouchListener());
	}

	@Test
	public void videoAdHoldsTheVastController() {
		RelativeLayout content = show(2, 0, 4, null);
		VastAdController video = content.findViewById(20007);
		// The controller with id 20007 sits inside the middle panel and contains view 70007.
		assertSame(content.findViewById(70003), video.getParent());
		assertNotNull(video.findViewById(70007));
	}
}

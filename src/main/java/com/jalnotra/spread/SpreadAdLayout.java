/*
 * Builds the view tree of a full-screen spread ad inside a RelativeLayout supplied by the caller.
 * createSpreadView clears that container and creates image, video, title, icon and skip views. It
 * picks their placement from the layout type and their sizes from the action type, taking most
 * dimensions from the screen width that AdViewUtils returns. For action type 2 it inserts a card
 * that buildCardLayout builds from the bound AdsBean, which also reports the card's pixel size to
 * the bound AdSizeBean; optional corner images are then laid over the middle panel. bindAdData
 * supplies the ad data, the size receiver and the touch listener, and it must be called first,
 * because both builders read those fields while they run.
 */
package com.jalnotra.spread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotra.obj.AdSizeBean;
import com.jalnotra.obj.AdsBean;
import com.jalnotra.utils.AdViewUtils;
import com.jalnotra.video.vast.VastAdController;
import com.jalnotra.vast.listener.WebAdErrorListener;
import com.jalnotra.vast.listener.WebAdListener;

public final class SpreadAdLayout extends RelativeLayout {
    /**
     * Set by bindAdData and attached to the card, its button, the title panel and the ad image.
     * Each view receives the value the field holds when that view is built, so a later bindAdData
     * does not reach views that already exist.
     */
    private android.view.View.OnTouchListener touchListener;
	private ImageView adImage = null;

	private ImageView iconImage = null;
	private ImageView thumbImage = null;
	private TextView titleText = null;
	private TextView skipText = null;
	/**
	 * Starts at 2 and is replaced in the constructor by the real screen density; addImageOverlay
	 * scales corner images by it.
	 */
	private double density = 2;
	private AdsBean adsBean = null;
	/**
	 * Receives the card's width and height in pixels from buildCardLayout; it must be bound before
	 * any layout with action type 2 is built, or that call fails on null.
	 */
	private AdSizeBean sizeReporter = null;

	public SpreadAdLayout(Context context) {
		super(context);
		density = AdViewUtils.getDensity(getContext());
	}

	/**
	 * Builds the card: a header band with a background image, a thumbnail, a title and an optional
	 * subtitle, above a body with text and a call-to-action button. Every size is a fraction of
	 * the screen width w[0], so the card keeps its proportions on any screen. Requires adsBean and
	 * sizeReporter to be bound.
	 */
	private LinearLayout buildCardLayout() {
		int[] w = AdViewUtils.getWidthAndHeight(getContext(), true);
		LinearLayout all = new LinearLayout(getContext());

		RelativeLayout header = new RelativeLayout(getContext());
		LinearLayout headerRow = new LinearLayout(getContext());
		LinearLayout titleColumn = new LinearLayout(getContext());
		RelativeLayout body = new RelativeLayout(getContext());

		TextView bodyText = new TextView(getContext());
		Button btnClick = new Button(getContext());
		thumbImage = new ImageView(getContext());
		TextView title = new TextView(getContext());
		TextView desc = new TextView(getContext());

		// The card is as wide as the screen and five sixths as tall; at w[0] = 1080 it is 1080 x
		// 900.
		android.widget.LinearLayout.LayoutParams allLp = new LinearLayout.LayoutParams(
				w[0], w[0] * 5 / 6);
		android.widget.LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, w[0] * 140 / 600);

		android.widget.RelativeLayout.LayoutParams headerRowLp = new RelativeLayout.LayoutParams(
				w[0] / 10 * 9, LayoutParams.FILL_PARENT);
		headerRowLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		android.widget.LinearLayout.LayoutParams thumbLp = new LinearLayout.LayoutParams(
				w[0] / 8, w[0] / 8);

		android.widget.LinearLayout.LayoutParams titleColumnLp = new LinearLayout.LayoutParams(
				w[0] / 3 * 2 - w[0] / 20, LayoutParams.FILL_PARENT);
		// The title column is two thirds of the width minus a twentieth, with a 1/36 gap after the
		// thumbnail; at 1080 that is 720 - 54 = 666 wide with a 30 px margin.
		titleColumnLp.leftMargin = w[0] / 36;

		android.widget.LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		android.widget.LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(
				w[0] / 10 * 9, LayoutParams.FILL_PARENT);
		bodyLp.gravity = Gravity.CENTER_HORIZONTAL;

		// Body text height is what remains of the card after subtracting the header and two
		// further width fractions; at 1080 this is 900 - 252 - 90 - 72 = 486.
		android.widget.RelativeLayout.LayoutParams bodyTextLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, w[0] * 5 / 6 - w[0] * 140 / 600
						- w[0] / 12 - w[0] / 15);

		android.widget.RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(
				w[0] / 5 * 2, w[0] / 9);
		btn_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btn_params.bottomMargin = w[0] / 15;

		// Fixed ids let the card, its button and its thumbnail be found later with findViewById.
		all.setId(20001);
		btnClick.setId(20005);
		btnClick.setOnTouchListener(touchListener);
		all.setOrientation(LinearLayout.VERTICAL);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		titleColumn.setOrientation(LinearLayout.VERTICAL);
		titleColumn.setGravity(Gravity.CENTER_VERTICAL);
		headerRow.setGravity(Gravity.CENTER_VERTICAL);
		thumbImage.setId(70010);
		titleColumn.addView(title, titleLp);
		// The subtitle view is added only when the subtitle is non-empty, so a lone title stays
		// vertically centred in its column; the same check guards setting its text below.
		if (adsBean.getAdSubTitle() != null && adsBean.getAdSubTitle().length() > 0)
			titleColumn.addView(desc, descLp);

		headerRow.addView(thumbImage, thumbLp);
		headerRow.addView(titleColumn, titleColumnLp);
		header.addView(headerRow, headerRowLp);
		body.addView(bodyText, bodyTextLp);
		body.addView(btnClick, btn_params);
		all.addView(header, headerLp);

		all.addView(body, bodyLp);

		all.setLayoutParams(allLp);
		header.setBackgroundDrawable(new BitmapDrawable(
				this.getClass().getResourceAsStream("/assets/mixed_bg.jpg")));
		// Text sizes come in steps chosen by density. A density that matches no branch, such as
		// 1.75 or 2.625, leaves the TextView defaults in place.
		double d = AdViewUtils.getDensity(getContext());
		if (d <= 1.5) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			btnClick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else if (d == 2) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			btnClick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else if (d == 3) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			btnClick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else if (d >= 4) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btnClick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		// Title and subtitle are held to one line and end in an ellipsis, so a long ad title
		// cannot push the header taller than its fixed height.
		title.setMaxLines(1);
		desc.setMaxLines(1);
		title.setEllipsize(TruncateAt.END);
		desc.setEllipsize(TruncateAt.END);
		bodyText.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextColor(Color.WHITE);
		desc.setTextColor(Color.WHITE);
		btnClick.setTextColor(Color.WHITE);
		bodyText.setTextColor(Color.parseColor("#3e3d3d"));
		all.setBackgroundColor(Color.parseColor("#ebe8e5"));
		title.setText(adsBean.getAdTitle());
		if (adsBean.getAdSubTitle() != null && adsBean.getAdSubTitle().length() > 0)
			desc.setText(adsBean.getAdSubTitle());
		bodyText.setText(adsBean.getAdText());
		// Action 2 gets its own button label; action 1 and every other value share the same label.
		switch (adsBean.getAdAct()) {
		case 1:
			btnClick.setText("\u514d\u8d39\u67e5\u770b");
			break;
		case 2:
			btnClick.setText("\u514d\u8d39\u4e0b\u8f7d");
			break;
		default:
			btnClick.setText("\u514d\u8d39\u67e5\u770b");
			break;
		}
		btnClick.setBackgroundDrawable(AdViewUtils
				.getColorDrawable(getContext(), "#2c91a6"));

		// Reports the card size set by allLp, for example 1080 x 900, to the bound size receiver.
		sizeReporter.setAdWidth(allLp.width);
		sizeReporter.setAdHeight(allLp.height);
		all.setOnTouchListener(touchListener);
		return all;
	}

	/**
	 * Adds a corner image to the panel with id 70003 inside contentView. An url starting with
	 * "/assets" is read from the classpath and anything else is opened as a file path. direction 0
	 * pins the image to the left and any other value to the right; type is the caller's action
	 * type.
	 */
	private void addImageOverlay(ViewGroup contentView, int direction, int type, String url) {
		try {
			BitmapDrawable cornerImage;
			if (url.startsWith("/assets")) {
				cornerImage = new BitmapDrawable(this.getClass()
						.getResourceAsStream(url));
			} else
				cornerImage = new BitmapDrawable(url);

			ImageView cornerImageView = new ImageView(getContext());
			cornerImageView.setBackgroundDrawable(cornerImage);
			RelativeLayout.LayoutParams cornerParams;
			// The bitmap is scaled by density: under 2 it doubles, exactly 2 keeps its size, 3
			// gives 2.5x and above 3 gives 3.5x. Densities between 2 and 3, such as 2.625, fall to
			// the last branch at 4.5x. A 40 px bitmap at density 3 becomes 100 px.
			if (density < 2.0d) {
				cornerParams = new RelativeLayout.LayoutParams(
						cornerImage.getBitmap().getWidth() * 2,
						cornerImage.getBitmap().getHeight() * 2);
			} else if (density == 2.0d) {
				cornerParams = new RelativeLayout.LayoutParams(
						cornerImage.getBitmap().getWidth(), cornerImage
								.getBitmap().getHeight());
			} else if (density == 3.0d) {
				cornerParams = new RelativeLayout.LayoutParams(
						(int) (cornerImage.getBitmap().getWidth() * 2.5),
						(int) (cornerImage.getBitmap().getHeight() * 2.5));
			} else if (density > 3.0d) {
				cornerParams = new RelativeLayout.LayoutParams(
						(int) (cornerImage.getBitmap().getWidth() * 3.5),
						(int) (cornerImage.getBitmap().getHeight() * 3.5));

			} else {
				cornerParams = new RelativeLayout.LayoutParams(
						(int) (cornerImage.getBitmap().getWidth() * 4.5),
						(int) (cornerImage.getBitmap().getHeight() * 4.5));

			}

			// Id 70003 is midPanel. If contentView holds no such view, nothing is added.
			RelativeLayout midPanel = (RelativeLayout) contentView.findViewById(70003);
			if (midPanel != null) {
				// With action type 2 the first child of the mid panel is the card, so the overlay
				// lines up with the card's bottom; otherwise it lines up with the ad image, id
				// 70001.
				if (type == 2)
					cornerParams.addRule(RelativeLayout.ALIGN_BOTTOM, midPanel
							.getChildAt(0).getId());
				else
					cornerParams.addRule(
							RelativeLayout.ALIGN_BOTTOM, 70001);
				if (direction == 0)
					cornerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				else
					cornerParams
							.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				midPanel.addView(cornerImageView, cornerParams);
			}
		} catch (Exception e) {
			// Any failure, such as a null url or an unreadable image, is only printed, and the ad
			// is shown without that overlay.
			e.printStackTrace();
		}
	}

	/**
	 * Fills contentView and returns it. type chooses where the middle, title and icon panels go;
	 * actType chooses the content (2 is the card, 4 the video controller's view, anything else the
	 * ad image); closeposition decides the skip panel. layoutW and layoutH size the ad image, and
	 * the corner urls are optional.
	 */
	public final ViewGroup createSpreadView(RelativeLayout contentView,
			Context context, int type, int layoutW, int layoutH,
			int closeposition, boolean showicon, int actType,
			String urlright, String urlleft, WebAdListener listener,
			WebAdErrorListener errlistener) {
		int[] w = AdViewUtils.getWidthAndHeight(context, true);

		// Clearing first means a repeat call rebuilds the ad instead of stacking a second copy on
		// top of the first.
		contentView.removeAllViews();
		context.getSharedPreferences("sp_spread_info", Context.MODE_PRIVATE);
		adImage = new ImageView(context);
		final VastAdController videoView = new VastAdController(
				context, listener, errlistener, true);
		WebView webBrowser = videoView.getWebView();
		iconImage = new ImageView(context);
		titleText = new TextView(context);
		skipText = new TextView(context);
		final ImageView btnImage = new ImageView(context);
		RelativeLayout skipPanel = new RelativeLayout(context);
		RelativeLayout midPanel = new RelativeLayout(context);
		RelativeLayout bottomPanel = new RelativeLayout(context);
		LinearLayout titlePanel = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams titleLp, imgLp;
		btnImage.setImageDrawable(new BitmapDrawable(this.getClass()
				.getResourceAsStream("/assets/icon_web.png")));
		// Padding is one 48th of the screen width on each side, so 22 px at a width of 1080.
		btnImage.setPadding(w[0] / 48, w[0] / 48, w[0] / 48, w[0] / 48);
		adImage.setScaleType(ScaleType.MATRIX);
		titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1.0f
				);
		titleLp.leftMargin = w[0] / 24;
		imgLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 5.0f);
		titlePanel.addView(titleText, titleLp);
		titlePanel.addView(btnImage, imgLp);
		titlePanel.setBackgroundColor(Color.parseColor("#86a9a9a9"));
		// The title panel starts invisible; showing it is left to other code.
		titlePanel.setVisibility(View.INVISIBLE);
		android.widget.RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		android.widget.RelativeLayout.LayoutParams skipPanelLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		android.widget.RelativeLayout.LayoutParams skipLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		android.widget.RelativeLayout.LayoutParams adImageLp = new RelativeLayout.LayoutParams(
				layoutW, layoutH);
		int statusHeight = AdViewUtils.getStatusBarHeight(context);
		skipLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		skipLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		skipLp.topMargin = statusHeight;
		skipText.setPadding(w[0] / 48, w[0] / 48, w[0] / 48, w[0] / 48);
		skipLp.rightMargin = w[0] / 48;
		// This second assignment replaces the status-bar height set a few lines above, so the skip
		// text's top margin ends up as w[0]/48.
		skipLp.topMargin = w[0] / 48;
		// The bottom icon strip is a quarter of the width high only when icons are shown and the
		// type is not -3, so 270 at a width of 1080; otherwise it takes no height.
		final int iconHeight = showicon
				&& (type != -3) ? w[0] / 4
				: 0;
		android.widget.RelativeLayout.LayoutParams midLp;
		android.widget.RelativeLayout.LayoutParams bottomLp;
		android.widget.RelativeLayout.LayoutParams titlePanelLp;
		// actType sets the panel sizes. Type 2 gives the title panel zero height and lets the
		// middle fill the parent. Type 4 and the default make the middle the screen height minus
		// the icon strip and the status bar, for example 1920 - 270 - 72 = 1578.
		switch (actType) {
		case 2:
			titlePanelLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0);
			bottomLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, iconHeight);
			midLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			break;
		case 4:
			titlePanelLp = new RelativeLayout.LayoutParams(
					layoutW, w[0] / 4);
			bottomLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, iconHeight);
			midLp = new RelativeLayout.LayoutParams(w[0],
					w[1] - iconHeight - statusHeight);
			break;
		default:
			titlePanelLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, w[0] / 4);
			bottomLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, iconHeight);
			midLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, w[1] - iconHeight - statusHeight);
			break;
		}

		// These ids are what the RelativeLayout rules below and addImageOverlay's lookup of 70003
		// rely on, so changing one means changing its references too.
		midPanel.setId(70003);
		bottomPanel.setId(70004);
		titlePanel.setId(70006);
		videoView.setId(20007);
		webBrowser.setId(70007);
		adImage.setId(70001);
		iconImage.setId(70002);
		titleText.setId(70005);
		skipText.setId(70008);
		skipPanel.setId(70009);
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setMaxLines(2);
		iconImage.setScaleType(ScaleType.CENTER_CROP);
		contentView.setLayoutParams(contentLp);
		bottomPanel.setGravity(Gravity.CENTER);
		skipText.setGravity(Gravity.CENTER);
		// The cast requires the layout to have been created with an Activity context; any other
		// context throws ClassCastException here.
		double density = AdViewUtils.getDensity((Activity) getContext());
		if (density >= 3) {
			skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		} else if (density < 2) {
			skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else {
			skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		skipText.setTextColor(Color.WHITE);
		// Type -3 has no icon strip; types -2, -1, 1 and 2 stack the middle above a bottom strip.
		// Type 3 fits the middle above the strip only when icons are shown, and type 4 centres
		// both in a vertical column. Any other type shows the strip alone.
		switch (type) {
		case -3:
			midLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titlePanelLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			switch (actType) {
			case 2:
				RelativeLayout.LayoutParams allLp = new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
						w[0] * 5 / 6);
				allLp.addRule(RelativeLayout.CENTER_VERTICAL);
				midPanel.addView(buildCardLayout(), allLp);
				break;
			case 4:
				midPanel.addView(videoView, midLp);
				midLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			default:
				// index -1 appends the image as the last child
				midPanel.addView(adImage, -1);
				break;
			}
			contentView.addView(midPanel, midLp);
			// The title panel is only added when the image is the content; the card and the video
			// carry no separate title panel.
			if ((actType != 2)
					&& (actType != 4))
				contentView.addView(titlePanel, titlePanelLp);
			break;
		case -2:
		case -1:
			midLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// When icons are shown the title panel sits just above the icon strip; otherwise it
			// drops to the bottom edge.
			if (showicon)
				titlePanelLp.addRule(RelativeLayout.ABOVE, bottomPanel.getId());
			else
				titlePanelLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			switch (actType) {
			case 2:
				RelativeLayout.LayoutParams allLp = new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
						w[0] * 5 / 6);
				allLp.addRule(RelativeLayout.CENTER_VERTICAL);
				midPanel.addView(buildCardLayout(), allLp);
				break;
			case 4:
				midPanel.addView(videoView, midLp);
				midLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			default:
				midPanel.addView(adImage);
				break;
			}
			bottomPanel.addView(iconImage);
			contentView.addView(midPanel, midLp);
			if ((actType != 2)
					&& (actType != 4))
				contentView.addView(titlePanel, titlePanelLp);
			contentView.addView(bottomPanel, bottomLp);
			break;
		case 1:
			midLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			switch (actType) {
			case 2:
				RelativeLayout.LayoutParams allLp = new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
						w[0] * 5 / 6);
				allLp.addRule(RelativeLayout.CENTER_VERTICAL);
				midPanel.addView(buildCardLayout(), allLp);
				break;
			case 4:
				midPanel.addView(videoView, midLp);
				midLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			default:
				// For image content the title panel is placed inside the mid panel so that its
				// bottom edge lines up with the image's bottom edge, and the image is pinned to
				// the top.
				titlePanelLp.addRule(RelativeLayout.ALIGN_BOTTOM, 70001);
				adImageLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				midPanel.addView(adImage, adImageLp);
				midPanel.addView(titlePanel, titlePanelLp);
				break;
			}
			bottomPanel.addView(iconImage);
			contentView.addView(midPanel, midLp);
			contentView.addView(bottomPanel, bottomLp);
			break;
		case 2:
			midLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			switch (actType) {
			case 2:
				RelativeLayout.LayoutParams allLp = new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
						w[0] * 5 / 6);
				allLp.addRule(RelativeLayout.CENTER_VERTICAL);
				midPanel.addView(buildCardLayout(), allLp);
				break;
			case 4:
				midPanel.addView(videoView, midLp);
				midLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			default:
				titlePanelLp.addRule(RelativeLayout.ALIGN_BOTTOM, 70001);
				adImageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
				midPanel.addView(adImage, adImageLp);
				midPanel.addView(titlePanel, titlePanelLp);
				break;
			}
			bottomPanel.addView(iconImage);
			contentView.addView(midPanel, midLp);
			contentView.addView(bottomPanel, bottomLp);
			break;
		case 3:
			// Without icons the middle stretches to the bottom, and the icon strip below is never
			// added.
			if (showicon)
				midLp.addRule(RelativeLayout.ABOVE, bottomPanel.getId());
			else
				midLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			switch (actType) {
			case 2:
				RelativeLayout.LayoutParams allLp = new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
						w[0] * 5 / 6);
				allLp.addRule(RelativeLayout.CENTER_VERTICAL);
				midPanel.addView(buildCardLayout(), allLp);
				break;
			case 4:
				midPanel.addView(videoView, midLp);
				midLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			default:
				titlePanelLp.addRule(RelativeLayout.ALIGN_BOTTOM, 70001);
				adImageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				midPanel.addView(adImage, adImageLp);
				midPanel.addView(titlePanel, titlePanelLp);
				break;
			}
			bottomPanel.addView(iconImage);
			contentView.addView(midPanel, midLp);
			if (showicon)
				contentView.addView(bottomPanel, bottomLp);
			break;
		case 4: {
			// A vertical LinearLayout centred in the container stacks the middle panel over the
			// icon strip, so the pair stays centred whatever their heights.
			LinearLayout centerPanel = new LinearLayout(context);
			RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			switch (actType) {
			case 2:
				RelativeLayout.LayoutParams allLp = new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
						w[0] * 5 / 6);
				allLp.addRule(RelativeLayout.CENTER_VERTICAL);
				midPanel.addView(buildCardLayout(), allLp);
				break;
			case 4:
				midPanel.addView(videoView, midLp);
				midPanel.setGravity(Gravity.CENTER_HORIZONTAL);
				break;
			default:
				titlePanelLp.addRule(RelativeLayout.BELOW, 70001);
				midPanel.addView(adImage, adImageLp);
				midPanel.addView(titlePanel, titlePanelLp);
				break;
			}
			bottomPanel.addView(iconImage);
			centerPanel.setOrientation(LinearLayout.VERTICAL);
			centerPanel.addView(midPanel);
			centerPanel.addView(bottomPanel);
			contentView.addView(centerPanel, centerLp);
			break;
		}
		// Types not listed get only the icon strip pinned to the bottom, with no middle content.
		default:
			bottomPanel.addView(iconImage);
			bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentView.addView(bottomPanel, bottomLp);
			break;
		}
		skipPanel.addView(skipText, skipLp);
		// Positions 1 and 2 add the skip panel with its text hidden; 3 adds the panel with the
		// text removed; any other value adds no skip panel at all.
		switch (closeposition) {
		case 1:
			contentView.addView(skipPanel, skipPanelLp);
			skipText.setVisibility(View.GONE);
			break;
		case 2:
			contentView.addView(skipPanel, skipPanelLp);
			skipText.setVisibility(View.GONE);
			break;
		case 3:
			skipPanel.removeAllViews();
			contentView.addView(skipPanel, skipPanelLp);
			break;
		default:
			break;
		}
		// Overlays are added after the layout so that the panel with id 70003 already exists for
		// addImageOverlay to find.
		if (!TextUtils.isEmpty(urlleft)) {
			addImageOverlay(contentView, 0, actType, urlleft);
		}
		if (!TextUtils.isEmpty(urlright)) {
			addImageOverlay(contentView, 1, actType, urlright);
		}
		// The touch listener goes on the title panel and the image only when the ad has a
		// non-empty link, so ads without a link do not react to touches there.
		if (adsBean != null && adsBean.getAdLink() != null
				&& adsBean.getAdLink().length() > 0) {
			if (titlePanel != null) {
				titlePanel.setOnTouchListener(touchListener);
			}
			if (adImage != null) {
				adImage.setOnTouchListener(touchListener);
			}
		}
		return contentView;
	}

	/**
	 * Must be called before createSpreadView: the builders read these three fields while they run,
	 * and the card path needs both the bean and the size receiver to be non-null.
	 */
	public final void bindAdData(AdsBean bean, AdSizeBean sizeView,
			android.view.View.OnTouchListener touchListener) {
		this.adsBean = bean;
		sizeReporter = sizeView;
		this.touchListener = touchListener;
	}
}

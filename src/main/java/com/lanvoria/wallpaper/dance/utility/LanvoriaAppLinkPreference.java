/*
 * A Preference whose bound layout holds three image buttons, each opening the store listing for a
 * different package. Each time the view is bound, onBindView looks up the buttons and attaches
 * their click listeners. launchApp first tries a market: details URI and falls back to the Play
 * Store web page if no activity handles it. The context given at construction is kept for starting
 * those activities.
 */
package com.lanvoria.wallpaper.dance.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.lanvoria.wallpaper.dance.R;

public class LanvoriaAppLinkPreference extends Preference {

	private ImageButton mNatureButton = null;
	private ImageButton mMirrorButton = null;
	private ImageButton mBibleButton = null;
	/**
	 * Stored by every constructor; launchApp starts its activities from this context.
	 */
	private Context mContext;

	public LanvoriaAppLinkPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public LanvoriaAppLinkPreference(Context context) {
		super(context);
		mContext = context;
	}

	public LanvoriaAppLinkPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onAttachedToActivity() {
		super.onAttachedToActivity();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// The bound layout must contain all three IDs, because each button is used immediately
		// below.
		mNatureButton = view.findViewById(R.id.nature_app);
		mMirrorButton = view.findViewById(R.id.mirror_app);
		mBibleButton = view.findViewById(R.id.bible_app);

		// The listeners are set again on each bind, and each one replaces any earlier listener on
		// the same button.
		mNatureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchApp("com.lanvoria.wallpaper.halloween");
			}
		});

		mMirrorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchApp("com.lanvoria.mirror");
			}
		});
		mBibleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchApp("com.lanvoria.wallpaper.night");
			}
		});

	}

	/**
	 * The package name becomes the id parameter of the store URI. For example,
	 * "com.lanvoria.mirror" produces a market: details URI ending in id=com.lanvoria.mirror. Only
	 * the first start is guarded, so if the web fallback also finds no activity, its exception
	 * reaches the caller.
	 */
	void launchApp(String appPackage) {
		try {
			mContext.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPackage)));
		} catch (ActivityNotFoundException anfe) {
			// No market app installed; fall back to the web store page
			mContext.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ appPackage)));

		}
	}
}

/*
 * Live wallpaper service whose engine renders a scene with GL10Renderer in continuous mode. The
 * engine constructor builds the renderer first, then registers an observer that feeds the ring
 * volume, as a fraction of its maximum, into the renderer. Pause and resume toggle both the
 * renderer's pause flag and that observer's registration. Touch events and home-screen offsets are
 * passed on to the renderer.
 */
package com.lanvoria.wallpaper.dance;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.lanvoria.wallpaper.dance.glesrenderer.GL10Renderer;

public class Wallpaper extends GLWallpaperService {

	public static final String TAG = "LiveWallpaper";
	public final static int FPS = 30;

	public final static boolean PRINT_FPS = false;
	static public final String VERSION = "Lanvoria";
	/**
	 * MyEngine declares its own DA_ENABLE, so engine code reads that field, not this one.
	 */
	public boolean DA_ENABLE = true;

	private static SharedPreferences sharedpreferences; 

	@Override
	public void onCreate() {
		Log.i(TAG, VERSION);
		Log.i(TAG, "onCreate()");

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");

		super.onDestroy();
	}

	private MyEngine mMyEngine;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		Log.i(TAG, "onCreateEngine()");

		// Each call builds a new engine and replaces this reference with it.
		mMyEngine = new MyEngine(this);

		return mMyEngine;
	}


	private class MyEngine extends GLWallpaperService.GLEngine {

		/**
		 * Never reassigned, so the renderer gets false, touches are forwarded, and offsets drive
		 * parallax directly.
		 */
		private boolean DA_ENABLE = false;

		GL10Renderer mRenderer;
		SettingsContentObserver observer; 

		public MyEngine(Context context) {
			super();

			// The renderer must exist before setVolumeListener, because the observer constructor
			// immediately pushes the current volume into mRenderer.
			mRenderer = new GL10Renderer(context);
			mRenderer.setDAEnable(DA_ENABLE);
			mRenderer.setSoundRID();
			setEGLConfigChooser(false);
			setVolumeListener();
			setRenderer(mRenderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}

		public void setVolumeListener()
		{
			observer = new SettingsContentObserver(Wallpaper.this, new Handler());
			// Watching all of Settings.System with descendants means any system setting change
			// triggers onChange, which then rereads only the ring volume.
			getApplicationContext().getContentResolver().registerContentObserver(
					Settings.System.CONTENT_URI, true, 
					observer);
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			Log.d(TAG, "Engine create");

			super.onCreate(surfaceHolder);

			setTouchEventsEnabled(true);

			mRenderer.setPreview(isPreview());
		}

		@Override
		public void onDestroy() {
			Log.d(TAG, "Engine destroy");

			if (mRenderer != null)
				mRenderer.release();

			// Cleared so the null checks in later callbacks skip the released renderer.
			mRenderer = null;

			super.onDestroy();
		}

		@Override
		public void onPause() {
			Context context = getApplicationContext();
			// Stops volume callbacks while paused; onResume registers the same observer again.
			if(observer != null)
				context.getContentResolver().unregisterContentObserver(observer);

			if (mRenderer != null) {
				mRenderer.setEnginePause(true);
				Log.d(TAG, "Engine pause & Thread suspended");
			} else
				Log.d(TAG, "Engine pause");

			super.onPause();
		}

		@Override
		public void onResume() {
			Log.d(TAG, "Engine onResume");
			Context context = getApplicationContext();
			if(observer != null)
				context.getContentResolver().registerContentObserver(
						Settings.System.CONTENT_URI, true, 
						observer);

			mRenderer.setEnginePause(false);
			super.onResume();

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay();

			try {
				// Blocks the calling thread for 25 ms before scene drawing is re-enabled; an
				// interrupt only prints the trace, and drawing is still enabled.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRenderer.setSceneDrawStatus(true);

		}


		@Override
		public void onTouchEvent(MotionEvent event) {
			// Because the engine's DA_ENABLE is false, a touch reaches the renderer whenever it is
			// non-null.
			if(!DA_ENABLE && mRenderer != null)
			mRenderer.onTouchEvent(event);

			super.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			// A step of 0 means the launcher reported no pages, so parallax is left unchanged.
			// Otherwise the raw offsets are used; for example, the middle of five pages gives
			// xOffset 0.5.
			if (mRenderer != null && xOffsetStep != 0)
			{
				if(DA_ENABLE)
				{

					mRenderer.setParallax(0.5f, 0.0f);

				}
				else
				{
					mRenderer.setParallax(xOffset,yOffset);
				}
			}

			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		class SettingsContentObserver extends ContentObserver {
	        Context context;
	        /**
	         * Fraction of full volume per ring-volume step; replaced in the constructor by 1
	         * divided by the real maximum.
	         */
	        float fixVolumeDelta = 0.1428571f;
	 
	        public SettingsContentObserver(Context c, Handler handler) {
	            super(handler);
	            context = c;
	            
				AudioManager audio = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				float maxRingVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
				// For example, a maximum of 7 gives about 0.1428571, and a current volume of 3
				// then maps to about 0.4286, so values run from 0 to 1.
				fixVolumeDelta = 1.0f/maxRingVolume;
				int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
				mRenderer.setCurrentVolume(fixVolumeDelta * currentVolume);
	        }
	 
	        @Override
	        public boolean deliverSelfNotifications() {
	            return super.deliverSelfNotifications();
	        }
	 
	        @Override
	        public void onChange(boolean selfChange) {
	            super.onChange(selfChange);
	            
				AudioManager audio = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
				mRenderer.setCurrentVolume(fixVolumeDelta * currentVolume);
	        }
	    }
	}

}

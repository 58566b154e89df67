package com.lanvoria.wallpaper.dance.setting;

/**
 * Shared by MusicApplication and BillingActivity; neither reads a member of it yet.
 */
public interface CONSTANTS {
}

// Stand-in for YouTubeBaseActivity of the YouTube Android Player API (com.google.android.youtube.player),
// which no registry here serves: a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Base of the screens that hold a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}

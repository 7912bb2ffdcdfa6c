// Stand-in for YouTubeInitializationResult of the YouTube Android Player API
// (com.google.android.youtube.player), which no registry here serves: the type only.
package com.google.android.youtube.player;

/**
 * Why a player could not be made; the stand-in never fails, so it names no reason.
 */
public enum YouTubeInitializationResult {
}

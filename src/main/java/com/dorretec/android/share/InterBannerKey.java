package com.dorretec.android.share;

/**
 * Marks a view that shows an ad over the host screen. It declares no members.
 */
public interface InterBannerKey {
}

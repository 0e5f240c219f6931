package com.dorretec.android.share;

/**
 * Marks a view that requests ad information. It declares no members.
 */
public interface AdInfoKey {
}

/*
 * Stand-in for the Youku player SDK's VideoQuality: the picture qualities a video may be asked in.
 */
package com.youku.player;

public enum VideoQuality {
    STANDARD, HIGH, SUPER, P1080
}

/*
 * Two static fields, shared by every screen, that MaxTextureSizeLinearLayout fills on its first
 * hardware draw.
 */
package com.dalmeno.buildML1;

/**
 * The largest bitmap that a hardware-accelerated canvas takes, as MaxTextureSizeLinearLayout
 * records it.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;
}

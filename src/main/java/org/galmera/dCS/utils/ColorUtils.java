package org.galmera.dCS.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Turns texts with '&' colour codes, as Messages holds them, into chat components.
 */
public final class ColorUtils {
    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacyAmpersand();

    private ColorUtils() {}

    public static Component color(String text) {
        return SERIALIZER.deserialize(text);
    }
}

// Stand-in for the Paper 1.21 API (not the real one): only the members DCS and the stand-in server use.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment FORTUNE = new Enchantment("fortune") {};
    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch") {};

    private final String key;

    private Enchantment(String key) { this.key = key; }

    @Override
    public String toString() { return key; }
}

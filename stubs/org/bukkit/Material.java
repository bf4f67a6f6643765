// Stand-in for the Paper 1.21 API (not the real one): only the members DCS and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, DIAMOND_PICKAXE, PLAYER_HEAD, ARROW, CLOCK,
    BARRIER, ENDER_PEARL, BLACK_STAINED_GLASS_PANE, EMERALD, PAPER, BOOK, WRITABLE_BOOK
}

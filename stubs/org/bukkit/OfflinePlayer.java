// Stand-in for the Paper 1.21 API (not the real one): only the members DCS and the stand-in server use.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    boolean hasPlayedBefore();
}

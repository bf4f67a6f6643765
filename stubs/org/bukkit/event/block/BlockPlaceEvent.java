// Stand-in for the Paper 1.21 API (not the real one): only the members DCS and the stand-in server use.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** The constructor is the stand-in's own, not Paper's. */
public class BlockPlaceEvent extends BlockEvent {
    public BlockPlaceEvent(Block placedBlock, Player thePlayer) { super(placedBlock, thePlayer); }
}

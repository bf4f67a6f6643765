package org.galmera.dCS.cache;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.galmera.dCS.database.OreLogDAO;

/**
 * Кэш добычи руд: время каждой руды в краткосрочном и долгосрочном окне игрока и очередь записей
 * для базы данных. addOre runs on the main thread while the queue is drained asynchronously, so
 * every collection here is concurrent.
 */
public class PlayerOreCache {

    private final Map<UUID, Deque<Long>> shortTerm = new ConcurrentHashMap<>();
    private final Map<UUID, Deque<Long>> longTerm = new ConcurrentHashMap<>();
    private final Queue<OreLogDAO.OreLogEntry> writeQueue = new ConcurrentLinkedQueue<>();

    /**
     * Records one broken ore now, in both windows, and queues it for the database. The id is 0
     * because the database assigns it.
     */
    public void addOre(UUID playerUuid, String playerName, String world, int x, int y, int z,
                       String oreType, int fortuneLevel, int diamondsDropped) {
        long now = System.currentTimeMillis();
        shortTerm.computeIfAbsent(playerUuid, k -> new ConcurrentLinkedDeque<>()).addLast(now);
        longTerm.computeIfAbsent(playerUuid, k -> new ConcurrentLinkedDeque<>()).addLast(now);
        writeQueue.add(new OreLogDAO.OreLogEntry(0, playerUuid.toString(), playerName, world, x, y, z,
                now, oreType, fortuneLevel, diamondsDropped));
    }

    /**
     * Drops the breaks older than each window's length. A window left empty is removed, so only
     * players with recent breaks stay cached.
     */
    public void cleanWindows(UUID playerUuid, long shortTermMs, long longTermMs) {
        long now = System.currentTimeMillis();
        prune(shortTerm, playerUuid, now - shortTermMs);
        prune(longTerm, playerUuid, now - longTermMs);
    }

    private static void prune(Map<UUID, Deque<Long>> windows, UUID playerUuid, long cutoff) {
        windows.computeIfPresent(playerUuid, (uuid, times) -> {
            // Times are added in order, so the oldest is always at the head.
            while (!times.isEmpty() && times.peekFirst() < cutoff) times.pollFirst();
            return times.isEmpty() ? null : times;
        });
    }

    public int getShortTermCount(UUID playerUuid) {
        Deque<Long> times = shortTerm.get(playerUuid);
        return times == null ? 0 : times.size();
    }

    public int getLongTermCount(UUID playerUuid) {
        Deque<Long> times = longTerm.get(playerUuid);
        return times == null ? 0 : times.size();
    }

    /**
     * Forgets the player's windows and the entries still waiting in the queue, so cleared history
     * is not written back by the next flush.
     */
    public void clearPlayer(UUID playerUuid) {
        shortTerm.remove(playerUuid);
        longTerm.remove(playerUuid);
        String uuid = playerUuid.toString();
        writeQueue.removeIf(entry -> entry.playerUuid().equals(uuid));
    }

    /**
     * Takes every queued entry out of the queue, oldest first, for one batch insert.
     */
    public List<OreLogDAO.OreLogEntry> drainQueue() {
        List<OreLogDAO.OreLogEntry> entries = new ArrayList<>();
        for (OreLogDAO.OreLogEntry entry; (entry = writeQueue.poll()) != null; ) entries.add(entry);
        return entries;
    }

    /** Players with at least one break in their long-term window. */
    public int getCachedPlayerCount() {
        return longTerm.size();
    }

    public int getQueueSize() {
        return writeQueue.size();
    }
}

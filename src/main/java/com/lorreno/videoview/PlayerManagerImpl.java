/*
 * Keeps the added players keyed by player ID and finds them by ID, by playback source or by device
 * serial number. A player is stored once per ID and removed by ID. The event-dispatcher methods
 * are not handled here: each call is forwarded to one DefaultEventDispatcher built around this
 * manager, which keeps the parent and child links.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器管理器 实现类
 */
@SuppressWarnings("all")
public class PlayerManagerImpl implements PlayerManager {

    /**
     * One player per ID; HashMap order is unspecified, so the search methods return whichever
     * match they meet first.
     */
    private Map<Integer, Player> mPlayers = new HashMap<>();
    private DefaultEventDispatcher mDispatcher;

    public PlayerManagerImpl() {
        mDispatcher = new DefaultEventDispatcher(this);
    }
    @Override
    public boolean containsPlayer(Player player) {
        // Compares by equals across all stored players, so this is a linear scan that ignores the
        // ID key.
        return mPlayers.containsValue(player);
    }

    /**
     * 根据设备序列号获取已添加的设备
     * @param sn
     * @return
     */
    @Override
    public LCDevice getAddedLCDeviceBySnCode(String sn) {
        for (Player player : mPlayers.values()) {
            if (player.getPlayerSource() == null) {
                continue;
            }
            // Only channel sources can match; the first channel whose device ID equals the serial
            // number yields its device, and null means no added player uses that device.
            if (player.getPlayerSource() instanceof LCChannel && sn.equals(((LCChannel) player.getPlayerSource()).getDeviceId())) {
                LCChannel channel = (LCChannel) player.getPlayerSource();
                return channel.getDevice();

            }
        }
        return null;
    }

    @Override
    public Player getPlayer(Source source) {
        for (Player player : mPlayers.values()) {
            // Players without a source are skipped, as in
            // getAddedLCDeviceBySnCode.
            if (player.getPlayerSource() != null && player.getPlayerSource().isSame(source))
                return player;
        }
        return null;
    }

    @Override
    public void addPlayers(List<Player> players) {
        for (Player player : players) {
            addPlayer(player);
        }
    }

    /**
     * 添加播放器
     *
     * @param player
     */
    @Override
    public void addPlayer(Player player) {
        // Null players and IDs already present are ignored, so the first player added under an ID
        // stays until removed; adding another with the same ID does not replace it.
        if (player != null && !mPlayers.containsKey(player.getPlayerID())) {
            mPlayers.put(player.getPlayerID(), player);
        }
    }

    /**
     * 删除播放器
     *
     * @param player
     */
    @Override
    public void removePlayer(Player player) {
        // Removal goes by ID alone, so it drops whichever player is stored under that ID, even if
        // it is a different object.
        mPlayers.remove(player.getPlayerID());
    }

    /**
     * 获取所有添加的播放器的集合
     *
     * @return
     */
    @Override
    public List<Player> getPlayers() {
        // Returns a new list, so adding to or removing from it leaves the map unchanged; its order
        // follows the HashMap.
        List<Player> players = new ArrayList<>();
        for (Player player : mPlayers.values()) {
            players.add(player);
        }
        return players;
    }

    /**
     * 根据播放器ID获取播放器
     *
     * @param playerID
     * @return
     */
    @Override
    public Player getPlayer(int playerID) {
        return mPlayers.get(playerID);
    }

    /**
     * 获取播放器数量
     *
     * @return
     */
    @Override
    public int getPlayerSize() {
        return mPlayers.size();
    }

    @Override
    public void setParentDispatcher(EventDispatcher eventDispatcher) {
        mDispatcher.setParentDispatcher(eventDispatcher);
    }

    @Override
    public void addChildDispatcher(EventDispatcher eventDispatcher) {
        mDispatcher.addChildDispatcher(eventDispatcher);
    }

    @Override
    public void removeChildDispatcher(EventDispatcher eventDispatcher) {
        mDispatcher.removeChildDispatcher(eventDispatcher);
    }

    @Override
    public List<EventDispatcher> getChildDispatchers() {
        return mDispatcher.getChildDispatchers();
    }

    @Override
    public EventDispatcher getParentDispatcher() {
        return mDispatcher.getParentDispatcher();
    }

    @Override
    public boolean dispatchEvent(Event event) {
        return mDispatcher.dispatchEvent(event);
    }

    @Override
    public void postEvent(Event event) {
        mDispatcher.postEvent(event);
    }

    @Override
    public void sendEvent(Event event) {
        mDispatcher.sendEvent(event);
    }
}

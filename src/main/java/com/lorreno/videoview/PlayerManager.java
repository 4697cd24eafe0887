package com.lorreno.videoview;

import java.util.List;

/**
 * 播放器管理器接口，用以定义播放器的增删查规范
 */
interface PlayerManager extends EventDispatcher {


    /**
     * The implementation matches by equals on stored players, not by player ID.
     */
    boolean containsPlayer(Player player);
    /**
     * Returns null when no added player plays a channel of that device.
     */
    LCDevice getAddedLCDeviceBySnCode(String snCode);
    /**
     * Matches with Source.isSame; returns null when none match.
     */
    Player getPlayer(Source source);

    /**
     * Players are added one by one, so ones whose ID is already present are skipped.
     */
    void addPlayers(List<Player> players);

    /**
     * 添加播放器
     *
     * @param player
     */
    void addPlayer(Player player);

    /**
     * 删除播放器
     *
     * @param player
     */
    void removePlayer(Player player);

    /**
     * 获取所有添加的播放器的集合
     *
     * @return
     */
    List<Player> getPlayers();

    /**
     * 根据播放器ID获取播放器
     *
     * @param playerID
     * @return
     */
    Player getPlayer(int playerID);

    /**
     * 获取播放器数量
     *
     * @return
     */
    int getPlayerSize();
}

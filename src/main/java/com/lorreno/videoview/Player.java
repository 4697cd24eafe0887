package com.lorreno.videoview;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放器接口
 */
public interface Player extends CommandExecutor, EventDispatcher {

    /**
     * PlayerManagerImpl keys players by ID and skips duplicate keys, so a second player still
     * holding this value is never added.
     */
    int INVALID_PLAYER_ID = -1;
    /**
     * @return 可用返回PlayerID 否则返回-1
     */
    int getPlayerID();

    /**
     * 判断两个Player是否表示同一个Player
     *
     * @param player
     * @return
     */
    boolean isSame(Player player);

    /**
     * 获取Player的播放源
     *
     * @return
     */
    Source getPlayerSource();

    /**
     * 设置Boolean类型Player属性
     *
     * @param key
     * @param value
     */
    void putProperty(String key, boolean value);

    /**
     * 获取Boolean类型Player属性
     *
     * @param key
     * @return
     */
    boolean getBooleanProperty(String key);

    /**
     * String-valued counterpart of the typed property accessors; keys are PropertyKey strings.
     */
    void putProperty(String key, String value);

    String getStringProperty(String key);

    /**
     * 设置Integer类型Player属性
     *
     * @param key
     * @param value
     */
    void putProperty(String key, int value);

    /**
     * 获取Integer类型Player属性
     *
     * @param key
     * @return
     */
    int getIntProperty(String key);

    /**
     * 设置Float类型Player属性
     *
     * @param key
     * @param value
     */
    void putProperty(String key, float value);

    /**
     * 获取Float类型Player属性
     *
     * @param key
     * @return
     */
    float getFloatProperty(String key);

    /**
     * Any Serializable value may be stored; callers must know the concrete type to cast what
     * getSerializableProperty returns.
     */
    void putProperty(String key, Serializable value);

    Serializable getSerializableProperty(String key);

    /**
     * 设置String列表类型属性
     *
     * @param key
     * @param value
     */
    void putProperty(String key, ArrayList<String> value);

    /**
     * 获取String列表类型属性
     *
     * @param key
     * @return
     */
    ArrayList<String> getStringArrayProperty(String key);
}

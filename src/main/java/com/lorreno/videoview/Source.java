package com.lorreno.videoview;

/**
 * 播放源对象接口
 */
public interface Source {
    /**
     * 判断两个源对象是否为同一个源对象
     *
     * @param source
     * @return
     */
    boolean isSame(Source source);

    String getSource();
}

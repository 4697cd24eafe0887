/*
 * Factory interface with a single method that returns a CellWindow.
 */
package com.lorreno.videoview;

/**
 * 创建单个单元格窗口的抽象工厂
 */
public interface CellWindowFactory {
    CellWindow createCellWindow();
}

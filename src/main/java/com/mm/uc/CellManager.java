/*
 * Keeps the video window cells in a map keyed by window index and answers lookups by index or by
 * window position. Lookups by position scan the map, so they cost time in proportion to the cell
 * count. Cells with a non-null camera are the "real" ones counted by getRealCellCount and
 * getMaxWinPosition.
 */
package com.mm.uc;

import java.util.HashMap;
import java.util.Map;

public class CellManager
{
	/**
	 * Window index to cell; adding a cell with an index already present replaces the earlier cell.
	 */
	HashMap<Integer, Cell> mCells = new HashMap<Integer, Cell>();
	HashMap<Integer, Cell> mBrotherCells;

	/** 添加视频窗口 */
	public void addCell(Cell cell)
	{
		int iWinIndex = cell.getWinIndex();
		// If a cell with this index is already stored, the new cell takes over its position; for
		// example, replacing index 3, stored at position 5, with a cell at position 0 moves the
		// new cell to position 5.
		int position = getPositionByWinIndex(iWinIndex);
		if (position != -1 && position != cell.getWinPosition())
		{
			cell.setWinPosition(position);
		}
		mCells.put(iWinIndex, cell);
	}

	public Cell getEmptyCell(int winPos)
	{
		Cell cell = new Cell(winPos, null);
		return cell;
	}

	/** 删除视频窗口 */
	public void removeCell(Cell cell)
	{
		int iWinIndex = cell.getWinIndex();
		mCells.remove(iWinIndex);
	}

	/** 获取所有视频窗口 */
	public HashMap<Integer, Cell> getAllCells()
	{
		// The manager's own map is returned, so changes the caller makes to it change the
		// manager's contents.
		return mCells;
	}

	/** 清除所有视频窗口 */
	public void clearCells()
	{
		mCells.clear();
	}

	/** 获取视频窗口总数 */
	public int getCellCount()
	{
		return mCells.size();
	}

	/** 通过视频窗口索引获取视频窗口对象 */
	public Cell getCellByIndex(int iWinIndex)
	{
		return mCells.get(iWinIndex);
	}

	/** 通过视频窗口位置获取视频窗口对象 */
	public Cell getCellByPos(int iWinPosition)
	{
		int iWinIndex = getWinIndexByPosition(iWinPosition);
		// When no cell has this position, the lookup uses index -1, which normally yields null.
		return getCellByIndex(iWinIndex);
	}

	/** 通过视频窗口索引获取窗口位置 */
	public int getPositionByWinIndex(int iWinIndex)
	{
		Cell cell = mCells.get(iWinIndex);
		return cell != null ? mCells.get(iWinIndex).getWinPosition() : -1;
	}

	/** 通过视频窗口位置获取视频窗口索引 */
	public int getWinIndexByPosition(int iWinPosition)
	{
		int iwinIndex = -1;
		for (Map.Entry<Integer, Cell> entry : mCells.entrySet())
		{
			// HashMap order is unspecified, so if two cells share a position, either one's index
			// may be returned.
			if (entry.getValue().getWinPosition() == iWinPosition)
			{
				iwinIndex = entry.getValue().getWinIndex();
				break;
			}
		}
		return iwinIndex;
	}

	/** 获取Cells最大的Position,如果没有会返回-1 */
	public int getMaxWinPosition()
	{
		int i = -1;
		for (Map.Entry<Integer, Cell> entry : mCells.entrySet())
		{
			int tempPos = getPositionByWinIndex(entry.getKey());
			// Cells with no camera are skipped, so the result is -1 when the map is empty or no
			// cell has a camera.
			if (tempPos > i && entry.getValue().getCamera() != null)
			{
				i = tempPos;
			}
		}
		return i;
	}

	public int getRealCellCount()
	{
		int iCount = 0;
		for (Map.Entry<Integer, Cell> entry : mCells.entrySet())
		{
			if (entry.getValue().getCamera() != null)
				iCount++;
		}
		return iCount;
	}
}

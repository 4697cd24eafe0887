package com.mm.android.logic.db;

/**
 * 所有Message的基类
 *
 */
public abstract class BaseMessage {}

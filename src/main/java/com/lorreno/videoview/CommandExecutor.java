/*
 * Single-method contract for running one given Command.
 */
package com.lorreno.videoview;

/**
 * 执行者模式的执行功能
 */
public interface CommandExecutor {
    void execute(Command command);
}

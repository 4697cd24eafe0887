/*
 * A command carries its name for whatever executor receives it.
 */
package com.lorreno.videoview;

/**
 * 执行者模式的命令行（用来执行任务）
 * 每个命令行打包成对象，由执行者指向
 */
public interface Command {
    String getCommandName();
}

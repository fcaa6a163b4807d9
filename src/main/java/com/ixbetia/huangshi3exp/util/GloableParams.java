/*
 * Mutable static holders for the window size and a night-mode flag, starting at 0, 0 and false.
 */
package com.ixbetia.huangshi3exp.util;

/**
 * 全局常量
 */
public class GloableParams
{
	public static int WIDTH_WIN = 0;
	public static int HEIGHT_WIN = 0;
	
	//日夜间模式
	public static boolean NIGHT_THEME=false;
}

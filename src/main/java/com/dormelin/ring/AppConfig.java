/*
 * Holds app-wide compile-time settings, here a single debug switch.
 */
package com.dormelin.ring;

/**
 * 应用程序配置类
 */
public final class AppConfig {
	public static final boolean DEBUG = false; // 应用调试开关
}

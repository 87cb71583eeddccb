/*
 * Wraps android.util.Log so that every call writes output only when CmsCloudApplication.DEBUG_LOG
 * is true. The flag is read on each call rather than cached, so changing it at runtime takes
 * effect on the next log line. The two Throwable-only overloads differ from the rest: they ignore
 * the caller's tag entirely and log just the stack trace under the fixed tag.
 */
package app.util;

import android.util.Log;

import com.drabetro.cloud.base.CmsCloudApplication;

/**
 * 重新封装的日志类
 */
public class Logger2
{
	/**
	 * String-message overloads log under this fixed tag and prefix the caller's tag, e.g.
	 * "Net:timeout" under DRABETRO.
	 */
	private static final String Tag = "DRABETRO";

	public static void debug(String tag, String content)
	{
		// The message concatenation sits inside the check, so nothing is built when logging is
		// off.
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.d(Tag, tag + ":" + content);
		}
	}

	public static void info(String tag, String content)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.i(Tag, tag + ":" + content);
		}
	}

	public static void error(String tag, String content)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.e(Tag, tag + ":" + content);
		}
	}

	public static void verbose(String tag, String content)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.v(Tag, tag + ":" + content);
		}
	}

	public static void warn(String tag, String content)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.w(Tag, tag + ":" + content);
		}
	}

	public static void wtf(String tag, String content)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.wtf(Tag, tag + ":" + content);
		}
	}
	/**
	 * Writes at warn level, not debug, and the tag argument is unused; the entry carries only the
	 * fixed tag and the throwable's stack trace.
	 */
	public static void debug(String tag, Throwable tr)
 	{
 		if(CmsCloudApplication.DEBUG_LOG)
		{
 			Log.w(Tag, tr);
		}
 	}
 	
 	/**
 	 * Like the Throwable-only debug overload, tag is unused and only the fixed tag and stack trace
 	 * are written.
 	 */
 	public static void wtf(String tag, Throwable tr)
 	{
 		if(CmsCloudApplication.DEBUG_LOG)
		{
 			Log.wtf(Tag, tr);
		}
 	}

	/**
	 * Three-argument overloads pass the caller's tag straight through, so these entries do not
	 * appear under DRABETRO.
	 */
	public static void warn(String tag, String msg, Throwable tr)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.w(tag, msg, tr);
		}
	}

	public static void error(String tag, String msg, Throwable tr)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.e(tag, msg, tr);
		}
	}

	public static void debug(String tag, String msg, Throwable tr)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.d(tag, msg, tr);
		}
	}

	public static void info(String tag, String msg, Throwable tr)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.i(tag, msg, tr);
		}
	}

	public static void verbose(String tag, String msg, Throwable tr)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.v(tag, msg, tr);
		}
	}

	public static void wtf(String tag, String msg, Throwable tr)
	{
		if(CmsCloudApplication.DEBUG_LOG)
		{
			Log.wtf(tag, msg, tr);
		}
	}
}

/*
 * Sends errors to UtilsCollection's reporter when sConfig is true and a reporter is set, and
 * otherwise to Android logging or the standard stack trace output. Three overloads accept an
 * exception with a message, an exception alone, or a message alone.
 */
package zalverio.com.utilscollection.ex;

import android.text.TextUtils;
import android.util.Log;

import zalverio.com.utilscollection.UtilsCollection;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常处理工具
 */

public class ExceptionUtil {


	/**
	 * Throwing here blocks instantiation, even through reflection.
	 */
	private ExceptionUtil() {
		throw new AssertionError();
	}

	/**
	 * 处理异常， 异常收集
	 * @param e 异常
	 * @param infos 来源错误的信息提示
	 */
	public static void handleException(Exception e, String infos) {
		if (UtilsCollection.sConfig && UtilsCollection.sReporter != null) {
			//完整项目状态下
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			// Captures the full stack trace as text so it can be appended after the message in a
			// single report.
			e.printStackTrace(printWriter);
			String stringTrace = stringWriter.toString();
			// Null or empty infos become "", so the report starts directly with the trace.
			if (TextUtils.isEmpty(infos)) {
				infos = "";
			}
			infos += stringTrace;
			UtilsCollection.sReporter.reportError(UtilsCollection.core, infos);
		}else {//否则打印日志
			// The fallback logs only infos; the trace of e is not output.
			Log.e("ExceptionUtil", infos);
		}

	}


	/**
	 * 处理异常， 异常收集
	 * @param e 异常
	 */
	public static void handleException(Exception e) {
		if (UtilsCollection.sConfig && UtilsCollection.sReporter != null) {
			//完整项目状态下
			UtilsCollection.sReporter.reportError(UtilsCollection.core, e);
		}else {//否则打印堆栈
			e.printStackTrace();
		}

	}


	/**
	 * 处理异常， 异常收集
	 * @param infos 来源错误的信息提示
	 */
	public static void handleException(String infos) {
		if (UtilsCollection.sConfig && UtilsCollection.sReporter != null) {
			//完整项目状态下
			UtilsCollection.sReporter.reportError(UtilsCollection.core, infos);
		}else {//否则打印日志
			Log.e("ExceptionUtil", infos);
		}

	}

}

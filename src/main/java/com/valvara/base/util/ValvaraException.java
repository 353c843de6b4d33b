/*
 * A checked exception of the app that also serves as an uncaught-exception handler. It keeps its
 * own message text, which appendToMessage and handleMe extend; handleMe then rethrows it wrapped
 * in a RuntimeException. When created with the Context constructor and installed as a handler, it
 * writes a crash report with device details and the full cause chain through Utils.saveCrashFile,
 * then ends the process.
 */
package com.valvara.base.util;

import android.content.Context;
import android.util.Log;

import com.valvara.base.vo.ApplicationDetails;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class ValvaraException extends Exception implements Thread.UncaughtExceptionHandler, Constants {

	private static final long serialVersionUID = 4140725865690873158L;

	/**
	 * Set only by the Context constructor; uncaughtException needs it for the device details and
	 * the crash file location.
	 */
	private Context context;
	
	/**
	 * Kept separate from the message given to Exception, so text added later appears in handleMe
	 * output but not in getMessage.
	 */
	String message;
	
	private Throwable parentException;

	public ValvaraException(Context context) {
		this.context = context;
	}

	public ValvaraException(String message) {
		super(message);
		this.message = message;
	}

	public ValvaraException(String message, Throwable th) {
		super(message);
		this.message = message;
		this.parentException = th;
	}

	public void handleMe(Context context) {
		if (parentException != null) {
			message += parentException.getMessage();
		}
		System.out.println("ValvaraException occured with Message: " +
				message + ", Parent Exception: " + parentException);
		// Always ends by throwing an unchecked RuntimeException with this exception as its cause.
		throw new RuntimeException(message, this);
	}

	public void handleMe(String extra) {
		message += extra;
		if (parentException != null) {
			message += parentException.getMessage();
		}
		// Unlike handleMe(Context), this prints only while the testing phase is active.
		if (ApplicationDetails.isTestingPhaseActive())
			System.out.println("ValvaraException occured with Message: " +
					message + ", Parent Exception: " + parentException);
		throw new RuntimeException(message, this);
	}
	
	public void appendToMessage(String extra) {
		message += extra;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		final StringBuffer sb = new StringBuffer();

		sb.append("Crash Report collected on : " + new Date().toString());
		sb.append("\n");
		sb.append("\nInformation : \n==============\n");
		sb.append('\n');
		sb.append(UIUtils.getDeviceDetails(this.context));
		sb.append("\n\nStack : \n======= \n");

		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		sb.append(result.toString());

		// Append the stack traces of the whole cause chain
		Throwable cause = e.getCause();
		if (cause != null) {
			sb.append("\nCause : \n======= \n");
		}
		// The writer is emptied before each cause, so each trace is appended once.
		while (cause != null) {
			result.getBuffer().setLength(0);
			cause.printStackTrace(printWriter);
			sb.append(result.toString());
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append("\n****  End of Crash Report  ***");

		try {
			Log.d("ValvaraException", " Writing Crash File with content " + sb.toString());
			Utils.saveCrashFile(sb.toString(), this.context);
		} catch (ValvaraException e1) {
			e1.printStackTrace();
		}

		// Ends the process only after the report save has been attempted; a failed save is only
		// printed.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);

	}

}

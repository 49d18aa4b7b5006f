package com.belteto.help;

import com.belteto.belteto.Belteto;

import org.acra.ACRA;

public class ErrorLogger {
	
	public static final Integer LEVEL_LOW = 1;
	public static final Integer LEVEL_MEDIUM = 2;
	public static final Integer LEVEL_HIGH = 3;
	public static final Integer LEVEL_CRITICAL = 4;
	private static final Integer MAX_SILENT_COUNT = 3;
	
		// Only the first few errors at or above the user's report level are sent
		public static void reportSilently(Integer level, String error){
			// The counter rises on every call, filtered or not. Starting from 0, only the first
			// two calls can send anything.
			Belteto.silentReportCount++;
			if (Belteto.silentReportCount < MAX_SILENT_COUNT){
				if ((Belteto.currentUser != null) && (Belteto.currentUser.errorLevel != null)){
					// Sent only when level is at least the user's report level; errorLevel
					// is read through toString().
					if ((level) >= (Integer.valueOf(Belteto.currentUser.errorLevel.toString()))){
						ACRA.getErrorReporter().handleSilentException(new Exception(error));
					}
				}
			}
			return;
		}
		
		/**
		 * The feedback value is also the message of the silent report.
		 */
		public static void sendFeedback(String value, String type){	
			ACRA.getErrorReporter().putCustomData("Feedback", value);
			ACRA.getErrorReporter().putCustomData("Feedback_type", type);
			ACRA.getErrorReporter().handleSilentException(new Exception(value));
			ACRA.getErrorReporter().removeCustomData("Feedback");
		}

}

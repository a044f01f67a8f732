package net.adcrops.sdk;

/** Stand-in for the adcrops conversion watchdog: does nothing. */
public class AdcConversionSendWatchdog {
	public static void start() {
	}

	public static void stop() {
	}
}

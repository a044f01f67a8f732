package net.adcrops.sdk.exception;

/** Stand-in for the adcrops setup error. */
public class AdcSecurityException extends Exception {
}

package net.adcrops.sdk.exception;

/** Stand-in for the adcrops "network not reachable" error (spelt as the SDK spells it). */
public class AdcInitNotReachableNextworkExcepsion extends Exception {
}

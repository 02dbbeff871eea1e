/*
 * Stand-in for the i-mobile SDK's failure reasons, which no reachable registry serves.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	UNKNOWN
}

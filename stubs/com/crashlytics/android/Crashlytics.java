// Stand-in for the Crashlytics kit of Fabric (not served by any registry here): a kit that does
// nothing.
package com.crashlytics.android;

/**
 * Unlike the real kit, this class has none of its static logging methods.
 */
public class Crashlytics {
}

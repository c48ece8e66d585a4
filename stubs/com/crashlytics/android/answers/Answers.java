// Stand-in for the Answers kit of Fabric (not served by any registry here): a kit that does
// nothing.
package com.crashlytics.android.answers;

/**
 * Unlike the real kit, this has no getInstance or logging methods.
 */
public class Answers {
}

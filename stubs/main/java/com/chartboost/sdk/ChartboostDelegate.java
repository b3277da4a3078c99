/* Stand-in for Chartboost's delegate (an ad service that isn't rebuilt): no callbacks are made. */
package com.chartboost.sdk;

/**
 * No callback methods here; the SDK's delegate has overridable ones.
 */
public abstract class ChartboostDelegate {
}

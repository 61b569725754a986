// Stand-in for the Chartboost SDK, written for this project.
package com.chartboost.sdk.Model;

public class CBError
{
    // Empty: this network never fails to load.
    public enum CBImpressionError {}
}

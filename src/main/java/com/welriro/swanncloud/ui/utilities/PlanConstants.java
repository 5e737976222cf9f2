/*
 * Lowercase string identifiers for the basic, premium and pro plans.
 */
package com.welriro.swanncloud.ui.utilities;

public class PlanConstants {
    public static String PLAN_BASIC = "basic";
    public static String PLAN_PREMIUM = "premium";
    public static String PLAN_PRO = "pro";
}

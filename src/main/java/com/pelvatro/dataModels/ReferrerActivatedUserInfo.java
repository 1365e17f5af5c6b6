/*
 * Two plain string fields, name and assembly, with no constructor or checks.
 */
package com.pelvatro.dataModels;

/**
 * The user whose referral code activated this device's downloads.
 */
public class ReferrerActivatedUserInfo {
    public String name;
    public String assembly;
}

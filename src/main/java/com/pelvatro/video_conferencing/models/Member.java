/*
 * A plain data holder for a member's display name and admin flag.
 */
package com.pelvatro.video_conferencing.models;

/**
 * One member of a study group, read with Gson from conference@getGroupMembers.
 */
public class Member {
    public String name;
    public boolean isAdmin;
}

/*
 * Declares an adapter type that has no fields or methods.
 */
package com.netease.nim.demo.mine.adapter;

public class HbTeamMemberAdapter {
}

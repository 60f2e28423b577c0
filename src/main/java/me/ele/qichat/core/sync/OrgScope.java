/*
 * Two constants, VISIABLEORG and MYORG, that name an org scope.
 */
package me.ele.qichat.core.sync;

public enum OrgScope {
  VISIABLEORG,
  MYORG
}

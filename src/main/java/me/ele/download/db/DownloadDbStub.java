/*
 * An empty public class with no members.
 */
package me.ele.download.db;

public class DownloadDbStub {

}

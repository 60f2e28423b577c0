/*
 * Holds the single FileManager, created when this class is first used.
 */
package me.ele.qichat.ui.fileexplorer;

class FileManagerHolder {
    public static final FileManager INSTANCE = new FileManager();
}

/*
 * Declares a package-private class that has no declared fields or methods.
 */
package me.ele.qichat.ui.fileexplorer;

class UnusedLocalPicFragment {
}

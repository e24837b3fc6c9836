/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.datamanagement.browser.spi;

/**
 * Kind of a node in the data management tree.
 */
public enum DMBrowserNodeType {
    CommonText
}

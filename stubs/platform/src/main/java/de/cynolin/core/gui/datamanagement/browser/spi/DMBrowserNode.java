/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.datamanagement.browser.spi;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the data management tree.
 */
public class DMBrowserNode {

    private final String title;

    private final DMBrowserNodeType type;

    private final List<DMBrowserNode> children = new ArrayList<>();

    public DMBrowserNode(String title, DMBrowserNodeType type) {
        this.title = title;
        this.type = type;
    }

    public static DMBrowserNode addNewChildNode(String title, DMBrowserNodeType type, DMBrowserNode parent) {
        DMBrowserNode child = new DMBrowserNode(title, type);
        parent.children.add(child);
        return child;
    }

    public static DMBrowserNode addNewLeafNode(String title, DMBrowserNodeType type, DMBrowserNode parent) {
        return addNewChildNode(title, type, parent);
    }

    public String getTitle() {
        return title;
    }

    public DMBrowserNodeType getType() {
        return type;
    }

    public List<DMBrowserNode> getChildren() {
        return children;
    }
}

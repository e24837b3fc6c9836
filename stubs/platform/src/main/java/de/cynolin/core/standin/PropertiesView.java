/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.standin;

import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.gui.workflow.editor.properties.ComponentFilter;
import de.cynolin.core.gui.workflow.editor.properties.WorkflowNodePropertySection;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sun.misc.Unsafe;

/**
 * The properties view of one node: a tab for each property section that a module's plugin.xml registers with a filter
 * that picks the node. Each section gets createControls, then setInput with the node, then aboutToBeShown when its tab
 * shows.
 */
public class PropertiesView {

    private final Shell shell;

    private final TabFolder tabFolder;

    private final List<WorkflowNodePropertySection> sections = new ArrayList<>();

    public PropertiesView(Display display, WorkflowNode node) throws IOException {
        shell = new Shell(display);
        shell.setText("Properties: " + node.getIdentifier());
        shell.setLayout(new FillLayout());
        tabFolder = new TabFolder(shell, SWT.TOP);
        TabbedPropertySheetPage page = createPage();
        shell.addDisposeListener(event -> page.getWidgetFactory().dispose());
        Map<String, String> tabLabels = new HashMap<>();
        for (Element tab : readRegistrations("propertyTab")) {
            tabLabels.put(tab.getAttribute("id"), tab.getAttribute("label"));
        }
        for (Element registration : readRegistrations("propertySection")) {
            String filter = registration.getAttribute("filter");
            if (!filter.isEmpty() && !((ComponentFilter) create(filter)).select(node)) {
                continue;
            }
            WorkflowNodePropertySection section = (WorkflowNodePropertySection) create(registration.getAttribute("class"));
            TabItem item = new TabItem(tabFolder, SWT.NONE);
            item.setText(tabLabels.getOrDefault(registration.getAttribute("tab"), registration.getAttribute("tab")));
            Composite composite = page.getWidgetFactory().createComposite(tabFolder);
            item.setControl(composite);
            section.createControls(composite, page);
            // Sections get null as their workbench part, where Eclipse's tabbed property sheet
            // passes the part whose selection it shows, so a section that reads the part sees null
            // here.
            section.setInput(null, new StructuredSelection(node));
            sections.add(section);
        }
        tabFolder.addListener(SWT.Selection, event -> show(tabFolder.getSelectionIndex()));
        if (!sections.isEmpty()) {
            show(0);
        }
        shell.setSize(900, 650);
    }

    public Shell getShell() {
        return shell;
    }

    public TabFolder getTabFolder() {
        return tabFolder;
    }

    /**
     * Shows a tab, as a click on it does.
     */
    public void show(int index) {
        tabFolder.setSelection(index);
        sections.get(index).aboutToBeShown();
    }

    /**
     * @return the first widget of the view that passes the test, or null
     */
    public Control find(Predicate<Control> test) {
        return find(tabFolder, test);
    }

    private static Control find(Control control, Predicate<Control> test) {
        if (test.test(control)) {
            return control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Control found = find(child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Element> readRegistrations(String elementName) throws IOException {
        List<Element> elements = new ArrayList<>();
        Enumeration<URL> pluginFiles = PropertiesView.class.getClassLoader().getResources("plugin.xml");
        while (pluginFiles.hasMoreElements()) {
            try (InputStream in = pluginFiles.nextElement().openStream()) {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                NodeList found = document.getElementsByTagName(elementName);
                for (int i = 0; i < found.getLength(); i++) {
                    elements.add((Element) found.item(i));
                }
            } catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
                throw new IOException("Cannot read plugin.xml", e);
            }
        }
        return elements;
    }

    private static Object create(String className) throws IOException {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + className, e);
        }
    }

    /**
     * TabbedPropertySheetPage cannot be constructed outside OSGi, so the page is made without its constructor.
     */
    private static TabbedPropertySheetPage createPage() throws IOException {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            // Unsafe.allocateInstance runs no constructor, neither Page's nor
            // TabbedPropertySheetPage's, so every field of this page keeps its default value and
            // only the overridden getWidgetFactory, which makes its factory on first call, can be
            // relied on.
            return (TabbedPropertySheetPage) ((Unsafe) field.get(null)).allocateInstance(Page.class);
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create the property page", e);
        }
    }

    /**
     * A page whose widget factory is a plain TabbedPropertySheetWidgetFactory.
     */
    private static final class Page extends TabbedPropertySheetPage {

        private TabbedPropertySheetWidgetFactory factory;

        private Page() {
            super(null);
        }

        @Override
        public TabbedPropertySheetWidgetFactory getWidgetFactory() {
            if (factory == null) {
                factory = new TabbedPropertySheetWidgetFactory();
            }
            return factory;
        }
    }
}

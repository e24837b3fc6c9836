/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.workflow.editor.properties;

import de.cynolin.core.component.model.endpoint.api.EndpointDescription;
import de.cynolin.core.datamodel.api.EndpointType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Lists the node's endpoints of one type: those of the given dynamic ids and those of the given static names. Where a
 * dynamic id is given and the pane is not read-only, it adds endpoints of that id and removes them.
 */
public class EndpointSelectionPane {

    private final String title;

    private final EndpointType type;

    private final String dynamicEndpointId;

    private final List<String> dynamicEndpointIds;

    private final List<String> staticEndpointNames;

    private final EndpointPropertySection section;

    private final boolean readOnly;

    private org.eclipse.swt.widgets.List endpointList;

    private Text nameText;

    private Label messageLabel;

    public EndpointSelectionPane(String title, EndpointType type, String dynamicEndpointId, String[] dynamicEndpointIds,
        String[] staticEndpointNames, EndpointPropertySection section) {
        this(title, type, dynamicEndpointId, dynamicEndpointIds, staticEndpointNames, section, false);
    }

    public EndpointSelectionPane(String title, EndpointType type, String dynamicEndpointId, String[] dynamicEndpointIds,
        String[] staticEndpointNames, EndpointPropertySection section, boolean readOnly) {
        this.title = title;
        this.type = type;
        this.dynamicEndpointId = dynamicEndpointId;
        this.dynamicEndpointIds = Arrays.asList(dynamicEndpointIds);
        this.staticEndpointNames = Arrays.asList(staticEndpointNames);
        this.section = section;
        this.readOnly = readOnly;
    }

    void createControl(Composite parent, TabbedPropertySheetWidgetFactory factory) {
        Composite composite = factory.createComposite(parent);
        composite.setLayout(new GridLayout(3, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        Section titleSection = factory.createSection(composite, Section.TITLE_BAR);
        titleSection.setText(title);
        titleSection.setLayoutData(span(new GridData(GridData.FILL_HORIZONTAL)));
        endpointList = factory.createList(composite, SWT.BORDER | SWT.V_SCROLL);
        endpointList.setLayoutData(span(new GridData(GridData.FILL_BOTH)));
        if (dynamicEndpointId != null && !readOnly) {
            nameText = factory.createText(composite, "", SWT.BORDER);
            nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            factory.createButton(composite, "Add", SWT.PUSH).addListener(SWT.Selection, event -> add());
            factory.createButton(composite, "Remove", SWT.PUSH).addListener(SWT.Selection, event -> remove());
            messageLabel = factory.createLabel(composite, "");
            messageLabel.setLayoutData(span(new GridData(GridData.FILL_HORIZONTAL)));
        }
    }

    void refresh() {
        if (endpointList != null && section.getConfiguration() != null) {
            endpointList.setItems(shownEndpoints().stream().map(EndpointDescription::getName).sorted().toArray(String[]::new));
        }
    }

    private List<EndpointDescription> shownEndpoints() {
        return section.getConfiguration().getEndpoints(type).stream().filter(endpoint -> {
            if (endpoint.getDynamicEndpointIdentifier() != null) {
                return dynamicEndpointIds.contains(endpoint.getDynamicEndpointIdentifier());
            }
            return staticEndpointNames.contains(endpoint.getName());
        }).collect(Collectors.toList());
    }

    private void add() {
        String name = nameText.getText().trim();
        List<EndpointDescription> endpoints = section.getConfiguration().getEndpoints(type);
        if (name.isEmpty()) {
            messageLabel.setText("Enter a name");
        } else if (endpoints.stream().anyMatch(endpoint -> endpoint.getName().equals(name))) {
            messageLabel.setText("Name is taken: " + name);
        } else {
            endpoints.add(new EndpointDescription(name, null, dynamicEndpointId));
            nameText.setText("");
            messageLabel.setText("");
            refresh();
        }
    }

    private void remove() {
        List<String> selected = Arrays.asList(endpointList.getSelection());
        section.getConfiguration().getEndpoints(type).removeIf(endpoint -> selected.contains(endpoint.getName())
            && dynamicEndpointId.equals(endpoint.getDynamicEndpointIdentifier()));
        refresh();
    }

    private static GridData span(GridData data) {
        data.horizontalSpan = 3;
        return data;
    }
}

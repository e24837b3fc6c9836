package de.cynolin.components.brics.gui.impl;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * 
 * Custom properties section for the BRICS Task Components.
 * 
 *
 */
public class BricsTaskSection extends AbstractBricsSection {
    
    @Override
    protected void createCompositeContent(Composite parent, TabbedPropertySheetPage propSheetPage) {
        super.createCompositeContent(parent, propSheetPage);

        // Two equal-width columns: task beside team site, then mail beside the install directory.
        parent.setLayout(new GridLayout(2, true));
        parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // true adds the task name field for task components.
        createTaskSection(parent, propSheetPage, true);
        createTeamsiteSection(parent, propSheetPage);
        createMailSection(parent, propSheetPage);
        createInstallDirSection(parent, propSheetPage);
    }

}

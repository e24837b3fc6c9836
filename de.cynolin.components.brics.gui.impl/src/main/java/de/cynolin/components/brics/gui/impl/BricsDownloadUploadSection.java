/*
 * Property page for the BRICS download/upload component, built from the shared base sections. It
 * has task mode without a task name field, the team site and the installation root directory, and
 * no email section.
 */
package de.cynolin.components.brics.gui.impl;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * 
 * Custom properties section for the BRICS Download/Upload Components.
 * 
 *
 */
public class BricsDownloadUploadSection extends AbstractBricsSection {
    
    @Override
    protected void createCompositeContent(Composite parent, TabbedPropertySheetPage propSheetPage) {
        super.createCompositeContent(parent, propSheetPage);

        // Two equal-width columns: the task and team site sections share the first row and the
        // install directory section starts the second.
        parent.setLayout(new GridLayout(2, true));
        parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        createTaskSection(parent, propSheetPage, false);
        createTeamsiteSection(parent, propSheetPage);
        createInstallDirSection(parent, propSheetPage);
    }

}

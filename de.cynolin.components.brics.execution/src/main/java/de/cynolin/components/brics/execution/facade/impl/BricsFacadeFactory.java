/*
 * Creates the three facade views from an environment map and a component log, so callers hold only
 * the interface types.
 */
package de.cynolin.components.brics.execution.facade.impl;

import de.cynolin.core.component.execution.api.ComponentLog;

import java.util.Map;

public interface BricsFacadeFactory {

    BricsSingleTaskFacade createBricsSingleTaskFacade(Map<String, String> originalEnvironment, ComponentLog componentLog);

    BricsMultiTaskFacade createBricsMultiTaskFacade(Map<String, String> originalEnvironment, ComponentLog componentLog);

    BricsDownloadUploadFacade createBricsDownloadUploadFacade(Map<String, String> originalEnvironment, ComponentLog componentLog);

}

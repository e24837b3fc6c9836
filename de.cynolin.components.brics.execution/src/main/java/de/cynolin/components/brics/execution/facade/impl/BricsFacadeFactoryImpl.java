/*
 * Implements the factory by constructing a new BricsFacadeImpl on every call. That one class
 * implements all three facade interfaces, so the methods differ only in their declared return
 * type. Each call yields a separate caller with its own environment and log.
 */
package de.cynolin.components.brics.execution.facade.impl;

import de.cynolin.core.component.execution.api.ComponentLog;

import java.util.Map;

public class BricsFacadeFactoryImpl implements BricsFacadeFactory {

    @Override
    public BricsSingleTaskFacade createBricsSingleTaskFacade(Map<String, String> originalEnvironment, ComponentLog componentLog) {
        return new BricsFacadeImpl(originalEnvironment, componentLog);
    }

    @Override
    public BricsMultiTaskFacade createBricsMultiTaskFacade(Map<String, String> originalEnvironment, ComponentLog componentLog) {
        return new BricsFacadeImpl(originalEnvironment, componentLog);
    }

    @Override
    public BricsDownloadUploadFacade createBricsDownloadUploadFacade(Map<String, String> originalEnvironment, ComponentLog componentLog) {
        return new BricsFacadeImpl(originalEnvironment, componentLog);
    }

}

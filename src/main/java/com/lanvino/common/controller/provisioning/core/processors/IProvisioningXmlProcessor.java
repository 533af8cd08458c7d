/*
 * Implementations read request.getResponseDoc() and write through request.getSettings(); most of
 * those shown return quietly when their element is absent.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;

/**
 * Reads one part of the provisioning response document of a request into the request's settings.
 */
public interface IProvisioningXmlProcessor {
    void process(ProvisioningRequest request);
}

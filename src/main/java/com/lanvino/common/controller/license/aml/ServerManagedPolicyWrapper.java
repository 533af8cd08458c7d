package com.lanvino.common.controller.license.aml;

import android.content.Context;

import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.ServerManagedPolicy;

/**
 * The licensing library's server managed policy, built the way AmlLicenseContoller uses it.
 */
public class ServerManagedPolicyWrapper extends ServerManagedPolicy {

    public ServerManagedPolicyWrapper(Context context, Obfuscator obfuscator) {
        super(context, obfuscator);
    }
}

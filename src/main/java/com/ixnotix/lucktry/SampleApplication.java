/*
 * Entry Application for the Tinker hot-patch loader, which names SampleApplicationLike and the
 * loader class so lifecycle work is handed to that delegate.
 */
package com.ixnotix.lucktry;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(7, "com.ixnotix.lucktry.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}

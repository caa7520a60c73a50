// Stand-in for library internals that only unreached branches of BillingOverrideCallbackStub name; nothing in the program reaches them.
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(int kind) {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}

/*
 * Client-side proxy for the sign-in service, bound to an IBinder under a fixed interface
 * descriptor.
 */
package signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends R1.a_2 implements IInterface {
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * The request is written before the callbacks object, and both are sent as transaction 12; the
     * receiving side must read them in that order.
     */
    public final void signIn(SignInRequest signInRequest, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel parcel = a();
        R1.c_2.c(parcel, signInRequest);
        R1.c_2.d(parcel, signInCallbacks);
        I0(12, parcel);
    }
}

/*
 * Receiving side of the callback interface. The descriptor string goes to the superclass, and V1
 * dispatches each incoming transaction by code, reading that code's arguments from the parcel in
 * order.
 */
package signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends R1.b_2 implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean V1(int code, Parcel parcel, Parcel parcel2, int flags) {
        // Codes 3, 4, 6, 7 and 9 are unmarshalled and then dropped; only code 8 reaches
        // onAuthResult.
        if (code == 3) {
            D1.b_2 connectionResult = (D1.b_2) R1.c_2.a(parcel, D1.b_2.CREATOR);
            SignInResponse signInResponse = (SignInResponse) R1.c_2.a(parcel, SignInResponse.CREATOR);
            R1.c_2.b(parcel);
        } else if (code == 4) {
            Status status = (Status) R1.c_2.a(parcel, Status.CREATOR);
            R1.c_2.b(parcel);
        } else if (code == 6) {
            Status status2 = (Status) R1.c_2.a(parcel, Status.CREATOR);
            R1.c_2.b(parcel);
        } else if (code == 7) {
            Status status3 = (Status) R1.c_2.a(parcel, Status.CREATOR);
            GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) R1.c_2.a(parcel, GoogleSignInAccount.CREATOR);
            R1.c_2.b(parcel);
        } else if (code == 8) {
            SignInResult signInResult = (SignInResult) R1.c_2.a(parcel, SignInResult.CREATOR);
            R1.c_2.b(parcel);
            onAuthResult(signInResult);
        } else if (code != 9) {
            return false;
        } else {
            ScopeList scopeList = (ScopeList) R1.c_2.a(parcel, ScopeList.CREATOR);
            R1.c_2.b(parcel);
        }
        // Every handled code, including the ones that are only read, writes an empty no-exception
        // reply and reports success.
        parcel2.writeNoException();
        return true;
    }
}

/*
 * Parcelable result delivered through onAuthResult for callback code 8. It carries a status code,
 * a D1.b_2 value and a J_2 value as fields 1 to 3, and SignInResultCreator reads them back.
 */
package signin.internal;

import G1.J_2;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResult extends H1.a_2 {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
    final int statusCode;
    private final D1.b_2 connectionResult;
    private final J_2 resolveAccountResponse;

    SignInResult(int statusCode, D1.b_2 connectionResult, J_2 resolveAccountResponse) {
        this.statusCode = statusCode;
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }

    /**
     * Either getter can return null when the matching field was absent from the parcel this object
     * was read from.
     */
    public final D1.b_2 getConnectionResult() {
        return this.connectionResult;
    }

    public final J_2 getResolveAccountResponse() {
        return this.resolveAccountResponse;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = H1.c_2.a(out);
        H1.c_2.k(out, 1, this.statusCode);
        H1.c_2.p(out, 2, this.connectionResult, flags, false);
        H1.c_2.p(out, 3, this.resolveAccountResponse, flags, false);
        H1.c_2.b(out, start);
    }
}

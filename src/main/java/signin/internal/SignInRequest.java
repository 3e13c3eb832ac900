/*
 * Parcelable pairing a status code with an H_2 value as fields 1 and 2. SignInRequestCreator reads
 * the same ids, and SignInServiceProxy.signIn sends it.
 */
package signin.internal;

import G1.H_2;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInRequest extends H1.a_2 {
    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();
    final int statusCode;
    final H_2 result;

    SignInRequest(int statusCode, H_2 result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = H1.c_2.a(out);
        H1.c_2.k(out, 1, this.statusCode);
        H1.c_2.p(out, 2, this.result, flags, false);
        H1.c_2.b(out, start);
    }
}

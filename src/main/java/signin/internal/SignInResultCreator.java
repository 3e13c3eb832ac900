/*
 * Rebuilds a SignInResult from a parcel. Field 1 becomes the status code, field 2 a D1.b_2 value
 * and field 3 a J_2 value.
 */
package signin.internal;

import G1.J_2;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = H1.b_2.y(parcel);
        D1.b_2 connectionResult = null;
        int statusCode = 0;
        J_2 resolveAccountResponse = null;
        // Reads until `end`; ids other than 1 to 3 go to H1.b_2.x. A missing field keeps 0 or
        // null, and a repeated id keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = H1.b_2.r(parcel);
            int fieldId = H1.b_2.l(header);
            if (fieldId == 1) {
                statusCode = H1.b_2.t(parcel, header);
            } else if (fieldId == 2) {
                connectionResult = (D1.b_2) H1.b_2.e(parcel, header, D1.b_2.CREATOR);
            } else if (fieldId != 3) {
                H1.b_2.x(parcel, header);
            } else {
                resolveAccountResponse = (J_2) H1.b_2.e(parcel, header, J_2.CREATOR);
            }
        }
        H1.b_2.k(parcel, end);
        return new SignInResult(statusCode, connectionResult, resolveAccountResponse);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }
}

/*
 * Rebuilds a SignInRequest from a parcel, reading field 1 as the int status code and field 2 as an
 * H_2 value.
 */
package signin.internal;

import G1.H_2;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = H1.b_2.y(parcel);
        H_2 result = null;
        int statusCode = 0;
        // The loop runs until the position reaches `end`; other ids go to H1.b_2.x. A missing
        // field leaves 0 or null, and a repeated id keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = H1.b_2.r(parcel);
            int fieldId = H1.b_2.l(header);
            if (fieldId == 1) {
                statusCode = H1.b_2.t(parcel, header);
            } else if (fieldId != 2) {
                H1.b_2.x(parcel, header);
            } else {
                result = (H_2) H1.b_2.e(parcel, header, H_2.CREATOR);
            }
        }
        H1.b_2.k(parcel, end);
        return new SignInRequest(statusCode, result);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInRequest[size];
    }
}

/*
 * Rebuilds a SignInResponse from a parcel. Field 1 becomes the result code, field 2 the request
 * code and field 3 the Intent.
 */
package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = H1.b_2.y(parcel);
        Intent intent = null;
        int resultCode = 0;
        int requestCode = 0;
        // Ids outside 1 to 3 go to H1.b_2.x. Absent int fields stay 0 and an absent Intent stays
        // null. Note that the constructor takes the request code second, before the Intent.
        while (parcel.dataPosition() < end) {
            int header = H1.b_2.r(parcel);
            int fieldId = H1.b_2.l(header);
            if (fieldId == 1) {
                resultCode = H1.b_2.t(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    H1.b_2.x(parcel, header);
                } else {
                    intent = (Intent) H1.b_2.e(parcel, header, Intent.CREATOR);
                }
            } else {
                requestCode = H1.b_2.t(parcel, header);
            }
        }
        H1.b_2.k(parcel, end);
        return new SignInResponse(resultCode, requestCode, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }
}

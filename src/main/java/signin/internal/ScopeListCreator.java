/*
 * Rebuilds a ScopeList from a parcel, mapping field 1 to the scope list and field 2 to the account
 * name to match ScopeList.writeToParcel.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ScopeListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = H1.b_2.y(parcel);
        ArrayList arrayList = null;
        String str = null;
        // Entries are read until the position reaches `end`; ids other than 1 and 2 go to
        // H1.b_2.x. A missing field stays null, and a repeated id keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = H1.b_2.r(parcel);
            int fieldId = H1.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    H1.b_2.x(parcel, header);
                } else {
                    str = H1.b_2.f(parcel, header);
                }
            } else {
                arrayList = H1.b_2.h(parcel, header);
            }
        }
        H1.b_2.k(parcel, end);
        return new ScopeList(arrayList, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScopeList[size];
    }
}

/*
 * Parcelable holding a list of scopes and an account name. They are written as fields 1 and 2 of a
 * field-numbered parcel, and ScopeListCreator reads the same ids back.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ScopeList extends H1.a_2 implements E1.i_2 {
    public static final Parcelable.Creator<ScopeList> CREATOR = new ScopeListCreator();
    private final String accountName;
    private final List scopes;

    public ScopeList(List list, String str) {
        this.scopes = list;
        this.accountName = str;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Both fields are written between the H1.c_2.a call and the H1.c_2.b call, which takes
        // back the value that a returned.
        int start = H1.c_2.a(out);
        H1.c_2.s(out, 1, this.scopes, false);
        H1.c_2.q(out, 2, this.accountName, false);
        H1.c_2.b(out, start);
    }
}

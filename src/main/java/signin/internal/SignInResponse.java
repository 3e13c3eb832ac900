/*
 * Parcelable carrying a result code, a request code and an Intent as fields 1, 2 and 3.
 * SignInResponseCreator reads them back, and it is one of the values read for callback code 3.
 */
package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResponse extends H1.a_2 implements E1.i_2 {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int resultCode;
    private Intent data;
    private int requestCode;

    SignInResponse(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    /**
     * The field ids must stay in step with SignInResponseCreator, which maps 1, 2 and 3 back to
     * the same members.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = H1.c_2.a(out);
        int resultCode = this.resultCode;
        H1.c_2.k(out, 1, resultCode);
        H1.c_2.k(out, 2, this.requestCode);
        H1.c_2.p(out, 3, this.data, flags, false);
        H1.c_2.b(out, start);
    }
}

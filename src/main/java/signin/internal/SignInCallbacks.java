/*
 * Binder interface whose one callback delivers a SignInResult.
 */
package signin.internal;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onAuthResult(SignInResult signInResult);
}

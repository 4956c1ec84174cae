// Stand-in for the 91 platform SDK (a sign-in and billing service, not rebuilt here): the
// callback that NdCommplatform.ndInit calls with its init flag, 0 when init succeeded.
package com.nd.commplatform;

public abstract class OnInitCompleteListener {

    protected abstract void onComplete(int ndFlag);
}

// Stand-in for Google app indexing: calls are accepted and nothing is indexed, as on a phone without the service.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}

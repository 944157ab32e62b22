// Stand-in for Google app indexing: calls are accepted and nothing is indexed.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppIndexApi {
    public PendingResult<Status> start(GoogleApiClient client, Action action) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> end(GoogleApiClient client, Action action) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}

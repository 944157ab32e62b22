// Stand-in for Google app indexing: nothing is indexed, so an action keeps nothing.
package com.google.android.gms.appindexing;

public final class Action extends Thing {
    public static final class Builder {
        public Builder(String actionType) {
        }

        public Builder setObject(Thing thing) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}

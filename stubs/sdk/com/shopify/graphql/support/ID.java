// Stand-in for the shop's Storefront SDK and server: com.shopify.graphql.support.ID, the id of
// a shop object; toString gives the id itself.
package com.shopify.graphql.support;

public final class ID {
    private final String mId;

    public ID(String id) {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }
        mId = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ID && ((ID) other).mId.equals(mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public String toString() {
        return mId;
    }
}

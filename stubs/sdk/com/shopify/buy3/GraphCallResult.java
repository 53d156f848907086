// Stand-in for the shop's Storefront SDK and server: com.shopify.buy3.GraphCallResult, what a
// query call hands its callback - Success with the response data, or Failure with the error.
package com.shopify.buy3;

public abstract class GraphCallResult<T> {

    private GraphCallResult() {
    }

    public static final class Success<T> extends GraphCallResult<T> {
        private final Response<T> mResponse;

        Success(Response<T> response) {
            mResponse = response;
        }

        public Response<T> getResponse() {
            return mResponse;
        }
    }

    public static final class Failure<T> extends GraphCallResult<T> {
        private final GraphError mError;

        Failure(GraphError error) {
            mError = error;
        }

        public GraphError getError() {
            return mError;
        }
    }

    public static final class Response<T> {
        private final T mData;

        Response(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }
    }

    /** Why a query failed: the shop could not be reached or read, or the query named no object it has. */
    public static final class GraphError extends Exception {
        GraphError(String message) {
            super(message);
        }

        GraphError(String message, Throwable cause) {
            super(message, cause);
        }
    }
}

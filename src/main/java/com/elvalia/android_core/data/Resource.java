package com.elvalia.android_core.data;

/**
 * A value with the {@link Status} of the work that produces it, and the error when that work failed.
 */
public class Resource<T> {
    public final Status status;
    public final T data;
    public final Throwable error;

    private Resource(Status status, T data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(T data, Throwable error) {
        return new Resource<>(Status.ERROR, data, error);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isLoading() {
        return status == Status.LOADING;
    }
}
